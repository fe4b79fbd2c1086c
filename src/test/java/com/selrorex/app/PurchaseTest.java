/*
 * Drives the whole app on Robolectric through three purchase paths, each from a fresh Phone.boot
 * given its own PaidStore: buying remove_timer while connected, subscribing to premium_monthly
 * from the premium dialog, and a trial owned at start whose session end requests a buy. PaidStore
 * records every requested sku in buys. When paid is set, it answers with a PendingIntent whose sku
 * extra storeScreen later reads off the started activities. paid then hands the JSON from
 * purchaseData back through the activity's result dispatch under the request code of the last
 * intent sender, so a buy must be clicked before storeScreen and paid run. The waits spot a config
 * reload by comparing the config object by identity.
 */
package com.selrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.lib_vpn.VpnState;
import com.android.vending.billing.StoreBillingService;
import com.selrorex.app.view.MainActivity;
import com.selrorex.app.view.MainFreeFragment;
import com.selrorex.app.view.MainPremiumFragment;
import com.selrorex.app.view.MainTrialFragment;
import com.selrorex.app.view.PremiumDialog;
import com.selrorex.model.client.SessionEndedError;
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

import java.time.Duration;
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
        /**
         * Every sku passed to getBuyIntent, in call order, whether paid or not; the tests compare
         * its toString, so one click gives "[remove_timer]".
         */
        final List<String> buys = new ArrayList<>();
        /**
         * Subscription ids that getPurchases reports as owned; the trial test fills it before
         * Phone.boot.
         */
        final List<String> owned = new ArrayList<>();
        /**
         * False leaves a buy request to the base service's answer; true returns response code 0
         * with a buy intent.
         */
        boolean paid;

        /**
         * Records the sku before anything else, so an unpaid request is counted too. When paid, it
         * builds a bundle holding response code 0 and a BUY_INTENT PendingIntent for the store's
         * purchase action. FLAG_IMMUTABLE fixes the intent's extras as they are set here.
         */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            buys.add(sku);
            if (!paid) {
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            // storeScreen reads this sku extra back from the started activity, which ties the
            // opened screen to the product that was clicked.
            Intent store = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, store, PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        /**
         * Adds owned ids only to a successful subs query, so inapp queries and failed answers pass
         * through as the base service gives them. The three lists are parallel: the i-th item,
         * purchase data and signature describe one purchase, so all three are appended together.
         * The base bundle must already hold the three lists.
         */
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
            if (bundle.getInt("RESPONSE_CODE") == 0 && "subs".equals(type)) {
                for (String id : owned) {
                    bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(id);
                    bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchaseData(id));
                    bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("signature");
                }
            }
            return bundle;
        }
    }

    /**
     * Builds the purchase JSON for an id. orderId and purchaseToken embed the id, so distinct
     * products get distinct tokens, and packageName is the app's own id. The same text is used by
     * getPurchases and by the result that paid delivers.
     */
    static String purchaseData(String id) {
        return "{\"orderId\":\"GPA.0000-" + id + "\",\"packageName\":\"" + BuildConfig.APPLICATION_ID + "\",\"productId\":\"" + id
                + "\",\"purchaseTime\":1500000000000,\"purchaseState\":0,\"developerPayload\":\"payload\",\"purchaseToken\":\"token-" + id + "\"}";
    }

    /**
     * Runs once for the class, before any test boots the app.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        Phone.startStandIns();
    }

    /**
     * Robolectric's application cast to the app's class; each test calls Phone.boot before using
     * it.
     */
    private static VpnApplication app() {
        return (VpnApplication) RuntimeEnvironment.getApplication();
    }

    /** Waits for the user and the config of the start. */
    private static void started(Phone phone) throws Exception {
        // Three locations is the free list; premium later shows six, so this length also tells
        // that the free config has loaded.
        phone.until("user and config", 20000, () -> app().getUserUseCase().getUser().getUsername() != null
                && app().getApplicationUseCase().getLocations() != null && app().getApplicationUseCase().getLocations().length == 3);
    }

    /**
     * Taps the connect toggle and waits until the client use case reports Connected; the
     * remove-timer and premium tests need a live connection before their timer checks.
     */
    private static void connect(Phone phone, Activity activity) throws Exception {
        activity.findViewById(R.id.btn_connect).performClick();
        phone.until("connected", 20000, () -> app().getClientUseCase().getState() instanceof VpnState.Connected);
    }

    /** The store's screen the buy started: it takes it off the started activities and checks it. */
    private static void storeScreen(String sku) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one started screen.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(sku, store.getStringExtra("sku"));
    }

    /** The store's screen returns the paid purchase to the activity, as the system delivers it. */
    private static void paid(Activity activity, String sku) {
        // RESPONSE_CODE 0 with the data and signature extras makes up a successful purchase
        // result.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData(sku))
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
        // dispatchActivityResult is reached by reflection with a null who, the request code of the
        // activity's last startIntentSenderForResult, RESULT_OK and the data. It therefore only
        // works after the buy click has launched the intent sender.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, shadowOf(activity).getLastIntentSenderRequest().requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "ACTIVITY_RESULT"));
    }

    /**
     * A free user connects, first leaves the store unpaid and keeps the timer, then pays; after
     * paying, the test checks the reloaded config with the timer off and a connection that
     * survives the reload.
     */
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
        // Lets the click's work run before buys and the user are read.
        phone.step();
        assertEquals("[remove_timer]", store.buys.toString());
        assertEquals(UserType.FREE, app().getUserUseCase().getUser().getType());
        assertTrue(app().getConfigUseCase().getConfig().getTimerConfig().isEnabled());
        assertTrue(activity.findViewById(R.id.layout_session_timer).isShown());

        store.paid = true;
        removeTimer.performClick();
        storeScreen("remove_timer");
        // Captured just before the result, so the wait below can see a new config object.
        IConfig before = app().getConfigUseCase().getConfig();
        paid(activity, "remove_timer");
        // Reloaded after the user service took the purchase.
        phone.until("config reloaded", 20000, () -> app().getConfigUseCase().getConfig() != before);
        assertFalse(app().getConfigUseCase().getConfig().getTimerConfig().isEnabled());
        assertFalse(activity.findViewById(R.id.layout_session_timer).isShown());
        // Removing the timer does not drop the connection.
        assertTrue(app().getClientUseCase().getState() instanceof VpnState.Connected);
    }

    /**
     * Starts with paid set, picks the second location, subscribes monthly from the premium dialog,
     * then checks the premium screen: no banner, six locations, the location reset to the first
     * one, and no session timer.
     */
    @Test
    public void premiumDialogSubscribesAndThePremiumScreenReplacesTheFreeOne() throws Exception {
        PaidStore store = new PaidStore();
        store.paid = true;
        Phone.boot(store);
        Phone phone = new Phone();
        MainActivity activity = phone.launch();
        started(phone);
        assertTrue(fragment(activity) instanceof MainFreeFragment);
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_content)).getChildCount() > 0);
        // Index 1 is chosen so that the reset to the first location after the upgrade can be seen.
        app().getApplicationUseCase().setLocation(app().getApplicationUseCase().getLocations()[1]);

        shadowOf(activity).clickMenuItem(R.id.menu_premium_account);
        phone.step();
        final PremiumDialog dialog = (PremiumDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog_premium");
        // Waits for the content layout to turn visible, which this test takes as the sign that the
        // product prices are in.
        phone.until("products", 10000, () -> dialog.getDialog().findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        Button monthly = dialog.getDialog().findViewById(R.id.btn_premium_monthly);
        // Passing the text as the message shows the actual label on failure; startsWith leaves
        // room for anything after the price.
        assertTrue(monthly.getText().toString(), monthly.getText().toString().startsWith("9.99 USD"));
        assertTrue(((Button) dialog.getDialog().findViewById(R.id.btn_premium_yearly)).getText().toString().startsWith("FREE"));

        monthly.performClick();
        assertEquals("[premium_monthly]", store.buys.toString());
        storeScreen("premium_monthly");
        IConfig before = app().getConfigUseCase().getConfig();
        paid(activity, "premium_monthly");
        phone.until("premium screen and config reloaded", 20000, () -> fragment(activity) instanceof MainPremiumFragment
                && app().getConfigUseCase().getConfig() != before);
        assertEquals(UserType.PREMIUM, app().getUserUseCase().getUser().getType());
        assertNull(activity.findViewById(R.id.banner_content));
        assertNull(app().getAdsUseCase().getBannerAdView());
        assertEquals(6, app().getApplicationUseCase().getLocations().length);
        // The location is reset: the first of the full list.
        assertEquals("us.vpn.test", app().getApplicationUseCase().getLocation().getAddress());

        // No session timer: still connected long past the free session.
        connect(phone, activity);
        // 61 s is one second past the free session of 00:01:00, so a running timer would have
        // ended it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        phone.step();
        assertTrue(app().getClientUseCase().getState() instanceof VpnState.Connected);
        assertNull(activity.findViewById(R.id.layout_session_timer));
    }

    /**
     * The store owns premium_trial before boot. The app is expected to show the trial screen with
     * a banner and an elapsed-time timer, and to request premium_trial from the store once the
     * session runs out.
     */
    @Test
    public void trialUserSeesTheSessionTimeAndItsEndOpensThePremiumSubscription() throws Exception {
        PaidStore store = new PaidStore();
        // A trial bought before: the store owns it and the user service makes the free user TRIAL.
        store.owned.add("premium_trial");
        Phone.boot(store);
        Phone phone = new Phone();
        MainActivity activity = phone.launch();
        phone.until("trial screen", 20000, () -> UserType.TRIAL == app().getUserUseCase().getUser().getType()
                && fragment(activity) instanceof MainTrialFragment && app().getApplicationUseCase().getLocation() != null);
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_content)).getChildCount() > 0);

        connect(phone, activity);
        TextView time = activity.findViewById(R.id.tv_session_timer);
        assertTrue(time.isShown());
        // Twenty seconds on the main looper; the regex accepts 19 or 20 because the text may not
        // yet show the last tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The elapsed time, not the time left.
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:00:(19|20)"));
        // No buy request yet, so the later request can only come from the session's end, not from
        // the trial's start.
        assertTrue(store.buys.isEmpty());

        // 41 more seconds make 61 in all, past the one-minute session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        phone.until("session ended", 10000, () -> app().getClientUseCase().getState() instanceof SessionEndedError);
        assertEquals("premium_trial", store.buys.get(0));
    }

    /**
     * Finds the main screen's fragment by its tag; the tests check its class to tell the free,
     * trial and premium screens apart.
     */
    private static Fragment fragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("fragment_main");
    }
}
