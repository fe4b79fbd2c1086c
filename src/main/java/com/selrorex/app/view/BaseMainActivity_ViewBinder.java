package com.selrorex.app.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife by name through reflection; returns the BaseMainActivity binding.
 * A subclass without bindings of its own (MainActivity) is served by this one, as ButterKnife walks up the class
 * hierarchy until it finds a binder.
 */
public class BaseMainActivity_ViewBinder<T extends BaseMainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BaseMainActivity_ViewBinding<>(target, finder, source);
  }
}
