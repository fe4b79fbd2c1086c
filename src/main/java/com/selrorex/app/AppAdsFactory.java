/*
 * Creates Google Mobile Ads banner and interstitial views for the ad model, but only for providers
 * of type AD_MOB; for any other provider type each factory method returns null. Each view turns
 * SDK callbacks into calls on its own model listener. If a load fails with a network error while
 * the device is offline, the view goes to a receiver that this factory shares with all its views.
 * That receiver queues the view, listens for connectivity broadcasts, and reloads every queued
 * view when the network returns. Banners also keep a loaded flag, and they pause and resume the
 * SDK view as it leaves or enters a window.
 */
package com.selrorex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.selrorex.model.ads.Ad;
import com.selrorex.model.ads.AdNetwork;
import com.selrorex.model.ads.AdProvider;
import com.selrorex.model.ads.AdsFactory;
import com.selrorex.model.ads.IAdView;
import com.selrorex.model.ads.IBannerAdView;
import com.selrorex.model.ads.IInterstitialAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.LinkedList;
import java.util.Queue;

public final class AppAdsFactory implements AdsFactory {

    private final Context context;
    /**
     * One receiver serves every view this factory creates, so all of them share its queue and its
     * registration state.
     */
    private final NetworkBroadcastReceiver networkBroadcastReceiver;

    public AppAdsFactory(@NonNull Context context) {
        this.context = context;
        this.networkBroadcastReceiver = new NetworkBroadcastReceiver(context);
    }

    /**
     * Picks the banner size from the screen height. A 250 dp medium rectangle is scaled to pixels
     * by density, and if it would take more than 40% of the height a smart banner is used instead.
     * At density 2.0 the rectangle is 500 px: on a 1280 px screen the ratio is 0.39 and the medium
     * rectangle is used, while on a 1200 px screen the ratio is 0.42 and a smart banner is used.
     */
    @NonNull
    private AdSize getAdMobBannerSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        d.getMetrics(dm);
        return dm.density * AdSize.MEDIUM_RECTANGLE.getHeight() / dm.heightPixels > 0.4f
                ? AdSize.SMART_BANNER
                : AdSize.MEDIUM_RECTANGLE;
    }

    @Override
    @Nullable
    public IBannerAdView createBanner(@NonNull AdProvider provider) {
        return AdNetwork.Type.AD_MOB == provider.getType()
                ? new AdMobBannerView(context, provider.getUnitId(), getAdMobBannerSize())
                : null;
    }

    @Override
    @Nullable
    public IBannerAdView createDisconnectBanner(@NonNull AdProvider provider) {
        // Unlike createBanner, always uses the medium rectangle, whatever the screen size.
        return AdNetwork.Type.AD_MOB == provider.getType()
                ? new AdMobBannerView(context, provider.getUnitId(), AdSize.MEDIUM_RECTANGLE)
                : null;
    }

    @Override
    @Nullable
    public IInterstitialAdView createInterstitial(@NonNull AdProvider provider) {
        return AdNetwork.Type.AD_MOB == provider.getType()
                ? new AdMobInterstitialView(context, provider.getUnitId())
                : null;
    }

    /**
     * Interstitial backed by the SDK's InterstitialAd. Callbacks arriving while no listener is set
     * are dropped, not buffered.
     */
    private final class AdMobInterstitialView extends AdMobView<InterstitialAd> implements IInterstitialAdView {
        @Nullable
        private IInterstitialAdView.Listener listener;

        private AdMobInterstitialView(@NonNull Context context, String unitId) {
            super(new InterstitialAd(context));
            ad.setAdUnitId(unitId);
            // Maps SDK events to the model: leaving the application counts as a click, and close,
            // load and open pass straight through.
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (null != listener) {
                        listener.onClosed(AdMobInterstitialView.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A network error while offline is not reported to the listener. The view is
                    // loaded again once connectivity returns; online, it goes to onError as well.
                    if (AdRequest.ERROR_CODE_NETWORK_ERROR == errorCode && !networkBroadcastReceiver.isNetworkAvailable()) {
                        networkBroadcastReceiver.load(AdMobInterstitialView.this);
                    } else if (null != listener) {
                        listener.onError(AdMobInterstitialView.this);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    if (null != listener) {
                        listener.onClicked(AdMobInterstitialView.this);
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (null != listener) {
                        listener.onLoaded(AdMobInterstitialView.this);
                    }
                }

                @Override
                public void onAdOpened() {
                    if (null != listener) {
                        listener.onOpened(AdMobInterstitialView.this);
                    }
                }
            });
        }

        @Override
        @NonNull
        public Ad.Type getType() {
            return Ad.Type.INTERSTITIAL;
        }

        @Override
        public boolean isLoaded() {
            return ad.isLoaded();
        }

        @Override
        public boolean isLoading() {
            return ad.isLoading();
        }

        /**
         * Every call sends a new default request; the result arrives through the listener set in
         * the constructor.
         */
        @Override
        public void load() {
            ad.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void setListener(@Nullable IInterstitialAdView.Listener listener) {
            this.listener = listener;
        }

        @Override
        public void show() {
            ad.show();
        }
    }

    /**
     * Banner backed by the SDK's AdView, which is itself the View that banner() returns for the
     * caller to place in a layout.
     */
    private final class AdMobBannerView extends AdMobView<AdView> implements IBannerAdView {
        @Nullable
        private IBannerAdView.Listener listener;
        /**
         * Set true only by onAdLoaded and cleared by load() and by a failed load. Attach and
         * detach events report opened or closed only while it is true.
         */
        private boolean loaded;

        private AdMobBannerView(@NonNull Context context, @NonNull String unitId, AdSize size) {
            super(new AdView(context));
            ad.setAdUnitId(unitId);
            ad.setAdSize(size);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Cleared before the offline check, so isLoaded() reports false while the
                    // banner waits in the connectivity queue.
                    loaded = false;
                    if (AdRequest.ERROR_CODE_NETWORK_ERROR == errorCode && !networkBroadcastReceiver.isNetworkAvailable()) {
                        networkBroadcastReceiver.load(AdMobBannerView.this);
                    } else if (null != listener) {
                        listener.onError(AdMobBannerView.this);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    if (null != listener) {
                        listener.onClicked(AdMobBannerView.this);
                    }
                }

                // A banner that finishes loading while outside any window is paused until it is
                // attached. onOpened is sent here only if the banner is already attached;
                // otherwise the attach listener sends it later. Either way onLoaded comes first.
                @Override
                public void onAdLoaded() {
                    loaded = true;
                    if (null == ad.getParent()) {
                        ad.pause();
                    }
                    if (null != listener) {
                        listener.onLoaded(AdMobBannerView.this);
                        if (null != ad.getParent()) {
                            listener.onOpened(AdMobBannerView.this);
                        }
                    }
                }
            });
            // Ties the SDK view's pause and resume to window attachment. Opened and closed are
            // reported only after a successful load, so attaching an unloaded banner resumes it
            // silently.
            ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                    ad.resume();
                    if (null != listener && loaded) {
                        listener.onOpened(AdMobBannerView.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    ad.pause();
                    if (null != listener && loaded) {
                        listener.onClosed(AdMobBannerView.this);
                    }
                }
            });
        }

        @Override
        @NonNull
        public View banner() {
            return ad;
        }

        @Override
        public void destroy() {
            // A banner waiting for connectivity is not loaded once destroyed.
            networkBroadcastReceiver.queue.remove(this);
            ad.destroy();
        }

        @Override
        @NonNull
        public Ad.Type getType() {
            return Ad.Type.BANNER;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public boolean isLoading() {
            return ad.isLoading();
        }

        /**
         * Resets the flag first, so attach events that arrive before the new load finishes do not
         * report the banner as opened.
         */
        @Override
        public void load() {
            loaded = false;
            ad.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void setListener(@Nullable IBannerAdView.Listener listener) {
            this.listener = listener;
        }
    }

    /**
     * Base for both view kinds. It holds the SDK object that subclasses set up in their
     * constructors, and it fixes the network type to AD_MOB.
     */
    private abstract class AdMobView<T> implements IAdView {
        final T ad;

        AdMobView(T ad) {
            this.ad = ad;
        }

        @Override
        @NonNull
        public final AdNetwork.Type getNetworkType() {
            return AdNetwork.Type.AD_MOB;
        }
    }

    /**
     * Holds views whose load failed offline. It is registered for connectivity broadcasts only
     * while its queue is non-empty.
     */
    private static final class NetworkBroadcastReceiver extends BroadcastReceiver {
        private final Context context;
        private final Queue<IAdView> queue = new LinkedList<>();

        private NetworkBroadcastReceiver(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Reports false when there is no connectivity service, no active network, or an active
         * network that is not connected.
         */
        private boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return null != networkInfo && networkInfo.isConnected();
            } else {
                return false;
            }
        }

        /**
         * Loads at once when online. Otherwise it queues the view and registers only when the
         * queue was empty, so a batch of waiting views shares one registration. A view passed
         * twice while offline sits in the queue twice and is loaded twice.
         */
        public void load(@NonNull IAdView adView) {
            if (isNetworkAvailable()) {
                adView.load();
            } else {
                if (queue.isEmpty()) {
                    try {
                        // If registering throws, the exception is printed and the view is still
                        // queued.
                        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                queue.add(adView);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while still offline change nothing, and the receiver stays
            // registered for the next one.
            if (isNetworkAvailable()) {
                // Loads views in the order they were queued and empties the queue before
                // unregistering. The next offline load then finds the queue empty and registers
                // again.
                while (!queue.isEmpty()) {
                    queue.poll().load();
                }
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
