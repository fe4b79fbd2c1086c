/*
 * Turns UserModule.provideUserBillingUseCase into a Provider. The component supplies the module
 * plus providers for the local and remote repositories. Each get() resolves both and passes them
 * to the module in that order. Nothing is cached, so any sharing of one use case must come from
 * the component.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.user.IUserBillingRemoteRepository;
import com.selrorex.model.user.IUserBillingUseCase;
import com.selrorex.model.user.IUserLocalRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies IUserBillingUseCase by joining the local and remote user repositories through
 * UserModule.
 */
public final class UserModule_ProvideUserBillingUseCaseFactory
    implements Factory<IUserBillingUseCase> {
  private final UserModule module;

  private final Provider<IUserLocalRepository> localRepositoryProvider;

  private final Provider<IUserBillingRemoteRepository> remoteRepositoryProvider;

  public UserModule_ProvideUserBillingUseCaseFactory(
      UserModule module,
      Provider<IUserLocalRepository> localRepositoryProvider,
      Provider<IUserBillingRemoteRepository> remoteRepositoryProvider) {
    // Asserts run only with assertions enabled. When they are off, a null provider is kept and
    // fails later in get().
    assert module != null;
    this.module = module;
    assert localRepositoryProvider != null;
    this.localRepositoryProvider = localRepositoryProvider;
    assert remoteRepositoryProvider != null;
    this.remoteRepositoryProvider = remoteRepositoryProvider;
  }

  @Override
  public IUserBillingUseCase get() {
    // A null from the module becomes a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideUserBillingUseCase(
            localRepositoryProvider.get(),
            remoteRepositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IUserBillingUseCase> create(
      UserModule module,
      Provider<IUserLocalRepository> localRepositoryProvider,
      Provider<IUserBillingRemoteRepository> remoteRepositoryProvider) {
    return new UserModule_ProvideUserBillingUseCaseFactory(
        module, localRepositoryProvider, remoteRepositoryProvider);
  }
}
