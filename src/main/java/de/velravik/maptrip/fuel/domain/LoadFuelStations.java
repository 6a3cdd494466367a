/*
 * Use case that returns the fuel repository's Single of all fuel station waypoints unchanged; the
 * input is ignored, so callers may pass null.
 */
package de.velravik.maptrip.fuel.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.fuel.data.FuelRepository;

import io.reactivex.Single;

import java.util.List;

/**
 * get a list of fuel stations
 */
public class LoadFuelStations implements UseCase<Void, Single<List<Waypoint>>> {

    @NonNull
    private final FuelRepository mRepository;

    public LoadFuelStations(@NonNull final FuelRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<List<Waypoint>> execute(@Nullable final Void ignored) {
        // No filtering or scheduling happens here; LoadPreferredFuelStationsWithPrices builds on
        // this result.
        return mRepository.getAll();
    }
}
