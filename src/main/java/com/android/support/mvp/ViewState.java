package com.android.support.mvp;

import android.support.annotation.NonNull;

/**
 * View state bound to its presenter: apply() replays it onto every view the presenter holds now,
 * apply(view) onto one view (e.g. a view just attached).
 */
public abstract class ViewState<V extends IView> implements IViewState<V> {

    private final Presenter<V> presenter;

    protected ViewState(@NonNull Presenter<V> presenter) {
        this.presenter = presenter;
    }

    public final void apply() {
        presenter.applyViewState(this);
    }
}
