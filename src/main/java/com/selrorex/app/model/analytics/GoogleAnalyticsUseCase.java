/*
 * Reports screens and events to Google Analytics through a Tracker that exists only after
 * setAnalyticsId receives a non-empty id. Until then, or after a null or empty id clears it,
 * screen and event calls do nothing. Every event hit uses the application name as category and a
 * hashed device id as label. The action is the provider_type_event name for a single ad info, or
 * the raw event name otherwise. Purchase and product pairs send nothing.
 */
package com.selrorex.app.model.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selrorex.model.ads.IAdInfo;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.billing.IProduct;
import com.selrorex.model.billing.IPurchase;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public final class GoogleAnalyticsUseCase implements IAnalyticsUseCase {
    private static final String FORMAT_AD_EVENT = "%s_%s_%s"; // provider_type_event

    private final GoogleAnalytics analytics;
    private final String applicationName;
    private final String userId;
    /**
     * Null means tracking is off; setAnalyticsId replaces this reference wholesale.
     */
    @Nullable
    private Tracker tracker;

    public GoogleAnalyticsUseCase(@NonNull Context context, @NonNull String applicationName, @NonNull String deviceId) {
        analytics = GoogleAnalytics.getInstance(context);
        this.applicationName = applicationName;
        // The label is the hex form of the device id's String hashCode, so the raw id is not sent;
        // different ids can share a label, and a negative hash gives eight hex digits, for example
        // -1 gives ffffffff.
        userId = Integer.toHexString(deviceId.hashCode());
    }

    private void event(@NonNull Tracker tracker, @NonNull String event, @NonNull IAdInfo adInfo) {
        final String type = adInfo.getType().name().toLowerCase(Locale.ENGLISH);
        final String provider = adInfo.getNetworkType().name().toLowerCase(Locale.ENGLISH);
        final String fullEvent = String.format(Locale.ENGLISH, FORMAT_AD_EVENT, provider, type, event);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(applicationName)
                .setAction(fullEvent)
                .setLabel(userId)
                .build());
    }

    @Override
    public void screen(@Nullable String screen) {
        if (null != tracker) {
            tracker.setScreenName(screen);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void event(@NonNull String event, Object... params) {
        if (null != tracker) {
            if (params.length == 1 && params[0] instanceof IAdInfo) {
                event(tracker, event, (IAdInfo) params[0]);
            } else if (params.length == 2 && params[0] instanceof IPurchase && params[1] instanceof IProduct) {
                // purchases are not sent to this tracker
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(applicationName)
                        .setAction(event)
                        .setLabel(userId)
                        .build());
            }
        }
    }

    public void setAnalyticsId(@Nullable String analyticsId) {
        if (TextUtils.isEmpty(analyticsId)) {
            tracker = null;
        } else {
            // Each non-empty id creates a new tracker that replaces the previous one. Exceptions
            // are reported automatically but activity screens are not, so screen views come only
            // from explicit screen calls.
            tracker = analytics.newTracker(analyticsId);
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(false);
        }
    }

}
