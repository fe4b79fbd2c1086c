/*
 * Shows the trial version of the main VPN screen, with a session timer, a slot for an ad banner
 * and a premium-account menu entry, on top of the location and connect controls it inherits from
 * MainTypeFragment. Dependencies are injected in onAttach, which runs before the base class's
 * onCreate calls presenter.create(), so the presenter is already set when that call happens. The
 * IMainTrialView callbacks drive the screen: showTimer shows or hides the timer block, onTimerTick
 * writes the elapsed time, and showBanner hands the ad to the base helper.
 */
package com.selrorex.app.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.support.mvp.IViewRouter;
import com.selrorex.app.R;
import com.selrorex.app.di.component.DaggerMainTrialViewComponent;
import com.selrorex.app.di.module.MainTrialViewModule;
import com.selrorex.model.ads.IBannerAdView;
import com.selrorex.presenter.IMainTrialPresenter;
import com.selrorex.view.IMainTrialView;
import com.selrorex.view.IRemoveTimerPremiumView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class MainTrialFragment extends MainTypeFragment<IMainTrialPresenter> implements IMainTrialView {

    /**
     * Zero-padded hours, minutes and seconds. Locale.ENGLISH keeps the digits ASCII whatever the
     * device locale is.
     */
    private static final String FORMAT_TIME = "%02d:%02d:%02d";

    @BindView(R.id.banner_content)
    protected FrameLayout bannerContent;
    @BindView(R.id.layout_session_timer)
    protected ViewGroup layoutSessionTimer;
    @BindView(R.id.tv_session_timer)
    protected TextView tvSessionTimer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new component is built on every attach. The cast needs the host context to implement
        // IViewRouter, otherwise it throws ClassCastException. The injected presenter is the field
        // that MainTypeFragment.onCreate uses next.
        DaggerMainTrialViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .mainTrialViewModule(new MainTrialViewModule((IViewRouter) context))
                .build()
                .inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vpn_trial, menu);
        MenuItem menuPremiumAccount = menu.findItem(R.id.menu_premium_account);
        // The trial menu is inflated before super runs, and super then adds the vpn_basic items to
        // the same menu.
        menuPremiumAccount.setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_main_trial, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (R.id.menu_premium_account == item.getItemId()) {
            handled = true;

            // If the activity cannot route, the item is still reported as handled but does
            // nothing.
            if (getActivity() instanceof IViewRouter) {
                IRemoveTimerPremiumView.Router.open((IViewRouter) getActivity(), getApplicationComponent().getConfigUseCase().getConfig().getBillingConfig().getActivePremiumTrialId());
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onTimerTick(long leftTime) {
        // The callback receives the time left, and the display counts up. Example: duration
        // 3,600,000 ms and leftTime 3,476,000 ms give elapsed 124,000 ms, which is 0 h, 2 min and
        // 4 s, shown as "00:02:04". Hours are not wrapped, so they can pass two digits.
        long duration = getApplicationComponent().getConfigUseCase().getConfig().getTimerConfig().getDurationMillis();
        long elapsed = duration - leftTime;
        String text = String.format(Locale.ENGLISH, FORMAT_TIME,
                TimeUnit.MILLISECONDS.toHours(elapsed),
                TimeUnit.MILLISECONDS.toMinutes(elapsed) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(elapsed) % TimeUnit.MINUTES.toSeconds(1));
        tvSessionTimer.setText(text);
    }

    @Override
    public void showBanner(@Nullable IBannerAdView banner) {
        showBanner(bannerContent, banner);
    }

    @Override
    public void showTimer(boolean show) {
        // GONE also removes the block from the layout, so it takes no space while hidden.
        layoutSessionTimer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
