/*
 * Supplies the remote config repository by resolving ICrypt from its provider and passing it to
 * ConfigModule, which adds its stored identity strings.
 */
package com.selrorex.app.di.module;

import com.selrorex.crypt.ICrypt;
import com.selrorex.model.config.Config;
import com.selrorex.model.config.IConfigRemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideConfigRemoteRepositoryFactory
    implements Factory<IConfigRemoteRepository<Config>> {
  private final ConfigModule module;

  private final Provider<ICrypt> cryptProvider;

  public ConfigModule_ProvideConfigRemoteRepositoryFactory(
      ConfigModule module, Provider<ICrypt> cryptProvider) {
    assert module != null;
    this.module = module;
    assert cryptProvider != null;
    this.cryptProvider = cryptProvider;
  }

  @Override
  public IConfigRemoteRepository<Config> get() {
    // The crypt is resolved only when get runs, and a null result throws NullPointerException with
    // the message below.
    return Preconditions.checkNotNull(
        module.provideConfigRemoteRepository(cryptProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IConfigRemoteRepository<Config>> create(
      ConfigModule module, Provider<ICrypt> cryptProvider) {
    return new ConfigModule_ProvideConfigRemoteRepositoryFactory(module, cryptProvider);
  }
}
