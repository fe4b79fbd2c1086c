/*
 * Drives the location list screen. It mirrors the application use case's location list and
 * selection into two view states, reacts to user type changes, and ties the add-more-locations
 * action to the rating flow. create builds the view states and registers as an observer of the
 * application and user use cases, and destroy undoes both. Observer callbacks push changes into
 * the view states, which replay onto each newly attached view.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.support.mvp.IViewRouter;
import com.android.support.mvp.SinglePresenter;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.application.Rate;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEvent;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUser;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.view.ILocationView;
import com.selrorex.view.IRateView;

public final class LocationPresenter<C extends IConfig, CUC extends IConfigUseCase<C>>
        extends SinglePresenter<ILocationView>
        implements ILocationPresenter, IApplicationUseCase.Observer, IUserUseCase.Observer {

    private final IViewRouter viewRouter;
    private final IEventsUseCase eventsUseCase;
    private final IApplicationUseCase applicationUseCase;
    private final IUserUseCase userUseCase;
    private final CUC configUseCase;
    /**
     * Counts add-more clicks by a user whose rating is not YES; it is reset to 0 on each view
     * attach, so the count is per attachment.
     */
    private int addMoreLocationClicked;
    private ILocationView.LocationsViewState locationsViewState;
    private ILocationView.AddMoreLocationsViewState addMoreLocationsViewState;

    public LocationPresenter(@NonNull IViewRouter viewRouter,
                             @NonNull IEventsUseCase eventsUseCase,
                             @NonNull IApplicationUseCase applicationUseCase,
                             @NonNull IUserUseCase userUseCase,
                             @NonNull CUC configUseCase) {
        this.viewRouter = viewRouter;
        this.eventsUseCase = eventsUseCase;
        this.applicationUseCase = applicationUseCase;
        this.userUseCase = userUseCase;
        this.configUseCase = configUseCase;
    }

    @Override
    public void addMoreLocations() {
        eventsUseCase.event(IEvent.Name.ADD_MORE_LOCATIONS_CLICKED);

        // A user who rated YES gets the full list set through the application use case, with the
        // add-more option turned off and the selection cleared.
        if (Rate.YES == applicationUseCase.getRate()) {

            applicationUseCase.setAddMoreLocations(false);
            applicationUseCase.setLocation(null);
            applicationUseCase.setLocations(configUseCase.getConfig().getFullLocations());
        } else {

            addMoreLocationClicked++;

            // From the third click on, the full list is shown and add-more is hidden, but only in
            // the view states and not in the application use case; clicks 1 and 2 only open the
            // rate view. The rate view still opens on every click.
            if (addMoreLocationClicked >= 3) {
                locationsViewState.setLocations(configUseCase.getConfig().getFullLocations()).apply();
                addMoreLocationsViewState.setAddMoreLocations(false).apply();
            }

            viewRouter.openView(IRateView.class, null);
        }
    }

    @Override
    public void create() {
        super.create();

        ILocation[] locations = applicationUseCase.getLocations();

        // The view states are built before registering as an observer because every callback
        // writes into them.
        locationsViewState = new ILocationView.LocationsViewState(
                this,
                locations,
                applicationUseCase.getLocation());

        addMoreLocationsViewState = new ILocationView.AddMoreLocationsViewState(
                this,
                userUseCase.getUser().getType(),
                null != locations && applicationUseCase.isAddMoreLocations());

        applicationUseCase.register(this);
        userUseCase.register(this);

        // With no location list yet, a config load is requested.
        if (null == locations) {
            configUseCase.loadConfig(true);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering before nulling the view states keeps observer callbacks from reaching the
        // cleared fields.
        applicationUseCase.unregister(this);
        userUseCase.unregister(this);

        locationsViewState = null;
        addMoreLocationsViewState = null;
    }

    @Override
    public void onLocationChanged(@Nullable ILocation location) {
        locationsViewState.setSelected(location).apply();
    }

    @Override
    public void onLocationsChanged(@Nullable ILocation[] locations) {
        locationsViewState.setLocations(locations).apply();

        addMoreLocationsViewState.setAddMoreLocations(null != locations && applicationUseCase.isAddMoreLocations()).apply();
    }

    @Override
    public void onRateChanged(@NonNull Rate rate) {

    }


    @Override
    protected void onViewAttached(@NonNull ILocationView view) {
        super.onViewAttached(view);
        eventsUseCase.event(IEvent.Name.SHOW_LOCATION_VIEW);

        locationsViewState.apply(view);
        addMoreLocationsViewState.apply(view);

        addMoreLocationClicked = 0;
    }

    @Override
    public void selectLocation(@NonNull ILocation location) {
        eventsUseCase.event(IEvent.Name.LOCATION_SELECTED);

        applicationUseCase.setLocation(location);
    }

    @Override
    public void onUserChanged(@NonNull IUser user, boolean isTypeChanged) {
        if (isTypeChanged) {
            addMoreLocationsViewState.setUserType(user.getType()).apply();
        }
    }

}
