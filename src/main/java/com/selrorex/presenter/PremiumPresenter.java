package com.selrorex.presenter;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.support.mvp.IViewRouter;
import com.android.support.mvp.SinglePresenter;
import com.selrorex.model.billing.IBillingUseCase;
import com.selrorex.model.billing.IProduct;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.view.IPremiumView;
import com.selrorex.view.ISubscriptionView;

/**
 * Premium offer. On create it asks the store for the subscriptions the config names as premium
 * and shows loading until they arrive; a tap on one opens its subscription.
 */
public final class PremiumPresenter extends SinglePresenter<IPremiumView> implements IPremiumPresenter {

    private final IViewRouter viewRouter;
    private final IBillingUseCase billingUseCase;
    private final IConfigUseCase<IConfig> configUseCase;
    private IPremiumView.ProductsViewState productsViewState;
    private ProductsTask productsTask;

    public PremiumPresenter(@NonNull IViewRouter viewRouter,
                            @NonNull IBillingUseCase billingUseCase,
                            @NonNull IConfigUseCase<IConfig> configUseCase) {
        this.viewRouter = viewRouter;
        this.billingUseCase = billingUseCase;
        this.configUseCase = configUseCase;
    }

    @Override
    public void create() {
        super.create();
        productsViewState = new IPremiumView.ProductsViewState(this, true, null);

        // The store must not be asked on the main thread, so the details are loaded in the
        // background. Without premium ids there is nothing to offer and null is shown at once.
        String[] premiumIds = configUseCase.getConfig().getBillingConfig().getPremiumIds();
        if (premiumIds != null && premiumIds.length > 0) {
            productsTask = new ProductsTask(this, billingUseCase);
            productsTask.execute(premiumIds);
        } else {
            productsViewState.setLoading(false).setProducts(null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // A result arriving after destroy is dropped by the cancelled task.
        if (productsTask != null) {
            productsTask.cancel(false);
            productsTask = null;
        }
        productsViewState = null;
    }

    private void onProducts(@Nullable IProduct[] products) {
        productsTask = null;
        productsViewState.setLoading(false).setProducts(products).apply();
    }

    @Override
    protected void onViewAttached(@NonNull IPremiumView view) {
        super.onViewAttached(view);
        productsViewState.apply(view);
    }

    @Override
    public void subscription(@NonNull IProduct product) {
        ISubscriptionView.Router.open(viewRouter, product.getId());
    }

    /**
     * Asks the store for the subscription details off the main thread and hands them back on it.
     */
    private static final class ProductsTask extends AsyncTask<String, Void, IProduct[]> {

        private final PremiumPresenter presenter;
        private final IBillingUseCase billingUseCase;

        ProductsTask(@NonNull PremiumPresenter presenter, @NonNull IBillingUseCase billingUseCase) {
            this.presenter = presenter;
            this.billingUseCase = billingUseCase;
        }

        @Override
        protected IProduct[] doInBackground(String... ids) {
            return billingUseCase.getSubscriptionDetails(ids);
        }

        @Override
        protected void onPostExecute(IProduct[] products) {
            presenter.onProducts(products);
        }
    }
}
