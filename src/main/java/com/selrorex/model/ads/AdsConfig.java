/*
 * Mutable holder for ad settings: the banner and interstitial ad descriptions plus a map from
 * network type to network details. It does no checking, so each field stays null until its setter
 * runs, and the map is kept as the reference passed in.
 */
package com.selrorex.model.ads;

import java.util.Map;

public final class AdsConfig {
    private BannerAd bannerAd;
    private InterstitialAd interstitialAd;
    private Map<AdNetwork.Type, AdNetwork> networks;

    public BannerAd getBannerAd() {
        return bannerAd;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public Map<AdNetwork.Type, AdNetwork> getNetworks() {
        return networks;
    }

    public void setBannerAd(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setNetworks(Map<AdNetwork.Type, AdNetwork> networks) {
        this.networks = networks;
    }
}
