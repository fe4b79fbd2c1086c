package com.selrorex.model.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Tells observers of app events and of the actions the config ties to them.
 */
public interface IEventsUseCase {

    void event(@NonNull IEvent.Name name);

    void register(@NonNull Observer observer);

    void setEvents(@Nullable IEvent[] events);

    void unregister(@NonNull Observer observer);

    interface Observer {
        void onEvent(@NonNull IEvent.Name eventName);
        void onInterstitialEventAction(@NonNull IInterstitialEventAction action);
    }
}
