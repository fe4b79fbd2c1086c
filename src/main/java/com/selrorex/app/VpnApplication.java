/*
 * Application class that builds the Dagger graph at creation and gives the billing base class this
 * app's parts: the main activity, logger tag, app info string, status icon, and OpenVPN ports and
 * profile. It starts the Mobile Ads SDK when the ads config holds an AdMob network, and it keeps
 * the Google Analytics id in step with each loaded config. It sends share and what-is-my-ip views
 * to external intents. For locations whose address starts with "cvn." it hands the client an
 * ordered list of addresses instead of one location.
 */
package com.selrorex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.Protocol;
import com.android.support.mvp.IView;
import com.android.support.mvp.IViewRouter;
import com.selrorex.BillingVpnApplication;
import com.selrorex.app.di.component.ApplicationComponent;
import com.selrorex.app.di.component.DaggerApplicationComponent;
import com.selrorex.app.di.module.AdsModule;
import com.selrorex.app.di.module.AnalyticsModule;
import com.selrorex.app.di.module.ApplicationModule;
import com.selrorex.app.di.module.BillingModule;
import com.selrorex.app.di.module.BrowserPopupModule;
import com.selrorex.app.di.module.ClientModule;
import com.selrorex.app.di.module.ConfigModule;
import com.selrorex.app.di.module.EventsModule;
import com.selrorex.app.di.module.SettingsModule;
import com.selrorex.app.di.module.UserModule;
import com.selrorex.app.di.module.ViewModule;
import com.selrorex.app.model.analytics.GoogleAnalyticsUseCase;
import com.selrorex.app.view.MainActivity;
import com.selrorex.crypt.Crypt;
import com.selrorex.crypt.ICrypt;
import com.selrorex.model.ads.AdMobNetwork;
import com.selrorex.model.ads.AdNetwork;
import com.selrorex.model.ads.AdsConfig;
import com.selrorex.model.ads.IAdsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.billing.IBillingUseCase;
import com.selrorex.model.browser_popup.IBrowserPopupUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.client.RemoveTimerFlow;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.model.settings.Settings;
import com.selrorex.model.user.IUserBillingUseCase;
import com.selrorex.model.user.User;
import com.selrorex.model.user.UserType;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.service.VpnService;
import com.selrorex.utils.AppUtils;
import com.selrorex.utils.NavigationUtils;
import com.selrorex.utils.ReferrerUtils;
import com.selrorex.view.IShareView;
import com.selrorex.view.IWhatIsMyIpView;
import com.google.android.gms.ads.MobileAds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@SuppressWarnings("unused")
public final class VpnApplication extends BillingVpnApplication<IConfig, IConfigUseCase<IConfig>>
        implements IViewRouter {

    private ApplicationComponent applicationComponent;
    private String deviceId;
    private GoogleAnalyticsUseCase googleAnalyticsUseCase;

    @Override
    @NonNull
    public String getAppInfo() {
        // deviceId is assigned only in onCreate, so before that the string is built with a null
        // id.
        return AppUtils.getAppInfo(AppConfig.OS, AppConfig.DEVICE, BuildConfig.APPLICATION_NAME, AppConfig.VERSION, deviceId);
    }

    @NonNull
    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    @Override
    @Nullable
    protected String getLoggerTag() {
        return BuildConfig.APPLICATION_NAME + "_logger";
    }

    @Override
    @NonNull
    public Class<? extends Activity> getMainActivity() {
        return MainActivity.class;
    }

    @Override
    @Nullable
    protected String getVpnClientPort(@NonNull UserType type, @NonNull VpnClientType clientType, @NonNull Protocol protocol) {
        // The user type is ignored. OpenVPN over UDP uses port 1195 and OpenVPN over any other
        // protocol uses 591; every other client type gets null.
        return VpnClientType.OPEN_VPN == clientType
                ? Protocol.UDP == protocol
                ? AppConfig.PORT_OPEN_VPN_UDP
                : AppConfig.PORT_OPEN_VPN_TCP
                : null;
    }

    @Override
    @Nullable
    protected InputStream getVpnClientProfile(@NonNull UserType type, @NonNull VpnClientType clientType) {
        // Every user type gets the same raw OpenVPN profile; other client types are left to the
        // base class.
        if (VpnClientType.OPEN_VPN == clientType) {
            return getResources().openRawResource(R.raw.free);
        } else {
            return super.getVpnClientProfile(type, clientType);
        }
    }

    @Override
    protected int getVpnStatusIcon() {
        return R.drawable.ic_stat_status_icon;
    }

    @Override
    protected void onAdsConfig(@NonNull UserType type, @Nullable AdsConfig adsConfig) {
        // The SDK is started only if the config has an AD_MOB entry that is an AdMobNetwork. The
        // base class always receives the config, after any SDK start.
        if (null != adsConfig) {
            AdNetwork adNetwork = null;
            if (null != adsConfig.getNetworks()) {
                adNetwork = adsConfig.getNetworks().get(AdNetwork.Type.AD_MOB);
            }
            if (null != adNetwork && adNetwork instanceof AdMobNetwork) {
                MobileAds.initialize(this, ((AdMobNetwork) adNetwork).getAppId());
            }
        }
        super.onAdsConfig(type, adsConfig);
    }

    @Override
    public void onConfigLoaded(@NonNull IConfig config) {
        // The base class handles the config first; the analytics id is then taken from it. This
        // needs googleAnalyticsUseCase, which is assigned during injection in onCreate.
        super.onConfigLoaded(config);
        googleAnalyticsUseCase.setAnalyticsId(config.getAnalyticsId());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The device id must exist before the graph is built, because the browser popup,
        // analytics, billing, config and user modules all take it.
        deviceId = AppUtils.getDeviceId(this);
        applicationComponent = DaggerApplicationComponent.builder()
                .browserPopupModule(new BrowserPopupModule(BuildConfig.APPLICATION_NAME, deviceId))
                .adsModule(new AdsModule(new AppAdsFactory(this)))
                .analyticsModule(new AnalyticsModule(BuildConfig.APPLICATION_NAME, deviceId))
                .eventsModule(new EventsModule())
                .billingModule(new BillingModule(deviceId))
                .applicationModule(new ApplicationModule(this, new Crypt()))
                .configModule(new ConfigModule(new AppConfig(RemoveTimerFlow.PURCHASE), BuildConfig.APPLICATION_NAME, deviceId, AppConfig.OS, AppConfig.DEVICE, AppConfig.VERSION))
                .userModule(new UserModule(new User(), BuildConfig.APPLICATION_NAME, deviceId, AppConfig.OS, AppConfig.DEVICE, AppConfig.VERSION))
                .settingsModule(new SettingsModule(new Settings(AppConfig.VERSION)))
                .clientModule(new ClientModule())
                .viewModule(new ViewModule())
                .build();
        // Dagger method injection calls onUSABillingCreate here, which stores the analytics use
        // case and passes the graph's objects to the base class.
        applicationComponent.inject(this);
        // The VPN service is started only after injection has finished.
        startService(new Intent(this, VpnService.class));
    }

    /**
     * Called by Dagger during inject. It keeps the Google Analytics use case, seeds its id from
     * the config already held, and then passes every other dependency to onBillingCreate in its
     * parameter order.
     */
    @Inject
    @SuppressWarnings("all")
    protected void onUSABillingCreate(ICrypt crypt,
                                      IBrowserPopupUseCase browserPopupUseCase,
                                      IAdsUseCase adsUseCase,
                                      IAnalyticsUseCase analyticsUseCase,
                                      GoogleAnalyticsUseCase googleAnalyticsUseCase,
                                      IEventsUseCase eventsUseCase,
                                      IBillingUseCase billingUseCase,
                                      IApplicationUseCase applicationUseCase,
                                      IConfigUseCase<IConfig> configUseCase,
                                      IUserBillingUseCase userUseCase,
                                      ISettingsUseCase settingsUseCase,
                                      IVpnClientUseCase clientUseCase,
                                      IVpnStatePresenter vpnStatePresenter,
                                      IUserTypePresenter vpnTypePresenter) {
        this.googleAnalyticsUseCase = googleAnalyticsUseCase;
        googleAnalyticsUseCase.setAnalyticsId(configUseCase.getConfig().getAnalyticsId());
        onBillingCreate(crypt,
                browserPopupUseCase,
                adsUseCase,
                analyticsUseCase,
                eventsUseCase,
                billingUseCase,
                applicationUseCase,
                configUseCase,
                userUseCase,
                settingsUseCase,
                clientUseCase,
                vpnStatePresenter,
                vpnTypePresenter);
    }

    @Override
    public void openView(@NonNull Class<? extends IView> viewClass, @Nullable Bundle bundle) {
        // The share text is the share_text string, a blank line, then a Play Store link built from
        // the crypt helper and the device id. View classes other than these two are ignored.
        if (IShareView.class == viewClass) {
            NavigationUtils.share(this, getString(R.string.share_text) + "\n\n" + ReferrerUtils.getGooglePlayAppUrl(this, getCrypt(), deviceId));
        } else if (IWhatIsMyIpView.class == viewClass) {
            // The link is built from the config's what-is-my-ip address, the client's current
            // state and the current location.
            String url = NavigationUtils.getWhatIsMyIpUrl(getCrypt(), getConfigUseCase().getConfig().getWhatIsMyIpUrl(), getClientUseCase().getState(), getApplicationUseCase().getLocation());
            NavigationUtils.openBrowser(this, url);
        }
    }

    @Override
    protected void setClientLocation(@Nullable ILocation location) {
        // For "cvn." addresses the client gets the chosen address first, then every other known
        // location in random order, and the base method is skipped. With locations A, B and C and
        // B chosen, the list is B followed by A and C in either order. If the location list is
        // null, or the prefix does not match, the base method handles it.
        if (null != location && location.getAddress().startsWith("cvn.")) {
            ILocation[] locations = getApplicationUseCase().getLocations();
            if (locations != null) {
                List<String> addresses = new ArrayList<>();
                for (ILocation loc : locations) {
                    if (!loc.equals(location)) {
                        addresses.add(loc.getAddress());
                    }
                }
                Collections.shuffle(addresses);
                addresses.add(0, location.getAddress());
                getClientUseCase().setAddresses(addresses.toArray(new String[addresses.size()]));
                return;
            }
        }
        super.setClientLocation(location);
    }
}
