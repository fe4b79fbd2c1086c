/*
 * Declares the trial-tier main screen view, which adds a banner, a countdown timer and a timer
 * visibility switch to IMainTypeView. TimerTickViewState and TimerViewState replay the last tick
 * and the visibility onto it. Unlike the free-tier contract, it has no remove-timer control.
 */
package com.selrorex.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.support.mvp.Presenter;
import com.android.support.mvp.ViewState;
import com.selrorex.model.ads.IBannerAdView;

public interface IMainTrialView extends IMainTypeView {

    final class TimerTickViewState extends ViewState<IMainTrialView> {
        private long leftTimeMillis;

        public TimerTickViewState(@NonNull Presenter<IMainTrialView> presenter, long leftTimeMillis) {
            super(presenter);
            this.leftTimeMillis = leftTimeMillis;
        }

        @Override
        public void apply(@NonNull IMainTrialView view) {
            // Forwards the stored remaining milliseconds unchanged; setLeftTimeMillis updates that
            // value between ticks.
            view.onTimerTick(leftTimeMillis);
        }

        @NonNull
        public TimerTickViewState setLeftTimeMillis(long leftTimeMillis) {
            this.leftTimeMillis = leftTimeMillis;
            return this;
        }
    }

    final class TimerViewState extends ViewState<IMainTrialView> {
        private boolean connected;
        private boolean show;

        public TimerViewState(@NonNull Presenter<IMainTrialView> presenter, boolean connected, boolean show) {
            super(presenter);
            this.connected = connected;
            this.show = show;
        }

        @Override
        public void apply(@NonNull IMainTrialView view) {
            // The timer is shown only when connected and show are both true; either one being
            // false hides it.
            view.showTimer(connected && show);
        }

        @NonNull
        public TimerViewState setConnected(boolean connected) {
            this.connected = connected;
            return this;
        }

        @NonNull
        public TimerViewState setShow(boolean show) {
            this.show = show;
            return this;
        }
    }

    void showBanner(@Nullable IBannerAdView bannerAdView);

    void onTimerTick(long leftTimeMillis);

    void showTimer(boolean show);
}
