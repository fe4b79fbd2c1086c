/*
 * Main VPN screen for the free tier. The presenter is injected when the fragment attaches, so the
 * host must implement IViewRouter. The presenter shows or hides the session timer and the
 * remove-timer button, and feeds the remaining time to onTimerTick. Buttons and the premium menu
 * item call back into the presenter. VPN state callbacks switch between two states: the options
 * area and the premium offer. A session-ended error hides the options and shows the offer, and
 * that error also gets its own message giving the session length in minutes.
 */
package com.selrorex.app.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.lib_vpn.VpnState;
import com.android.support.mvp.IViewRouter;
import com.selrorex.app.R;
import com.selrorex.app.di.component.DaggerMainFreeViewComponent;
import com.selrorex.app.di.module.MainFreeViewModule;
import com.selrorex.model.ads.IBannerAdView;
import com.selrorex.model.client.SessionEndedError;
import com.selrorex.presenter.IMainFreePresenter;
import com.selrorex.utils.ResourceUtils;
import com.selrorex.view.IMainFreeView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class MainFreeFragment extends MainTypeFragment<IMainFreePresenter> implements IMainFreeView {

    /**
     * Each field is padded to at least two digits; hours are not wrapped, so 100 hours prints
     * three digits.
     */
    private static final String FORMAT_TIME = "%02d:%02d:%02d";

    @BindView(R.id.layout_options)
    protected LinearLayout layoutOptions;

    @BindView(R.id.layout_session_timer)
    protected LinearLayout layoutSessionTimer;

    @BindView(R.id.btn_remove_timer)
    protected Button btnRemoveTimer;

    @BindView(R.id.tv_session_timer)
    protected TextView tvSessionTimer;

    @BindView(R.id.btn_premium_account)
    protected Button btnPremiumAccount;

    @BindView(R.id.tv_premium_account)
    protected TextView tvPremiumAccount;

    @BindView(R.id.banner_content)
    protected FrameLayout bannerContent;

    @Override
    protected CharSequence getErrorMessage(@NonNull VpnState.Error error) {
        CharSequence text;
        if (error instanceof SessionEndedError) {
            SessionEndedError sessionEndedError = (SessionEndedError) error;
            long duration = sessionEndedError.getDuration();
            // Truncates rather than rounds: 1,800,000 ms gives 30 and 1,799,999 ms gives 29.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            // Html.fromHtml lets the string resource carry markup around the minute count.
            text = Html.fromHtml(getString(R.string.error_free_session_ended, minutes));
        } else {
            text = super.getErrorMessage(error);
        }

        return text;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        DaggerMainFreeViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .mainFreeViewModule(new MainFreeViewModule((IViewRouter) context))
                .build()
                .inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.vpn_free, menu);
        // Forced visible whatever the menu resource says; the base menu is added after, by super.
        menu.findItem(R.id.menu_premium_account).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_main_free, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The menu item and the premium button share one presenter path.
        if (R.id.menu_premium_account == item.getItemId()) {
            onPremiumAccountClick();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @OnClick(R.id.btn_premium_account)
    protected void onPremiumAccountClick() {
        presenter.premiumAccount();
    }

    @OnClick(R.id.btn_remove_timer)
    protected void onRemoveTimerClick() {
        presenter.removeTimer();
    }

    @OnClick(R.id.btn_renew_timer)
    protected void onRenewTimerClick() {
        presenter.resetTimer();
    }

    @Override
    public void onTimerTick(long timeLeft) {
        // Example: 3,725,000 ms is 1 hour, 62 % 60 = 2 minutes and 3,725 % 60 = 5 seconds, giving
        // "01:02:05". Locale.ENGLISH keeps ASCII digits on any device locale.
        String text = String.format(Locale.ENGLISH, FORMAT_TIME,
                TimeUnit.MILLISECONDS.toHours(timeLeft),
                TimeUnit.MILLISECONDS.toMinutes(timeLeft) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(timeLeft) % TimeUnit.MINUTES.toSeconds(1)
        );

        tvSessionTimer.setText(text);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The renew button has a click binding but no field, so it is looked up here to underline
        // its label.
        Button button = (Button) view.findViewById(R.id.btn_renew_timer);
        Spanned spanned = Html.fromHtml("<u>" + getString(R.string.reset) + "</u>");
        button.setText(spanned);
    }

    @Override
    public void onVpnConnected(@NonNull VpnState.Connected connected) {
        super.onVpnConnected(connected);

        // Connected shows the options and removes any premium offer.
        layoutOptions.setVisibility(View.VISIBLE);
        btnPremiumAccount.setVisibility(View.GONE);
        tvPremiumAccount.setVisibility(View.GONE);
    }

    @Override
    public void onVpnConnecting(@NonNull VpnState.Connecting connecting) {
        super.onVpnConnecting(connecting);

        // Connecting hides the premium offer, such as the one shown after a session-ended error.
        if (btnPremiumAccount.getVisibility() == View.VISIBLE) {
            btnPremiumAccount.setVisibility(View.GONE);
            tvPremiumAccount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVpnDisconnected(@NonNull VpnState.Disconnected disconnected) {
        super.onVpnDisconnected(disconnected);

        btnPremiumAccount.setVisibility(View.GONE);
        tvPremiumAccount.setVisibility(View.GONE);
    }

    @Override
    public void onVpnError(@NonNull VpnState.Error error) {
        super.onVpnError(error);

        // Only a session-ended error swaps the options for the premium offer; other errors leave
        // visibility as it was.
        if (error instanceof SessionEndedError) {
            layoutOptions.setVisibility(View.GONE);
            btnPremiumAccount.setVisibility(View.VISIBLE);
            tvPremiumAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBanner(@Nullable IBannerAdView bannerAdView) {
        showBanner(bannerContent, bannerAdView);
    }

    @Override
    public void showRemoveTimer(boolean show) {
        btnRemoveTimer.setVisibility(show ? View.VISIBLE : View.GONE);

        // With the remove button visible the timer text has no padding; without it, the text gets
        // 16 dp of left padding.
        if (show) {
            tvSessionTimer.setPadding(0, 0, 0, 0);
        } else {
            int padding = ResourceUtils.convertDpToPx(getResources(), 16);
            tvSessionTimer.setPadding(padding, 0, 0, 0);
        }
    }

    @Override
    public void showTimer(boolean show) {
        layoutSessionTimer.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
