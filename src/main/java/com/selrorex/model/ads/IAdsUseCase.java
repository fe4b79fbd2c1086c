package com.selrorex.model.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Holds the ad views built from the current ads config. A null ad removes its views.
 */
public interface IAdsUseCase {

    @Nullable
    IBannerAdView getBannerAdView();

    @Nullable
    IBannerAdView getDisconnectBannerAdView();

    void register(@NonNull Observer observer);

    void setBannerAd(@Nullable BannerAd bannerAd);

    void setInterstitialAd(@Nullable InterstitialAd interstitialAd);

    /**
     * Shows the interstitial if it is loaded and, unless showForce, its minimum interval has passed.
     */
    void showInterstitialAdView(boolean showForce);

    void unregister(@NonNull Observer observer);

    interface Observer {
        void onAdOpened(@NonNull IAdInfo adInfo);
        void onAdClosed(@NonNull IAdInfo adInfo);
        void onAdClicked(@NonNull IAdInfo adInfo);
    }
}
