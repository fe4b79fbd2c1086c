package com.selrorex.model.billing;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The store's billing: checks, buys and describes in-app products and subscriptions. Check results
 * and bought products reach the observers through onPurchase.
 */
public interface IBillingUseCase {

    void checkPurchase(@NonNull String... ids);

    void checkSubscription(@NonNull String... ids);

    /**
     * Asks the store, so it must not run on the main thread. Null when the store gives nothing.
     */
    @Nullable
    IProduct[] getPurchaseDetails(@NonNull String... ids);

    @Nullable
    IProduct[] getSubscriptionDetails(@NonNull String... ids);

    /**
     * Reads the result of a buy flow; null when it holds no purchase.
     */
    @Nullable
    IPurchase onBillingResult(Intent data);

    void purchase(@NonNull Activity activity, @NonNull String id, int requestCode);

    void register(@NonNull Observer observer);

    void subscription(@NonNull Activity activity, @NonNull String id, int requestCode);

    void unregister(@NonNull Observer observer);

    interface Observer {
        void onBillingNotSupported();
        void onBillingPrepared();
        void onPurchase(@NonNull IPurchase[] purchases);
    }
}
