/*
 * Extends the base fragment binding with this screen's seven view fields and three click handlers.
 * The base constructor runs first, and in unbind the base teardown runs before the subclass fields
 * are cleared. The renew button gets a click handler only, with no field. The remove-timer and
 * premium buttons are bound both as fields and as click targets from a single lookup each. unbind
 * sets every field to null and removes all three listeners. Every lookup uses findRequiredView, so
 * a layout without any of these ids fails at bind time with a message naming the field or method.
 */
package com.selrorex.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.selrorex.app.R;

public final class MainFreeFragment_ViewBinding extends MainTypeFragment_ViewBinding<MainFreeFragment> {
  /**
   * References kept only so unbind can remove the listeners.
   */
  private View removeTimerView;
  private View premiumAccountView;
  private View renewTimerView;

  public MainFreeFragment_ViewBinding(final MainFreeFragment target, Finder finder, Object source) {
    // Base bindings are created first; the fields below belong only to this subclass.
    super(target, finder, source);

    target.layoutOptions = finder.findRequiredViewAsType(source, R.id.layout_options, "field 'layoutOptions'", LinearLayout.class);
    target.layoutSessionTimer = finder.findRequiredViewAsType(source, R.id.layout_session_timer, "field 'layoutSessionTimer'", LinearLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_remove_timer, "field 'btnRemoveTimer' and method 'onRemoveTimerClick'");
    target.btnRemoveTimer = finder.castView(view, R.id.btn_remove_timer, "field 'btnRemoveTimer'", Button.class);
    removeTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRemoveTimerClick();
      }
    });
    target.tvSessionTimer = finder.findRequiredViewAsType(source, R.id.tv_session_timer, "field 'tvSessionTimer'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_premium_account, "field 'btnPremiumAccount' and method 'onPremiumAccountClick'");
    target.btnPremiumAccount = finder.castView(view, R.id.btn_premium_account, "field 'btnPremiumAccount'", Button.class);
    premiumAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPremiumAccountClick();
      }
    });
    target.tvPremiumAccount = finder.findRequiredViewAsType(source, R.id.tv_premium_account, "field 'tvPremiumAccount'", TextView.class);
    target.bannerContent = finder.findRequiredViewAsType(source, R.id.banner_content, "field 'bannerContent'", FrameLayout.class);
    // Bound for clicks only; the fragment looks this button up itself in onViewCreated.
    view = finder.findRequiredView(source, R.id.btn_renew_timer, "method 'onRenewTimerClick'");
    renewTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRenewTimerClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first so clearing below does not depend on what super.unbind() does with
    // the shared field.
    MainFreeFragment target = this.target;
    super.unbind();

    target.layoutOptions = null;
    target.layoutSessionTimer = null;
    target.btnRemoveTimer = null;
    target.tvSessionTimer = null;
    target.btnPremiumAccount = null;
    target.tvPremiumAccount = null;
    target.bannerContent = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold the
    // target.
    removeTimerView.setOnClickListener(null);
    removeTimerView = null;
    premiumAccountView.setOnClickListener(null);
    premiumAccountView = null;
    renewTimerView.setOnClickListener(null);
    renewTimerView = null;
  }
}
