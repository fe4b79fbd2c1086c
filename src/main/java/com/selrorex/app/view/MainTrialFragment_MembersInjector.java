/*
 * Puts the trial presenter into the fragment through one of two paths. The first is injectMembers,
 * which rejects a null fragment. The second is the static injectPresenter, which takes its
 * provider per call.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.IMainTrialPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter that MainTrialFragment inherits from MainTypeFragment.
 */
public final class MainTrialFragment_MembersInjector implements MembersInjector<MainTrialFragment> {
  private final Provider<IMainTrialPresenter> presenterProvider;

  public MainTrialFragment_MembersInjector(Provider<IMainTrialPresenter> presenterProvider) {
    // Without assertions enabled, a null provider slips through and only fails when get() is
    // called.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainTrialFragment> create(Provider<IMainTrialPresenter> presenterProvider) {
    return new MainTrialFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MainTrialFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() on every injection, so the provider's scope decides whether the presenter is
    // shared.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(MainTrialFragment instance, Provider<IMainTrialPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
