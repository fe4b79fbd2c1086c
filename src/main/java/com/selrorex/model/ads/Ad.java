package com.selrorex.model.ads;

/**
 * An ad place and the providers that may fill it, in order of preference. Subclasses keep a
 * public no-arg constructor, because AdMapper creates them by reflection.
 */
public abstract class Ad {

    private AdProvider[] providers;

    public AdProvider[] getProviders() {
        return providers;
    }

    public void setProviders(AdProvider[] providers) {
        this.providers = providers;
    }

    /**
     * The kind of ad a view shows. Analytics writes the lower-case name into ad event names.
     */
    public enum Type {
        BANNER, INTERSTITIAL
    }
}
