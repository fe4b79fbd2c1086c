/*
 * Assembles the application-wide object graph from eleven module instances and hands the results
 * to callers and to the application object. Builder collects the modules, and build() rejects
 * missing required ones or creates defaults before calling the constructor, which runs initialize.
 * initialize creates one provider per binding, each wrapped in DoubleCheck, so a binding is built
 * lazily on its first get() and then reused for the life of this component. Factories take the
 * providers they depend on as arguments, so those providers must already be assigned when a
 * factory is created. The getter methods and inject only read these providers.
 */
package com.selrorex.app.di.component;

import android.content.Context;

import com.selrorex.app.VpnApplication;
import com.selrorex.app.VpnApplication_MembersInjector;
import com.selrorex.app.di.module.AdsModule;
import com.selrorex.app.di.module.AdsModule_ProvideAdsUseCaseFactory;
import com.selrorex.app.di.module.AnalyticsModule;
import com.selrorex.app.di.module.AnalyticsModule_ProvideAnalyticsUseCaseFactory;
import com.selrorex.app.di.module.AnalyticsModule_ProvideFirebaseAnalyticsUseCaseFactory;
import com.selrorex.app.di.module.AnalyticsModule_ProvideGoogleAnalyticsUseCaseFactory;
import com.selrorex.app.di.module.ApplicationModule;
import com.selrorex.app.di.module.ApplicationModule_ProvideApplicationRepositoryFactory;
import com.selrorex.app.di.module.ApplicationModule_ProvideApplicationUseCaseFactory;
import com.selrorex.app.di.module.ApplicationModule_ProvideContextFactory;
import com.selrorex.app.di.module.ApplicationModule_ProvideCryptFactory;
import com.selrorex.app.di.module.BillingModule;
import com.selrorex.app.di.module.BillingModule_ProvideBillingUseCaseFactory;
import com.selrorex.app.di.module.BrowserPopupModule;
import com.selrorex.app.di.module.BrowserPopupModule_ProvideBrowserPopupLocalRepositoryFactory;
import com.selrorex.app.di.module.BrowserPopupModule_ProvideBrowserPopupRemoteRepositoryFactory;
import com.selrorex.app.di.module.BrowserPopupModule_ProvideBrowserPopupUseCaseFactory;
import com.selrorex.app.di.module.ClientModule;
import com.selrorex.app.di.module.ClientModule_ProvideVpnClientUseCaseFactory;
import com.selrorex.app.di.module.ConfigModule;
import com.selrorex.app.di.module.ConfigModule_ProvideConfigRemoteRepositoryFactory;
import com.selrorex.app.di.module.ConfigModule_ProvideConfigUseCaseFactory;
import com.selrorex.app.di.module.ConfigModule_ProvideLocalConfigRepositoryFactory;
import com.selrorex.app.di.module.EventsModule;
import com.selrorex.app.di.module.EventsModule_ProvideEventsUseCaseFactory;
import com.selrorex.app.di.module.SettingsModule;
import com.selrorex.app.di.module.SettingsModule_ProvideSettingsRepositoryFactory;
import com.selrorex.app.di.module.SettingsModule_ProvideSettingsUseCaseFactory;
import com.selrorex.app.di.module.UserModule;
import com.selrorex.app.di.module.UserModule_ProvideUserBillingUseCaseFactory;
import com.selrorex.app.di.module.UserModule_ProvideUserLocalRepositoryFactory;
import com.selrorex.app.di.module.UserModule_ProvideUserRemoteRepositoryFactory;
import com.selrorex.app.di.module.UserModule_ProvideUserUseCaseFactory;
import com.selrorex.app.di.module.ViewModule;
import com.selrorex.app.di.module.ViewModule_ProvideVpnStatePresenterFactory;
import com.selrorex.app.di.module.ViewModule_ProvideVpnTypePresenterFactory;
import com.selrorex.app.model.analytics.FirebaseAnalyticsUseCase;
import com.selrorex.app.model.analytics.GoogleAnalyticsUseCase;
import com.selrorex.crypt.ICrypt;
import com.selrorex.model.ads.IAdsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationRepository;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.billing.IBillingUseCase;
import com.selrorex.model.browser_popup.IBrowserPopupLocalRepository;
import com.selrorex.model.browser_popup.IBrowserPopupRemoteRepository;
import com.selrorex.model.browser_popup.IBrowserPopupUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.Config;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigLocalRepository;
import com.selrorex.model.config.IConfigRemoteRepository;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.settings.ISettingsRepository;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.model.user.IUserBillingRemoteRepository;
import com.selrorex.model.user.IUserBillingUseCase;
import com.selrorex.model.user.IUserLocalRepository;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every provider field is assigned exactly once in initialize and holds a DoubleCheck wrapper,
   * so repeated get() calls on one component return the same instance.
   */
  private Provider<ICrypt> provideCryptProvider;

  private Provider<Context> provideContextProvider;

  private Provider<IBrowserPopupLocalRepository> provideBrowserPopupLocalRepositoryProvider;

  private Provider<IBrowserPopupRemoteRepository> provideBrowserPopupRemoteRepositoryProvider;

  private Provider<IBrowserPopupUseCase> provideBrowserPopupUseCaseProvider;

  private Provider<IAdsUseCase> provideAdsUseCaseProvider;

  private Provider<FirebaseAnalyticsUseCase> provideFirebaseAnalyticsUseCaseProvider;

  private Provider<GoogleAnalyticsUseCase> provideGoogleAnalyticsUseCaseProvider;

  private Provider<IAnalyticsUseCase> provideAnalyticsUseCaseProvider;

  private Provider<IEventsUseCase> provideEventsUseCaseProvider;

  private Provider<IBillingUseCase> provideBillingUseCaseProvider;

  private Provider<IApplicationRepository> provideApplicationRepositoryProvider;

  private Provider<IApplicationUseCase> provideApplicationUseCaseProvider;

  private Provider<IConfigLocalRepository<Config>> provideLocalConfigRepositoryProvider;

  private Provider<IConfigRemoteRepository<Config>> provideConfigRemoteRepositoryProvider;

  private Provider<IConfigUseCase<IConfig>> provideConfigUseCaseProvider;

  private Provider<IUserLocalRepository> provideUserLocalRepositoryProvider;

  private Provider<IUserBillingRemoteRepository> provideUserRemoteRepositoryProvider;

  private Provider<IUserBillingUseCase> provideUserBillingUseCaseProvider;

  private Provider<ISettingsRepository> provideSettingsRepositoryProvider;

  private Provider<ISettingsUseCase> provideSettingsUseCaseProvider;

  private Provider<IVpnClientUseCase> provideVpnClientUseCaseProvider;

  private Provider<IVpnStatePresenter> provideVpnStatePresenterProvider;

  private Provider<IUserUseCase> provideUserUseCaseProvider;

  private Provider<IUserTypePresenter> provideVpnTypePresenterProvider;

  /**
   * Holds the fourteen providers whose values inject copies into a VpnApplication; it is assigned
   * last in initialize because it needs all of them.
   */
  private MembersInjector<VpnApplication> vpnApplicationMembersInjector;

  /**
   * Only Builder.build calls this, after every module field is non-null; the assert runs only when
   * the JVM has assertions enabled.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The crypt and context providers come first because many later factories take them as
    // arguments, and a factory given a still-null field would fail when it is first used.
    this.provideCryptProvider = DoubleCheck.provider(
        ApplicationModule_ProvideCryptFactory.create(builder.applicationModule));

    this.provideContextProvider = DoubleCheck.provider(
        ApplicationModule_ProvideContextFactory.create(builder.applicationModule));

    // The factory receives the context provider rather than a Context, so the Context is obtained
    // only when this repository is first requested.
    this.provideBrowserPopupLocalRepositoryProvider = DoubleCheck.provider(
        BrowserPopupModule_ProvideBrowserPopupLocalRepositoryFactory.create(
            builder.browserPopupModule, provideContextProvider));

    this.provideBrowserPopupRemoteRepositoryProvider = DoubleCheck.provider(
        BrowserPopupModule_ProvideBrowserPopupRemoteRepositoryFactory.create(
            builder.browserPopupModule, provideCryptProvider));

    // This binding needs the context and both popup repository providers, so it must follow the
    // two assignments above.
    this.provideBrowserPopupUseCaseProvider = DoubleCheck.provider(
        BrowserPopupModule_ProvideBrowserPopupUseCaseFactory.create(
            builder.browserPopupModule,
            provideContextProvider,
            provideBrowserPopupLocalRepositoryProvider,
            provideBrowserPopupRemoteRepositoryProvider));

    // The ads, events and client bindings take only their module, so their place in this sequence
    // does not matter.
    this.provideAdsUseCaseProvider = DoubleCheck.provider(
        AdsModule_ProvideAdsUseCaseFactory.create(builder.adsModule));

    // These two providers also back getFirebaseAnalyticsUseCase and getGoogleAnalyticsUseCase, and
    // the Google one is also passed to the members injector. Because of DoubleCheck, any instance
    // the combined analytics factory obtains through them is the one those callers receive.
    this.provideFirebaseAnalyticsUseCaseProvider = DoubleCheck.provider(
        AnalyticsModule_ProvideFirebaseAnalyticsUseCaseFactory.create(
            builder.analyticsModule, provideContextProvider));

    this.provideGoogleAnalyticsUseCaseProvider = DoubleCheck.provider(
        AnalyticsModule_ProvideGoogleAnalyticsUseCaseFactory.create(
            builder.analyticsModule, provideContextProvider));

    this.provideAnalyticsUseCaseProvider = DoubleCheck.provider(
        AnalyticsModule_ProvideAnalyticsUseCaseFactory.create(
            builder.analyticsModule,
            provideFirebaseAnalyticsUseCaseProvider,
            provideGoogleAnalyticsUseCaseProvider));

    this.provideEventsUseCaseProvider = DoubleCheck.provider(
        EventsModule_ProvideEventsUseCaseFactory.create(builder.eventsModule));

    this.provideBillingUseCaseProvider = DoubleCheck.provider(
        BillingModule_ProvideBillingUseCaseFactory.create(
            builder.billingModule, provideContextProvider));

    this.provideApplicationRepositoryProvider = DoubleCheck.provider(
        ApplicationModule_ProvideApplicationRepositoryFactory.create(builder.applicationModule));

    // The application use case depends on the repository provider assigned just above.
    this.provideApplicationUseCaseProvider = DoubleCheck.provider(
        ApplicationModule_ProvideApplicationUseCaseFactory.create(
            builder.applicationModule, provideApplicationRepositoryProvider));

    // The local config repository takes both the crypt and the context provider. The remote one
    // takes only the crypt provider.
    this.provideLocalConfigRepositoryProvider = DoubleCheck.provider(
        ConfigModule_ProvideLocalConfigRepositoryFactory.create(
            builder.configModule, provideCryptProvider, provideContextProvider));

    this.provideConfigRemoteRepositoryProvider = DoubleCheck.provider(
        ConfigModule_ProvideConfigRemoteRepositoryFactory.create(
            builder.configModule, provideCryptProvider));

    // The use case is declared over IConfig while both repositories are typed to Config, and the
    // module factory bridges the two.
    this.provideConfigUseCaseProvider = DoubleCheck.provider(
        ConfigModule_ProvideConfigUseCaseFactory.create(
            builder.configModule,
            provideLocalConfigRepositoryProvider,
            provideConfigRemoteRepositoryProvider));

    this.provideUserLocalRepositoryProvider = DoubleCheck.provider(
        UserModule_ProvideUserLocalRepositoryFactory.create(
            builder.userModule, provideContextProvider));

    // The remote user repository needs only the crypt provider, and the user billing use case
    // below combines it with the local one.
    this.provideUserRemoteRepositoryProvider = DoubleCheck.provider(
        UserModule_ProvideUserRemoteRepositoryFactory.create(
            builder.userModule, provideCryptProvider));

    // The user use case further down is this same instance, so a user change made through the
    // billing use case reaches the observers of the user use case.
    this.provideUserBillingUseCaseProvider = DoubleCheck.provider(
        UserModule_ProvideUserBillingUseCaseFactory.create(
            builder.userModule,
            provideUserLocalRepositoryProvider,
            provideUserRemoteRepositoryProvider));

    this.provideSettingsRepositoryProvider = DoubleCheck.provider(
        SettingsModule_ProvideSettingsRepositoryFactory.create(
            builder.settingsModule, provideContextProvider));

    // The settings use case depends only on the settings repository provider created just above.
    this.provideSettingsUseCaseProvider = DoubleCheck.provider(
        SettingsModule_ProvideSettingsUseCaseFactory.create(
            builder.settingsModule, provideSettingsRepositoryProvider));

    this.provideVpnClientUseCaseProvider = DoubleCheck.provider(
        ClientModule_ProvideVpnClientUseCaseFactory.create(builder.clientModule));

    // The VPN state presenter is built from the client use case provider, so that provider must be
    // assigned first.
    this.provideVpnStatePresenterProvider = DoubleCheck.provider(
        ViewModule_ProvideVpnStatePresenterFactory.create(
            builder.viewModule, provideVpnClientUseCaseProvider));

    // This must follow the user billing use case assignment, because its factory takes that
    // provider.
    this.provideUserUseCaseProvider = DoubleCheck.provider(
        UserModule_ProvideUserUseCaseFactory.create(
            builder.userModule, provideUserBillingUseCaseProvider));

    // Depends on the user use case provider. getVpnTypePresenter returns this instance, and the
    // members injector also receives it.
    this.provideVpnTypePresenterProvider = DoubleCheck.provider(
        ViewModule_ProvideVpnTypePresenterFactory.create(
            builder.viewModule, provideUserUseCaseProvider));

    this.vpnApplicationMembersInjector =
        VpnApplication_MembersInjector.create(
            provideCryptProvider,
            provideBrowserPopupUseCaseProvider,
            provideAdsUseCaseProvider,
            provideAnalyticsUseCaseProvider,
            provideGoogleAnalyticsUseCaseProvider,
            provideEventsUseCaseProvider,
            provideBillingUseCaseProvider,
            provideApplicationUseCaseProvider,
            provideConfigUseCaseProvider,
            provideUserBillingUseCaseProvider,
            provideSettingsUseCaseProvider,
            provideVpnClientUseCaseProvider,
            provideVpnStatePresenterProvider,
            provideVpnTypePresenterProvider);
  }

  /**
   * Each getter calls get() on its DoubleCheck provider. The first call builds the instance
   * together with any dependencies not yet built, and later calls return that cached object.
   */
  @Override
  public IAdsUseCase getAdsUseCase() {
    return provideAdsUseCaseProvider.get();
  }

  @Override
  public IAnalyticsUseCase getAnalyticsUseCase() {
    return provideAnalyticsUseCaseProvider.get();
  }

  @Override
  public IApplicationUseCase getApplicationUseCase() {
    return provideApplicationUseCaseProvider.get();
  }

  @Override
  public IBillingUseCase getBillingUseCase() {
    return provideBillingUseCaseProvider.get();
  }

  @Override
  public IBrowserPopupUseCase getBrowserPopupUseCase() {
    return provideBrowserPopupUseCaseProvider.get();
  }

  @Override
  public IVpnClientUseCase getClientUseCase() {
    return provideVpnClientUseCaseProvider.get();
  }

  @Override
  public IConfigUseCase<IConfig> getConfigUseCase() {
    return provideConfigUseCaseProvider.get();
  }

  @Override
  public IEventsUseCase getEventsUseCase() {
    return provideEventsUseCaseProvider.get();
  }

  @Override
  public FirebaseAnalyticsUseCase getFirebaseAnalyticsUseCase() {
    return provideFirebaseAnalyticsUseCaseProvider.get();
  }

  @Override
  public GoogleAnalyticsUseCase getGoogleAnalyticsUseCase() {
    return provideGoogleAnalyticsUseCaseProvider.get();
  }

  @Override
  public ISettingsUseCase getSettingsUseCase() {
    return provideSettingsUseCaseProvider.get();
  }

  @Override
  public IUserUseCase getUserUseCase() {
    return provideUserUseCaseProvider.get();
  }

  @Override
  public IVpnStatePresenter getVpnStatePresenter() {
    return provideVpnStatePresenterProvider.get();
  }

  @Override
  public IUserTypePresenter getVpnTypePresenter() {
    return provideVpnTypePresenterProvider.get();
  }

  /**
   * Sets the application's injected members from the shared providers, so the application sees the
   * same instances as the getters of this component.
   */
  @Override
  public void inject(VpnApplication vpnApplication) {
    vpnApplicationMembersInjector.injectMembers(vpnApplication);
  }

  /**
   * Collects module instances before build(). Each setter rejects null through
   * Preconditions.checkNotNull, which throws NullPointerException. Calling a setter again replaces
   * the earlier module.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private BrowserPopupModule browserPopupModule;

    private AdsModule adsModule;

    private AnalyticsModule analyticsModule;

    private EventsModule eventsModule;

    private BillingModule billingModule;

    private ConfigModule configModule;

    private UserModule userModule;

    private SettingsModule settingsModule;

    private ClientModule clientModule;

    private ViewModule viewModule;

    private Builder() {}

    /**
     * Checks the modules in field order and throws IllegalStateException naming the first missing
     * one. For example, with only adsModule unset, the message ends in "AdsModule must be set".
     * Eight modules are required, and events, client and view get default instances.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (browserPopupModule == null) {
        throw new IllegalStateException(
            BrowserPopupModule.class.getCanonicalName() + " must be set");
      }
      if (adsModule == null) {
        throw new IllegalStateException(AdsModule.class.getCanonicalName() + " must be set");
      }
      if (analyticsModule == null) {
        throw new IllegalStateException(AnalyticsModule.class.getCanonicalName() + " must be set");
      }
      if (eventsModule == null) {
        // A missing events module is replaced by a new one instead of failing. The client and view
        // modules below are handled the same way.
        this.eventsModule = new EventsModule();
      }
      if (billingModule == null) {
        throw new IllegalStateException(BillingModule.class.getCanonicalName() + " must be set");
      }
      if (configModule == null) {
        throw new IllegalStateException(ConfigModule.class.getCanonicalName() + " must be set");
      }
      if (userModule == null) {
        throw new IllegalStateException(UserModule.class.getCanonicalName() + " must be set");
      }
      if (settingsModule == null) {
        throw new IllegalStateException(SettingsModule.class.getCanonicalName() + " must be set");
      }
      if (clientModule == null) {
        this.clientModule = new ClientModule();
      }
      if (viewModule == null) {
        this.viewModule = new ViewModule();
      }
      // Each call creates a separate component with its own DoubleCheck caches, so two builds
      // produce two independent sets of instances.
      return new DaggerApplicationComponent(this);
    }

    /**
     * The setters store the module only. Nothing is created until build() and the first get().
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder browserPopupModule(BrowserPopupModule browserPopupModule) {
      this.browserPopupModule = Preconditions.checkNotNull(browserPopupModule);
      return this;
    }

    public Builder adsModule(AdsModule adsModule) {
      this.adsModule = Preconditions.checkNotNull(adsModule);
      return this;
    }

    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder eventsModule(EventsModule eventsModule) {
      this.eventsModule = Preconditions.checkNotNull(eventsModule);
      return this;
    }

    public Builder billingModule(BillingModule billingModule) {
      this.billingModule = Preconditions.checkNotNull(billingModule);
      return this;
    }

    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public Builder userModule(UserModule userModule) {
      this.userModule = Preconditions.checkNotNull(userModule);
      return this;
    }

    public Builder settingsModule(SettingsModule settingsModule) {
      this.settingsModule = Preconditions.checkNotNull(settingsModule);
      return this;
    }

    public Builder clientModule(ClientModule clientModule) {
      this.clientModule = Preconditions.checkNotNull(clientModule);
      return this;
    }

    public Builder viewModule(ViewModule viewModule) {
      this.viewModule = Preconditions.checkNotNull(viewModule);
      return this;
    }
  }
}
