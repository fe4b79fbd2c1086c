package com.selrorex.model.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Builds the ad views of a provider. A provider of a network the factory does not know gives null.
 */
public interface AdsFactory {
    @Nullable
    IBannerAdView createBanner(@NonNull AdProvider provider);

    @Nullable
    IBannerAdView createDisconnectBanner(@NonNull AdProvider provider);

    @Nullable
    IInterstitialAdView createInterstitial(@NonNull AdProvider provider);
}
