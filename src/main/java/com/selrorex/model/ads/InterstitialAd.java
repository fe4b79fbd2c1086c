package com.selrorex.model.ads;

/**
 * Full-screen ad. minIntervalMillis is the least time between two shows that are not forced;
 * 0 allows every show.
 */
public final class InterstitialAd extends Ad {

    private long minIntervalMillis;

    public long getMinIntervalMillis() {
        return minIntervalMillis;
    }
}
