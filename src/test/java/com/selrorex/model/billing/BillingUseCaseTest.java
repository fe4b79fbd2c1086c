/*
 * Drives BillingUseCase against an in-process store binder that Robolectric returns when the use
 * case binds to the store's service. Each test sets the store's answer bundles, calls the use case
 * and checks the parsed products and purchases, what the observer was told and which item types
 * were asked for. The binding completes only once the main looper runs, so setup idles it before
 * any test call.
 */
package com.selrorex.model.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BillingUseCase reading the store's answers: product details, owned purchases, buy answers and
 * the buy result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingUseCaseTest {

    /** A store whose answers the test sets; it records the item types it is asked about. */
    static final class Store extends IInAppBillingService.Stub {
        /**
         * Item types asked for, in call order across all three queries, so tests can see
         * subscriptions asked as "subs" and one-time items as "inapp".
         */
        final List<String> types = new ArrayList<>();
        /**
         * Answers returned as they are; null unless a test sets them.
         */
        Bundle details;
        Bundle purchases;
        Bundle buy;

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            types.add(type);
            return details;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            types.add(type);
            return buy;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            types.add(type);
            return purchases;
        }
    }

    /**
     * Records each purchase array it is told and counts the prepared notices.
     */
    static final class Observer implements IBillingUseCase.Observer {
        final List<IPurchase[]> purchases = new ArrayList<>();
        int prepared;

        @Override
        public void onBillingNotSupported() {
        }

        @Override
        public void onBillingPrepared() {
            prepared++;
        }

        @Override
        public void onPurchase(@NonNull IPurchase[] purchases) {
            this.purchases.add(purchases);
        }
    }

    private final Store store = new Store();
    private final Observer observer = new Observer();
    private BillingUseCase billing;

    /**
     * Builds a store answer: the response code plus one string list under the given key.
     */
    private static Bundle answer(int code, String key, String... values) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putStringArrayList(key, new ArrayList<>(Arrays.asList(values)));
        return bundle;
    }

    /**
     * JSON of one product detail; price_amount_micros is the price times a million, so 9990000 is
     * 9.99.
     */
    private static String detail(String id, String type, long micros, String title) {
        return "{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"price\":\"x\",\"price_amount_micros\":" + micros
                + ",\"price_currency_code\":\"EUR\",\"title\":\"" + title + "\",\"description\":\"d " + id + "\"}";
    }

    /**
     * JSON of one owned purchase; the order id and token are "o-" and "t-" plus the product id.
     */
    private static String purchase(String id, int state) {
        return "{\"orderId\":\"o-" + id + "\",\"productId\":\"" + id + "\",\"purchaseState\":" + state
                + ",\"developerPayload\":\"p\",\"purchaseToken\":\"t-" + id + "\"}";
    }

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands the store stub to any bind to this component, so the use case talks to
        // the fake store.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Store"), store);
        billing = new BillingUseCase(app, "p");
        billing.register(observer);
        // Runs the posted service connection callback; by then the observer must have been told
        // prepared exactly once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, observer.prepared);
    }

    @Test
    public void detailsBecomeProductsInTheOrderAsked() {
        store.details = answer(0, "DETAILS_LIST", detail("yearly", "subs", 59990000, "Year"), detail("monthly", "subs", 9990000, "Month"));
        // The store answers yearly first and knows nothing of gone; the products come back in the
        // order asked, with gone dropped.
        IProduct[] products = billing.getSubscriptionDetails("monthly", "gone", "yearly");
        assertEquals(2, products.length);
        assertEquals("monthly", products[0].getId());
        assertEquals("subs", products[0].getType());
        assertEquals(9990000, products[0].getPriceMicros());
        assertEquals("EUR", products[0].getCurrencyCode());
        assertEquals("Month", products[0].getTitle());
        assertEquals("d monthly", products[0].getDescription());
        assertEquals("yearly", products[1].getId());
        assertEquals(59990000, products[1].getPriceMicros());

        store.details = answer(0, "DETAILS_LIST", detail("remove_timer", "inapp", 1990000, "No timer"));
        assertEquals("No timer", billing.getPurchaseDetails("remove_timer")[0].getTitle());
        // Subscription details are asked as subs and one-time item details as inapp.
        assertEquals("[subs, inapp]", store.types.toString());

        // A store error or no details: nothing to show.
        store.details = answer(6, "DETAILS_LIST", detail("monthly", "subs", 1, "Month"));
        // A nonzero response code gives null even when details are present, and an empty list
        // gives null too.
        assertNull(billing.getSubscriptionDetails("monthly"));
        store.details = answer(0, "DETAILS_LIST");
        assertNull(billing.getSubscriptionDetails("monthly"));
    }

    @Test
    public void ownedPurchasesReachTheObservers() {
        // Purchase state 0 counts as purchased and 1 does not.
        store.purchases = answer(0, "INAPP_PURCHASE_DATA_LIST", purchase("trial", 0), purchase("monthly", 1));
        billing.checkSubscription("monthly", "trial", "yearly");
        IPurchase[] purchases = observer.purchases.get(0);
        // One entry per id asked, in the order asked, including yearly, which the store does not
        // list and which comes back not purchased.
        assertEquals(3, purchases.length);
        assertEquals("monthly", purchases[0].getId());
        assertFalse(purchases[0].isPurchased());
        assertEquals("trial", purchases[1].getId());
        assertTrue(purchases[1].isPurchased());
        assertEquals("o-trial", purchases[1].getOrderId());
        assertEquals("t-trial", purchases[1].getToken());
        assertEquals("p", purchases[1].getPayload());
        assertFalse(purchases[2].isPurchased());

        // Asked as inapp and answered from the same purchase list, which lacks remove_timer.
        billing.checkPurchase("remove_timer");
        assertFalse(observer.purchases.get(1)[0].isPurchased());
        assertEquals("[subs, inapp]", store.types.toString());
    }

    @Test
    public void buyAnswersAndTheBuyResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Code 0 with a BUY_INTENT pending intent: the use case starts it for a result with the
        // caller's request code.
        store.buy = answer(0, "none");
        store.buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(activity, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
        billing.subscription(activity, "monthly", 101);
        assertEquals(101, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // Already owned: the owned purchases are read again.
        store.buy = answer(7, "none");
        store.purchases = answer(0, "INAPP_PURCHASE_DATA_LIST", purchase("remove_timer", 0));
        billing.purchase(activity, "remove_timer", 1001);
        assertEquals("[subs, inapp, inapp]", store.types.toString());
        assertTrue(observer.purchases.get(0)[0].isPurchased());

        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase("monthly", 0));
        // A result with code 0 is parsed from INAPP_PURCHASE_DATA, returned, and also told to
        // observers as a one-element array.
        IPurchase bought = billing.onBillingResult(result);
        assertEquals("monthly", bought.getId());
        assertEquals("t-monthly", bought.getToken());
        assertEquals("o-monthly", bought.getOrderId());
        assertTrue(bought.isPurchased());
        assertEquals(bought, observer.purchases.get(1)[0]);

        // Cancelled in the store: no purchase, nothing reported.
        assertNull(billing.onBillingResult(new Intent().putExtra("RESPONSE_CODE", 1)));
        assertEquals(2, observer.purchases.size());
    }
}
