/*
 * Stand-in for the ad service library (com.google.android.gms.ads.AdView): a banner. It is a
 * placeholder of the ad size's dimensions, a solid colour with the word "Ad", shown once loaded.
 * A tap on a loaded banner reports opened and left-application.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * In this stub a load sends no request: it succeeds whenever a unit id is set and a network is
 * connected, and the banner shows a fixed placeholder instead of served content.
 */
public final class AdView extends FrameLayout {
    private final TextView placeholder;
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean paused;
    private boolean destroyed;

    private final AdLoad adLoad = new AdLoad() {
        @Override
        void onLoaded() {
            placeholder.setVisibility(View.VISIBLE);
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

    public AdView(Context context) {
        super(context);
        placeholder = new TextView(context);
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0x60, 0x7d, 0x8b));
        placeholder.setVisibility(View.INVISIBLE);
        placeholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only reports these callbacks; unlike a real banner, nothing is opened and
                // the app is not left.
                Log.i(MobileAds.TAG, "banner " + adUnitId + " clicked");
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdLeftApplication();
                }
            }
        });
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec);
        int height = resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        if (!destroyed) {
            placeholder.setVisibility(View.INVISIBLE);
            adLoad.load(getContext(), "banner " + adUnitId, adUnitId);
        }
    }

    public boolean isLoading() {
        return adLoad.isLoading();
    }

    /**
     * Pausing and resuming only log here and do not change loading.
     */
    public void pause() {
        if (!paused) {
            paused = true;
            Log.i(MobileAds.TAG, "banner " + adUnitId + " paused");
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            Log.i(MobileAds.TAG, "banner " + adUnitId + " resumed");
        }
    }

    public void destroy() {
        destroyed = true;
        adLoad.cancel();
        adListener = null;
    }
}
