/*
 * Stand-in for the ad service library (com.google.android.gms.ads.AdSize): a banner's size in dp;
 * SMART_BANNER spans the screen's width with a height fitting the screen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return width == FULL_WIDTH ? dm.widthPixels : Math.round(width * dm.density);
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (height == AUTO_HEIGHT) {
            // Smart banners: 32dp on short screens, 50dp up to 720dp, 90dp above.
            float heightDp = dm.heightPixels / dm.density;
            int dp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
            return Math.round(dp * dm.density);
        }
        return Math.round(height * dm.density);
    }
}
