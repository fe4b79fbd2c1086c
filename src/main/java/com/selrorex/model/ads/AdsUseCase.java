/*
 * Keeps a banner view, a separate disconnect banner view and an interstitial view in step with the
 * ad descriptions passed in, building each view through the factory from the description's first
 * provider. Views are rebuilt only when that provider changes. An old banner is destroyed at once
 * or after it leaves the layout, and an old interstitial that is loading or loaded stays current
 * until it closes. Open, close and click callbacks go to the registered observers, and
 * showInterstitialAdView spaces out showings by the ad's minimum interval.
 */
package com.selrorex.model.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdsUseCase implements IAdsUseCase {

    private final AdsFactory factory;
    /**
     * LinkedHashSet notifies observers in registration order and ignores a second register of an
     * equal observer.
     */
    private final Set<Observer> observers = new LinkedHashSet<>();

    @Nullable
    private BannerAd bannerAd;
    @Nullable
    private InterstitialAd interstitialAd;
    @Nullable
    private IBannerAdView bannerAdView;
    @Nullable
    private IBannerAdView disconnectBannerAdView;
    @Nullable
    private IInterstitialAdView interstitialAdView;

    /**
     * Epoch millis of the last real show. It is reset to 0 when a show was wanted but the ad was
     * not ready, so the next call is not held back by the interval.
     */
    private long interstitialLastShowMillis;

    public AdsUseCase(@NonNull AdsFactory factory) {
        this.factory = factory;
    }

    @Nullable
    private AdProvider chooseAdProvider(@Nullable Ad ad) {
        AdProvider adProvider = null;

        AdProvider[] providers = null;

        // getting providers
        if (ad != null) {
            providers = ad.getProviders();
        }

        // choosing ad provider
        if (providers != null) {
            adProvider = chooseAdProvider(providers);
        }

        return adProvider;
    }

    @Nullable
    private AdProvider chooseAdProvider(@NonNull AdProvider[] providers) {
        AdProvider adProvider = null;

        // Only the first provider is ever used; an empty array gives null, which callers treat as
        // having no ad.
        if (providers.length > 0) {
            adProvider = providers[0];
        }

        return adProvider;
    }

    @Nullable
    private IBannerAdView updateBannerAdView(@Nullable IBannerAdView bannerAdViewOld,
                                             @Nullable IBannerAdView bannerAdViewNew) {
        // disable old ad
        if (bannerAdViewOld != null) {
            // A banner that is still in a view hierarchy is not destroyed while shown;
            // DestroyBannerListener destroys it once it is detached.
            if (bannerAdViewOld.banner().getParent() == null) {
                // not added to layout, can destroy
                bannerAdViewOld.destroy();
            } else {
                // added to layout, waiting for removing from layout, and only then destroy
                bannerAdViewOld.banner().addOnAttachStateChangeListener(
                        new DestroyBannerListener(bannerAdViewOld));
            }
        }

        // load new ad
        if (bannerAdViewNew != null) {
            bannerAdViewNew.setListener(new BannerListener());
            bannerAdViewNew.load();
        }

        return bannerAdViewNew;
    }

    @Nullable
    private IInterstitialAdView updateInterstitialAdView(
            @Nullable IInterstitialAdView interstitialAdViewOld,
            @Nullable IInterstitialAdView interstitialAdViewNew) {
        // set listener to new ad
        if (interstitialAdViewNew != null) {
            interstitialAdViewNew.setListener(new InterstitialListener());
        }

        // An old interstitial that is mid-load or ready is kept and returned, and its listener is
        // swapped so that when it closes it hands over to the new view. Otherwise the new view
        // replaces it at once and starts loading.
        if (interstitialAdViewOld != null
                && (interstitialAdViewOld.isLoading() || interstitialAdViewOld.isLoaded())) {
            // set new listener to old ad and wait for closing
            interstitialAdViewOld.setListener(
                    new ChangeInterstitialListener(interstitialAdViewNew));
        } else {
            if (interstitialAdViewNew != null) {
                // load new ad
                interstitialAdViewNew.load();
            }

            interstitialAdViewOld = interstitialAdViewNew;
        }

        return interstitialAdViewOld;
    }

    @Nullable
    @Override
    public IBannerAdView getBannerAdView() {
        return bannerAdView;
    }

    @Nullable
    @Override
    public IBannerAdView getDisconnectBannerAdView() {
        return disconnectBannerAdView;
    }

    @Override
    public void register(@NonNull Observer observer) {
        observers.add(observer);
    }

    @Override
    public void setBannerAd(@Nullable BannerAd bannerAd) {
        AdProvider adProviderOld =
                chooseAdProvider(this.bannerAd);
        AdProvider adProviderNew =
                chooseAdProvider(bannerAd);

        this.bannerAd = bannerAd;

        // A null old provider always causes a rebuild, even when the new one is also null: then
        // both current banners are disposed and set to null. Equal providers keep the current
        // views, and only the stored description changes.
        if (adProviderOld == null || !adProviderOld.equals(adProviderNew)) {
            bannerAdView =
                    updateBannerAdView(bannerAdView, adProviderNew != null
                            ? factory.createBanner(adProviderNew)
                            : null);

            // The disconnect banner follows the same rule as the main banner and is built from the
            // same provider.
            disconnectBannerAdView =
                    updateBannerAdView(disconnectBannerAdView, adProviderNew != null
                            ? factory.createDisconnectBanner(adProviderNew)
                            : null);
        }
    }

    @Override
    public void setInterstitialAd(@Nullable InterstitialAd interstitialAd) {
        AdProvider adProviderOld =
                chooseAdProvider(this.interstitialAd);
        AdProvider adProviderNew =
                chooseAdProvider(interstitialAd);

        this.interstitialAd = interstitialAd;

        // Same provider rule as for banners; a null new provider passes null, which clears the
        // interstitial unless the old one is still loading or loaded.
        if (adProviderOld == null || !adProviderOld.equals(adProviderNew)) {
            interstitialAdView =
                    updateInterstitialAdView(interstitialAdView, adProviderNew != null
                            ? factory.createInterstitial(adProviderNew)
                            : null);
        }
    }

    @Override
    public void showInterstitialAdView(boolean showForce) {
        if (interstitialAdView != null) {
            long now = System.currentTimeMillis();
            // Example: with minIntervalMillis 60000 and a show at time t, a call at t+30000 does
            // nothing unless forced, and one at t+60000 goes ahead. A null interstitialAd means no
            // minimum interval.
            if (showForce
                    || (now - interstitialLastShowMillis) >= (interstitialAd != null
                                    ? interstitialAd.getMinIntervalMillis()
                                    : 0)) {
                if (interstitialAdView.isLoaded()) {
                    interstitialAdView.show();
                    interstitialLastShowMillis = now;
                } else {
                    // When the ad is not ready, nothing is shown now; a load starts unless one is
                    // already running, and the caller has to call again later.
                    if (!interstitialAdView.isLoading()) {
                        interstitialAdView.load();
                    }

                    interstitialLastShowMillis = 0;
                }
            }
        }
    }

    @Override
    public void unregister(@NonNull Observer observer) {
        observers.remove(observer);
    }

    /**
     * Placed on an old interstitial that was still in use: when it closes, the pending view
     * becomes current and starts loading. onClosed does not call super, so observers hear nothing
     * of this close and the old view is not reloaded.
     */
    private final class ChangeInterstitialListener extends InterstitialListener {
        @Nullable
        private final IInterstitialAdView interstitialAdView;

        private ChangeInterstitialListener(@Nullable IInterstitialAdView interstitialAdView) {
            this.interstitialAdView = interstitialAdView;
        }

        @Override
        public void onClosed(@NonNull IInterstitialAdView adView) {
            AdsUseCase.this.interstitialAdView = interstitialAdView;

            if (interstitialAdView != null) {
                interstitialAdView.load();
            }
        }
    }

    private final class DestroyBannerListener implements View.OnAttachStateChangeListener {
        private final IBannerAdView bannerAdView;

        private DestroyBannerListener(IBannerAdView bannerAdView) {
            this.bannerAdView = bannerAdView;
        }

        @Override
        public void onViewAttachedToWindow(View v) { }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // The listener removes itself first, so the destroy runs once even if the view is
            // attached and detached again.
            bannerAdView.banner().removeOnAttachStateChangeListener(this);
            bannerAdView.destroy();
        }
    }

    /**
     * Default interstitial listener: after observers hear of the close, the same view starts
     * loading its next ad so that one is ready for the next show.
     */
    private class InterstitialListener extends AdListener<IInterstitialAdView>
            implements IInterstitialAdView.Listener {
        @Override
        public void onClosed(@NonNull IInterstitialAdView adView) {
            super.onClosed(adView);
            adView.load();
        }
    }

    private class BannerListener extends AdListener<IBannerAdView>
            implements IBannerAdView.Listener { }

    /**
     * Shared base for both listeners: open, close and click are forwarded to every registered
     * observer, while load and error callbacks are ignored.
     */
    private class AdListener<T extends IAdView>
            implements IAdView.Listener<T> {

        @Override
        public void onLoaded(@NonNull T adView) {

        }

        @Override
        public void onOpened(@NonNull T adView) {
            for (Observer observer : observers) {
                observer.onAdOpened(adView);
            }
        }

        @Override
        public void onClosed(@NonNull T adView) {
            for (Observer observer : observers) {
                observer.onAdClosed(adView);
            }
        }

        @Override
        public void onError(@NonNull T adView) {

        }

        @Override
        public void onClicked(@NonNull T adView) {
            for (Observer observer : observers) {
                observer.onAdClicked(adView);
            }
        }
    }
}
