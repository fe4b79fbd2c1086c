package com.android.support.mvp;

import android.support.annotation.NonNull;

/**
 * Presenter life cycle: create once, attach and detach views any number of times, then destroy.
 */
public interface IPresenter<V extends IView> {

    void create();

    void attachView(@NonNull V view);

    void detachView(@NonNull V view);

    void destroy();
}
