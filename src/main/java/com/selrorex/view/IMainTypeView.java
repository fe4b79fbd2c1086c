/*
 * Declares the base main-screen view shared by the free and trial variants, which adds location
 * changes to the VPN state callbacks. Its generic LocationViewState forwards the stored location
 * to any view of that kind.
 */
package com.selrorex.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.support.mvp.Presenter;
import com.android.support.mvp.ViewState;
import com.selrorex.model.application.ILocation;

public interface IMainTypeView extends IVpnStateView {

    final class LocationViewState<V extends IMainTypeView> extends ViewState<V> {
        private ILocation location;

        public LocationViewState(@NonNull Presenter<V> presenter, @Nullable ILocation location) {
            super(presenter);
            this.location = location;
        }

        @Override
        public void apply(@NonNull V view) {
            // A null location is passed through, so the view must handle having no location.
            view.onLocationChanged(location);
        }

        @NonNull
        public final LocationViewState setLocation(@Nullable ILocation location) {
            this.location = location;
            return this;
        }
    }

    void onLocationChanged(@Nullable ILocation location);
}
