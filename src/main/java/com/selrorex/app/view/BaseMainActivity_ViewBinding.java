/*
 * Keeps the activity as target from binding until unbinding. The constructor writes both view
 * fields, and unbind clears them and then drops the target, so the binding can be cleared only
 * once.
 */
package com.selrorex.app.view;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selrorex.app.R;

/**
 * Binds the main activity's toolbar and its title. Both ids must exist in view_main, or binding
 * throws.
 */
public class BaseMainActivity_ViewBinding<T extends BaseMainActivity> implements Unbinder {
  /**
   * Null after unbind; this null is how a repeated unbind is detected.
   */
  protected T target;

  public BaseMainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = finder.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws here, before touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTitle = null;

    // Done only after both fields are cleared, so the guard above stays armed until the activity
    // holds no views.
    this.target = null;
  }
}
