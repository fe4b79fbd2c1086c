package com.android.support.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Opens the screen that implements the given view interface, passing the bundle as its arguments.
 */
public interface IViewRouter {

    void openView(@NonNull Class<? extends IView> view, @Nullable Bundle bundle);
}
