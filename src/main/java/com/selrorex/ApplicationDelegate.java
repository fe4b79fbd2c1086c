package com.selrorex;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.support.mvp.IViewRouter;

/**
 * Events that activities and receivers hand to the application.
 */
public interface ApplicationDelegate {

    /**
     * The activity that notifications and events open.
     */
    @NonNull
    Class<? extends Activity> getMainActivity();

    /**
     * The router of the activity now in front, or null when none is.
     */
    void onActiveViewRouter(@Nullable IViewRouter activeViewRouter);

    /**
     * The main screen was started from the launcher.
     */
    void onAppLaunched();

    /**
     * The device finished booting.
     */
    void onBoot();

    /**
     * The install referrer the app was installed with.
     */
    void onReferrer(@NonNull String referrer);

    /**
     * Wi-Fi became the active, connected network.
     */
    void onWifiConnected();
}
