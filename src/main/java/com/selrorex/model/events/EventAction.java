package com.selrorex.model.events;

/**
 * Base of the concrete event actions.
 */
public abstract class EventAction implements IEventAction {
}
