/*
 * Gives SettingsActivity its presenter, by instance through injectMembers or statically through
 * injectPresenter. Both paths end in the same single provider call.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.ISettingsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets SettingsActivity.presenter from the provider.
 */
public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<ISettingsPresenter> presenterProvider;

  public SettingsActivity_MembersInjector(Provider<ISettingsPresenter> presenterProvider) {
    // Active only when assertions are enabled, so it cannot be relied on to catch a null provider.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<ISettingsPresenter> presenterProvider) {
    return new SettingsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // An activity recreated and injected again receives whatever the provider returns at that
    // time.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(SettingsActivity instance, Provider<ISettingsPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
