/*
 * Presents the free-user main screen on top of the shared main-screen behaviour. It shows a
 * session timer whose visibility follows the config and whose connected flag and remaining time
 * follow the VPN client, a remove-timer entry whose flow comes from the config, and a banner ad.
 * create seeds three view states from the current config and client state, then registers for
 * config and client events; destroy unregisters and drops them. The remove-timer and reset actions
 * route to one of three views chosen by the configured flow.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.lib_vpn.VpnState;
import com.android.support.mvp.IViewRouter;
import com.selrorex.model.ads.IAdsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.client.RemoveTimerFlow;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEvent;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.view.IMainFreeView;
import com.selrorex.view.IPremiumView;
import com.selrorex.view.IRemoveTimerPremiumView;
import com.selrorex.view.IRemoveTimerPurchaseView;
import com.selrorex.view.IRemoveTimerReferrerView;

public final class MainFreePresenter<C extends IConfig, CUC extends IConfigUseCase<C>, UUC extends IUserUseCase>
        extends MainTypePresenter<IMainFreeView, C, CUC, UUC>
        implements IMainFreePresenter, IConfigUseCase.Observer<C>, IVpnClientUseCase.Observer {

    private static final String SCREEN_NAME = "VpnFreeView";

    private final IAdsUseCase adsUseCase;
    /**
     * Holds whether the client is connected and whether the config enables the timer.
     */
    private IMainFreeView.TimerViewState timerViewState;
    /**
     * Holds the remaining session time in milliseconds, updated on each client tick.
     */
    private IMainFreeView.TimerTickViewState timerTickViewState;
    /**
     * Holds the remove-timer flow from the config, refreshed on every config load.
     */
    private IMainFreeView.RemoveTimerViewState removeTimerViewState;

    public MainFreePresenter(@NonNull IViewRouter viewRouter,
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
        // super.create runs first, so the shared location state and the application observer exist
        // before this subclass adds its own.
        super.create();

        removeTimerViewState = new IMainFreeView.RemoveTimerViewState(this, configUseCase.getConfig().getTimerConfig().getRemoveTimerFlow());
        // Connected is true only for a VpnState.Connected instance; every other state counts as
        // not connected.
        timerViewState = new IMainFreeView.TimerViewState(this, clientUseCase.getState() instanceof VpnState.Connected, configUseCase.getConfig().getTimerConfig().isEnabled());
        timerTickViewState = new IMainFreeView.TimerTickViewState(this, clientUseCase.getSessionTimerLeftTimeMillis());

        configUseCase.register(this);
        clientUseCase.register(this);

    }

    @Override
    public void destroy() {
        super.destroy();
        configUseCase.unregister(this);
        clientUseCase.unregister(this);

        removeTimerViewState = null;
        timerViewState = null;
        timerTickViewState = null;

    }

    @Override
    public void onConfigLoaded(@NonNull C config) {

        removeTimerViewState.setFlow(config.getTimerConfig().getRemoveTimerFlow()).apply();
        timerViewState.setShow(config.getTimerConfig().isEnabled()).apply();

        // The banner is pushed only when a view is attached; otherwise onViewAttached shows it
        // when a view arrives.
        IMainFreeView view = getView();
        if (view != null) {
            view.showBanner(adsUseCase.getBannerAdView());
        }
    }

    @Override
    protected void onViewAttached(@NonNull IMainFreeView view) {
        super.onViewAttached(view);
        analyticsUseCase.screen(SCREEN_NAME);

        removeTimerViewState.apply(view);
        timerViewState.apply(view);
        timerTickViewState.apply(view);

        view.showBanner(adsUseCase.getBannerAdView());
    }

    @Override
    protected void onViewDetached(@NonNull IMainFreeView view) {
        super.onViewDetached(view);
        // Passing null clears the analytics screen name set on attach, and the banner is removed
        // from the view that is leaving.
        analyticsUseCase.screen(null);

        view.showBanner(null);
    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        timerViewState.setConnected(state instanceof VpnState.Connected).apply();
    }

    @Override
    public void onVpnClientTimerTick(long durationMillis, long leftTimeMillis, long warningMillis) {
        timerTickViewState.setLeftTimeMillis(leftTimeMillis).apply();
    }

    @Override
    public void premiumAccount() {
        viewRouter.openView(IPremiumView.class, null);
    }

    private void openRemoveTimerView() {

        RemoveTimerFlow flow = configUseCase.getConfig().getTimerConfig().getRemoveTimerFlow();

        // The flow is read from the current config at click time; a flow that matches none of the
        // three branches opens no view.
        if (RemoveTimerFlow.REFERRER == flow) {
            viewRouter.openView(IRemoveTimerReferrerView.class, null);
        } else if (RemoveTimerFlow.PURCHASE == flow) {
            IRemoveTimerPurchaseView.Router.open(viewRouter, configUseCase.getConfig().getBillingConfig().getActiveRemoveTimerId());
        } else if (RemoveTimerFlow.PREMIUM == flow) {
            IRemoveTimerPremiumView.Router.open(viewRouter, configUseCase.getConfig().getBillingConfig().getActivePremiumRemoveTimerId());
        }
    }

    @Override
    public void removeTimer() {
        eventsUseCase.event(IEvent.Name.REMOVE_TIMER_CLICKED);

        openRemoveTimerView();
    }

    @Override
    public void resetTimer() {
        eventsUseCase.event(IEvent.Name.RENEW_FREE_SESSION_CLICKED);

        // If the client reports that the session timer could not be reset, the user is sent to the
        // remove-timer view instead.
        if (!clientUseCase.resetSessionTimer()) {
            openRemoveTimerView();
        }

    }
}
