/*
 * Declares the application-scoped object graph. The eleven listed modules supply the bindings, and
 * @PerApp scopes them to one component instance. The getters hand those bindings to the view
 * components that build on this one, and inject(VpnApplication) delivers the application's own
 * dependencies through its @Inject method.
 */
package com.selrorex.app.di.component;

import com.selrorex.app.VpnApplication;
import com.selrorex.app.di.PerApp;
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
import com.selrorex.app.model.analytics.FirebaseAnalyticsUseCase;
import com.selrorex.app.model.analytics.GoogleAnalyticsUseCase;
import com.selrorex.model.ads.IAdsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.billing.IBillingUseCase;
import com.selrorex.model.browser_popup.IBrowserPopupUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.Component;

/**
 * Application graph. The getters expose the shared bindings to the view components that depend on
 * this one and to the screens.
 */
@PerApp
@Component(modules = {
    ApplicationModule.class,
    BrowserPopupModule.class,
    AdsModule.class,
    AnalyticsModule.class,
    EventsModule.class,
    BillingModule.class,
    ConfigModule.class,
    UserModule.class,
    SettingsModule.class,
    ClientModule.class,
    ViewModule.class})
public interface ApplicationComponent {

  // The view components read every getter they use through a Factory that null-checks the result,
  // so none of those getters may return null.
  IAdsUseCase getAdsUseCase();

  IAnalyticsUseCase getAnalyticsUseCase();

  IApplicationUseCase getApplicationUseCase();

  IBillingUseCase getBillingUseCase();

  IBrowserPopupUseCase getBrowserPopupUseCase();

  IVpnClientUseCase getClientUseCase();

  IConfigUseCase<IConfig> getConfigUseCase();

  IEventsUseCase getEventsUseCase();

  // Both analytics use cases are exposed as concrete classes, beside the IAnalyticsUseCase
  // interface, so a dependent graph can ask for them by class.
  FirebaseAnalyticsUseCase getFirebaseAnalyticsUseCase();

  GoogleAnalyticsUseCase getGoogleAnalyticsUseCase();

  ISettingsUseCase getSettingsUseCase();

  // This getter yields IUserUseCase. The free and premium view components read it for their
  // presenters.
  IUserUseCase getUserUseCase();

  IVpnStatePresenter getVpnStatePresenter();

  IUserTypePresenter getVpnTypePresenter();

  // Fills a VpnApplication through its @Inject method. The application's dependencies stay unset
  // until this has run.
  void inject(VpnApplication vpnApplication);
}
