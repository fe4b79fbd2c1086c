/*
 * Holds the OpenVPN protocol choice on top of the shared user prefix; the mapper fills it through
 * the setters, and readers see it through IOpenVpnClientConfig.
 */
package com.selrorex.model.client;

import com.android.lib_vpn.Protocol;

/**
 * Mapped by OpenVpnClientConfigMapper. Defaults to UDP, with UDP and TCP offered.
 */
public class OpenVpnClientConfig extends VpnClientConfig implements IOpenVpnClientConfig {

    private Protocol protocol = Protocol.UDP;
    private Protocol[] protocols = {Protocol.UDP, Protocol.TCP};

    @Override
    public Protocol getProtocol() {
        return protocol;
    }

    @Override
    public Protocol[] getProtocols() {
        return protocols;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    /**
     * Nothing here checks that the offered protocols include the default protocol, because the two
     * fields are set separately.
     */
    public void setProtocols(Protocol[] protocols) {
        this.protocols = protocols;
    }
}
