package com.selrorex.model.ads;

import android.support.annotation.Nullable;

/**
 * Full-screen ad view; show() has an effect only once the ad is loaded.
 */
public interface IInterstitialAdView extends IAdView {

    void setListener(@Nullable Listener listener);
    void show();

    interface Listener extends IAdView.Listener<IInterstitialAdView> { }
}
