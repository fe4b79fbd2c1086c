/*
 * Produces the settings repository by reading the Context provider and passing its value to
 * SettingsModule.provideSettingsRepository.
 */
package com.selrorex.app.di.module;

import android.content.Context;

import com.selrorex.model.settings.ISettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ISettingsRepository, built by SettingsModule from the Context binding.
 */
public final class SettingsModule_ProvideSettingsRepositoryFactory
    implements Factory<ISettingsRepository> {
  private final SettingsModule module;

  private final Provider<Context> contextProvider;

  public SettingsModule_ProvideSettingsRepositoryFactory(
      SettingsModule module, Provider<Context> contextProvider) {
    // Asserts apply only with assertions enabled; otherwise a null is stored and fails at get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ISettingsRepository get() {
    return Preconditions.checkNotNull(
        module.provideSettingsRepository(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISettingsRepository> create(
      SettingsModule module, Provider<Context> contextProvider) {
    return new SettingsModule_ProvideSettingsRepositoryFactory(module, contextProvider);
  }
}
