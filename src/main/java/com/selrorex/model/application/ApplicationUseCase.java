/*
 * Every getter and setter of stored state goes straight to the repository, except the offered
 * locations, which this class holds itself. The three setters for location, locations and rate
 * store the new value first and then pass that same value to each observer. The flags and the
 * last-show times change without telling anyone.
 */
package com.selrorex.model.application;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the location, the rate and the flags through the repository; the locations offered live
 * in memory only, set from the config. Observers are told in registration order.
 */
public class ApplicationUseCase implements IApplicationUseCase {

    /**
     * A set, so registering the same observer twice has no effect and it is still told only once
     * per change. Unregistering removes it only if an equal observer is found.
     */
    private final Set<Observer> observers = new LinkedHashSet<>();
    private final IApplicationRepository repository;
    /**
     * Null until setLocations first runs. getLocations returns this same array, so later callers
     * see any change a caller makes to its elements.
     */
    @Nullable
    private ILocation[] locations;

    public ApplicationUseCase(@NonNull IApplicationRepository repository) {
        this.repository = repository;
    }

    @Override
    public long getApplicationLastShowSeconds() {
        return repository.getApplicationLastShowSeconds();
    }

    @Nullable
    @Override
    public ILocation getLocation() {
        return repository.getLocation();
    }

    @Nullable
    @Override
    public ILocation[] getLocations() {
        return locations;
    }

    @NonNull
    @Override
    public Rate getRate() {
        return repository.getRate();
    }

    @Override
    public long getWifiAlertLastShowSeconds() {
        return repository.getWifiAlertLastShowSeconds();
    }

    @Override
    public boolean isAddMoreLocations() {
        return repository.isAddMoreLocations();
    }

    @Override
    public boolean isIPsecNotInitialized() {
        return repository.isIPsecNotInitialized();
    }

    @Override
    public void register(@NonNull Observer observer) {
        observers.add(observer);
    }

    @Override
    public void setAddMoreLocations(boolean enable) {
        repository.setAddMoreLocations(enable);
    }

    @Override
    public void setApplicationLastShowSeconds(long seconds) {
        repository.setApplicationLastShowSeconds(seconds);
    }

    @Override
    public void setIPsecNotInitialized(boolean value) {
        repository.setIPsecNotInitialized(value);
    }

    @Override
    public void setLocation(@Nullable ILocation location) {
        // Stored before the loop. Observers receive the argument itself, not a value read back
        // from the repository.
        repository.setLocation(location);
        // A copy, so an observer may unregister while being told.
        for (Observer observer : observers.toArray(new Observer[observers.size()])) {
            observer.onLocationChanged(location);
        }
    }

    @Override
    public void setLocations(@Nullable ILocation[] locations) {
        // The field is set before the loop, so an observer that calls getLocations while being
        // told already gets the new array.
        this.locations = locations;
        // This loop works over a copy, as in setLocation, for the same reason.
        for (Observer observer : observers.toArray(new Observer[observers.size()])) {
            observer.onLocationsChanged(locations);
        }
    }

    @Override
    public void setRate(@NonNull Rate rate) {
        // Stored before notifying, as in setLocation.
        repository.setRate(rate);
        for (Observer observer : observers.toArray(new Observer[observers.size()])) {
            observer.onRateChanged(rate);
        }
    }

    @Override
    public void setWifiAlertLastShowSeconds(long seconds) {
        repository.setWifiAlertLastShowSeconds(seconds);
    }

    @Override
    public void unregister(@NonNull Observer observer) {
        // Works safely from inside a callback, because each notifying loop runs over a copy and
        // not over this set.
        observers.remove(observer);
    }
}
