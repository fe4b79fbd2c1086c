/*
 * Each setter changes one live value, and the matching Observer callback reports the change. The
 * byUser flag decides whether the value is also kept as the user's choice, which the hasUser
 * methods then report.
 */
package com.selrorex.model.settings;

import android.support.annotation.NonNull;

import com.android.lib_vpn.Protocol;
import com.selrorex.model.client.VpnClientType;

/**
 * Live settings. A value set byUser is kept as the user's choice; other values follow the config.
 */
public interface ISettingsUseCase {

    @NonNull
    ISettings getSettings();

    /**
     * True once a value set byUser is kept, so that values from the config do not replace it.
     */
    boolean hasUserConnectOnBoot();
    boolean hasUserOneClickConnect();
    boolean hasUserProtocol();
    boolean hasUserSplitTunneling();
    boolean hasUserVpnClientType();

    void register(@NonNull Observer observer);

    void setConnectOnBoot(boolean connectOnBoot, boolean byUser);
    void setOneClickConnect(boolean oneClickConnect, boolean byUser);
    void setProtocol(@NonNull Protocol protocol, boolean byUser);
    void setSplitTunneling(boolean splitTunneling, boolean byUser);
    void setVpnClientType(@NonNull VpnClientType vpnClientType, boolean byUser);

    void unregister(@NonNull Observer observer);

    interface Observer {
        /**
         * Each callback receives the whole current settings together with the one value that
         * changed.
         */
        void onConnectOnBootChanged(@NonNull ISettings settings, boolean connectOnBoot);
        void onOneClickConnectChanged(@NonNull ISettings settings, boolean oneClickConnect);
        void onProtocolChanged(@NonNull ISettings settings, @NonNull Protocol protocol);
        void onSplitTunnelingChanged(@NonNull ISettings settings, boolean splitTunneling);
        void onVpnClientTypeChanged(@NonNull ISettings settings, @NonNull VpnClientType vpnClientType);
    }
}
