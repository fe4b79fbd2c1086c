/*
 * Hosts one settings fragment and restyles the screen to follow VPN state, driven by an injected
 * presenter. onCreate injects the presenter, inflates the layout, binds the toolbar and calls
 * presenter.create(). The view is attached in onPostResume and detached in onPause, so presenter
 * callbacks reach it only while it is resumed. onUserTypeChanged picks the fragment for the user
 * type. The VPN callbacks swap the theme and colors and then rebuild that fragment.
 */
package com.selrorex.app.view;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.lib_vpn.VpnState;
import com.selrorex.app.R;
import com.selrorex.app.di.component.DaggerSettingsViewComponent;
import com.selrorex.app.di.module.SettingsViewModule;
import com.selrorex.model.user.UserType;
import com.selrorex.presenter.ISettingsPresenter;
import com.selrorex.view.ISettingsView;

import javax.inject.Inject;

public final class SettingsActivity extends BaseActivity implements ISettingsView {
    /**
     * Shared by all three fragment classes, so reattachFragment finds whichever one is current.
     */
    private static final String TAG_FRAGMENT_SETTINGS = "fragment-settings";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Inject
    protected ISettingsPresenter presenter;

    /**
     * Does nothing when no fragment has this tag or when it is not added.
     */
    private void reattachFragment(@NonNull final String tag) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (null != fragment && fragment.isAdded()) {
            final Handler handler = new Handler();
            // Posted to a later turn of the current thread's message loop rather than run inside
            // the calling callback. Detaching and then attaching destroys and recreates the
            // fragment's view hierarchy.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .detach(fragment)
                            .attach(fragment)
                            .commit();
                }
            });
        }
    }

    /**
     * Despite the name, this colors the toolbar and, from API 21, the task description shown in
     * the recents screen. color is a resource id, which is resolved to a color value for the task
     * description.
     */
    private void setNavigationBarColor(@ColorRes int color) {
        toolbar.setBackgroundResource(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String label = getString(R.string.app_name);
            final Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);
            final int colorPrimary = ContextCompat.getColor(this, color);
            setTaskDescription(new ActivityManager.TaskDescription(label, icon, colorPrimary));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DaggerSettingsViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .settingsViewModule(new SettingsViewModule())
                .build()
                .inject(this);

        setContentView(R.layout.view_settings);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        presenter.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean result;

        // The toolbar's up arrow, enabled in onCreate, acts like the back button, and the event is
        // reported as consumed.
        if (android.R.id.home == id) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.detachView(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        presenter.attachView(this);
    }

    @Override
    public void onUserTypeChanged(@NonNull UserType userType) {
        // Premium is tested before trial, and every other user type falls through to the free
        // fragment.
        if (UserType.isPremium(userType)) {
            replaceFragment(R.id.content,
                    TAG_FRAGMENT_SETTINGS,
                    SettingsPremiumFragment.class);
        } else if (UserType.isTrial(userType)) {
            replaceFragment(R.id.content,
                    TAG_FRAGMENT_SETTINGS,
                    SettingsTrialFragment.class);
        } else {
            replaceFragment(R.id.content,
                    TAG_FRAGMENT_SETTINGS,
                    SettingsFreeFragment.class);
        }
    }

    @Override
    public void onVpnConnected(@NonNull VpnState.Connected state) {
        // The theme, colors and window background are all set before the fragment is rebuilt, so
        // its new views are created after the change.
        setTheme(R.style.Theme_FreeVpn_Settings_On);
        setStatusBarColor(R.color.settings_status_bar_on);
        setNavigationBarColor(R.color.settings_toolbar_on);
        getWindow().setBackgroundDrawableResource(R.color.settings_window_on);
        reattachFragment(TAG_FRAGMENT_SETTINGS);
    }

    @Override
    public void onVpnConnecting(@NonNull VpnState.Connecting state) {

    }

    @Override
    public void onVpnDisconnected(@NonNull VpnState.Disconnected state) {
        setTheme(R.style.Theme_FreeVpn_Settings_Off);
        setStatusBarColor(R.color.settings_status_bar_off);
        setNavigationBarColor(R.color.settings_toolbar_off);
        getWindow().setBackgroundDrawableResource(R.color.settings_window_off);
        reattachFragment(TAG_FRAGMENT_SETTINGS);
    }

    @Override
    public void onVpnError(@NonNull VpnState.Error state) {
        // Styled exactly like a disconnect.
        setTheme(R.style.Theme_FreeVpn_Settings_Off);
        setStatusBarColor(R.color.settings_status_bar_off);
        setNavigationBarColor(R.color.settings_toolbar_off);
        getWindow().setBackgroundDrawableResource(R.color.settings_window_off);
        reattachFragment(TAG_FRAGMENT_SETTINGS);
    }
}
