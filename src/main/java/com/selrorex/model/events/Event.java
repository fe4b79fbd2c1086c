/*
 * A mutable holder that pairs an event name with the actions attached to it, both read through
 * IEvent.
 */
package com.selrorex.model.events;

public final class Event implements IEvent {

    private IEventAction[] actions;
    private IEvent.Name name;

    @Override
    public IEventAction[] getActions() {
        return actions;
    }

    @Override
    public IEvent.Name getName() {
        return name;
    }

    public void setActions(IEventAction[] actions) {
        this.actions = actions;
    }

    public void setName(IEvent.Name name) {
        this.name = name;
    }
}
