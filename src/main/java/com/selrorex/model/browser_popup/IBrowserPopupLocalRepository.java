package com.selrorex.model.browser_popup;

import android.support.annotation.Nullable;

/**
 * Keeps the last browser popup config on the device.
 */
public interface IBrowserPopupLocalRepository {

    @Nullable
    IBrowserPopupConfig getConfig();

    void setConfig(@Nullable IBrowserPopupConfig config);
}
