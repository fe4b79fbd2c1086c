/*
 * Defines a billing view and a Router that passes a product id to it through a Bundle: open writes
 * the id, and the opened view reads it back with getProductId.
 */
package com.selrorex.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.support.mvp.IView;
import com.android.support.mvp.IViewRouter;

public interface IBillingView extends IView {

    abstract class Router {

        static final String KEY_PRODUCT_ID = "productId";

        @Nullable
        public static String getProductId(@NonNull Bundle data) {
            return data.getString(KEY_PRODUCT_ID);
        }

        /**
         * Package-private, so code in this package can open a subtype of the billing view or pass
         * a Bundle that already has entries; any existing productId entry is overwritten.
         */
        static void open(@NonNull IViewRouter router,
                         @NonNull Class<? extends IBillingView> viewClass,
                         @NonNull Bundle data,
                         @NonNull String productId) {
            data.putString(KEY_PRODUCT_ID, productId);
            router.openView(viewClass, data);
        }

        public static void open(@NonNull IViewRouter router,
                                @NonNull String productId) {
            open(router, IBillingView.class, new Bundle(), productId);
        }
    }
}
