/*
 * Fills MainPremiumFragment's presenter from a provider of the shared main-screen presenter type.
 * The provided type, IMainTypePresenter<IMainTypeView>, is the same type argument that
 * MainPremiumFragment gives MainTypeFragment, so the field takes it as is.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.IMainTypePresenter;
import com.selrorex.view.IMainTypeView;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the presenter that MainPremiumFragment inherits from MainTypeFragment.
 */
public final class MainPremiumFragment_MembersInjector implements MembersInjector<MainPremiumFragment> {
  private final Provider<IMainTypePresenter<IMainTypeView>> presenterProvider;

  public MainPremiumFragment_MembersInjector(Provider<IMainTypePresenter<IMainTypeView>> presenterProvider) {
    // Enforced only when assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainPremiumFragment> create(Provider<IMainTypePresenter<IMainTypeView>> presenterProvider) {
    return new MainPremiumFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MainPremiumFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The instance is null-checked above; injectPresenter below skips that check.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(MainPremiumFragment instance, Provider<IMainTypePresenter<IMainTypeView>> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
