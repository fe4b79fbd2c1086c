/*
 * Dagger injector holding one presenter provider; create wraps it, and both injectMembers and the
 * static injectPresenter write the provider's get() into the fragment's presenter field.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.ISettingsTrialPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter that SettingsTrialFragment inherits from SettingsTypeFragment.
 */
public final class SettingsTrialFragment_MembersInjector implements MembersInjector<SettingsTrialFragment> {
  private final Provider<ISettingsTrialPresenter> presenterProvider;

  /**
   * Java assertions are off unless enabled at runtime, so a null provider usually passes here and
   * fails only at the first injection.
   */
  public SettingsTrialFragment_MembersInjector(Provider<ISettingsTrialPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsTrialFragment> create(Provider<ISettingsTrialPresenter> presenterProvider) {
    return new SettingsTrialFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsTrialFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Unlike injectMembers, this does not check for a null instance.
   */
  public static void injectPresenter(SettingsTrialFragment instance, Provider<ISettingsTrialPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
