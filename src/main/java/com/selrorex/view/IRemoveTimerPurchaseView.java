/*
 * Opens the billing screen for the purchase that removes the session timer, passing the product id
 * and a fresh bundle through the router shared by the billing views.
 */
package com.selrorex.view;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.support.mvp.IViewRouter;

/**
 * Route to the store purchase that removes the session timer.
 */
public interface IRemoveTimerPurchaseView extends IBillingView {

    abstract class Router extends IBillingView.Router {

        public static void open(@NonNull IViewRouter router,
                                @NonNull String productId) {
            open(router, IRemoveTimerPurchaseView.class, new Bundle(), productId);
        }
    }
}
