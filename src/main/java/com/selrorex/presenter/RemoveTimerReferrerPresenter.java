/*
 * Presenter for a dialog that shows the user's referrer while the timer is enabled and closes once
 * it is not. create asks the user use case for the timer with this presenter as callback.
 * onSuccess stores the timer, copies its enabled flag into the shared config and, if a view is
 * attached, shows or closes it. A view attached later gets the stored timer replayed, or a loading
 * state if none has arrived. share and canceled only log events, and share also opens the share
 * view through the router.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.support.mvp.IViewRouter;
import com.android.support.mvp.SinglePresenter;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.client.TimerConfig;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEvent;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserNoBillingUseCase;
import com.selrorex.model.user.IUserTimer;
import com.selrorex.view.IRemoveTimerReferrerView;
import com.selrorex.view.IShareView;

public final class RemoveTimerReferrerPresenter extends SinglePresenter<IRemoveTimerReferrerView>
        implements IRemoveTimerReferrerPresenter, ResponseCallback<IUserTimer> {

    private final IViewRouter viewRouter;
    private final IUserNoBillingUseCase userUseCase;
    private final IEventsUseCase eventsUseCase;
    private final IConfigUseCase<IConfig> configUseCase;
    /**
     * Set only by onSuccess and cleared in destroy, so it stays null while the request is pending
     * or after it failed.
     */
    private IUserTimer timer;

    public RemoveTimerReferrerPresenter(@NonNull IViewRouter viewRouter,
                                        @NonNull IEventsUseCase eventsUseCase,
                                        @NonNull IConfigUseCase<IConfig> configUseCase,
                                        @NonNull IUserNoBillingUseCase userUseCase) {
        this.viewRouter = viewRouter;
        this.eventsUseCase = eventsUseCase;
        this.configUseCase = configUseCase;
        this.userUseCase = userUseCase;
    }

    private void onTimer(@NonNull IRemoveTimerReferrerView view, @NonNull IUserTimer timer) {
        // An enabled timer leads to the referrer screen, while a disabled one means the timer is
        // already gone, so the dialog logs that and closes.
        if (timer.isEnabled()) {
            eventsUseCase.event(IEvent.Name.REMOVE_TIMER_DIALOG_LOADED);
            view.onShowReferrer(timer.getReferrer());
        } else {
            eventsUseCase.event(IEvent.Name.TIMER_REMOVED);
            view.close();
        }
    }

    @Override
    public void canceled() {
        eventsUseCase.event(IEvent.Name.REMOVE_TIMER_CANCELED);
    }

    @Override
    public void create() {
        super.create();
        userUseCase.timer(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        timer = null;
    }

    @Override
    public void onSuccess(@NonNull IUserTimer timer) {
        this.timer = timer;
        // The timer config is cast to TimerConfig to set the flag, and the whole config is written
        // back so the stored config matches the latest response.
        IConfig config = configUseCase.getConfig();
        ((TimerConfig) config.getTimerConfig()).setEnabled(timer.isEnabled());
        configUseCase.setConfig(config);
        // With no view yet, the stored timer is shown later by onViewAttached.
        if (getView() != null) {
            onTimer(getView(), timer);
        }
    }

    @Override
    public void onError(@NonNull Throwable error) {
        // Nothing is stored on failure, so timer stays null and a view attached afterwards shows
        // loading.
        error.printStackTrace();
        if (getView() != null) {
            getView().close();
        }
    }

    @Override
    protected void onViewAttached(@NonNull IRemoveTimerReferrerView view) {
        super.onViewAttached(view);
        if (timer != null) {
            onTimer(view, timer);
        } else {
            view.onShowLoading();
        }
    }

    @Override
    public void share() {
        eventsUseCase.event(IEvent.Name.REMOVE_TIMER_SHARE_CLICKED);
        viewRouter.openView(IShareView.class, null);
    }
}
