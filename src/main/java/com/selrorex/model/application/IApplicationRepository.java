package com.selrorex.model.application;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Stored app state: the chosen location, the rate answer, flags and times of the last shows.
 */
public interface IApplicationRepository {

    long getApplicationLastShowSeconds();

    @Nullable
    ILocation getLocation();

    @NonNull
    Rate getRate();

    long getWifiAlertLastShowSeconds();

    boolean isAddMoreLocations();

    boolean isIPsecNotInitialized();

    void setAddMoreLocations(boolean enable);

    void setApplicationLastShowSeconds(long seconds);

    void setIPsecNotInitialized(boolean value);

    void setLocation(@Nullable ILocation location);

    void setRate(@NonNull Rate rate);

    void setWifiAlertLastShowSeconds(long seconds);
}
