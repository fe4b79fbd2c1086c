package com.android.lib_vpn;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.InputStream;

/**
 * A VPN client: configured by the setters, driven by connect and disconnect, reporting every state
 * change to its listener.
 */
public interface IVpnClient {

    interface Listener {
        void onVpnStateChanged(@NonNull IVpnClient client, @NonNull VpnState state);
    }

    /**
     * Moves a connected client to another IP address of the current server.
     */
    void changeIp();

    void connect(boolean byUser);

    void disconnect(boolean byUser);

    /**
     * Ends the connection and reports the given error as its final state.
     */
    void error(@NonNull VpnState.Error error);

    @NonNull
    VpnState getState();

    void setAddresses(@Nullable String[] addresses);

    void setDnsUrl(@Nullable String dnsUrl);

    void setListener(@Nullable Listener listener);

    void setPassword(@Nullable String password);

    void setPort(@Nullable String port);

    void setProfile(@NonNull InputStream is) throws Exception;

    void setProtocol(@NonNull Protocol protocol);

    void setSplitTunneling(boolean value);

    void setUsername(@Nullable String login);
}
