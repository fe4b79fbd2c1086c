package com.selrorex.model.config;

/**
 * Whether a free user is asked before a connected VPN is turned off. Off by default.
 */
public final class DisconnectAlertConfig {

    private boolean enable;

    public DisconnectAlertConfig() {
        this(false);
    }

    public DisconnectAlertConfig(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
