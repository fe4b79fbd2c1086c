/*
 * Builds the main presenter on each get() by reading the VPN state and user type presenter
 * providers and passing both to MainViewModule.provideMainPresenter; nothing is cached between
 * calls.
 */
package com.selrorex.app.di.module;

import com.selrorex.presenter.IMainPresenter;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies IMainPresenter from MainViewModule and the VPN state and user type presenters.
 */
public final class MainViewModule_ProvideMainPresenterFactory implements Factory<IMainPresenter> {
  private final MainViewModule module;

  private final Provider<IVpnStatePresenter> vpnStatePresenterProvider;

  private final Provider<IUserTypePresenter> vpnTypePresenterProvider;

  public MainViewModule_ProvideMainPresenterFactory(
      MainViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IUserTypePresenter> vpnTypePresenterProvider) {
    // These asserts run only with assertions enabled; without them a null is stored and fails
    // later in get().
    assert module != null;
    this.module = module;
    assert vpnStatePresenterProvider != null;
    this.vpnStatePresenterProvider = vpnStatePresenterProvider;
    assert vpnTypePresenterProvider != null;
    this.vpnTypePresenterProvider = vpnTypePresenterProvider;
  }

  /**
   * The state provider is read before the type provider. If either throws, or the module returns
   * null, no presenter is returned.
   */
  @Override
  public IMainPresenter get() {
    return Preconditions.checkNotNull(
        module.provideMainPresenter(
            vpnStatePresenterProvider.get(),
            vpnTypePresenterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the same arguments, in the same order, as the constructor and returns a new factory on
   * each call.
   */
  public static Factory<IMainPresenter> create(
      MainViewModule module,
      Provider<IVpnStatePresenter> vpnStatePresenterProvider,
      Provider<IUserTypePresenter> vpnTypePresenterProvider) {
    return new MainViewModule_ProvideMainPresenterFactory(
        module, vpnStatePresenterProvider, vpnTypePresenterProvider);
  }
}
