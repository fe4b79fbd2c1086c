package com.selrorex.model.billing;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.analytics.IAnalyticsUseCase;

/**
 * Reports bought products to analytics with their store details. The details are asked from the
 * store, which may not be done on the main thread, so the whole report runs in the background.
 * A purchase whose product the store does not describe is not reported.
 */
public final class EcommercePurchaseEventAsyncTask extends AsyncTask<IPurchase, Void, Void> {

    private static final String EVENT_ECOMMERCE_PURCHASE = "ecommerce_purchase";

    private final IBillingUseCase billingUseCase;
    private final IAnalyticsUseCase analyticsUseCase;

    public EcommercePurchaseEventAsyncTask(@NonNull IBillingUseCase billingUseCase,
                                           @NonNull IAnalyticsUseCase analyticsUseCase) {
        this.billingUseCase = billingUseCase;
        this.analyticsUseCase = analyticsUseCase;
    }

    @Nullable
    private static IProduct first(@Nullable IProduct[] products) {
        return products != null && products.length > 0 ? products[0] : null;
    }

    @Override
    protected Void doInBackground(IPurchase... purchases) {
        for (IPurchase purchase : purchases) {
            // The result does not tell an in-app product from a subscription, so both are asked.
            IProduct product = first(billingUseCase.getPurchaseDetails(purchase.getId()));
            if (product == null) {
                product = first(billingUseCase.getSubscriptionDetails(purchase.getId()));
            }
            if (product != null) {
                analyticsUseCase.event(EVENT_ECOMMERCE_PURCHASE, purchase, product);
            }
        }
        return null;
    }
}
