package com.selrorex.model.browser_popup;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Takes the browser popup settings of each loaded config.
 */
public interface IBrowserPopupUseCase {

    void setConfig(@Nullable IBrowserPopupConfig config);

    void setDomain(@NonNull String domain);
}
