package com.selrorex.model.client;

import android.support.annotation.NonNull;

/**
 * Session timer of free users: a session lasts durationMillis, the warning comes warningMillis
 * before its end, and it can be renewed at most resetMaxCount times within resetIntervalMillis.
 */
public interface ITimerConfig {

    long getDurationMillis();

    @NonNull
    RemoveTimerFlow getRemoveTimerFlow();

    long getResetIntervalMillis();

    int getResetMaxCount();

    long getWarningMillis();

    boolean isEnabled();
}
