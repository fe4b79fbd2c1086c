/*
 * Builds the trial settings presenter on each get() by reading the VPN state, config and settings
 * providers in that order and passing the values to
 * SettingsTrialViewModule.provideSettingsTrialPresenter. Construction only stores references, and
 * nothing is cached, so every get() repeats the provider calls and the module call.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.presenter.ISettingsTrialPresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ISettingsTrialPresenter from SettingsTrialViewModule, the VPN state presenter and the
 * config and settings use cases.
 */
public final class SettingsTrialViewModule_ProvideSettingsTrialPresenterFactory
    implements Factory<ISettingsTrialPresenter> {
  private final SettingsTrialViewModule module;

  private final Provider<IVpnStatePresenter> vpnStatePresenterProvider;

  /**
   * Typed to IConfig, matching the module method's parameter exactly.
   */
  private final Provider<IConfigUseCase<IConfig>> configUseCaseProvider;

  private final Provider<ISettingsUseCase> settingsUseCaseProvider;

  public SettingsTrialViewModule_ProvideSettingsTrialPresenterFactory(
      SettingsTrialViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IConfigUseCase<IConfig>> configUseCaseProvider,
      Provider<ISettingsUseCase> settingsUseCaseProvider) {
    // These checks run only when assertions are enabled. With them off, a null is stored and
    // surfaces as a NullPointerException in get().
    assert module != null;
    this.module = module;
    assert vpnStatePresenterProvider != null;
    this.vpnStatePresenterProvider = vpnStatePresenterProvider;
    assert configUseCaseProvider != null;
    this.configUseCaseProvider = configUseCaseProvider;
    assert settingsUseCaseProvider != null;
    this.settingsUseCaseProvider = settingsUseCaseProvider;
  }

  /**
   * If a provider throws, later providers are not called and no presenter is produced; a null from
   * the module fails the check below.
   */
  @Override
  public ISettingsTrialPresenter get() {
    return Preconditions.checkNotNull(
        module.provideSettingsTrialPresenter(
            vpnStatePresenterProvider.get(),
            configUseCaseProvider.get(),
            settingsUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Mirrors the constructor's parameters in order and returns a new factory on each call.
   */
  public static Factory<ISettingsTrialPresenter> create(
      SettingsTrialViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IConfigUseCase<IConfig>> configUseCaseProvider,
      Provider<ISettingsUseCase> settingsUseCaseProvider) {
    return new SettingsTrialViewModule_ProvideSettingsTrialPresenterFactory(
        module, vpnStatePresenterProvider, configUseCaseProvider, settingsUseCaseProvider);
  }
}
