package com.selrorex.utils;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.TypedValue;

/**
 * Helpers for resources and dimensions.
 */
public final class ResourceUtils {

    private ResourceUtils() {

    }

    /**
     * Density-independent pixels to pixels on this screen, rounded.
     */
    public static int convertDpToPx(@NonNull Resources resources, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
