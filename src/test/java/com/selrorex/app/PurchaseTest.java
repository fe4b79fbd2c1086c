package com.selrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.lib_vpn.VpnState;
import com.android.vending.billing.StoreBillingService;
import com.selrorex.app.view.MainActivity;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.user.UserType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's purchases and subscriptions through the real app: remove the timer, premium, trial,
 * the user type change.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PurchaseTest {

    /**
     * The store of a buyer who pays: a buy request opens the store's screen (unless the test keeps
     * it unpaid), and the products named as owned are owned.
     */
    static final class PaidStore extends StoreBillingService {
        final List<String> buys = new ArrayList<>();
        final List<String> owned = new ArrayList<>();
        boolean paid;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            buys.add(sku);
            if (!paid) {
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            Intent store = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, store, PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
            if (bundle.getInt("RESPONSE_CODE") == 0) {
                for (String id : owned) {
                    bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(id);
                    bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchaseData(id));
                    bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("signature");
                }
            }
            return bundle;
        }
    }

    static String purchaseData(String id) {
        return "{\"orderId\":\"GPA.0000-" + id + "\",\"packageName\":\"" + BuildConfig.APPLICATION_ID + "\",\"productId\":\"" + id
                + "\",\"purchaseTime\":1500000000000,\"purchaseState\":0,\"developerPayload\":\"payload\",\"purchaseToken\":\"token-" + id + "\"}";
    }

    @BeforeClass
    public static void standIns() throws Exception {
        Phone.startStandIns();
    }

    private static VpnApplication app() {
        return (VpnApplication) RuntimeEnvironment.getApplication();
    }

    /** Waits for the user and the config of the start. */
    private static void started(Phone phone) throws Exception {
        phone.until("user and config", 20000, () -> app().getUserUseCase().getUser().getUsername() != null
                && app().getApplicationUseCase().getLocations() != null && app().getApplicationUseCase().getLocations().length == 3);
    }

    private static void connect(Phone phone, Activity activity) throws Exception {
        activity.findViewById(R.id.btn_connect).performClick();
        phone.until("connected", 20000, () -> app().getClientUseCase().getState() instanceof VpnState.Connected);
    }

    /** The store's screen the buy started: it takes it off the started activities and checks it. */
    private static void storeScreen(String sku) {
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(sku, store.getStringExtra("sku"));
    }

    /** The store's screen returns the paid purchase to the activity, as the system delivers it. */
    private static void paid(Activity activity, String sku) {
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData(sku))
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, shadowOf(activity).getLastIntentSenderRequest().requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "ACTIVITY_RESULT"));
    }

    @Test
    public void removeTimerPurchaseReachesTheUserServiceAndTheTimerGoes() throws Exception {
        PaidStore store = new PaidStore();
        Phone.boot(store);
        Phone phone = new Phone();
        MainActivity activity = phone.launch();
        started(phone);
        connect(phone, activity);
        View removeTimer = activity.findViewById(R.id.btn_remove_timer);
        assertTrue(removeTimer.isShown());

        // The store's stand-in: the buyer leaves unpaid, nothing changes.
        removeTimer.performClick();
        phone.step();
        assertEquals("[remove_timer]", store.buys.toString());
        assertEquals(UserType.FREE, app().getUserUseCase().getUser().getType());
        assertTrue(app().getConfigUseCase().getConfig().getTimerConfig().isEnabled());
        assertTrue(activity.findViewById(R.id.layout_session_timer).isShown());

        store.paid = true;
        removeTimer.performClick();
        storeScreen("remove_timer");
        IConfig before = app().getConfigUseCase().getConfig();
        paid(activity, "remove_timer");
        // Reloaded after the user service took the purchase.
        phone.until("config reloaded", 20000, () -> app().getConfigUseCase().getConfig() != before);
        assertFalse(app().getConfigUseCase().getConfig().getTimerConfig().isEnabled());
        assertFalse(activity.findViewById(R.id.layout_session_timer).isShown());
        assertTrue(app().getClientUseCase().getState() instanceof VpnState.Connected);
    }
}
