/*
 * Dagger members injector that fills BaseMainActivity's presenter field from a provider. It can be
 * used as an injector instance, which rejects a null target, or through the static
 * injectPresenter, which does no null check.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.IMainPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseMainActivity_MembersInjector implements MembersInjector<BaseMainActivity> {
  private final Provider<IMainPresenter> presenterProvider;

  public BaseMainActivity_MembersInjector(Provider<IMainPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(BaseMainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on each injection, so whether activities share a presenter depends on the
    // provider's scoping.
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<BaseMainActivity> create(Provider<IMainPresenter> presenterProvider) {
    return new BaseMainActivity_MembersInjector(presenterProvider);
  }

  public static void injectPresenter(BaseMainActivity instance, Provider<IMainPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
