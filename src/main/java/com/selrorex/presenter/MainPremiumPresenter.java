/*
 * Main-screen presenter for the premium user type. On top of MainTypePresenter it only reports the
 * screen to analytics: it sends the name when a view attaches and clears it when that view
 * detaches. The type parameters pass the config, config use case and user use case types through
 * to the superclass unchanged.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.support.mvp.IViewRouter;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.view.IMainTypeView;

/**
 * Main screen for premium users: the shared main behavior only, with no timer and no ads.
 */
public final class MainPremiumPresenter<C extends IConfig, CUC extends IConfigUseCase<C>, UUC extends IUserUseCase>
        extends MainTypePresenter<IMainTypeView, C, CUC, UUC> {

    /**
     * Name reported to analytics while a view is attached; detaching reports null instead.
     */
    private static final String SCREEN_NAME = "VpnPremiumView";

    /**
     * Keeps no state of its own; every dependency is handed unchanged to MainTypePresenter, which
     * stores and uses them.
     */
    public MainPremiumPresenter(@NonNull IViewRouter viewRouter,
                                @NonNull IVpnStatePresenter vpnStatePresenter,
                                @NonNull IAnalyticsUseCase analyticsUseCase,
                                @NonNull IEventsUseCase eventsUseCase,
                                @NonNull IApplicationUseCase applicationUseCase,
                                @NonNull CUC configUseCase,
                                @NonNull UUC userUseCase,
                                @NonNull IVpnClientUseCase clientUseCase) {
        super(viewRouter,
                vpnStatePresenter,
                analyticsUseCase,
                eventsUseCase,
                applicationUseCase,
                configUseCase,
                userUseCase,
                clientUseCase);
    }

    @Override
    protected void onViewAttached(@NonNull IMainTypeView view) {
        // The superclass handles the attach first, and only then is the screen reported through
        // the analyticsUseCase field it provides.
        super.onViewAttached(view);
        analyticsUseCase.screen(SCREEN_NAME);
    }

    @Override
    protected void onViewDetached(@NonNull IMainTypeView view) {
        super.onViewDetached(view);
        // Sends null to screen, paired with the name sent on attach.
        analyticsUseCase.screen(null);
    }
}
