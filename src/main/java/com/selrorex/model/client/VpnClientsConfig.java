package com.selrorex.model.client;

import android.support.annotation.NonNull;

/**
 * The VPN clients of the config, mapped by VpnClientsConfigMapper: the default client, the clients
 * offered, the settings of each client and the URL of the HTTP DNS fallback. By default OpenVPN,
 * with OpenVPN and IPsec offered.
 */
public class VpnClientsConfig {

    private String dnsUrl;
    private VpnClientType vpnClientType = VpnClientType.OPEN_VPN;
    private VpnClientType[] vpnClientTypes = {VpnClientType.OPEN_VPN, VpnClientType.IPSEC};
    private IOpenVpnClientConfig openVpnClientConfig = new OpenVpnClientConfig();
    private IIPsecClientConfig ipsecClientConfig = new IPsecClientConfig();

    public String getDnsUrl() {
        return dnsUrl;
    }

    public IIPsecClientConfig getIPsecClientConfig() {
        return ipsecClientConfig;
    }

    public IOpenVpnClientConfig getOpenVpnClientConfig() {
        return openVpnClientConfig;
    }

    @NonNull
    public VpnClientType getVpnClientType() {
        return vpnClientType;
    }

    @NonNull
    public VpnClientType[] getVpnClientTypes() {
        return vpnClientTypes;
    }

    public void setDnsUrl(String dnsUrl) {
        this.dnsUrl = dnsUrl;
    }

    public void setIPsecClientConfig(IIPsecClientConfig ipsecClientConfig) {
        this.ipsecClientConfig = ipsecClientConfig;
    }

    public void setOpenVpnClientConfig(IOpenVpnClientConfig openVpnClientConfig) {
        this.openVpnClientConfig = openVpnClientConfig;
    }

    public void setVpnClientType(@NonNull VpnClientType vpnClientType) {
        this.vpnClientType = vpnClientType;
    }

    public void setVpnClientTypes(@NonNull VpnClientType[] vpnClientTypes) {
        this.vpnClientTypes = vpnClientTypes;
    }
}
