package com.android.lib_vpn;

import android.app.Notification;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Supplied by the application to the VPN service: the notification that shows the VPN status.
 */
public interface VpnClientDelegate {

    /**
     * @param when time shown in the notification, 0 for none
     */
    @NonNull
    Notification getVpnStatusNotification(@NonNull String contentText, @Nullable String tickerText, long when);
}
