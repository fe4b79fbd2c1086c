package com.selrorex.model.browser_popup;

import android.support.annotation.NonNull;

import com.selrorex.crypt.ICrypt;

/**
 * Keeps what a call to the user service needs: the domain given by the config, and the crypt and
 * identity that its encrypted bodies carry.
 */
public final class BrowserPopupRemoteRepository implements IBrowserPopupRemoteRepository {

    private final ICrypt crypt;
    private final String applicationName;
    private final String deviceId;
    private String domain;

    public BrowserPopupRemoteRepository(@NonNull ICrypt crypt,
                                        @NonNull String applicationName,
                                        @NonNull String deviceId) {
        this.crypt = crypt;
        this.applicationName = applicationName;
        this.deviceId = deviceId;
    }

    @Override
    public void setDomain(@NonNull String domain) {
        this.domain = domain;
    }
}
