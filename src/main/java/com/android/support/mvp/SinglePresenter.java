/*
 * Holds at most one view through a weak reference, so getView returns null once that view is
 * collected or detached. While a live view is held, further attachView calls are ignored.
 * detachView acts only for the held view, and applyViewState does nothing without one.
 */
package com.android.support.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class SinglePresenter<V extends IView> extends Presenter<V> {

    // to avoid memory leak
    private WeakReference<V> view;

    protected final @Nullable V getView() {
        return view != null ? view.get() : null;
    }

    @Override
    final protected void applyViewState(@NonNull IViewState<V> viewState) {
        V view = getView();
        if (view != null) {
            viewState.apply(view);
        }
    }

    @Override
    final public void attachView(@NonNull V view) {
        V preView = getView();
        if (preView == null) {
            this.view = new WeakReference<>(view);
            super.attachView(view);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (view != null) {
            view.clear();
            view = null;
        }
    }

    @Override
    final public void detachView(@NonNull V view) {
        V preView = getView();
        // The equals check means detaching any other view leaves the held one in place and skips
        // onViewDetached.
        if (preView != null && preView.equals(view)) {
            this.view.clear();
            this.view = null;
            super.detachView(view);
        }
    }

}
