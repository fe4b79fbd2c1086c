/*
 * Stand-in for the ad service library (com.google.android.gms.ads.InterstitialAd): a full-screen
 * ad. A load reports loaded (see AdLoad); show() reports opened and starts AdActivity, the
 * placeholder screen; closing it reports closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

public final class InterstitialAd {
    /** Shown ads by id, until their screen closes. */
    private static final SparseArray<InterstitialAd> showing = new SparseArray<>();
    private static int nextId = 1;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    private final AdLoad adLoad = new AdLoad() {
        @Override
        void onLoaded() {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }

        @Override
        void onFailed(int errorCode) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(errorCode);
            }
        }
    };

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        adLoad.load(context, "interstitial " + adUnitId, adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return adLoad.isLoading();
    }

    /**
     * Shows a loaded ad once; does nothing when none is loaded.
     */
    public void show() {
        if (!loaded) {
            Log.w(MobileAds.TAG, "interstitial " + adUnitId + " not loaded: not shown");
            return;
        }
        loaded = false;
        int id = nextId++;
        showing.put(id, this);
        Log.i(MobileAds.TAG, "interstitial " + adUnitId + " opened");
        if (adListener != null) {
            adListener.onAdOpened();
        }
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(AdActivity.EXTRA_AD_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called when the screen of a shown ad closes.
     */
    static void closed(int id) {
        InterstitialAd ad = showing.get(id);
        if (ad != null) {
            showing.remove(id);
            Log.i(MobileAds.TAG, "interstitial " + ad.adUnitId + " closed");
            if (ad.adListener != null) {
                ad.adListener.onAdClosed();
            }
        }
    }
}
