package com.selrorex.model.ads;

/**
 * AdMob settings: the application id that the ads SDK is initialized with.
 */
public final class AdMobNetwork extends AdNetwork {

    private String appId;

    public String getAppId() {
        return appId;
    }
}
