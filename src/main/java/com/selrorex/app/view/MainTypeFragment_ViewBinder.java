package com.selrorex.app.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife by name through reflection; returns the MainTypeFragment binding.
 * A subclass without bindings of its own (MainPremiumFragment) is served by this one, as ButterKnife walks up the class
 * hierarchy until it finds a binder.
 */
public class MainTypeFragment_ViewBinder<T extends MainTypeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new MainTypeFragment_ViewBinding<>(target, finder, source);
  }
}
