/*
 * Records the user's answer to the rate prompt in the application use case and logs an event for
 * it; the view lifecycle methods do nothing.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.Rate;
import com.selrorex.model.events.IEvent;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.view.IRateView;

public final class RatePresenter implements IRatePresenter {


    private final IEventsUseCase eventsUseCase;
    private final IApplicationUseCase applicationUseCase;

    public RatePresenter(@NonNull IEventsUseCase eventsUseCase,
                         @NonNull IApplicationUseCase applicationUseCase) {
        this.eventsUseCase = eventsUseCase;
        this.applicationUseCase = applicationUseCase;
    }

    @Override
    public void attachView(@NonNull IRateView view) {

    }


    @Override
    public void create() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void detachView(@NonNull IRateView view) {

    }

    @Override
    public void later() {

        // Once the rating is YES it is final: neither later nor rate changes it or logs again.
        // LATER can be chosen repeatedly and logs each time.
        if (Rate.YES != applicationUseCase.getRate()) {
            eventsUseCase.event(IEvent.Name.RATE_LATER_SELECTED);
            applicationUseCase.setRate(Rate.LATER);
        }
    }

    @Override
    public void rate() {

        // A LATER answer can still be upgraded to YES here.
        if (Rate.YES != applicationUseCase.getRate()) {
            eventsUseCase.event(IEvent.Name.RATE_YES_SELECTED);
            applicationUseCase.setRate(Rate.YES);
        }

    }
}
