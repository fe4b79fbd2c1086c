package com.selrorex.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.VpnState;
import com.selrorex.BaseVpnApplication;
import com.selrorex.model.client.IVpnClientUseCase;

/**
 * Keeps the application in the foreground with the VPN status notification. The notification is
 * built by the application (VpnClientDelegate) and updated on each client state change.
 */
public final class VpnService extends Service implements IVpnClientUseCase.Observer {
    private static final int STATUS_NOTIFICATION_ID = 120;

    private static final String STATUS_PREPARE = "Waiting for permission";
    private static final String STATUS_CONNECTED = "Connected";
    private static final String STATUS_DISCONNECTED = "Disconnected";

    private BaseVpnApplication<?, ?, ?> application;
    /**
     * Time the current connection was first seen, shown in the notification; 0 when not
     * connected.
     */
    private long connectedSince;

    @NonNull
    private static String getStatusText(@NonNull VpnState state) {
        final String text;
        if (state instanceof VpnState.Connecting) {
            text = ((VpnState.Connecting) state).getStatus();
        } else if (state instanceof VpnState.Connected) {
            text = STATUS_CONNECTED;
        } else if (state instanceof VpnState.Prepare) {
            text = STATUS_PREPARE;
        } else {
            // Disconnected and every error leave the tunnel down.
            text = STATUS_DISCONNECTED;
        }
        return text;
    }

    private void updateConnectedSince(@NonNull VpnState state) {
        if (!(state instanceof VpnState.Connected)) {
            connectedSince = 0;
        } else if (connectedSince == 0) {
            connectedSince = System.currentTimeMillis();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = (BaseVpnApplication<?, ?, ?>) getApplication();
        final IVpnClientUseCase clientUseCase = application.getClientUseCase();
        final VpnState state = clientUseCase.getState();
        updateConnectedSince(state);
        startForeground(STATUS_NOTIFICATION_ID,
                application.getVpnStatusNotification(getStatusText(state), null, connectedSince));
        // Registered after the first notification, so later changes only update it.
        clientUseCase.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        application.getClientUseCase().unregister(this);
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system if killed, so the status stays shown.
        return START_STICKY;
    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        updateConnectedSince(state);
        final String text = getStatusText(state);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(STATUS_NOTIFICATION_ID,
                application.getVpnStatusNotification(text, text, connectedSince));
    }

    /**
     * Timer ticks are ignored; only state changes reach the notification.
     */
    @Override
    public void onVpnClientTimerTick(long duration, long leftTime, long notify) {

    }
}
