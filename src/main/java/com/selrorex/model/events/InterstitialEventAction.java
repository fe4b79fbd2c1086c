/*
 * An event action that carries the ad providers attached to an interstitial and a flag read
 * through isShowForce; EventsUseCase hands actions of this kind to its observers.
 */
package com.selrorex.model.events;

import com.selrorex.model.ads.AdProvider;

public final class InterstitialEventAction extends EventAction implements IInterstitialEventAction {

    private AdProvider[] adProviders;
    private boolean showForce;

    @Override
    public AdProvider[] getAdProviders() {
        return adProviders;
    }

    @Override
    public boolean isShowForce() {
        return showForce;
    }

    public void setAdProviders(AdProvider[] adProviders) {
        this.adProviders = adProviders;
    }

    public void setShowForce(boolean showForce) {
        this.showForce = showForce;
    }
}
