/*
 * Holds the free-session timer settings that VpnClientUseCase reads: whether the timer runs, how a
 * user removes it, the session length, the warning lead and the reset limit. The field
 * initialisers give the defaults, both constructors keep them, and the mapper overwrites them
 * through the setters.
 */
package com.selrorex.model.client;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * Session timer settings, mapped by TimerConfigMapper. The defaults are a one-hour session with a
 * five-minute warning, renewable three times a day.
 */
public class TimerConfig implements ITimerConfig {

    private boolean enabled;
    private RemoveTimerFlow removeTimerFlow;
    /**
     * All durations are in milliseconds, and the warning lead counts back from the end of the
     * session, so with the defaults the warning comes 55 minutes into a session.
     */
    private long durationMillis = TimeUnit.HOURS.toMillis(1);
    private long warningMillis = TimeUnit.MINUTES.toMillis(5);
    private long resetIntervalMillis = TimeUnit.DAYS.toMillis(1);
    /**
     * VpnClientUseCase.resetSessionTimer counts resets over a sliding window of
     * resetIntervalMillis, not per calendar day.
     */
    private int resetMaxCount = 3;

    /**
     * Timer off, no remove-timer flow.
     */
    public TimerConfig() {
        this(false, RemoveTimerFlow.DISABLED);
    }

    public TimerConfig(boolean enabled, @NonNull RemoveTimerFlow removeTimerFlow) {
        this.enabled = enabled;
        this.removeTimerFlow = removeTimerFlow;
    }

    @Override
    public long getDurationMillis() {
        return durationMillis;
    }

    @NonNull
    @Override
    public RemoveTimerFlow getRemoveTimerFlow() {
        return removeTimerFlow;
    }

    @Override
    public long getResetIntervalMillis() {
        return resetIntervalMillis;
    }

    @Override
    public int getResetMaxCount() {
        return resetMaxCount;
    }

    @Override
    public long getWarningMillis() {
        return warningMillis;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRemoveTimerFlow(@NonNull RemoveTimerFlow removeTimerFlow) {
        this.removeTimerFlow = removeTimerFlow;
    }

    public void setResetIntervalMillis(long resetIntervalMillis) {
        this.resetIntervalMillis = resetIntervalMillis;
    }

    public void setResetMaxCount(int resetMaxCount) {
        this.resetMaxCount = resetMaxCount;
    }

    public void setWarningMillis(long warningMillis) {
        this.warningMillis = warningMillis;
    }
}
