package com.selrorex.model.client;

/**
 * Settings shared by the configs of each VPN client: the prefix put before the user name.
 */
public abstract class VpnClientConfig {

    private String userPrefix = "";

    public String getUserPrefix() {
        return userPrefix;
    }

    public void setUserPrefix(String userPrefix) {
        this.userPrefix = userPrefix;
    }
}
