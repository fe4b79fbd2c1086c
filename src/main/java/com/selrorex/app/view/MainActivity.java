/*
 * Main screen activity that opens paid flows and handles their results. openView matches the
 * requested view class. The premium view opens a dialog under a fixed tag. The subscription and
 * remove-timer views start a billing flow with the product id taken from the bundle. Each billing
 * flow has its own request code, and anything unmatched is left to the base class.
 * onActivityResult sends every successful result to the billing use case, whatever its request
 * code. If that yields a purchase, an async task gets the purchase with the billing and analytics
 * use cases. A cancelled result is reported as an event only for the two remove-timer codes.
 */
package com.selrorex.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.support.mvp.IView;
import com.selrorex.model.billing.EcommercePurchaseEventAsyncTask;
import com.selrorex.model.billing.IPurchase;
import com.selrorex.model.events.IEvent;
import com.selrorex.utils.LoggerUtils;
import com.selrorex.view.IPremiumView;
import com.selrorex.view.IRemoveTimerPremiumView;
import com.selrorex.view.IRemoveTimerPurchaseView;
import com.selrorex.view.ISubscriptionView;

public final class MainActivity extends BaseMainActivity {

    /**
     * The three request codes let onActivityResult tell the flows apart; only the two remove-timer
     * ones are checked there.
     */
    private static final int REQUEST_CODE_SUBSCRIPTION = 101;
    private static final int REQUEST_CODE_REMOVE_TIMER_PURCHASE = 1001;
    private static final int REQUEST_CODE_REMOVE_TIMER_PREMIUM = 1002;

    private static final String TAG_DIALOG_PREMIUM = "dialog_premium";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoggerUtils.debug("MainActivity<onActivityResult>: requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (Activity.RESULT_OK == resultCode) {
            // A null purchase means the result produced nothing to report, so no task is started.
            IPurchase purchase = getApplicationComponent().getBillingUseCase().onBillingResult(data);
            if (purchase != null) {
                new EcommercePurchaseEventAsyncTask(
                        getApplicationComponent().getBillingUseCase(),
                        getApplicationComponent().getAnalyticsUseCase()
                ).execute(purchase);
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            // Cancelling the plain subscription flow, code 101, records no event; other result
            // codes are ignored entirely.
            if (REQUEST_CODE_REMOVE_TIMER_PURCHASE == requestCode || REQUEST_CODE_REMOVE_TIMER_PREMIUM == requestCode) {
                getApplicationComponent().getEventsUseCase().event(IEvent.Name.REMOVE_TIMER_CANCELED);
            }
        }
    }

    @Override
    public void openView(@NonNull Class<? extends IView> view, @Nullable Bundle bundle) {
        if (IPremiumView.class == view) {
            BaseDialog.show(getSupportFragmentManager(), TAG_DIALOG_PREMIUM, PremiumDialog.class);
        } else if (ISubscriptionView.class == view) {
            // A missing bundle or an empty product id makes the request a silent no-op, for all
            // three billing routes.
            if (bundle != null) {
                String productId = ISubscriptionView.Router.getProductId(bundle);
                if (!TextUtils.isEmpty(productId)) {
                    // Subscription and remove-timer premium both call subscription(); they differ
                    // only in request code, which decides the cancel event.
                    getApplicationComponent().getBillingUseCase().subscription(this, productId, REQUEST_CODE_SUBSCRIPTION);
                }
            }
        } else if (IRemoveTimerPurchaseView.class == view) {
            if (bundle != null) {
                String productId = IRemoveTimerPurchaseView.Router.getProductId(bundle);
                if (!TextUtils.isEmpty(productId)) {
                    getApplicationComponent().getBillingUseCase().purchase(this, productId, REQUEST_CODE_REMOVE_TIMER_PURCHASE);
                }
            }
        } else if (IRemoveTimerPremiumView.class == view) {
            if (bundle != null) {
                String productId = IRemoveTimerPremiumView.Router.getProductId(bundle);
                if (!TextUtils.isEmpty(productId)) {
                    getApplicationComponent().getBillingUseCase().subscription(this, productId, REQUEST_CODE_REMOVE_TIMER_PREMIUM);
                }
            }
        } else {
            super.openView(view, bundle);
        }
    }
}
