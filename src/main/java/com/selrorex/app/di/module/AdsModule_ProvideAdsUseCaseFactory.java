/*
 * Supplies the ads use case on request by asking AdsModule for it and refusing a null result.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.ads.IAdsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdsModule_ProvideAdsUseCaseFactory implements Factory<IAdsUseCase> {
  private final AdsModule module;

  public AdsModule_ProvideAdsUseCaseFactory(AdsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IAdsUseCase get() {
    // The module method runs on every call, so this factory keeps no instance of its own, and a
    // null return throws NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideAdsUseCase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IAdsUseCase> create(AdsModule module) {
    return new AdsModule_ProvideAdsUseCaseFactory(module);
  }
}
