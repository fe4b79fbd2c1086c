/*
 * Holds the activity between binding and unbinding. The constructor fills the toolbar, and unbind
 * clears it, with the stored target deciding whether unbinding is still allowed.
 */
package com.selrorex.app.view;

import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selrorex.app.R;

/**
 * Binds the settings toolbar. The id must exist in view_settings, or binding throws.
 */
public final class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the toolbar is cleared, so any later unbind hits the guard above.
    this.target = null;

    target.toolbar = null;
  }
}
