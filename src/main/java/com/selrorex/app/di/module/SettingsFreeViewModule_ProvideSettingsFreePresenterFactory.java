/*
 * Builds the free settings presenter on each get() by reading three providers, VPN state, then
 * config, then settings, and passing the values to
 * SettingsFreeViewModule.provideSettingsFreePresenter. Construction only stores references, and
 * nothing is cached, so every get() repeats the provider calls and the module call.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.presenter.ISettingsFreePresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ISettingsFreePresenter from SettingsFreeViewModule, the VPN state presenter and the
 * config and settings use cases.
 */
public final class SettingsFreeViewModule_ProvideSettingsFreePresenterFactory
    implements Factory<ISettingsFreePresenter> {
  private final SettingsFreeViewModule module;

  private final Provider<IVpnStatePresenter> vpnStatePresenterProvider;

  /**
   * Typed to IConfig, matching the module method's parameter exactly.
   */
  private final Provider<IConfigUseCase<IConfig>> configUseCaseProvider;

  private final Provider<ISettingsUseCase> settingsUseCaseProvider;

  public SettingsFreeViewModule_ProvideSettingsFreePresenterFactory(
      SettingsFreeViewModule module,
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
  public ISettingsFreePresenter get() {
    return Preconditions.checkNotNull(
        module.provideSettingsFreePresenter(
            vpnStatePresenterProvider.get(),
            configUseCaseProvider.get(),
            settingsUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Mirrors the constructor and returns a new factory on each call.
   */
  public static Factory<ISettingsFreePresenter> create(
      SettingsFreeViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IConfigUseCase<IConfig>> configUseCaseProvider,
      Provider<ISettingsUseCase> settingsUseCaseProvider) {
    return new SettingsFreeViewModule_ProvideSettingsFreePresenterFactory(
        module, vpnStatePresenterProvider, configUseCaseProvider, settingsUseCaseProvider);
  }
}
