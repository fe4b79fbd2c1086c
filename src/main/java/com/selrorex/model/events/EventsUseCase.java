/*
 * Sends named events to registered observers, using the event definitions given to setEvents to
 * decide whether an interstitial action goes with each notification. Observers are kept in an
 * insertion-ordered set, so they are called in registration order and registering one twice has no
 * effect.
 */
package com.selrorex.model.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class EventsUseCase implements IEventsUseCase {

    private final Set<Observer> observers = new LinkedHashSet<>();

    /**
     * Keyed by each event's own name; if setEvents gets two events with the same name, the later
     * one replaces the earlier.
     */
    private final Map<IEvent.Name, IEvent> events = new HashMap<>();

    @Override
    public void event(@NonNull IEvent.Name name) {
        final IEvent event = events.get(name);
        IInterstitialEventAction interstitialEventAction = null;

        if (event != null) {
            final IEventAction[] eventActions = event.getActions();

            if (eventActions != null) {
                // There is no break, so the last interstitial action wins: for actions [A, other,
                // B] where A and B are interstitial, B is sent.
                for (final IEventAction eventAction : eventActions) {
                    if (eventAction instanceof IInterstitialEventAction) {
                        interstitialEventAction = (IInterstitialEventAction) eventAction;
                    }
                }
            }
        }

        // Every observer gets onEvent even for a name with no definition; the interstitial
        // callback follows only when one was found.
        for (final Observer observer : observers) {
            observer.onEvent(name);

            if (interstitialEventAction != null) {
                observer.onInterstitialEventAction(interstitialEventAction);
            }
        }
    }

    @Override
    public void register(@NonNull Observer observer) {
        observers.add(observer);
    }

    @Override
    public void setEvents(@Nullable IEvent[] events) {
        this.events.clear();

        if (events != null) {
            for (final IEvent event : events) {
                this.events.put(event.getName(), event);
            }
        }
    }

    @Override
    public void unregister(@NonNull Observer observer) {
        observers.remove(observer);
    }
}
