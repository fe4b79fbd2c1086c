/*
 * Provider for IUserBillingRemoteRepository. Each get() fetches an ICrypt and lets UserModule
 * build a new remote repository with the device and app strings the module stores.
 */
package com.selrorex.app.di.module;

import com.selrorex.crypt.ICrypt;
import com.selrorex.model.user.IUserBillingRemoteRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the remote user repository, built by UserModule from the ICrypt binding.
 */
public final class UserModule_ProvideUserRemoteRepositoryFactory
    implements Factory<IUserBillingRemoteRepository> {
  private final UserModule module;

  private final Provider<ICrypt> cryptProvider;

  public UserModule_ProvideUserRemoteRepositoryFactory(
      UserModule module, Provider<ICrypt> cryptProvider) {
    // These asserts check only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert cryptProvider != null;
    this.cryptProvider = cryptProvider;
  }

  @Override
  public IUserBillingRemoteRepository get() {
    // A null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideUserRemoteRepository(cryptProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IUserBillingRemoteRepository> create(
      UserModule module, Provider<ICrypt> cryptProvider) {
    return new UserModule_ProvideUserRemoteRepositoryFactory(module, cryptProvider);
  }
}
