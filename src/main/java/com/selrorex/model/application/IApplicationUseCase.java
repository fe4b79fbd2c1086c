package com.selrorex.model.application;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * App state: the locations offered, the chosen location, the rate answer and flags. Changes of the
 * locations, the location and the rate go to the observers.
 */
public interface IApplicationUseCase {

    interface Observer {

        void onLocationChanged(@Nullable ILocation location);

        void onLocationsChanged(@Nullable ILocation[] locations);

        void onRateChanged(@NonNull Rate rate);
    }

    long getApplicationLastShowSeconds();

    @Nullable
    ILocation getLocation();

    @Nullable
    ILocation[] getLocations();

    @NonNull
    Rate getRate();

    long getWifiAlertLastShowSeconds();

    boolean isAddMoreLocations();

    boolean isIPsecNotInitialized();

    void register(@NonNull Observer observer);

    void setAddMoreLocations(boolean enable);

    void setApplicationLastShowSeconds(long seconds);

    void setIPsecNotInitialized(boolean value);

    void setLocation(@Nullable ILocation location);

    void setLocations(@Nullable ILocation[] locations);

    void setRate(@NonNull Rate rate);

    void setWifiAlertLastShowSeconds(long seconds);

    void unregister(@NonNull Observer observer);
}
