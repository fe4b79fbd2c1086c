/*
 * Broadcast receiver that calls onWifiConnected on the application delegate when the active
 * network is a connected Wi-Fi network. The first broadcast a receiver instance gets is only
 * recorded and never checked.
 */
package com.selrorex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.selrorex.ApplicationDelegate;

public final class WifiConnectedReceiver extends BroadcastReceiver {

    /**
     * Per-instance flag, so a newly created receiver again ignores its first broadcast.
     */
    private boolean initialized = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        //value on register receiver
        if (!initialized) {
            initialized = true;
        } else if (context.getApplicationContext() instanceof ApplicationDelegate) {
            if (isWifiConnected(context)) {
                ((ApplicationDelegate) context.getApplicationContext()).onWifiConnected();
            }
        }
    }

    private boolean isWifiConnected(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null and the result is false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
