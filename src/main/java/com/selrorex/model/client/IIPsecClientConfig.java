package com.selrorex.model.client;

/**
 * IPsec settings: the server identity, the URL of the server certificate, the default split
 * tunneling and the user name prefix.
 */
public interface IIPsecClientConfig {

    String getCertificateUrl();

    String getProfileId();

    String getUserPrefix();

    boolean isSplitTunneling();
}
