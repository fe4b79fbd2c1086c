/*
 * Runs the whole app under Robolectric: each test boots VpnApplication and drives it through
 * Phone's launch, step and until helpers. Results are read from what the app leaves behind:
 * analytics log lines counted by logged(), registered receivers, posted notifications, encrypted
 * preferences and the user service's answers. Most tests first wait in started() for a user name
 * and the locations, because the config-driven parts (ads, session timer, Wi-Fi alert) exist only
 * after the config arrives. The referral tests build extra user-service clients with fresh device
 * ids, so each run starts with no referrals.
 */
package com.selrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import com.android.support.mvp.IViewRouter;
import com.android.vending.billing.StoreBillingService;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.selrorex.app.view.MainActivity;
import com.selrorex.crypt.Crypt;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.ads.AdProvider;
import com.selrorex.model.ads.IInterstitialAdView;
import com.selrorex.model.user.IUserReferrer;
import com.selrorex.model.user.IUserTimer;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserLocalRepository;
import com.selrorex.model.user.UserNoBillingRemoteRepository;
import com.selrorex.model.user.UserNoBillingUseCase;
import com.selrorex.presenter.RemoveTimerReferrerPresenter;
import com.selrorex.receiver.WifiConnectedReceiver;
import com.selrorex.utils.ReferrerUtils;
import com.selrorex.view.IRemoveTimerReferrerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The background work through the real app: config refresh, ads, analytics, the Wi-Fi alert, the
 * install referrer and the referral timer of the no-billing flavour.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Phone.startStandIns();
    }

    /** The number of log lines of the tag holding all the texts. */
    private static long logged(String tag, String... texts) {
        // A line counts only if its message contains every given text, in any order. Tests compare
        // the result with 1 to show an event was sent exactly once, not just at all.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> Arrays.stream(texts).allMatch(item.msg::contains)).count();
    }

    /** Launches the main screen and waits for the user and the server's config. */
    private static MainActivity started(Phone phone, final VpnApplication app) throws Exception {
        MainActivity activity = phone.launch();
        // Both must be present: the user name comes from the user service and the locations come
        // from the config.
        phone.until("user and config", 20000, () -> app.getUserUseCase().getUser().getUsername() != null
                && app.getApplicationUseCase().getLocations() != null);
        return activity;
    }

    private static boolean adShown(Phone phone) {
        // An interstitial is showing when the newest activity Phone has seen is an AdActivity.
        return phone.activities.get(phone.activities.size() - 1).get() instanceof AdActivity;
    }

    private static boolean wifiAlertOn(VpnApplication app) {
        // The alert is on when a WifiConnectedReceiver is registered for connectivity broadcasts.
        return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).stream()
                .anyMatch(WifiConnectedReceiver.class::isInstance);
    }

    private static Notification wifiAlert(NotificationManager notifications) {
        // Picks the alert by its title; it returns null when no such notification was posted.
        return shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "Unsecured Wi-Fi".equals(String.valueOf(shadowOf(n).getContentTitle()))).findFirst().orElse(null);
    }

    @Test
    public void configIsStoredEncryptedAppliedAndReloadedOnlyWhenDueOrForced() throws Exception {
        final VpnApplication app = Phone.boot();
        Phone phone = new Phone();
        started(phone, app);
        // The applied config gives three locations, a 60000 ms session timer, a banner view and a
        // registered Wi-Fi alert.
        assertEquals(3, app.getApplicationUseCase().getLocations().length);
        assertEquals("us.vpn.test", app.getApplicationUseCase().getLocations()[0].getAddress());
        assertEquals(60000, app.getClientUseCase().getSessionTimerLeftTimeMillis());
        assertNotNull(app.getAdsUseCase().getBannerAdView());
        assertTrue(wifiAlertOn(app));
        SharedPreferences stored = app.getSharedPreferences(app.getPackageName() + "_config", Context.MODE_PRIVATE);
        // The stored copy is encrypted; decrypting it with Crypt yields JSON that holds the first
        // location's address.
        assertTrue(new Crypt().decrypt(stored.getString("config", "")).contains("\"us.vpn.test\""));

        final AtomicInteger loads = new AtomicInteger();
        app.getConfigUseCase().register(config -> loads.incrementAndGet());
        // A reload that is not forced and not due loads nothing. The forced one notifies once, and
        // the sleep and step give a second load time to show, which would raise the count above 1.
        app.getConfigUseCase().loadConfig(false);
        app.getConfigUseCase().loadConfig(true);
        phone.until("forced reload", 10000, () -> loads.get() > 0);
        Thread.sleep(300);
        phone.step();
        assertEquals(1, loads.get());
    }

    @Test
    public void freeUserGetsBannersAndTheConfiguredInterstitials() throws Exception {
        final VpnApplication app = Phone.boot();
        final Phone phone = new Phone();
        MainActivity activity = started(phone, app);
        final FrameLayout banner = activity.findViewById(R.id.banner_content);
        // The banner container ends up holding exactly one child, the AdView.
        phone.until("banner", 5000, () -> banner.getChildCount() == 1 && banner.getChildAt(0) instanceof AdView);

        activity.findViewById(R.id.btn_connect).performClick();
        // A free user's connect shows an interstitial.
        phone.until("interstitial on connect", 30000, () -> adShown(phone));
        // Closed: the app loads the next one, shown on the disconnect by the user.
        phone.activities.get(phone.activities.size() - 1).get().onBackPressed();
        phone.step();
        assertFalse(adShown(phone));

        // Clicking while connected opens the disconnect dialog tagged "dialog_disconnect" instead
        // of disconnecting.
        activity.findViewById(R.id.btn_connect).performClick();
        phone.step();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_disconnect");
        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The disconnect banner is placed inside the dialog's own window.
        assertSame(alert.getWindow().getDecorView(), app.getAdsUseCase().getDisconnectBannerAdView().banner().getRootView());
        // Confirming the disconnect shows the interstitial loaded after the first one was closed.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        phone.until("interstitial on disconnect", 20000, () -> adShown(phone));
    }

    @Test
    public void anAdNetworkErrorWhileOnlineIsReportedAndNotLoadedAgainAtOnce() {
        VpnApplication app = Phone.boot();
        // The provider is built from JSON with Gson, the same shape the config uses for its ad
        // entries.
        IInterstitialAdView ad = new AppAdsFactory(app).createInterstitial(
                new Gson().fromJson("{\"type\":\"AD_MOB\",\"unitId\":\"unit\"}", AdProvider.class));
        final AtomicInteger errors = new AtomicInteger();
        // A dynamic proxy implements the listener, counts the onError calls and answers every
        // other call with null.
        ad.setListener((IInterstitialAdView.Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInterstitialAdView.Listener.class},
                (proxy, method, args) -> "onError".equals(method.getName()) ? errors.incrementAndGet() : null));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The device is offline when the load starts and online again before the looper delivers
        // the failure. The test expects one reported error, with no new load in progress.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ad.load();
        // The request fails for the network while the device is online again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.get());
        assertFalse(ad.isLoading());
    }

    /** The store pays: the buy screen opens and its result is a purchase (the test plays the store). */
    private static final class PaidStore extends StoreBillingService {
        /**
         * Only the buy intent is overridden: it reports success (0) and a pending intent for the
         * action the test then looks for.
         */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }
    }

    @Test
    public void screensEventsAdsAndPurchasesReachBothAnalytics() throws Exception {
        final VpnApplication app = Phone.boot(new PaidStore());
        final Phone phone = new Phone();
        MainActivity activity = started(phone, app);
        // The free screen's screen view and the banner's opened event must reach both analytics
        // logs.
        assertTrue(logged("GoogleAnalytics", "&cd=VpnFreeView", "&t=screenview") > 0);
        phone.until("banner opened", 5000, () -> logged("FirebaseAnalytics", "event ad_mob_banner_opened {provider=ad_mob, type=banner}") > 0
                && logged("GoogleAnalytics", "UA-00000000-1 send", "&ea=ad_mob_banner_opened") > 0);

        activity.findViewById(R.id.btn_remove_timer).performClick();
        // One click sends exactly one event to each analytics log.
        assertEquals(1, logged("FirebaseAnalytics", "event REMOVE_TIMER_CLICKED"));
        assertEquals(1, logged("GoogleAnalytics", "UA-00000000-1 send", "&ea=REMOVE_TIMER_CLICKED"));
        // The store's buy screen opens; the test plays the store and hands back its paid result.
        assertEquals("store.BUY", shadowOf(app).getNextStartedActivity().getAction());
        // The result must carry the request code the activity used when it started the buy screen,
        // or the activity would not match it to its purchase.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"remove_timer\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}");
        // onActivityResult is protected, so it is called by reflection with the store's paid data.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, paid));
        // The purchase is reported with the token as transaction id and a price of 1.99 USD, plus
        // one billing event in each log.
        phone.until("purchase reported", 10000, () -> logged("FirebaseAnalytics",
                "event ecommerce_purchase {currency=USD, transaction_id=token-1, value=1.99}") > 0);
        assertEquals(1, logged("FirebaseAnalytics", "event billing_remove_timer_purchased"));
        assertEquals(1, logged("GoogleAnalytics", "&ea=billing_remove_timer_purchased"));
    }

    @Test
    public void wifiConnectingAlertsWithinTheIntervalsAndTheAlertOpensTheApp() throws Exception {
        final VpnApplication app = Phone.boot();
        // The system's sticky broadcast of the network at hand (mobile): a receiver gets it first.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone phone = new Phone();
        phone.until("Wi-Fi alert on", 20000, () -> wifiAlertOn(app));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A change while on mobile posts no alert.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.step();
        assertNull(wifiAlert(notifications));

        // Once the active network is a connected Wi-Fi, the next broadcast posts the alert.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.step();
        Notification alert = wifiAlert(notifications);
        assertNotNull(alert);
        // Within the config's interval: no second alert.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.step();
        assertEquals(1, logged("FirebaseAnalytics", "event wifi_alert_show"));

        // Sending the alert's content intent opens MainActivity and logs one click event in each
        // analytics log.
        alert.contentIntent.send();
        assertTrue(phone.step() instanceof MainActivity);
        assertEquals(1, logged("FirebaseAnalytics", "event wifi_alert_clicked"));
        assertEquals(1, logged("GoogleAnalytics", "&ea=wifi_alert_clicked"));
    }

    @Test
    public void installReferrerGoesToTheUserService() throws Exception {
        // System.out is copied into a buffer so the test can read the request lines printed there;
        // the finally block puts the console back.
        PrintStream console = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                out.write(b);
            }
        }, true));
        try {
            final VpnApplication app = Phone.boot();
            Phone phone = new Phone();
            // nanoTime makes the sharer id unique for each run, so its referral count starts at
            // zero.
            String sharer = "sharer-" + System.nanoTime();
            Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
            // One referrer is encrypted with the app's Crypt and names the sharer, the other is a
            // plain utm string; the test waits until both were posted successfully.
            app.sendBroadcast(intent.putExtra("referrer", ReferrerUtils.encryptReferrer(app.getCrypt(), sharer)));
            app.sendBroadcast(new Intent(intent).putExtra("referrer", "utm_source=ads"));
            phone.until("referrers sent", 10000, () -> out.toString().contains("POST userservice.example/refer/4 -> 200")
                    && out.toString().contains("POST userservice.example/install-referrer/4 -> 200"));
            // The sharing device counts one referred install.
            final Object[] timer = new Object[1];
            // The sharer's own timer then counts one referred install.
            userService(sharer).timer(callback(timer));
            phone.until("sharer's timer", 10000, () -> timer[0] != null);
            assertEquals(1, ((IUserTimer) timer[0]).getReferrer().getCurrent());
        } finally {
            System.setOut(console);
        }
    }

    private static UserNoBillingRemoteRepository userService(String deviceId) {
        // The device id is passed for both id arguments, so each id acts as its own device.
        UserNoBillingRemoteRepository repository = new UserNoBillingRemoteRepository(new Crypt(),
                BuildConfig.APPLICATION_NAME, deviceId, deviceId, AppConfig.OS, AppConfig.DEVICE, AppConfig.VERSION);
        repository.setDomain("http://userservice.example/");
        return repository;
    }

    /**
     * The callback stores the data or the error in the same slot, so a wait on it also ends on
     * failure; a later cast of an error would then fail.
     */
    private static <T> ResponseCallback<T> callback(final Object[] result) {
        return new ResponseCallback<T>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                result[0] = throwable;
            }

            @Override
            public void onSuccess(@NonNull T data) {
                result[0] = data;
            }
        };
    }

    /**
     * The fields are volatile so the polling test thread sees what the presenter's callbacks
     * write.
     */
    private static final class ReferrerView implements IRemoveTimerReferrerView {
        volatile IUserReferrer referrer;
        volatile boolean closed;

        @Override
        public void onShowLoading() {
        }

        @Override
        public void onShowReferrer(@NonNull IUserReferrer referrer) {
            this.referrer = referrer;
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void referralTimerShowsTheReferredInstallsOrClosesOnceRemoved() throws Exception {
        final VpnApplication app = Phone.boot();
        Phone phone = new Phone();
        phone.until("config", 20000, () -> app.getApplicationUseCase().getLocations() != null);
        String sharer = "sharer-" + System.nanoTime();
        UserNoBillingUseCase users = new UserNoBillingUseCase(new User(), new UserLocalRepository(app), userService(sharer));
        users.setDomain("http://userservice.example/");
        // The router ignores every route, so the test watches only the view.
        IViewRouter router = (view, bundle) -> { };
        RemoveTimerReferrerPresenter presenter = new RemoveTimerReferrerPresenter(router, app.getEventsUseCase(), app.getConfigUseCase(), users);
        final ReferrerView view = new ReferrerView();
        presenter.create();
        presenter.attachView(view);
        phone.until("referrals shown", 10000, () -> view.referrer != null);
        // A fresh sharer sees a total of 3 needed installs, 0 so far, and an open view.
        assertEquals("3 0 false", view.referrer.getTotal() + " " + view.referrer.getCurrent() + " " + view.closed);

        // Three distinct friend devices each report the sharer as their referrer, one after
        // another.
        for (int i = 0; i < 3; i++) {
            final Object[] done = new Object[1];
            userService(sharer + "-friend" + i).referrer(sharer, callback(done));
            phone.until("referred install", 10000, () -> done[0] != null);
        }
        // After three referrals, a new presenter on the same use case closes its view without
        // showing referrals, and the config's timer is then disabled.
        presenter = new RemoveTimerReferrerPresenter(router, app.getEventsUseCase(), app.getConfigUseCase(), users);
        final ReferrerView removed = new ReferrerView();
        presenter.create();
        presenter.attachView(removed);
        phone.until("closed", 10000, () -> removed.closed);
        assertNull(removed.referrer);
        assertFalse(app.getConfigUseCase().getConfig().getTimerConfig().isEnabled());
    }
}
