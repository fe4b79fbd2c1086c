/*
 * Butter Knife binding for PremiumDialog. The constructor looks up six required views in the
 * source, which is the AlertDialog passed in onShow, and assigns them to the dialog's fields.
 * unbind sets those fields and its own target to null, so a second call throws
 * IllegalStateException. No listeners are set here, because PremiumDialog attaches its button
 * click handlers in onShowProducts.
 */
package com.selrorex.app.view;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selrorex.app.R;

public final class PremiumDialog_ViewBinding implements Unbinder {

    private PremiumDialog target;

    public PremiumDialog_ViewBinding(PremiumDialog target, Finder finder, Object source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view is not of the given type.
        target.layoutContent = finder.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", ViewGroup.class);
        target.pbLoading = finder.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
        target.lvProfit = finder.findRequiredViewAsType(source, R.id.lv_premium_profit, "field 'lvProfit'", ListView.class);
        target.tvBestSeller = finder.findRequiredViewAsType(source, R.id.tv_premium_best_seller, "field 'tvBestSeller'", TextView.class);
        target.btnMonthly = finder.findRequiredViewAsType(source, R.id.btn_premium_monthly, "field 'btnMonthly'", Button.class);
        target.btnYearly = finder.findRequiredViewAsType(source, R.id.btn_premium_yearly, "field 'btnYearly'", Button.class);
    }

    @Override
    public void unbind() {
        PremiumDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layoutContent = null;
        target.pbLoading = null;
        target.lvProfit = null;
        target.tvBestSeller = null;
        target.btnMonthly = null;
        target.btnYearly = null;
        // A null target marks the bindings as cleared for the check at the top of unbind.
        this.target = null;
    }

}
