/*
 * Builds the premium main presenter on demand. get() pulls one value from each of seven providers
 * and passes them, with the stored module, to MainPremiumViewModule.provideMainPremiumPresenter.
 * Construction, directly or through create, only stores references, so nothing is resolved early.
 * No instance is cached, so every get() repeats the whole chain of provider calls and the module
 * call. Unlike the free and trial factories, there is no ads provider, which keeps the argument
 * list one shorter.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.presenter.IMainTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.view.IMainTypeView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the premium main presenter from MainPremiumViewModule, the VPN state presenter and
 * five use cases of the application graph.
 */
public final class MainPremiumViewModule_ProvideMainPremiumPresenterFactory
    implements Factory<IMainTypePresenter<IMainTypeView>> {
  /**
   * Module supplying the router-bound provide method; it is called on every get().
   */
  private final MainPremiumViewModule module;

  /**
   * Each provider is stored unread; its get() is called only inside this factory's get(), once per
   * request.
   */
  private final Provider<IVpnStatePresenter> vpnStatePresenterProvider;

  private final Provider<IAnalyticsUseCase> analyticsUseCaseProvider;

  private final Provider<IEventsUseCase> eventsUseCaseProvider;

  private final Provider<IApplicationUseCase> applicationUseCaseProvider;

  private final Provider<IConfigUseCase<IConfig>> configUseCaseProvider;

  private final Provider<IUserUseCase> userUseCaseProvider;

  /**
   * Read last in get(), after the user use case, matching the module method's final parameter.
   */
  private final Provider<IVpnClientUseCase> clientUseCaseProvider;

  public MainPremiumViewModule_ProvideMainPremiumPresenterFactory(
      MainPremiumViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IAnalyticsUseCase> analyticsUseCaseProvider,
      Provider<IEventsUseCase> eventsUseCaseProvider,
      Provider<IApplicationUseCase> applicationUseCaseProvider,
      Provider<IConfigUseCase<IConfig>> configUseCaseProvider,
      Provider<IUserUseCase> userUseCaseProvider,
      Provider<IVpnClientUseCase> clientUseCaseProvider) {
    // These asserts take effect only with assertions enabled. Without them a null is stored and a
    // NullPointerException appears later, when get() uses it.
    assert module != null;
    this.module = module;
    assert vpnStatePresenterProvider != null;
    this.vpnStatePresenterProvider = vpnStatePresenterProvider;
    assert analyticsUseCaseProvider != null;
    this.analyticsUseCaseProvider = analyticsUseCaseProvider;
    assert eventsUseCaseProvider != null;
    this.eventsUseCaseProvider = eventsUseCaseProvider;
    assert applicationUseCaseProvider != null;
    this.applicationUseCaseProvider = applicationUseCaseProvider;
    assert configUseCaseProvider != null;
    this.configUseCaseProvider = configUseCaseProvider;
    assert userUseCaseProvider != null;
    this.userUseCaseProvider = userUseCaseProvider;
    assert clientUseCaseProvider != null;
    this.clientUseCaseProvider = clientUseCaseProvider;
  }

  /**
   * An exception from any provider stops argument evaluation at that point, so later providers are
   * skipped and no presenter is returned.
   */
  @Override
  public IMainTypePresenter<IMainTypeView> get() {
    // Providers are asked in the order of the presenter's parameters. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideMainPremiumPresenter(
            vpnStatePresenterProvider.get(),
            analyticsUseCaseProvider.get(),
            eventsUseCaseProvider.get(),
            applicationUseCaseProvider.get(),
            configUseCaseProvider.get(),
            userUseCaseProvider.get(),
            clientUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the module and the same seven providers in constructor order and returns a fresh factory
   * each time, with no validation beyond the constructor's asserts.
   */
  public static Factory<IMainTypePresenter<IMainTypeView>> create(
      MainPremiumViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IAnalyticsUseCase> analyticsUseCaseProvider,
      Provider<IEventsUseCase> eventsUseCaseProvider,
      Provider<IApplicationUseCase> applicationUseCaseProvider,
      Provider<IConfigUseCase<IConfig>> configUseCaseProvider,
      Provider<IUserUseCase> userUseCaseProvider,
      Provider<IVpnClientUseCase> clientUseCaseProvider) {
    return new MainPremiumViewModule_ProvideMainPremiumPresenterFactory(
        module, vpnStatePresenterProvider, analyticsUseCaseProvider, eventsUseCaseProvider,
        applicationUseCaseProvider, configUseCaseProvider, userUseCaseProvider,
        clientUseCaseProvider);
  }
}
