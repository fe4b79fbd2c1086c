package com.selrorex.model.client;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.IVpnClient;
import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnState;

import java.io.InputStream;

/**
 * Drives the chosen VPN client with the connection settings and runs the session timer of free
 * users; tells its observers of state changes and timer ticks.
 */
public interface IVpnClientUseCase {

    interface Observer {

        void onVpnClientStateChanged(@NonNull VpnState state);

        /**
         * Each second of a timed session: its duration, the time left and the time left at which
         * the warning comes, all in milliseconds.
         */
        void onVpnClientTimerTick(long durationMillis, long leftTimeMillis, long warningMillis);
    }

    void connect(boolean byUser);

    void disconnect(boolean byUser);

    /**
     * Time left of the current session in milliseconds.
     */
    long getSessionTimerLeftTimeMillis();

    @NonNull
    VpnState getState();

    void register(@NonNull Observer observer);

    /**
     * Renews the session when the timer config allows another reset within its interval.
     *
     * @return false when no reset is left
     */
    boolean resetSessionTimer();

    void setAddresses(@Nullable String[] addresses);

    void setDnsUrl(@Nullable String dnsUrl);

    void setPassword(@Nullable String password);

    void setPort(@Nullable String port);

    void setProfile(@NonNull InputStream is);

    void setProtocol(@NonNull Protocol protocol);

    void setSplitTunneling(boolean splitTunneling);

    void setTimerConfig(@Nullable ITimerConfig timerConfig);

    void setTimerEnabled(boolean enabled);

    void setUsername(@Nullable String username);

    void setVpnClient(@Nullable IVpnClient vpnClient);

    void unregister(@NonNull Observer observer);
}
