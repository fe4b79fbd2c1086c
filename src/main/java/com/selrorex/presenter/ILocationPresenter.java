/*
 * Actions the location view passes to its presenter: addMoreLocations, and selectLocation with a
 * non-null location.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.support.mvp.IPresenter;
import com.selrorex.model.application.ILocation;
import com.selrorex.view.ILocationView;

public interface ILocationPresenter extends IPresenter<ILocationView> {

    void addMoreLocations();

    void selectLocation(@NonNull ILocation location);
}
