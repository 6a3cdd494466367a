/*
 * Wraps PreparkRepository.getAll as a use case. With MaptripPreparkRepository this reads the
 * waypoints the search manager already holds, without starting a search. The Void argument is
 * ignored.
 */
package de.velravik.maptrip.prepark.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.prepark.data.PreparkRepository;

import io.reactivex.Single;

import java.util.List;

public class LoadPreparkSpots implements UseCase<Void, Single<List<Waypoint>>> {

    @NonNull
    private final PreparkRepository mRepository;

    public LoadPreparkSpots(@NonNull final PreparkRepository preparkRepository) {
        mRepository = preparkRepository;
    }

    @Override
    public Single<List<Waypoint>> execute(@Nullable final Void aVoid) {
        return mRepository.getAll();
    }

    /**
     * Gives callers the injected repository so they can reach its other operations.
     */
    @NonNull
    public PreparkRepository getRepository() {
        return mRepository;
    }
}
