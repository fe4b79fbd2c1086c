/*
 * Stands between the app and whichever IVpnClient is current. Each setter stores its value and
 * forwards it to the current client, and setVpnClient replays the stored values onto a new client.
 * The class also listens to that client's states. A Connected state starts a countdown when the
 * timer is on; a Runnable posted on the main looper ticks the observers and, when no time is left,
 * raises SessionEndedError through the client. All of this state sits in plain fields with no
 * locking.
 */
package com.selrorex.model.client;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.IVpnClient;
import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the connection settings and hands them to the VPN client in use, so that a client set
 * later gets them too. While a timed session is connected it ticks once a second and ends the
 * session through the client's error when no time is left.
 */
public class VpnClientUseCase implements IVpnClientUseCase, IVpnClient.Listener {

    /**
     * This is the tick period, and the last tick before the end is shortened to the time left: a
     * 2500 ms session ticks at 0, 1000, 2000 and 2500 ms.
     */
    private static final long TICK_MILLIS = 1000;

    private final List<Observer> observers = new ArrayList<>();
    /**
     * Elapsed-realtime stamps of the resets that were granted, pruned to the window of
     * resetIntervalMillis each time a reset is asked for.
     */
    private final List<Long> resetTimes = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private IVpnClient vpnClient;
    private String[] addresses;
    private String dnsUrl;
    private String username;
    private String password;
    private String port;
    private Protocol protocol;
    private byte[] profile;
    /**
     * Boxed so that null means never set; in that case setVpnClient leaves the client's own split
     * tunneling untouched.
     */
    private Boolean splitTunneling;
    private ITimerConfig timerConfig;
    private boolean timerEnabled;
    // Elapsed-realtime end of the running session, 0 while no session runs.
    private long sessionEndMillis;

    private boolean isTimerOn() {
        return timerEnabled && timerConfig != null && timerConfig.isEnabled();
    }

    /**
     * Observers get the time left clamped at zero, because a late tick can overrun the end; the
     * copy of the list lets an observer unregister while it is being told.
     */
    private void onTick() {
        long left = getSessionTimerLeftTimeMillis();
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onVpnClientTimerTick(timerConfig.getDurationMillis(), Math.max(0, left), timerConfig.getWarningMillis());
        }
        // Clearing the session before raising the error means a later Connected state starts a
        // fresh countdown of the full duration.
        if (left <= 0) {
            stopSession();
            if (vpnClient != null) {
                vpnClient.error(new SessionEndedError(timerConfig.getDurationMillis()));
            }
        } else {
            handler.postDelayed(tick, Math.min(TICK_MILLIS, left));
        }
    }

    private void startSession() {
        // Elapsed realtime keeps counting through deep sleep and ignores wall-clock changes; the
        // immediate onTick shows observers the full duration at once.
        sessionEndMillis = SystemClock.elapsedRealtime() + timerConfig.getDurationMillis();
        handler.removeCallbacks(tick);
        onTick();
    }

    private void stopSession() {
        sessionEndMillis = 0;
        handler.removeCallbacks(tick);
    }

    @Override
    public void connect(boolean byUser) {
        if (vpnClient != null) {
            vpnClient.connect(byUser);
        }
    }

    @Override
    public void disconnect(boolean byUser) {
        if (vpnClient != null) {
            vpnClient.disconnect(byUser);
        }
    }

    @Override
    public long getSessionTimerLeftTimeMillis() {
        // With no session running this gives the full configured duration, or 0 with no config;
        // during a session the difference can go negative past the end.
        if (sessionEndMillis != 0) {
            return sessionEndMillis - SystemClock.elapsedRealtime();
        }
        return timerConfig != null ? timerConfig.getDurationMillis() : 0;
    }

    @NonNull
    @Override
    public VpnState getState() {
        return vpnClient != null ? vpnClient.getState() : new VpnState.Disconnected();
    }

    @Override
    public void onVpnStateChanged(@NonNull IVpnClient client, @NonNull VpnState state) {
        if (client != vpnClient) {
            return;
        }
        if (state instanceof VpnState.Connected) {
            // Reconnecting within a running session keeps its end time; Connecting leaves the
            // countdown running, and any other state ends the session.
            if (sessionEndMillis == 0 && isTimerOn()) {
                startSession();
            }
        } else if (!(state instanceof VpnState.Connecting)) {
            stopSession();
        }
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onVpnClientStateChanged(state);
        }
    }

    @Override
    public void register(@NonNull Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public boolean resetSessionTimer() {
        if (timerConfig == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        // Drops the resets older than the interval: with the defaults, resets at hours 1, 2 and 3
        // allow the next one from hour 25.
        for (Iterator<Long> it = resetTimes.iterator(); it.hasNext(); ) {
            if (now - it.next() >= timerConfig.getResetIntervalMillis()) {
                it.remove();
            }
        }
        if (resetTimes.size() >= timerConfig.getResetMaxCount()) {
            return false;
        }
        resetTimes.add(now);
        // A granted reset restarts a running session at the full duration; when no session runs,
        // the reset is only counted.
        if (sessionEndMillis != 0) {
            startSession();
        }
        return true;
    }

    @Override
    public void setAddresses(@Nullable String[] addresses) {
        this.addresses = addresses;
        if (vpnClient != null) {
            vpnClient.setAddresses(addresses);
        }
    }

    @Override
    public void setDnsUrl(@Nullable String dnsUrl) {
        this.dnsUrl = dnsUrl;
        if (vpnClient != null) {
            vpnClient.setDnsUrl(dnsUrl);
        }
    }

    @Override
    public void setPassword(@Nullable String password) {
        this.password = password;
        if (vpnClient != null) {
            vpnClient.setPassword(password);
        }
    }

    @Override
    public void setPort(@Nullable String port) {
        this.port = port;
        if (vpnClient != null) {
            vpnClient.setPort(port);
        }
    }

    @Override
    public void setProfile(@NonNull InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // The stream is read whole into memory and kept, because a stream can be read only
            // once but the profile has to be handed to each later client.
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            profile = out.toByteArray();
            if (vpnClient != null) {
                vpnClient.setProfile(new ByteArrayInputStream(profile));
            }
        } catch (Exception e) {
            // A failing read leaves the earlier profile as it was, since profile is assigned only
            // after the whole stream is read.
            e.printStackTrace();
        }
    }

    @Override
    public void setProtocol(@NonNull Protocol protocol) {
        this.protocol = protocol;
        if (vpnClient != null) {
            vpnClient.setProtocol(protocol);
        }
    }

    @Override
    public void setSplitTunneling(boolean splitTunneling) {
        this.splitTunneling = splitTunneling;
        if (vpnClient != null) {
            vpnClient.setSplitTunneling(splitTunneling);
        }
    }

    @Override
    public void setTimerConfig(@Nullable ITimerConfig timerConfig) {
        this.timerConfig = timerConfig;
        // This only ever stops a session: a new config with the timer on takes effect at the next
        // Connected state, and a running session keeps the end time it began with.
        if (!isTimerOn()) {
            stopSession();
        }
    }

    @Override
    public void setTimerEnabled(boolean enabled) {
        timerEnabled = enabled;
        if (!isTimerOn()) {
            stopSession();
        } else if (sessionEndMillis == 0 && getState() instanceof VpnState.Connected) {
            startSession();
        }
    }

    @Override
    public void setUsername(@Nullable String username) {
        this.username = username;
        if (vpnClient != null) {
            vpnClient.setUsername(username);
        }
    }

    @Override
    public void setVpnClient(@Nullable IVpnClient vpnClient) {
        if (this.vpnClient != null) {
            // The old client loses this listener first, so its later states are never handled
            // here.
            this.vpnClient.setListener(null);
        }
        this.vpnClient = vpnClient;
        if (vpnClient != null) {
            vpnClient.setListener(this);
            // Replays the stored settings so the new client gets what was set before it existed;
            // the values from addresses through port are sent even when null.
            vpnClient.setAddresses(addresses);
            vpnClient.setDnsUrl(dnsUrl);
            vpnClient.setUsername(username);
            vpnClient.setPassword(password);
            vpnClient.setPort(port);
            if (protocol != null) {
                vpnClient.setProtocol(protocol);
            }
            if (splitTunneling != null) {
                vpnClient.setSplitTunneling(splitTunneling);
            }
            if (profile != null) {
                try {
                    vpnClient.setProfile(new ByteArrayInputStream(profile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void unregister(@NonNull Observer observer) {
        observers.remove(observer);
    }
}
