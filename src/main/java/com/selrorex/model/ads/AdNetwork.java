package com.selrorex.model.ads;

/**
 * Settings of one ad network, kept in AdsConfig under its type.
 */
public abstract class AdNetwork {

    /**
     * Constant names are the keys of the "networks" object in the config.
     */
    public enum Type {
        AD_MOB
    }
}
