/*
 * Sends the app's analytics events to Firebase Analytics and records the device id as a user
 * property when constructed. The public event method chooses a path from its varargs. A single ad
 * info becomes an event named provider_type_event with type and provider parameters. A purchase
 * followed by a product becomes the standard ecommerce purchase event with token, currency and
 * value. Anything else is logged by its plain name with no parameters. Screen calls are ignored.
 */
package com.selrorex.app.model.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.ads.IAdInfo;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.billing.IProduct;
import com.selrorex.model.billing.IPurchase;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public final class FirebaseAnalyticsUseCase implements IAnalyticsUseCase {
    private static final String FORMAT_AD_EVENT = "%s_%s_%s"; // provider_type_event

    private final FirebaseAnalytics analytics;

    public FirebaseAnalyticsUseCase(@NonNull Context context, @NonNull String deviceId) {
        analytics = FirebaseAnalytics.getInstance(context);
        analytics.setUserProperty("device_id", deviceId);
    }

    private void event(@NonNull String event, @NonNull IAdInfo adInfo) {
        final String type = adInfo.getType().name().toLowerCase(Locale.ENGLISH);
        final String provider = adInfo.getNetworkType().name().toLowerCase(Locale.ENGLISH);
        // For a network constant NET, ad type BANNER and event shown, the name becomes
        // net_banner_shown; Locale.ENGLISH keeps the lower-casing the same whatever the device
        // locale.
        final String fullEvent = String.format(Locale.ENGLISH, FORMAT_AD_EVENT, provider, type, event);

        final Bundle data = new Bundle(2);
        data.putString("type", type);
        data.putString("provider", provider);

        analytics.logEvent(fullEvent, data);
    }

    private void event(@NonNull String event, @NonNull IPurchase purchase, @NonNull IProduct product) {
        final Bundle data = new Bundle();
        data.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchase.getToken());
        data.putString(FirebaseAnalytics.Param.CURRENCY, product.getCurrencyCode());
        // Prices arrive in micros, so 4990000 is sent as a VALUE of 4.99.
        data.putDouble(FirebaseAnalytics.Param.VALUE, product.getPriceMicros() / 1000000.);

        analytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, data);
    }

    @Override
    public void screen(@Nullable String screen) {
        // do nothing
    }

    @Override
    public void event(@NonNull String event, Object... params) {
        // Matching needs exact counts and order: exactly one ad info, or a purchase then a
        // product. A lone purchase, reversed arguments or extra arguments fall through to the
        // plain named event.
        if (params.length == 1 && params[0] instanceof IAdInfo) {
            event(event, (IAdInfo) params[0]);
        } else if (params.length == 2 && params[0] instanceof IPurchase && params[1] instanceof IProduct) {
            event(event, (IPurchase) params[0], (IProduct) params[1]);
        } else {
            analytics.logEvent(event, null);
        }
    }
}
