package com.selrorex.app.model.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.analytics.IAnalyticsUseCase;

/**
 * Sends every screen and event to each of the given analytics use cases, in the given order.
 */
public final class AnalyticsUseCase implements IAnalyticsUseCase {

    private final IAnalyticsUseCase[] useCases;

    public AnalyticsUseCase(@NonNull IAnalyticsUseCase... useCases) {
        this.useCases = useCases;
    }

    @Override
    public void screen(@Nullable String screen) {
        for (IAnalyticsUseCase useCase : useCases) {
            useCase.screen(screen);
        }
    }

    @Override
    public void event(@NonNull String event, Object... params) {
        for (IAnalyticsUseCase useCase : useCases) {
            useCase.event(event, params);
        }
    }
}
