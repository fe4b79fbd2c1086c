/*
 * Supplies the local config repository by resolving ICrypt and an Android Context from their
 * providers and passing both to ConfigModule, which opens the preferences file from the context. A
 * null result from the module fails immediately.
 */
package com.selrorex.app.di.module;

import android.content.Context;

import com.selrorex.crypt.ICrypt;
import com.selrorex.model.config.Config;
import com.selrorex.model.config.IConfigLocalRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideLocalConfigRepositoryFactory
    implements Factory<IConfigLocalRepository<Config>> {
  private final ConfigModule module;

  private final Provider<ICrypt> cryptProvider;

  private final Provider<Context> contextProvider;

  public ConfigModule_ProvideLocalConfigRepositoryFactory(
      ConfigModule module,
      Provider<ICrypt> cryptProvider,
      Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert cryptProvider != null;
    this.cryptProvider = cryptProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public IConfigLocalRepository<Config> get() {
    // The crypt is resolved before the context, matching the parameter order of
    // provideLocalConfigRepository; both are fetched afresh on each get.
    return Preconditions.checkNotNull(
        module.provideLocalConfigRepository(cryptProvider.get(), contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IConfigLocalRepository<Config>> create(
      ConfigModule module,
      Provider<ICrypt> cryptProvider,
      Provider<Context> contextProvider) {
    return new ConfigModule_ProvideLocalConfigRepositoryFactory(
        module, cryptProvider, contextProvider);
  }
}
