/*
 * Produces the settings use case by reading the repository provider and passing the value to
 * SettingsModule.provideSettingsUseCase, which pairs it with the module's stored Settings.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.settings.ISettingsRepository;
import com.selrorex.model.settings.ISettingsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ISettingsUseCase from SettingsModule and the settings repository binding.
 */
public final class SettingsModule_ProvideSettingsUseCaseFactory
    implements Factory<ISettingsUseCase> {
  private final SettingsModule module;

  private final Provider<ISettingsRepository> repositoryProvider;

  public SettingsModule_ProvideSettingsUseCaseFactory(
      SettingsModule module, Provider<ISettingsRepository> repositoryProvider) {
    // Checked only with assertions enabled; a null otherwise fails later inside get().
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * This factory keeps no instance; each get() reads the repository provider and calls the module
   * method again.
   */
  @Override
  public ISettingsUseCase get() {
    return Preconditions.checkNotNull(
        module.provideSettingsUseCase(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISettingsUseCase> create(
      SettingsModule module, Provider<ISettingsRepository> repositoryProvider) {
    return new SettingsModule_ProvideSettingsUseCaseFactory(module, repositoryProvider);
  }
}
