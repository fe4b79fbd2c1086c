package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.support.mvp.SinglePresenter;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.events.IEvent;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.view.ISettingsView;

/**
 * Settings activity presenter. The activity follows the user type and the VPN state, so its view
 * is attached to the shared user-type and VPN-state presenters for as long as it is attached here.
 */
public final class SettingsPresenter extends SinglePresenter<ISettingsView> implements ISettingsPresenter {

    private static final String SCREEN_NAME = "SettingsView";

    private final IVpnStatePresenter vpnStatePresenter;
    private final IUserTypePresenter userTypePresenter;
    private final IAnalyticsUseCase analyticsUseCase;
    private final IEventsUseCase eventsUseCase;

    public SettingsPresenter(@NonNull IVpnStatePresenter vpnStatePresenter,
                             @NonNull IUserTypePresenter userTypePresenter,
                             @NonNull IAnalyticsUseCase analyticsUseCase,
                             @NonNull IEventsUseCase eventsUseCase) {
        this.vpnStatePresenter = vpnStatePresenter;
        this.userTypePresenter = userTypePresenter;
        this.analyticsUseCase = analyticsUseCase;
        this.eventsUseCase = eventsUseCase;
    }

    @Override
    protected void onViewAttached(@NonNull ISettingsView view) {
        super.onViewAttached(view);
        analyticsUseCase.screen(SCREEN_NAME);
        eventsUseCase.event(IEvent.Name.SHOW_SETTINGS_VIEW);

        // The user type goes first, so the fragment for the type exists before the VPN state
        // recolours the screen.
        userTypePresenter.attachView(view);
        vpnStatePresenter.attachView(view);
    }

    @Override
    protected void onViewDetached(@NonNull ISettingsView view) {
        super.onViewDetached(view);
        // Sends null to screen, paired with the name sent on attach.
        analyticsUseCase.screen(null);

        userTypePresenter.detachView(view);
        vpnStatePresenter.detachView(view);
    }
}
