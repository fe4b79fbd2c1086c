/*
 * Base presenter that turns attachView and detachView into the onViewAttached and onViewDetached
 * hooks. Here create and destroy do nothing, and subclasses decide how views are stored and how a
 * view state reaches them.
 */
package com.android.support.mvp;

import android.support.annotation.NonNull;

public abstract class Presenter<V extends IView> implements IPresenter<V> {

    protected abstract void applyViewState(@NonNull IViewState<V> viewState);

    @Override
    public void create() {
    }

    @Override
    public void attachView(@NonNull V view) {
        onViewAttached(view);
    }

    protected void onViewAttached(@NonNull V view) {

    }

    @Override
    public void detachView(@NonNull V view) {
        onViewDetached(view);
    }

    protected void onViewDetached(@NonNull V view) {

    }

    public void destroy() {
    }

}
