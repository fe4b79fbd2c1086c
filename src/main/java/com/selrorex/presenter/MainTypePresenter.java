/*
 * Holds the behaviour shared by the type-specific main screens: the use cases they need, the
 * selected location shown on the view, and the connect, disconnect, share, rate and what-is-my-ip
 * actions. create builds the location view state and registers with the application use case, and
 * destroy reverses both. onLocationChanged keeps that state current, so each attached view gets
 * the latest selection. Attaching or detaching a view also attaches or detaches it on the VPN
 * state presenter, which handles the connection state display.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.VpnState;
import com.android.support.mvp.IViewRouter;
import com.android.support.mvp.SinglePresenter;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.application.Rate;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEvent;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.model.user.UserType;
import com.selrorex.view.IDisconnectView;
import com.selrorex.view.IMainTypeView;
import com.selrorex.view.IRateView;
import com.selrorex.view.IShareView;
import com.selrorex.view.IWhatIsMyIpView;

public abstract class MainTypePresenter<V extends IMainTypeView, C extends IConfig, CUC extends IConfigUseCase<C>, UUC extends IUserUseCase>
        extends SinglePresenter<V>
        implements IMainTypePresenter<V>, IApplicationUseCase.Observer {

    protected final IViewRouter viewRouter;
    protected final IVpnStatePresenter vpnStatePresenter;
    protected final IAnalyticsUseCase analyticsUseCase;
    protected final IEventsUseCase eventsUseCase;
    protected final IApplicationUseCase applicationUseCase;
    protected final CUC configUseCase;
    protected final UUC userUseCase;
    protected final IVpnClientUseCase clientUseCase;

    /**
     * Exists only between create and destroy, so location updates and view attaches must fall
     * within that window.
     */
    private IMainTypeView.LocationViewState<V> locationViewState;

    public MainTypePresenter(@NonNull IViewRouter viewRouter,
                             @NonNull IVpnStatePresenter vpnStatePresenter,
                             @NonNull IAnalyticsUseCase analyticsUseCase,
                             @NonNull IEventsUseCase eventsUseCase,
                             @NonNull IApplicationUseCase applicationUseCase,
                             @NonNull CUC configUseCase,
                             @NonNull UUC userUseCase,
                             @NonNull IVpnClientUseCase clientUseCase) {
        this.viewRouter = viewRouter;
        this.vpnStatePresenter = vpnStatePresenter;
        this.analyticsUseCase = analyticsUseCase;
        this.eventsUseCase = eventsUseCase;
        this.applicationUseCase = applicationUseCase;

        this.configUseCase = configUseCase;
        this.userUseCase = userUseCase;
        this.clientUseCase = clientUseCase;
    }

    @Override
    public void connect() {
        clientUseCase.connect(true);
    }

    @Override
    public void create() {
        super.create();
        // Seeded with the current selection before registering, since the observer callback writes
        // into this state.
        locationViewState = new IMainTypeView.LocationViewState<>(this, applicationUseCase.getLocation());
        applicationUseCase.register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering before clearing the state keeps onLocationChanged from reaching a null
        // field.
        applicationUseCase.unregister(this);
        locationViewState = null;
    }

    @Override
    public void disconnect() {

        // The disconnect alert view opens only when all three conditions hold: the client is
        // connected, the user type is free, and the alert is enabled in config. For example, a
        // connected user whose type is not free disconnects at once. Any other case disconnects
        // immediately.
        if (clientUseCase.getState() instanceof VpnState.Connected
                && UserType.isFree(userUseCase.getUser().getType())
                && configUseCase.getConfig().getPreferencesConfig().getDisconnectAlertConfig().isEnable()) {
            viewRouter.openView(IDisconnectView.class, null);
        } else {
            clientUseCase.disconnect(true);
        }
    }

    @Override
    public void encourageUs() {
        eventsUseCase.event(IEvent.Name.ENCOURAGE_US_CLICKED);
        viewRouter.openView(IRateView.class, null);
    }

    @Override
    public void onLocationChanged(@Nullable ILocation location) {
        locationViewState.setLocation(location).apply();
    }

    @Override
    public void onLocationsChanged(@Nullable ILocation[] locations) {

    }

    @Override
    public void onRateChanged(@NonNull Rate rate) {

    }

    @Override
    protected void onViewAttached(@NonNull V view) {
        super.onViewAttached(view);
        // The view is shared with the VPN state presenter, which is detached in step when the view
        // detaches.
        vpnStatePresenter.attachView(view);
        // Replays the latest selection, so a newly attached view matches the application state.
        locationViewState.apply(view);
    }

    @Override
    protected void onViewDetached(@NonNull V view) {
        super.onViewDetached(view);
        vpnStatePresenter.detachView(view);
    }

    @Override
    public void share() {
        eventsUseCase.event(IEvent.Name.SHARE_CLICKED);
        viewRouter.openView(IShareView.class, null);
    }

    @Override
    public void whatIsMyIp() {
        eventsUseCase.event(IEvent.Name.WHAT_IS_MY_IP_CLICKED);
        viewRouter.openView(IWhatIsMyIpView.class, null);
    }
}
