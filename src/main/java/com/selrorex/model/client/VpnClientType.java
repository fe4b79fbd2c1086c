package com.selrorex.model.client;

import android.support.annotation.NonNull;

/**
 * The VPN clients the app can use. Settings store the constant names, the config its own short
 * names (see VpnClientsConfigMapper).
 */
public enum VpnClientType {
    OPEN_VPN("OpenVPN"),
    IPSEC("IPsec"),
    UNKNOWN("Unknown");

    private final String label;

    VpnClientType(@NonNull String label) {
        this.label = label;
    }

    /**
     * Name shown to the user, e.g. "OpenVPN" for OPEN_VPN.
     */
    @NonNull
    public static String getLabel(@NonNull VpnClientType vpnClientType) {
        return vpnClientType.label;
    }
}
