/*
 * Use case that hands back the repository's search Single created with the flag false; the Void
 * input is ignored.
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
 * Start a single fuel search
 */
public class StartFuelSearchSingle implements UseCase<Void, Single<List<Waypoint>>> {

    @NonNull
    private final FuelRepository mRepository;

    public StartFuelSearchSingle(@NonNull final FuelRepository repository) {
        // The null check happens once at construction, so execute needs no guard.
        Preconditions.checkNotNull(repository, "FuelRepository cannot be null");
        mRepository = repository;
    }

    @Override
    public Single<List<Waypoint>> execute(@Nullable final Void ignored) {
        // Passes false where StartFuelSearchAroundPosSingle passes true; what the flag means is
        // decided inside the repository.
        return mRepository.createSearchSingle(false);
    }

}
