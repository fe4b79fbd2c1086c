/*
 * Adapts SettingsViewModule.provideSettingsPresenter to a Provider. The component passes in the
 * module and one Provider per argument, and each get() pulls all four arguments and calls the
 * module with them. create only wraps the constructor, so both ways of building this factory give
 * the same behaviour. Nothing is cached here, so every get() returns whatever the module returns,
 * which is a new presenter each time.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.presenter.ISettingsPresenter;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ISettingsPresenter from SettingsViewModule, two presenters and two use cases.
 */
public final class SettingsViewModule_ProvideSettingsPresenterFactory
    implements Factory<ISettingsPresenter> {
  private final SettingsViewModule module;

  private final Provider<IVpnStatePresenter> vpnStatePresenterProvider;

  private final Provider<IUserTypePresenter> vpnTypePresenterProvider;

  private final Provider<IAnalyticsUseCase> analyticsUseCaseProvider;

  private final Provider<IEventsUseCase> eventsUseCaseProvider;

  public SettingsViewModule_ProvideSettingsPresenterFactory(
      SettingsViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IUserTypePresenter> vpnTypePresenterProvider,
      Provider<IAnalyticsUseCase> analyticsUseCaseProvider,
      Provider<IEventsUseCase> eventsUseCaseProvider) {
    // These asserts check only when assertions are enabled. Otherwise a null provider is stored
    // and first fails with NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert vpnStatePresenterProvider != null;
    this.vpnStatePresenterProvider = vpnStatePresenterProvider;
    assert vpnTypePresenterProvider != null;
    this.vpnTypePresenterProvider = vpnTypePresenterProvider;
    assert analyticsUseCaseProvider != null;
    this.analyticsUseCaseProvider = analyticsUseCaseProvider;
    assert eventsUseCaseProvider != null;
    this.eventsUseCaseProvider = eventsUseCaseProvider;
  }

  @Override
  public ISettingsPresenter get() {
    // The arguments are fetched in the module's parameter order. A null result is then turned into
    // a NullPointerException with this message, so a presenter returned from here is never null.
    return Preconditions.checkNotNull(
        module.provideSettingsPresenter(
            vpnStatePresenterProvider.get(),
            vpnTypePresenterProvider.get(),
            analyticsUseCaseProvider.get(),
            eventsUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISettingsPresenter> create(
      SettingsViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IUserTypePresenter> vpnTypePresenterProvider,
      Provider<IAnalyticsUseCase> analyticsUseCaseProvider,
      Provider<IEventsUseCase> eventsUseCaseProvider) {
    return new SettingsViewModule_ProvideSettingsPresenterFactory(
        module, vpnStatePresenterProvider, vpnTypePresenterProvider, analyticsUseCaseProvider,
        eventsUseCaseProvider);
  }
}
