/*
 * Sets the location dialog's presenter field from a provider, either as an injector instance or
 * through the static helper. The helper skips the null check.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.ILocationPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationDialog_MembersInjector implements MembersInjector<LocationDialog> {
  private final Provider<ILocationPresenter> presenterProvider;

  public LocationDialog_MembersInjector(Provider<ILocationPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LocationDialog> create(Provider<ILocationPresenter> presenterProvider) {
      return new LocationDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LocationDialog instance) {
    // Rejects a null dialog with an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call; whether the same presenter comes back depends on how it
    // is scoped.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(LocationDialog instance, Provider<ILocationPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
