/*
 * Dagger members injector that sets the inherited presenter field of a SettingsPremiumFragment
 * from one presenter provider, taking the value of get() at each injection.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.ISettingsPremiumPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter that SettingsPremiumFragment inherits from SettingsTypeFragment.
 */
public final class SettingsPremiumFragment_MembersInjector implements MembersInjector<SettingsPremiumFragment> {
  private final Provider<ISettingsPremiumPresenter> presenterProvider;

  public SettingsPremiumFragment_MembersInjector(Provider<ISettingsPremiumPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsPremiumFragment> create(Provider<ISettingsPremiumPresenter> presenterProvider) {
    return new SettingsPremiumFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsPremiumFragment instance) {
    // A null instance fails here with a NullPointerException and its own message, before the
    // provider is asked for a presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Does the same field write as injectMembers but without the null check, so a null instance
   * fails at the assignment.
   */
  public static void injectPresenter(SettingsPremiumFragment instance, Provider<ISettingsPremiumPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
