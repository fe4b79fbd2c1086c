/*
 * Exercises the model's use cases against real preferences under Robolectric and against fakes
 * built here. The fakes are a proxy for the user service, an ad factory that hands out recording
 * views, and observers that append what they hear to one shared list. Each test drives a use case
 * through a sequence of calls, then compares the stored values and the notices with the exact
 * expected order.
 */
package com.selrorex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.selrorex.model.ads.Ad;
import com.selrorex.model.ads.AdNetwork;
import com.selrorex.model.ads.AdProvider;
import com.selrorex.model.ads.AdsFactory;
import com.selrorex.model.ads.AdsUseCase;
import com.selrorex.model.ads.BannerAd;
import com.selrorex.model.ads.IBannerAdView;
import com.selrorex.model.ads.IInterstitialAdView;
import com.selrorex.model.ads.InterstitialAd;
import com.selrorex.model.application.ApplicationRepository;
import com.selrorex.model.application.ApplicationUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.application.Location;
import com.selrorex.model.application.Rate;
import com.selrorex.model.events.Event;
import com.selrorex.model.events.EventsUseCase;
import com.selrorex.model.events.IEvent;
import com.selrorex.model.events.IEventAction;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.events.IInterstitialEventAction;
import com.selrorex.model.events.InterstitialEventAction;
import com.selrorex.model.user.IUserLocalRepository;
import com.selrorex.model.user.IUserRemoteRepository;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserLocalRepository;
import com.selrorex.model.user.UserType;
import com.selrorex.model.user.UserUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the model's use cases and repositories: application state, the user, ads and events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Notices from every observer in a test, compared at the end as one ordered list; JUnit makes
     * a new instance per test, so it starts empty each time.
     */
    private final List<String> told = new ArrayList<>();

    @Test
    public void applicationStateIsStoredAndToldToObservers() {
        ApplicationUseCase application = new ApplicationUseCase(new ApplicationRepository(context));
        application.register(new IApplicationUseCase.Observer() {
            @Override
            public void onLocationChanged(@Nullable ILocation location) {
                told.add("location " + location);
            }

            @Override
            public void onLocationsChanged(@Nullable ILocation[] locations) {
                told.add("locations " + locations.length);
            }

            @Override
            public void onRateChanged(@NonNull Rate rate) {
                told.add("rate " + rate);
            }
        });
        // A fresh store reports no rate and allows adding more locations.
        assertEquals(Rate.NONE, application.getRate());
        assertTrue(application.isAddMoreLocations());
        Location germany = new Location();
        germany.setCode("de");
        germany.setName("Germany");
        germany.setAddress("de.vpn.test");
        application.setLocations(new ILocation[]{germany});
        application.setLocation(germany);
        application.setRate(Rate.YES);

        // A second repository over the same preferences sees the values, so they were written to
        // storage and not only kept by the use case.
        ApplicationRepository stored = new ApplicationRepository(context);
        assertEquals(germany, stored.getLocation());
        assertEquals(Rate.YES, stored.getRate());
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_app", Context.MODE_PRIVATE);
        // The location is kept as JSON in the preferences named after the package plus "_app",
        // with its address under the key "dns".
        assertTrue(preferences.getString("location", "").contains("\"dns\":\"de.vpn.test\""));
        application.setLocation(null);
        // The repository made before the clearing reads null, so its getters read storage rather
        // than values taken when it was built.
        assertNull(stored.getLocation());
        // A rate name the enum does not hold reads back as NONE; writing the preference directly
        // tells no observer.
        preferences.edit().putString("rate", "MAYBE").apply();
        assertEquals(Rate.NONE, stored.getRate());
        // One notice per setter, in call order; the location's string form here is its code, name
        // and address.
        assertEquals(Arrays.asList("locations 1", "location de Germany de.vpn.test", "rate YES", "location null"), told);
    }

    private static User user(UserType type) {
        User user = new User();
        user.setType(type);
        user.setUsername("u-" + type);
        return user;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void userTypeChangeIsStoredAndToldOnce() {
        // The user service: each request waits for the test's answer.
        final List<ResponseCallback<User>> requests = new ArrayList<>();
        // A dynamic proxy stands for the whole service interface: every method returns null, and
        // each call to user keeps its second argument, the answer callback, so the test can answer
        // each request later.
        IUserRemoteRepository service = (IUserRemoteRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IUserRemoteRepository.class}, (proxy, method, args) -> {
                    if ("user".equals(method.getName())) {
                        requests.add((ResponseCallback<User>) args[1]);
                    }
                    return null;
                });
        // The use case starts from an empty User and persists through a real UserLocalRepository.
        UserUseCase<IUserLocalRepository, IUserRemoteRepository> users = new UserUseCase<>(new User(), new UserLocalRepository(context), service);
        users.register((user, typeChanged) -> told.add(user.getType() + " " + typeChanged));
        users.setType(UserType.FREE);
        users.setType(UserType.PREMIUM);
        users.setType(UserType.PREMIUM);
        // The type set locally is already persisted before any server request.
        assertEquals(UserType.PREMIUM, new UserLocalRepository(context).getUser(new User()).getType());

        // Each user call sends a new request; calling its callback at once delivers the answer
        // synchronously.
        users.user();
        requests.get(0).onSuccess(user(UserType.PREMIUM));
        users.user();
        requests.get(1).onSuccess(user(UserType.TRIAL));
        // Three notices in all: the switch to PREMIUM and the server's switch to TRIAL carry true,
        // one PREMIUM notice carries false because the type stayed the same, and setting FREE on
        // the fresh user told nothing.
        assertEquals(Arrays.asList("PREMIUM true", "PREMIUM false", "TRIAL true"), told);
        User stored = new UserLocalRepository(context).getUser(new User());
        // The stored user takes the type and username of the server's answer.
        assertEquals(UserType.TRIAL + " u-TRIAL", stored.getType() + " " + stored.getUsername());
    }

    /** An ad view of the test's factory: it records what the use case does with it. */
    private final class FakeAd implements IBannerAdView, IInterstitialAdView {
        /**
         * Each fake owns a real View, so banner() can return a non-null view.
         */
        final View view = new View(context);
        /**
         * Holds whichever listener kind the use case set last; close() casts it back to the
         * interstitial listener.
         */
        Object listener;
        /**
         * Set by the test to mark the ad ready; show() clears it again.
         */
        boolean loaded;
        boolean destroyed;
        /**
         * Counts of load() and show() calls, read by the assertions.
         */
        int loads;
        int shows;

        @NonNull
        @Override
        public View banner() {
            return view;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }

        @Override
        public void setListener(@Nullable IBannerAdView.Listener listener) {
            this.listener = listener;
        }

        @Override
        public void setListener(@Nullable IInterstitialAdView.Listener listener) {
            this.listener = listener;
        }

        @Override
        public void show() {
            shows++;
            loaded = false;
        }

        /**
         * Acts as the user closing a shown interstitial by calling the listener the use case
         * installed.
         */
        void close() {
            ((IInterstitialAdView.Listener) listener).onClosed(this);
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public boolean isLoading() {
            // Never reports loading, so the use case only sees an ad as loaded or not loaded.
            return false;
        }

        @Override
        public void load() {
            loads++;
        }

        @NonNull
        @Override
        public Ad.Type getType() {
            return Ad.Type.INTERSTITIAL;
        }

        @NonNull
        @Override
        public AdNetwork.Type getNetworkType() {
            return AdNetwork.Type.AD_MOB;
        }
    }

    /**
     * Gives the ad a single AD_MOB provider with the given unit id, built by Gson from a JSON
     * snippet.
     */
    private static <A extends Ad> A ad(A ad, String unitId) {
        ad.setProviders(new AdProvider[]{new Gson().fromJson("{\"type\":\"AD_MOB\",\"unitId\":\"" + unitId + "\"}", AdProvider.class)});
        return ad;
    }

    @Test
    public void adViewsAreRebuiltForAnotherProviderAndAShownInterstitialStaysUntilClosed() {
        final List<FakeAd> made = new ArrayList<>();
        // Every factory method makes a FakeAd through createInterstitial, so made lists banner,
        // disconnect banner and interstitial views in creation order.
        AdsUseCase ads = new AdsUseCase(new AdsFactory() {
            @Override
            public IBannerAdView createBanner(@NonNull AdProvider provider) {
                return createInterstitial(provider);
            }

            @Override
            public IBannerAdView createDisconnectBanner(@NonNull AdProvider provider) {
                return createInterstitial(provider);
            }

            @Override
            public FakeAd createInterstitial(@NonNull AdProvider provider) {
                made.add(new FakeAd());
                return made.get(made.size() - 1);
            }
        });
        ads.setBannerAd(ad(new BannerAd(), "a"));
        IBannerAdView banner = ads.getBannerAdView();
        // One banner ad sets up two views, the banner and the disconnect banner, and each is
        // loaded once.
        assertEquals(2, made.size());
        assertEquals("1 1", made.get(0).loads + " " + made.get(1).loads);
        // The same unit id again keeps the existing banner view.
        ads.setBannerAd(ad(new BannerAd(), "a"));
        assertSame(banner, ads.getBannerAdView());
        // Another unit id builds new views and destroys both old ones.
        ads.setBannerAd(ad(new BannerAd(), "b"));
        assertNotSame(banner, ads.getBannerAdView());
        assertTrue(made.get(0).destroyed && made.get(1).destroyed);
        // No banner ad leaves both banner views null.
        ads.setBannerAd(null);
        assertNull(ads.getBannerAdView());
        assertNull(ads.getDisconnectBannerAdView());

        // Clearing made makes index 0 the first interstitial view.
        made.clear();
        ads.setInterstitialAd(ad(new InterstitialAd(), "x"));
        FakeAd x = made.get(0);
        // Only x is marked ready, so the later ad y is created but not yet loaded.
        x.loaded = true;
        ads.setInterstitialAd(ad(new InterstitialAd(), "y"));
        FakeAd y = made.get(1);
        // The view shown is x, the ready one, and y has had no load; its first load comes only
        // after x is closed.
        ads.showInterstitialAdView(false);
        assertEquals("1 0", x.shows + " " + y.loads);
        x.close();
        assertEquals(1, y.loads);
        y.loaded = true;
        // After y is shown and closed it is loaded again, giving two loads.
        ads.showInterstitialAdView(true);
        y.close();
        assertEquals("1 2", y.shows + " " + y.loads);
    }

    @Test
    public void eventsDeliverTheInterstitialActionTheyName() {
        EventsUseCase events = new EventsUseCase();
        events.register(new IEventsUseCase.Observer() {
            @Override
            public void onEvent(@NonNull IEvent.Name eventName) {
                told.add(eventName.name());
            }

            @Override
            public void onInterstitialEventAction(@NonNull IInterstitialEventAction action) {
                told.add("interstitial " + action.isShowForce());
            }
        });
        InterstitialEventAction forced = new InterstitialEventAction();
        forced.setShowForce(true);
        Event disconnected = new Event();
        disconnected.setName(IEvent.Name.VPN_DISCONNECTED);
        disconnected.setActions(new IEventAction[]{forced});
        Event selected = new Event();
        selected.setName(IEvent.Name.LOCATION_SELECTED);
        selected.setActions(new IEventAction[0]);
        // Only VPN_DISCONNECTED carries an action, a forced interstitial; LOCATION_SELECTED has
        // none and VPN_CONNECTED is not configured at all.
        events.setEvents(new IEvent[]{disconnected, selected});
        events.event(IEvent.Name.VPN_DISCONNECTED);
        events.event(IEvent.Name.LOCATION_SELECTED);
        events.event(IEvent.Name.VPN_CONNECTED);
        events.setEvents(null);
        events.event(IEvent.Name.VPN_DISCONNECTED);
        // Every event name reaches the observer, configured or not, and the action is told only
        // for the configured VPN_DISCONNECTED before setEvents(null) dropped it.
        assertEquals(Arrays.asList("VPN_DISCONNECTED", "interstitial true", "LOCATION_SELECTED", "VPN_CONNECTED",
                "VPN_DISCONNECTED"), told);
    }
}
