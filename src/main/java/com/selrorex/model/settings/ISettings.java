/*
 * Each getter gives the value in effect, whether the user chose it or the config supplied it.
 */
package com.selrorex.model.settings;

import com.android.lib_vpn.Protocol;
import com.selrorex.model.client.VpnClientType;

/**
 * Read-only view of the live settings.
 */
public interface ISettings {
    Protocol getProtocol();
    String getVersion();
    VpnClientType getVpnClientType();
    boolean isConnectOnBoot();
    boolean isOneClickConnect();
    boolean isSplitTunneling();
}
