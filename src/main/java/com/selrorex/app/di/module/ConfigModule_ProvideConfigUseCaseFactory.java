/*
 * Builds the config use case by fetching the local and then the remote config repository from
 * their providers and passing both to ConfigModule, which adds its stored initial Config. Both
 * repositories are requested only inside get, so creating this factory triggers no work. A null
 * from the module is rejected immediately rather than returned.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.config.Config;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigLocalRepository;
import com.selrorex.model.config.IConfigRemoteRepository;
import com.selrorex.model.config.IConfigUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideConfigUseCaseFactory
    implements Factory<IConfigUseCase<IConfig>> {
  private final ConfigModule module;

  private final Provider<IConfigLocalRepository<Config>> localRepositoryProvider;

  private final Provider<IConfigRemoteRepository<Config>> remoteRepositoryProvider;

  public ConfigModule_ProvideConfigUseCaseFactory(
      ConfigModule module,
      Provider<IConfigLocalRepository<Config>> localRepositoryProvider,
      Provider<IConfigRemoteRepository<Config>> remoteRepositoryProvider) {
    assert module != null;
    this.module = module;
    assert localRepositoryProvider != null;
    this.localRepositoryProvider = localRepositoryProvider;
    assert remoteRepositoryProvider != null;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  @Override
  public IConfigUseCase<IConfig> get() {
    // The local repository is fetched before the remote one because of left-to-right argument
    // evaluation; if the local lookup throws, the remote provider is never called.
    return Preconditions.checkNotNull(
        module.provideConfigUseCase(localRepositoryProvider.get(), remoteRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor that just stores the module and both providers.
   */
  public static Factory<IConfigUseCase<IConfig>> create(
      ConfigModule module,
      Provider<IConfigLocalRepository<Config>> localRepositoryProvider,
      Provider<IConfigRemoteRepository<Config>> remoteRepositoryProvider) {
    return new ConfigModule_ProvideConfigUseCaseFactory(
        module, localRepositoryProvider, remoteRepositoryProvider);
  }
}
