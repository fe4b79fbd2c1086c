package com.selrorex.model.events;

/**
 * An app event named by the config, with the actions it triggers.
 */
public interface IEvent {

    IEventAction[] getActions();

    Name getName();

    /**
     * Constant names are used in the config and sent to analytics as they are.
     */
    enum Name {
        ADD_MORE_LOCATIONS_CLICKED,
        ENCOURAGE_US_CLICKED,
        INSTALLED_FROM_REFERRER,
        LOCATION_SELECTED,
        RATE_LATER_SELECTED,
        RATE_YES_SELECTED,
        REMOVE_TIMER_CANCELED,
        REMOVE_TIMER_CLICKED,
        REMOVE_TIMER_DIALOG_LOADED,
        REMOVE_TIMER_SHARE_CLICKED,
        RENEW_FREE_SESSION_CLICKED,
        SHARE_CLICKED,
        SHOW_LOCATION_VIEW,
        SHOW_SETTINGS_VIEW,
        TIMER_REMOVED,
        VPN_CONNECTED,
        VPN_DISCONNECTED,
        WHAT_IS_MY_IP_CLICKED
    }
}
