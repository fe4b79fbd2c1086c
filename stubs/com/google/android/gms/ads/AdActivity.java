/*
 * Stand-in for the ad service library (com.google.android.gms.ads.AdActivity): the screen of a
 * shown interstitial, a solid colour with the word "Ad" and a close button. Closing it (the button
 * or back) reports the ad closed. Apps declare it in their manifest.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdActivity extends Activity {
    static final String EXTRA_AD_ID = "com.google.android.gms.ads.AD_ID";

    private int adId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adId = getIntent().getIntExtra(EXTRA_AD_ID, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4f));

        TextView ad = new TextView(this);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        root.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(32, 32, 32, 32);
        close.setContentDescription("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setContentView(root);
    }

    /**
     * The close button and back end here: the ad is closed at once.
     */
    @Override
    public void finish() {
        InterstitialAd.closed(adId);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also closed when the system ends the screen, but not when it is only recreated.
        if (isFinishing()) {
            InterstitialAd.closed(adId);
        }
        super.onDestroy();
    }
}
