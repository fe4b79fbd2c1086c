package com.selrorex.model.client;

/**
 * Read by Gson field by field (userPrefix, profileId, certificateUrl, splitTunneling); fields
 * missing from the JSON keep their defaults: no identity, no certificate URL, no split tunneling.
 */
public class IPsecClientConfig extends VpnClientConfig implements IIPsecClientConfig {

    private String profileId;
    private String certificateUrl;
    private boolean splitTunneling;

    @Override
    public String getCertificateUrl() {
        return certificateUrl;
    }

    @Override
    public String getProfileId() {
        return profileId;
    }

    @Override
    public boolean isSplitTunneling() {
        return splitTunneling;
    }
}
