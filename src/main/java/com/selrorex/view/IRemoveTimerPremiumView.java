package com.selrorex.view;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.support.mvp.IViewRouter;

/**
 * Route to the premium subscription offered in place of the session timer.
 */
public interface IRemoveTimerPremiumView extends IBillingView {

    abstract class Router extends IBillingView.Router {

        public static void open(@NonNull IViewRouter router,
                                @NonNull String productId) {
            open(router, IRemoveTimerPremiumView.class, new Bundle(), productId);
        }
    }
}
