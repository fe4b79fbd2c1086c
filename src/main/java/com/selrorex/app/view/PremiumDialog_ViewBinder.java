package com.selrorex.app.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Found by ButterKnife by name through reflection; returns the PremiumDialog binding.
 */
public final class PremiumDialog_ViewBinder implements ViewBinder<PremiumDialog> {
  @Override
  public Unbinder bind(Finder finder, PremiumDialog target, Object source) {
    return new PremiumDialog_ViewBinding(target, finder, source);
  }
}
