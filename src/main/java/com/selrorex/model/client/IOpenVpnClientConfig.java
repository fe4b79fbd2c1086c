package com.selrorex.model.client;

import com.android.lib_vpn.Protocol;

/**
 * OpenVPN settings: the default protocol, the protocols offered and the user name prefix.
 */
public interface IOpenVpnClientConfig {

    Protocol getProtocol();

    Protocol[] getProtocols();

    String getUserPrefix();
}
