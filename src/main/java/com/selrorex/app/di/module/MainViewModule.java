/*
 * Stateless Dagger module that combines the VPN state and user type presenters into a new
 * MainPresenter on each unscoped request.
 */
package com.selrorex.app.di.module;

import com.selrorex.presenter.IMainPresenter;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.presenter.MainPresenter;

import dagger.Provides;

@dagger.Module
public final class MainViewModule {

  @Provides
  IMainPresenter provideMainPresenter(
      IVpnStatePresenter vpnStatePresenter, IUserTypePresenter vpnTypePresenter) {
    return new MainPresenter(vpnStatePresenter, vpnTypePresenter);
  }
}
