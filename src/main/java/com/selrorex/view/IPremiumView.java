/*
 * Declares a product-list view with ProductsViewState, which shows either a loading indicator or
 * the product array, depending on its loading flag.
 */
package com.selrorex.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.support.mvp.IView;
import com.android.support.mvp.Presenter;
import com.android.support.mvp.ViewState;
import com.selrorex.model.billing.IProduct;

public interface IPremiumView extends IView {

    void onShowLoading();

    void onShowProducts(@Nullable IProduct[] products);

    final class ProductsViewState extends ViewState<IPremiumView> {
        private boolean loading;
        private IProduct[] products;

        public ProductsViewState(@NonNull Presenter<IPremiumView> presenter, boolean loading, IProduct[] products) {
            super(presenter);
            this.loading = loading;
            this.products = products;
        }

        @Override
        public void apply(@NonNull IPremiumView view) {
            // Loading takes precedence: while loading is true the stored products are ignored, and
            // once it is false they are shown even if null, which onShowProducts accepts.
            if (loading) {
                view.onShowLoading();
            } else {
                view.onShowProducts(products);
            }
        }

        public ProductsViewState setLoading(boolean loading) {
            this.loading = loading;
            return this;
        }

        /**
         * Setting products does not clear loading; setLoading(false) is also needed for the list
         * to appear.
         */
        public ProductsViewState setProducts(IProduct[] products) {
            this.products = products;
            return this;
        }
    }
}
