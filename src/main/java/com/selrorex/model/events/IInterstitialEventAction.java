package com.selrorex.model.events;

import com.selrorex.model.ads.AdProvider;

/**
 * Shows an interstitial ad; with showForce it is shown even before the minimum interval passed.
 */
public interface IInterstitialEventAction extends IEventAction {
    AdProvider[] getAdProviders();
    boolean isShowForce();
}
