/*
 * Declares the free-tier main screen view, which adds a banner, a countdown timer and a
 * remove-timer control to IMainTypeView, and three view states that replay timer values onto it.
 * TimerTickViewState pushes the remaining milliseconds. TimerViewState shows the timer only while
 * connected and show are both true. RemoveTimerViewState shows the remove-timer control for any
 * flow other than DISABLED. Each setter changes its state in place and returns it for chaining.
 */
package com.selrorex.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.support.mvp.Presenter;
import com.android.support.mvp.ViewState;
import com.selrorex.model.ads.IBannerAdView;
import com.selrorex.model.client.RemoveTimerFlow;

public interface IMainFreeView extends IMainTypeView {

    final class TimerTickViewState extends ViewState<IMainFreeView> {
        private long leftTimeMillis;

        public TimerTickViewState(@NonNull Presenter<IMainFreeView> presenter, long leftTimeMillis) {
            super(presenter);
            this.leftTimeMillis = leftTimeMillis;
        }

        @Override
        public void apply(@NonNull IMainFreeView view) {
            // Passes the stored value as it is; no rounding or clamping happens here.
            view.onTimerTick(leftTimeMillis);
        }

        @NonNull
        public TimerTickViewState setLeftTimeMillis(long leftTimeMillis) {
            this.leftTimeMillis = leftTimeMillis;
            return this;
        }
    }

    final class TimerViewState extends ViewState<IMainFreeView> {
        private boolean connected;
        private boolean show;

        public TimerViewState(@NonNull Presenter<IMainFreeView> presenter, boolean connected, boolean show) {
            super(presenter);
            this.connected = connected;
            this.show = show;
        }

        @Override
        public void apply(@NonNull IMainFreeView view) {
            // For example, connected true but show false hides the timer, and a disconnect hides
            // it whatever show is.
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

    final class RemoveTimerViewState extends ViewState<IMainFreeView> {
        private RemoveTimerFlow flow;

        public RemoveTimerViewState(@NonNull Presenter<IMainFreeView> presenter, @NonNull RemoveTimerFlow flow) {
            super(presenter);
            this.flow = flow;
        }

        @Override
        public void apply(@NonNull IMainFreeView view) {
            // The comparison is by reference, so any flow other than DISABLED, null included,
            // shows the control.
            view.showRemoveTimer(RemoveTimerFlow.DISABLED != flow);
        }

        public RemoveTimerViewState setFlow(@NonNull RemoveTimerFlow flow) {
            this.flow = flow;
            return this;
        }
    }

    void showBanner(@Nullable IBannerAdView bannerAdView);

    void onTimerTick(long leftTimeMillis);

    void showTimer(boolean show);

    void showRemoveTimer(boolean show);
}
