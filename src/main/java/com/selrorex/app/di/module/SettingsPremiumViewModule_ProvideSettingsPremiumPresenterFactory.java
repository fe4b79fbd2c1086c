/*
 * Builds the premium settings presenter on each get() by reading the VPN state, config and
 * settings providers in that order and passing the values to
 * SettingsPremiumViewModule.provideSettingsPremiumPresenter. Construction only stores references
 * and no result is cached, so every get() repeats the provider calls and the module call.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.presenter.ISettingsPremiumPresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ISettingsPremiumPresenter from SettingsPremiumViewModule, the VPN state presenter
 * and the config and settings use cases.
 */
public final class SettingsPremiumViewModule_ProvideSettingsPremiumPresenterFactory
    implements Factory<ISettingsPremiumPresenter> {
  private final SettingsPremiumViewModule module;

  private final Provider<IVpnStatePresenter> vpnStatePresenterProvider;

  private final Provider<IConfigUseCase<IConfig>> configUseCaseProvider;

  private final Provider<ISettingsUseCase> settingsUseCaseProvider;

  public SettingsPremiumViewModule_ProvideSettingsPremiumPresenterFactory(
      SettingsPremiumViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IConfigUseCase<IConfig>> configUseCaseProvider,
      Provider<ISettingsUseCase> settingsUseCaseProvider) {
    // Enforced only when assertions are enabled. Otherwise a null argument is stored and first
    // fails as a NullPointerException in get().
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
   * An exception from a provider stops the remaining ones from being read, and a null from the
   * module fails the check, so either way no presenter is returned.
   */
  @Override
  public ISettingsPremiumPresenter get() {
    return Preconditions.checkNotNull(
        module.provideSettingsPremiumPresenter(
            vpnStatePresenterProvider.get(),
            configUseCaseProvider.get(),
            settingsUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the same parameters, in the same order, as the constructor and returns a new factory on
   * every call.
   */
  public static Factory<ISettingsPremiumPresenter> create(
      SettingsPremiumViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IConfigUseCase<IConfig>> configUseCaseProvider,
      Provider<ISettingsUseCase> settingsUseCaseProvider) {
    return new SettingsPremiumViewModule_ProvideSettingsPremiumPresenterFactory(
        module, vpnStatePresenterProvider, configUseCaseProvider, settingsUseCaseProvider);
  }
}
