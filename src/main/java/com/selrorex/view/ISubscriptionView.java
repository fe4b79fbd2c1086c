package com.selrorex.view;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.support.mvp.IViewRouter;

/**
 * Route to the store subscription of the product in the bundle.
 */
public interface ISubscriptionView extends IBillingView {

    abstract class Router extends IBillingView.Router {

        public static void open(@NonNull IViewRouter router,
                                @NonNull String productId) {
            open(router, ISubscriptionView.class, new Bundle(), productId);
        }
    }
}
