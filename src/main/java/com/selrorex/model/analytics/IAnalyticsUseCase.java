package com.selrorex.model.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Reports screens and events. The params of an event tell its kind: one IAdInfo for an ad event,
 * an IPurchase followed by its IProduct for a purchase, none for a plain event.
 */
public interface IAnalyticsUseCase {

    /**
     * @param screen the screen now shown, or null when it is left
     */
    void screen(@Nullable String screen);

    void event(@NonNull String event, Object... params);
}
