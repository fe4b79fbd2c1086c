/*
 * Copies a presenter from the provider into the fragment's inherited field. injectMembers checks
 * the instance for null first, while the static injectPresenter assigns directly and has no such
 * check.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.IMainFreePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter that MainFreeFragment inherits from MainTypeFragment.
 */
public final class MainFreeFragment_MembersInjector implements MembersInjector<MainFreeFragment> {
  private final Provider<IMainFreePresenter> presenterProvider;

  public MainFreeFragment_MembersInjector(Provider<IMainFreePresenter> presenterProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails at the first
    // get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainFreeFragment> create(Provider<IMainFreePresenter> presenterProvider) {
    return new MainFreeFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MainFreeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether fragments share one presenter depends on how
    // the provider's binding is scoped.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(MainFreeFragment instance, Provider<IMainFreePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
