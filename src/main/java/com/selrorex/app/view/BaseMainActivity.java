/*
 * Main screen base that injects an IMainPresenter through a Dagger component and attaches itself
 * as the presenter's view between onPostResume and onPause. User type changes swap the single main
 * fragment between premium, trial and free variants. VPN state changes restyle the theme, status
 * bar, toolbar, task colour and window background, and show or hide the connecting and disconnect
 * dialogs. Requests for the rate, location and disconnect views open tagged dialogs, settings
 * opens an activity, and any other view goes to the application router.
 */
package com.selrorex.app.view;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.NotInitializedError;
import com.android.support.mvp.IView;
import com.android.support.mvp.IViewRouter;
import com.selrorex.ApplicationDelegate;
import com.selrorex.app.R;
import com.selrorex.app.di.component.DaggerMainViewComponent;
import com.selrorex.app.di.module.MainViewModule;
import com.selrorex.model.user.UserType;
import com.selrorex.presenter.IMainPresenter;
import com.selrorex.view.IDisconnectView;
import com.selrorex.view.ILocationView;
import com.selrorex.view.IMainView;
import com.selrorex.view.IRateView;
import com.selrorex.view.ISettingsView;

import javax.inject.Inject;

public abstract class BaseMainActivity extends BaseActivity implements IMainView, IViewRouter {
    private static final String TAG_FRAGMENT_MAIN = "fragment_main";
    private static final String TAG_DIALOG_RATE = "dialog_rate";
    private static final String TAG_DIALOG_LOCATION = "dialog_location";
    private static final String TAG_DIALOG_DISCONNECT = "dialog_disconnect";
    private static final String TAG_DIALOG_CONNECTING = "dialog_connecting";


    @Inject
    protected IMainPresenter presenter;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    protected TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before presenter.create, and ButterKnife.bind has to happen
        // before setSupportActionBar, because toolbar is null until binding.
        DaggerMainViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .mainViewModule(new MainViewModule())
                .build()
                .inject(this);

        presenter.create();
        setContentView(R.layout.view_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Only an intent whose action is ACTION_MAIN notifies the application of a launch; other
        // entry intents do not.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && getApplication() instanceof ApplicationDelegate) {
            ((ApplicationDelegate) getApplication()).onAppLaunched();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the activity's own teardown, and detachView has already
        // run in onPause.
        presenter.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with attachView in onPostResume, so the presenter holds this view only between
        // those two callbacks.
        presenter.detachView(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        presenter.attachView(this);
    }

    @Override
    public void onUserTypeChanged(@NonNull UserType type) {
        // Premium is checked before trial, so a type that satisfies both gets the premium
        // fragment. All three variants share one tag, so replaceFragment replaces the fragment
        // only when the class changes.
        if (UserType.isPremium(type)) {
            replaceFragment(R.id.content, TAG_FRAGMENT_MAIN, MainPremiumFragment.class);
        } else if (UserType.isTrial(type)) {
            replaceFragment(R.id.content, TAG_FRAGMENT_MAIN, MainTrialFragment.class);
        } else {
            replaceFragment(R.id.content, TAG_FRAGMENT_MAIN, MainFreeFragment.class);
        }
    }

    @Override
    public void onVpnConnected(@NonNull VpnState.Connected state) {
        // setTheme at this point does not restyle views that are already inflated, so the status
        // bar, toolbar, icon and background are each also set explicitly.
        setTheme(R.style.Theme_FreeVpn_Main_On);
        setStatusBarColor(R.color.main_status_bar_on);
        setNavigationBarColor(R.color.main_toolbar_on);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_on));
        getWindow().setBackgroundDrawableResource(R.color.main_window_on);
        // Connected closes the connecting dialog but leaves any open disconnect dialog in place.
        ConnectingDialog.dismiss(getSupportFragmentManager(), TAG_DIALOG_CONNECTING);
    }

    @Override
    public void onVpnConnecting(@NonNull VpnState.Connecting state) {
        // show does nothing when a dialog with this tag is already added, so repeated connecting
        // states do not stack dialogs.
        ConnectingDialog.show(getSupportFragmentManager(), TAG_DIALOG_CONNECTING, ConnectingDialog.class);
    }

    @Override
    public void onVpnDisconnected(@NonNull VpnState.Disconnected state) {
        setTheme(R.style.Theme_FreeVpn_Main_Off);
        setStatusBarColor(R.color.main_status_bar_off);
        setNavigationBarColor(R.color.main_toolbar_off);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_off));
        getWindow().setBackgroundDrawableResource(R.color.main_window_off);
        ConnectingDialog.dismiss(getSupportFragmentManager(), TAG_DIALOG_CONNECTING);
        DisconnectDialog.dismiss(getSupportFragmentManager(), TAG_DIALOG_DISCONNECT);
    }

    @Override
    public void onVpnError(@NonNull VpnState.Error state) {
        // NotInitializedError leaves the screen unchanged; every other error restyles exactly like
        // a disconnect and closes both dialogs.
        if (!(state instanceof NotInitializedError)) {
            setTheme(R.style.Theme_FreeVpn_Main_Off);
            setStatusBarColor(R.color.main_status_bar_off);
            setNavigationBarColor(R.color.main_toolbar_off);
            toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_off));
            getWindow().setBackgroundDrawableResource(R.color.main_window_off);
            ConnectingDialog.dismiss(getSupportFragmentManager(), TAG_DIALOG_CONNECTING);
            DisconnectDialog.dismiss(getSupportFragmentManager(), TAG_DIALOG_DISCONNECT);
        }
    }

    @Override
    public void openView(@NonNull Class<? extends IView> view, @Nullable Bundle configuration) {
        // Classes are compared by identity, so only these exact interfaces match; subinterfaces
        // fall through to the application router.
        if (IRateView.class == view) {
            RateDialog.show(getSupportFragmentManager(), TAG_DIALOG_RATE, RateDialog.class);
        } else if (ILocationView.class == view) {
            LocationDialog.show(getSupportFragmentManager(), TAG_DIALOG_LOCATION, LocationDialog.class);
        } else if (IDisconnectView.class == view) {
            DisconnectDialog.show(getSupportFragmentManager(), TAG_DIALOG_DISCONNECT, DisconnectDialog.class);
        } else if (ISettingsView.class == view) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            super.openView(view, configuration);
        }
    }

    /**
     * Colours the toolbar background and, on API 21 and above, the recents task entry, using the
     * app name, launcher icon and the same colour; the window's system navigation bar colour is
     * not set here.
     */
    private void setNavigationBarColor(@ColorRes int colorResId) {
        toolbar.setBackgroundResource(colorResId);
        if (Build.VERSION.SDK_INT >= 21) {
            setTaskDescription(new ActivityManager.TaskDescription(
                    getString(R.string.app_name),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
                    ContextCompat.getColor(this, colorResId)));
        }
    }

}
