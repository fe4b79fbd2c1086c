package com.android.support.mvp;

import android.support.annotation.NonNull;

/**
 * A piece of view state that can be replayed onto a view.
 */
public interface IViewState<V extends IView> {

    void apply(@NonNull V view);
}
