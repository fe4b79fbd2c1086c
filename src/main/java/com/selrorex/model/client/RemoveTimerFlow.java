package com.selrorex.model.client;

/**
 * How a free user removes the session timer: not at all, by inviting others, by a one-time
 * purchase or by a premium subscription.
 */
public enum RemoveTimerFlow {
    DISABLED,
    REFERRER,
    PURCHASE,
    PREMIUM
}
