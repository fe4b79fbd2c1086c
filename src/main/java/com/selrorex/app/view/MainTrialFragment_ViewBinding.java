package com.selrorex.app.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.selrorex.app.R;

/**
 * Extends the base fragment binding. The parent binds the shared fields and this class binds the
 * trial ones: the banner slot and the session timer.
 */
public final class MainTrialFragment_ViewBinding extends MainTypeFragment_ViewBinding<MainTrialFragment> {

  public MainTrialFragment_ViewBinding(MainTrialFragment target, Finder finder, Object source) {
    // Parent bindings come first, so base views are set before these.
    super(target, finder, source);

    target.bannerContent = finder.findRequiredViewAsType(source, R.id.banner_content, "field 'bannerContent'", FrameLayout.class);
    target.layoutSessionTimer = finder.findRequiredViewAsType(source, R.id.layout_session_timer, "field 'layoutSessionTimer'", ViewGroup.class);
    target.tvSessionTimer = finder.findRequiredViewAsType(source, R.id.tv_session_timer, "field 'tvSessionTimer'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), which clears this.target.
    MainTrialFragment target = this.target;
    super.unbind();

    target.bannerContent = null;
    target.layoutSessionTimer = null;
    target.tvSessionTimer = null;
  }
}
