/*
 * Use case that asks the fuel repository for a search Single with its flag set to true; this is
 * the only difference from StartFuelSearchSingle, which passes false.
 */
package de.velravik.maptrip.fuel.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.fuel.data.FuelRepository;

import io.reactivex.Single;

import java.util.List;

/**
 * trigger a search for fuel stations around current position
 */
public class StartFuelSearchAroundPosSingle implements UseCase<Void, Single<List<Waypoint>>> {

    @NonNull
    private final FuelRepository mRepository;

    public StartFuelSearchAroundPosSingle(@NonNull final FuelRepository repository) {
        // A null repository is rejected here at construction, so execute can call it without a
        // guard.
        Preconditions.checkNotNull(repository, "FuelRepository cannot be null");
        mRepository = repository;
    }

    @Override
    public Single<List<Waypoint>> execute(@Nullable final Void ignored) {
        return mRepository.createSearchSingle(true);
    }
}
