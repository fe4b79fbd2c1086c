/*
 * Exercises presenter rules with the real user, application, settings and events use cases, and
 * with Rec proxies as views, router and store. Rec records every call on an interface so the tests
 * can compare call lists. Configs keeps the config in memory and tells observers only through
 * setConfig. A typical test builds a presenter, calls create, attaches Rec views and drives the
 * use cases. It then checks the recorded calls, the router's last openView (read through routed)
 * and the use case state.
 */
package com.selrorex.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.android.lib_vpn.Protocol;
import com.android.support.mvp.IViewRouter;
import com.google.gson.Gson;
import com.selrorex.model.ads.IAdsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.ApplicationRepository;
import com.selrorex.model.application.ApplicationUseCase;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.application.Location;
import com.selrorex.model.application.Rate;
import com.selrorex.model.billing.BillingConfig;
import com.selrorex.model.billing.IBillingUseCase;
import com.selrorex.model.billing.IProduct;
import com.selrorex.model.billing.Product;
import com.selrorex.model.client.OpenVpnClientConfig;
import com.selrorex.model.client.RemoveTimerFlow;
import com.selrorex.model.client.TimerConfig;
import com.selrorex.model.client.VpnClientUseCase;
import com.selrorex.model.config.Config;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.EventsUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.settings.Settings;
import com.selrorex.model.settings.SettingsRepository;
import com.selrorex.model.settings.SettingsUseCase;
import com.selrorex.model.user.IUserRemoteRepository;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserLocalRepository;
import com.selrorex.model.user.UserType;
import com.selrorex.model.user.UserUseCase;
import com.selrorex.view.IBillingView;
import com.selrorex.view.ILocationView;
import com.selrorex.view.IPremiumView;
import com.selrorex.view.IRateView;
import com.selrorex.view.IRemoveTimerPremiumView;
import com.selrorex.view.IRemoveTimerPurchaseView;
import com.selrorex.view.IRemoveTimerReferrerView;
import com.selrorex.view.ISettingsFreeView;
import com.selrorex.view.ISubscriptionView;
import com.selrorex.view.IUserTypeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenters' rules with the real use cases (the server-bound ones left out) and views of the
 * test's own.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class PresenterRulesTest {

    /**
     * Application context from Robolectric, backing the local repositories of users, application
     * and settings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Real user use case with local storage. Its remote repository is a Rec proxy, so calls to it
     * answer null, false or 0.
     */
    private final IUserUseCase users = new UserUseCase<>(new User(), new UserLocalRepository(context), new Rec().as(IUserRemoteRepository.class));
    private final ApplicationUseCase application = new ApplicationUseCase(new ApplicationRepository(context));
    private final Configs configs = new Configs();
    /**
     * Router shared by each presenter in a test: its calls list counts views opened, and routed()
     * reads its last openView.
     */
    private final Rec router = new Rec();

    /**
     * A view or use case of the test: records each call as "name[args]" and the last arguments by
     * name; answers from answers, else null, false or 0.
     */
    static final class Rec implements InvocationHandler {
        /**
         * Calls in order, e.g. "onUserTypeChanged[FREE]". Tests compare whole lists, sizes and
         * single entries.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Only the latest arguments per method name are kept; a second call overwrites the first.
         */
        final Map<String, Object[]> last = new HashMap<>();
        /**
         * Answers are keyed by method name alone, so overloads of one name share an answer.
         */
        final Map<String, Object> answers = new HashMap<>();

        <T> T as(Class<T> type) {
            // Proxy that implements just the given interface, with this handler receiving every
            // call.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        /**
         * Throws NullPointerException if the method was never called, since last has no entry
         * then.
         */
        Object arg(String name, int i) {
            return last.get(name)[i];
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            // Object methods answer by identity and are not recorded. Presenters can therefore
            // keep, compare and remove these proxies without adding entries to calls.
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(name) ? (Object) (proxy == args[0]) : "hashCode".equals(name) ? (Object) System.identityHashCode(proxy) : "Rec";
            }
            // Methods without arguments get null args, shown as "name[]". deepToString prints
            // nested arrays, e.g. "onProtocolChanged[[UDP, TCP], UDP]".
            calls.add(name + Arrays.deepToString(args == null ? new Object[0] : args));
            last.put(name, args);
            Class<?> type = method.getReturnType();
            // Only boolean, long and int get defaults here. A proxy method with a primitive return
            // type fails on a null answer, and this keeps the common ones callable without an
            // entry in answers.
            return answers.containsKey(name) ? answers.get(name)
                    : type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null;
        }
    }

    /** The config use case without the server: setConfig tells the observers, loadConfig does nothing. */
    static final class Configs implements IConfigUseCase<IConfig> {
        /**
         * Presenters that registered; setConfig tells each of them.
         */
        private final List<Observer<IConfig>> observers = new ArrayList<>();
        /**
         * Tests change this config in place (billing, timer, locations) without telling observers;
         * only setConfig notifies.
         */
        Config config = new Config();

        @Override
        public IConfig getConfig() {
            return config;
        }

        @Override
        public void loadConfig(boolean force) {
        }

        @Override
        public void register(Observer<IConfig> observer) {
            observers.add(observer);
        }

        @Override
        public void setConfig(IConfig config) {
            // Only Config instances are accepted; any other IConfig throws ClassCastException
            // here.
            this.config = (Config) config;
            // Iterates over a copy, so an observer that unregisters during onConfigLoaded doesn't
            // break the loop with ConcurrentModificationException.
            for (Observer<IConfig> observer : new ArrayList<>(observers)) {
                observer.onConfigLoaded(config);
            }
        }

        @Override
        public void unregister(Observer<IConfig> observer) {
            observers.remove(observer);
        }
    }

    private static Location location(String code) {
        Location location = new Location();
        // The address is derived from the code, e.g. "us" gives "us.vpn.test".
        location.setCode(code);
        location.setAddress(code + ".vpn.test");
        return location;
    }

    private void billing(String json) {
        // Gson's lenient parsing takes the unquoted names and single quotes used by the tests. The
        // billing config is swapped on the current config without telling observers.
        configs.config.setBillingConfig(new Gson().fromJson(json, BillingConfig.class));
    }

    private String routed() {
        Object[] args = router.last.get("openView");
        // Opened view's simple name, plus ":" and the product id when a bundle was passed, e.g.
        // "IRemoveTimerPremiumView:premium_monthly". It fails if openView was never called.
        return ((Class<?>) args[0]).getSimpleName() + (args[1] != null ? ":" + IBillingView.Router.getProductId((Bundle) args[1]) : "");
    }

    @Test
    public void userTypeIsReplayedToEveryAttachedView() {
        UserTypePresenter presenter = new UserTypePresenter(users);
        presenter.create();
        Rec a = new Rec();
        Rec b = new Rec();
        IUserTypeView viewA = a.as(IUserTypeView.class);
        // Attaching replays the current type to the new view: each view's first call is FREE.
        presenter.attachView(viewA);
        presenter.attachView(b.as(IUserTypeView.class));
        users.setType(UserType.PREMIUM);
        presenter.onUserChanged(users.getUser(), false);
        // Each view holds FREE from the attach and PREMIUM exactly once.
        assertEquals(Arrays.asList("onUserTypeChanged[FREE]", "onUserTypeChanged[PREMIUM]"), a.calls);
        assertEquals(a.calls, b.calls);

        // A detached view hears nothing; re-attaching replays only the latest type, TRIAL.
        presenter.detachView(viewA);
        users.setType(UserType.TRIAL);
        assertEquals(2, a.calls.size());
        assertEquals("onUserTypeChanged[TRIAL]", b.calls.get(2));
        presenter.attachView(viewA);
        assertEquals("onUserTypeChanged[TRIAL]", a.calls.get(2));

        // After destroy no user change reaches any view: b stays at three calls.
        presenter.destroy();
        users.setType(UserType.FREE);
        assertEquals(3, b.calls.size());
    }

    @Test
    public void mainFreeOpensTheRemoveTimerFlowOfTheConfigAndWhenResetIsRefused() {
        billing("{activeRemoveTimerId: 'remove_timer', activePremiumRemoveTimerId: 'premium_monthly'}");
        TimerConfig timer = new TimerConfig(true, RemoveTimerFlow.REFERRER);
        // Resets are limited to 2 within 300000 ms; the third one in that window is refused.
        timer.setResetMaxCount(2);
        timer.setResetIntervalMillis(300000);
        configs.config.setTimerConfig(timer);
        VpnClientUseCase client = new VpnClientUseCase();
        // The presenter, config and client all share this timer object, so each setRemoveTimerFlow
        // below takes effect on the next call.
        client.setTimerConfig(timer);
        client.setTimerEnabled(true);
        MainFreePresenter<IConfig, IConfigUseCase<IConfig>, IUserUseCase> presenter = new MainFreePresenter<>(
                router.as(IViewRouter.class), new Rec().as(IVpnStatePresenter.class), new Rec().as(IAdsUseCase.class),
                new Rec().as(IAnalyticsUseCase.class), new EventsUseCase(), application, configs, users, client);
        presenter.create();

        // The view is chosen from the flow read at call time. REFERRER opens the referrer view
        // without a bundle, PREMIUM passes activePremiumRemoveTimerId, and DISABLED opens nothing.
        presenter.removeTimer();
        assertEquals(IRemoveTimerReferrerView.class.getSimpleName(), routed());
        timer.setRemoveTimerFlow(RemoveTimerFlow.PREMIUM);
        presenter.removeTimer();
        assertEquals(IRemoveTimerPremiumView.class.getSimpleName() + ":premium_monthly", routed());
        timer.setRemoveTimerFlow(RemoveTimerFlow.DISABLED);
        presenter.removeTimer();
        assertEquals(2, router.calls.size());

        timer.setRemoveTimerFlow(RemoveTimerFlow.PURCHASE);
        // The first two resets are within the limit of 2 and open nothing. The third is refused
        // and opens the purchase view with activeRemoveTimerId.
        presenter.resetTimer();
        presenter.resetTimer();
        assertEquals(2, router.calls.size());
        presenter.resetTimer();
        assertEquals(3, router.calls.size());
        assertEquals(IRemoveTimerPurchaseView.class.getSimpleName() + ":remove_timer", routed());

        // Resets older than the interval no longer count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300000));
        // The router count stays at 3, so this reset was allowed again.
        presenter.resetTimer();
        assertEquals(3, router.calls.size());
    }

    @Test
    public void addMoreLocationsOpensTheRateViewUntilYesAndShowsTheFullListOnTheThirdTap() {
        ILocation[] free = {location("us"), location("de")};
        ILocation[] full = {location("us"), location("de"), location("nl")};
        // The config holds the full list; the application holds the free list and has free[0]
        // selected.
        configs.config.setFullLocations(full);
        application.setLocations(free);
        application.setLocation(free[0]);
        LocationPresenter<IConfig, IConfigUseCase<IConfig>> presenter =
                new LocationPresenter<>(router.as(IViewRouter.class), new EventsUseCase(), application, users, configs);
        presenter.create();
        Rec view = new Rec();
        // Attaching shows the application's own list first, then the add-more button as shown.
        presenter.attachView(view.as(ILocationView.class));
        assertSame(free, view.arg("showLocationList", 0));
        assertEquals("showAddMoreLocations[true]", view.calls.get(1));

        // While the rate isn't YES, the first two taps open the rate view without a bundle and
        // leave the location view untouched.
        presenter.addMoreLocations();
        presenter.addMoreLocations();
        assertEquals(Arrays.asList("openView[" + IRateView.class + ", null]", "openView[" + IRateView.class + ", null]"), router.calls);
        assertEquals(2, view.calls.size());
        // The third tap shows the full list and hides the button, but only on the view: the
        // application keeps the free list.
        presenter.addMoreLocations();
        assertEquals(3, router.calls.size());
        assertSame(full, view.arg("showLocationList", 0));
        assertEquals("showAddMoreLocations[false]", view.calls.get(3));
        assertSame(free, application.getLocations());

        // Once the rate is YES, a tap stores the full list in the application, clears the add-more
        // flag and the selected location, and opens no view.
        application.setRate(Rate.YES);
        presenter.addMoreLocations();
        assertEquals(3, router.calls.size());
        assertSame(full, application.getLocations());
        assertFalse(application.isAddMoreLocations());
        assertNull(application.getLocation());
    }

    @Test
    public void rateYesIsNeverDowngraded() {
        EventsUseCase events = new EventsUseCase();
        Rec heard = new Rec();
        events.register(heard.as(IEventsUseCase.Observer.class));
        RatePresenter presenter = new RatePresenter(events, application);
        // LATER is stored on the first choice.
        presenter.later();
        assertEquals(Rate.LATER, application.getRate());
        presenter.rate();
        // After YES, later changes nothing and a second rate sends no event, so heard holds
        // exactly two events.
        presenter.later();
        presenter.rate();
        assertEquals(Rate.YES, application.getRate());
        assertEquals(Arrays.asList("onEvent[RATE_LATER_SELECTED]", "onEvent[RATE_YES_SELECTED]"), heard.calls);
    }

    @Test
    public void premiumShowsLoadingThenTheStoreProductsAndSubscribesTheChosenOne() throws Exception {
        billing("{premiumIds: ['premium_monthly', 'premium_trial']}");
        Product monthly = new Product();
        monthly.setId("premium_monthly");
        Product trial = new Product();
        trial.setId("premium_trial");
        IProduct[] products = {monthly, trial};
        Rec store = new Rec();
        // The store answers the product lookup with this array; its other calls return null or
        // false.
        store.answers.put("getSubscriptionDetails", products);
        PremiumPresenter presenter = new PremiumPresenter(router.as(IViewRouter.class), store.as(IBillingUseCase.class), configs);
        presenter.create();
        Rec view = new Rec();
        IPremiumView premiumView = view.as(IPremiumView.class);
        presenter.attachView(premiumView);
        // Attaching shows loading at once; the products arrive later, off the test thread, hence
        // the polling loop.
        assertEquals(Arrays.asList("onShowLoading[]"), view.calls);
        // Polls for up to 5 seconds of wall time, idling the main looper every 10 ms, until the
        // view gets its second call. On timeout the assertSame below fails.
        for (long end = System.currentTimeMillis() + 5000; view.calls.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(products, view.arg("onShowProducts", 0));
        // The store was asked for the config's premiumIds, in their order.
        assertArrayEquals(new String[]{"premium_monthly", "premium_trial"}, (String[]) store.arg("getSubscriptionDetails", 0));

        presenter.detachView(premiumView);
        Rec again = new Rec();
        presenter.attachView(again.as(IPremiumView.class));
        // A view attached later gets the kept products directly, with no loading and no new store
        // call.
        assertEquals(1, again.calls.size());
        assertSame(products, again.arg("onShowProducts", 0));
        // Subscribing routes to the subscription view with the chosen product's id.
        presenter.subscription(trial);
        assertEquals(ISubscriptionView.class.getSimpleName() + ":premium_trial", routed());

        // Without premium ids there is nothing to offer: no store call, no loading.
        billing("{}");
        PremiumPresenter none = new PremiumPresenter(router.as(IViewRouter.class), store.as(IBillingUseCase.class), configs);
        none.create();
        Rec empty = new Rec();
        none.attachView(empty.as(IPremiumView.class));
        assertEquals(Arrays.asList("onShowProducts[null]"), empty.calls);
        // The store still has only the first presenter's lookup.
        assertEquals(1, store.calls.size());
    }

    @Test
    public void settingsReplayTheLatestStatesOnAttach() {
        SettingsUseCase settings = new SettingsUseCase(new Settings("1"), new SettingsRepository(context));
        Rec vpnState = new Rec();
        // The VPN state presenter is handed the same view on attach and detach.
        SettingsFreePresenter presenter = new SettingsFreePresenter(vpnState.as(IVpnStatePresenter.class), configs, settings);
        presenter.create();
        Rec view = new Rec();
        ISettingsFreeView settingsView = view.as(ISettingsFreeView.class);
        presenter.attachView(settingsView);
        assertSame(settingsView, vpnState.arg("attachView", 0));
        // Attaching sends the settings object first, then five replays of each value with its
        // allowed choices where there are any.
        assertSame(settings.getSettings(), view.arg("onSettings", 0));
        assertEquals(Arrays.asList("onOneClickConnectChanged[false]", "onConnectOnBootChanged[false]",
                "onVpnClientTypeChanged[[OPEN_VPN, IPSEC], OPEN_VPN]", "onProtocolChanged[[UDP, TCP], UDP]",
                "onSplitTunnelingChanged[false]"), view.calls.subList(1, view.calls.size()));

        // While detached, setting changes and a new config reach no view: the old one stays at six
        // calls.
        presenter.detachView(settingsView);
        assertSame(settingsView, vpnState.arg("detachView", 0));
        settings.setOneClickConnect(true, true);
        settings.setProtocol(Protocol.TCP, true);
        Config config = new Config();
        OpenVpnClientConfig openVpn = new OpenVpnClientConfig();
        // The new config limits OpenVPN to TCP, which setConfig passes on to the presenter.
        openVpn.setProtocols(new Protocol[]{Protocol.TCP});
        config.getVpnClientsConfig().setOpenVpnClientConfig(openVpn);
        configs.setConfig(config);
        assertEquals(6, view.calls.size());

        Rec again = new Rec();
        // A new view gets the latest states: one-click on and the protocol choices narrowed to
        // [TCP].
        presenter.attachView(again.as(ISettingsFreeView.class));
        assertTrue(again.calls.contains("onOneClickConnectChanged[true]"));
        assertTrue(again.calls.contains("onProtocolChanged[[TCP], TCP]"));
        // Setting through the presenter writes to the use case, and the attached view hears the
        // change last.
        presenter.setSplitTunneling(true);
        assertTrue(settings.getSettings().isSplitTunneling());
        assertEquals("onSplitTunnelingChanged[true]", again.calls.get(again.calls.size() - 1));
    }
}
