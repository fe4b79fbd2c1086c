/*
 * Presents the trial-user main screen on top of the shared main-screen behaviour: a session timer
 * and a banner ad, without the free screen's remove-timer flow. create seeds the timer view states
 * from the current config and VPN client state, then registers for config and client events;
 * destroy unregisters and drops them. Callbacks update the states, which replay onto each attached
 * view.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.lib_vpn.VpnState;
import com.android.support.mvp.IViewRouter;
import com.selrorex.model.ads.IAdsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.view.IMainTrialView;
import com.selrorex.view.IPremiumView;

public final class MainTrialPresenter<C extends IConfig, CUC extends IConfigUseCase<C>, UUC extends IUserUseCase>
        extends MainTypePresenter<IMainTrialView, C, CUC, UUC>
        implements IMainTrialPresenter, IConfigUseCase.Observer<C>, IVpnClientUseCase.Observer {

    private static final String SCREEN_NAME = "VpnTrialView";

    private final IAdsUseCase adsUseCase;
    /**
     * Holds whether the client is connected and whether the config enables the timer; setShow
     * updates the latter on each config load.
     */
    private IMainTrialView.TimerViewState timerViewState;
    /**
     * Holds the remaining session time in milliseconds from the latest client tick.
     */
    private IMainTrialView.TimerTickViewState timerTickViewState;

    public MainTrialPresenter(@NonNull IViewRouter viewRouter,
                              @NonNull IVpnStatePresenter vpnStatePresenter,
                              @NonNull IAdsUseCase adsUseCase,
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
        this.adsUseCase = adsUseCase;
    }

    @Override
    public void create() {
        super.create();
        // Built after super.create has set up the shared location state; it reads getConfig()
        // directly, so a config must be available when create runs.
        timerViewState = new IMainTrialView.TimerViewState(this, clientUseCase.getState() instanceof VpnState.Connected, configUseCase.getConfig().getTimerConfig().isEnabled());
        timerTickViewState = new IMainTrialView.TimerTickViewState(this, clientUseCase.getSessionTimerLeftTimeMillis());

        configUseCase.register(this);
        clientUseCase.register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        configUseCase.unregister(this);
        clientUseCase.unregister(this);

        timerViewState = null;
        timerTickViewState = null;
    }

    @Override
    public void onConfigLoaded(@NonNull C config) {
        timerViewState.setShow(config.getTimerConfig().isEnabled()).apply();

        // The banner is shown only while a view is attached; a later attach shows it in
        // onViewAttached.
        IMainTrialView view = getView();
        if (view != null) {
            view.showBanner(adsUseCase.getBannerAdView());
        }
    }

    @Override
    protected void onViewAttached(@NonNull IMainTrialView view) {
        super.onViewAttached(view);
        analyticsUseCase.screen(SCREEN_NAME);

        timerViewState.apply(view);
        timerTickViewState.apply(view);

        view.showBanner(adsUseCase.getBannerAdView());
    }

    @Override
    protected void onViewDetached(@NonNull IMainTrialView trialView) {
        super.onViewDetached(trialView);
        // Null clears the analytics screen name set on attach, and the banner is taken off the
        // departing view.
        analyticsUseCase.screen(null);

        trialView.showBanner(null);
    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        // Only a VpnState.Connected instance counts as connected; each state change reapplies the
        // flag.
        timerViewState.setConnected(state instanceof VpnState.Connected).apply();
    }

    @Override
    public void onVpnClientTimerTick(long durationMillis, long leftTimeMillis, long warningMillis) {
        // Duration and warning are ignored; only the remaining milliseconds reach the view.
        timerTickViewState.setLeftTimeMillis(leftTimeMillis).apply();
    }

    @Override
    public void premiumAccount() {
        viewRouter.openView(IPremiumView.class, null);
    }

}
