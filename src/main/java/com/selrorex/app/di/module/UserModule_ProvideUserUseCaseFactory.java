/*
 * Provider for IUserUseCase. It fetches the billing use case and passes it through UserModule,
 * which returns that same object. The result is only as shared as the billing provider it wraps,
 * because this class caches nothing.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.user.IUserBillingUseCase;
import com.selrorex.model.user.IUserUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies IUserUseCase from UserModule, which hands out the user billing use case itself.
 */
public final class UserModule_ProvideUserUseCaseFactory implements Factory<IUserUseCase> {
  private final UserModule module;

  private final Provider<IUserBillingUseCase> userBillingUseCaseProvider;

  public UserModule_ProvideUserUseCaseFactory(
      UserModule module, Provider<IUserBillingUseCase> userBillingUseCaseProvider) {
    // With assertions disabled, a null provider would surface only as a NullPointerException in
    // get().
    assert module != null;
    this.module = module;
    assert userBillingUseCaseProvider != null;
    this.userBillingUseCaseProvider = userBillingUseCaseProvider;
  }

  @Override
  public IUserUseCase get() {
    // With a memoized userBillingUseCaseProvider this returns the one shared use case.
    return Preconditions.checkNotNull(
        module.provideUserUseCase(userBillingUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IUserUseCase> create(
      UserModule module, Provider<IUserBillingUseCase> userBillingUseCaseProvider) {
    return new UserModule_ProvideUserUseCaseFactory(module, userBillingUseCaseProvider);
  }
}
