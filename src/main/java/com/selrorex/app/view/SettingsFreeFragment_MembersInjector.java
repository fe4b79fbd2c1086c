/*
 * Assigns the free-tier settings presenter to the field SettingsFreeFragment inherits.
 * injectMembers guards against a null fragment. The static injectPresenter takes the provider per
 * call and skips that guard.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.ISettingsFreePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter that SettingsFreeFragment inherits from SettingsTypeFragment.
 */
public final class SettingsFreeFragment_MembersInjector implements MembersInjector<SettingsFreeFragment> {
  private final Provider<ISettingsFreePresenter> presenterProvider;

  public SettingsFreeFragment_MembersInjector(Provider<ISettingsFreePresenter> presenterProvider) {
    // Only evaluated when assertions are enabled; a null provider otherwise fails at get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsFreeFragment> create(Provider<ISettingsFreePresenter> presenterProvider) {
    return new SettingsFreeFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsFreeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on each injection, so a recreated fragment may get a new or a shared
    // presenter depending on its binding scope.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(SettingsFreeFragment instance, Provider<ISettingsFreePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
