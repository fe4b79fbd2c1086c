/*
 * Declares a location-list view and two view states that a presenter can hold and replay onto it.
 * LocationsViewState shows a loading indicator until a locations array is set, then shows the list
 * with the optional selection. AddMoreLocationsViewState shows the add-more control only for free
 * users when the flag is set. The setters return the same state object, so a presenter can chain
 * updates before applying it again.
 */
package com.selrorex.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.support.mvp.IView;
import com.android.support.mvp.Presenter;
import com.android.support.mvp.ViewState;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.user.UserType;

public interface ILocationView extends IView {
    void showLoading();

    void showLocationList(@NonNull ILocation[] locations, @Nullable ILocation selected);

    void showAddMoreLocations(boolean show);

    final class LocationsViewState extends ViewState<ILocationView> {
        private ILocation[] locations;
        private ILocation selected;

        public LocationsViewState(@NonNull Presenter<ILocationView> presenter,
                                  @Nullable ILocation[] locations,
                                  @Nullable ILocation selected) {
            super(presenter);
            this.locations = locations;
            this.selected = selected;
        }

        @Override
        public void apply(@NonNull ILocationView view) {
            // A null array means the list is not loaded yet, so loading is shown; an empty array
            // is still passed on and shown as an empty list.
            if (locations == null) {
                view.showLoading();
            } else {
                view.showLocationList(locations, selected);
            }
        }

        @NonNull
        public LocationsViewState setLocations(@Nullable ILocation[] locations) {
            this.locations = locations;
            return this;
        }

        @NonNull
        public LocationsViewState setSelected(@Nullable ILocation selected) {
            this.selected = selected;
            return this;
        }
    }

    final class AddMoreLocationsViewState extends ViewState<ILocationView> {
        private UserType userType;
        private boolean addMoreLocations;

        public AddMoreLocationsViewState(@NonNull Presenter<ILocationView> presenter,
                                         @NonNull UserType userType,
                                         boolean addMoreLocations) {
            super(presenter);
            this.userType = userType;
            this.addMoreLocations = addMoreLocations;
        }

        @Override
        public void apply(@NonNull ILocationView view) {
            // Both conditions must hold: a free user with addMoreLocations false gets show(false),
            // and so does a user for whom UserType.isFree is false, even with the flag true.
            view.showAddMoreLocations(UserType.isFree(userType) && addMoreLocations);
        }

        @NonNull
        public AddMoreLocationsViewState setAddMoreLocations(boolean addMoreLocations) {
            this.addMoreLocations = addMoreLocations;
            return this;
        }

        public AddMoreLocationsViewState setUserType(@NonNull UserType userType) {
            this.userType = userType;
            return this;
        }
    }
}
