package com.selrorex.model.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.Protocol;
import com.selrorex.model.client.VpnClientType;

/**
 * Stores the values the user chose. A null value forgets the choice, and has* then returns false.
 */
public interface ISettingsRepository {

    /**
     * Writes the stored choices onto def and returns it.
     */
    @NonNull
    Settings getSettings(@NonNull Settings def);

    boolean hasConnectOnBoot();
    boolean hasOneClickConnect();
    boolean hasProtocol();
    boolean hasSplitTunneling();
    boolean hasVpnClientType();

    void setConnectOnBoot(@Nullable Boolean connectOnBoot);
    void setOneClickConnect(@Nullable Boolean oneClickConnect);
    void setProtocol(@Nullable Protocol protocol);
    void setSplitTunneling(@Nullable Boolean splitTunneling);
    void setVpnClientType(@Nullable VpnClientType vpnClientType);
}
