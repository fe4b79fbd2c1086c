package com.selrorex.model.browser_popup;

import android.support.annotation.NonNull;

/**
 * Browser popup side of the user service.
 */
public interface IBrowserPopupRemoteRepository {

    void setDomain(@NonNull String domain);
}
