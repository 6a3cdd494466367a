/*
 * Use case for a regular prepark search, which passes false to createSearchSingle. With
 * MaptripPreparkRepository, each subscription triggers searchNow and emits the manager's waypoint
 * list once the listener hears back. The Void input is ignored.
 */
package de.velravik.maptrip.prepark.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.prepark.data.PreparkRepository;

import io.reactivex.Single;

import java.util.List;

public class StartPreparkSearchSingle implements UseCase<Void, Single<List<Waypoint>>> {

    @NonNull
    private final PreparkRepository mRepository;

    public StartPreparkSearchSingle(@NonNull final PreparkRepository preparkRepository) {
        super();
        // A null repository fails at construction rather than on the first execute call.
        Preconditions.checkNotNull(preparkRepository, "PreparkRepository cannot be null");
        mRepository = preparkRepository;
    }

    @Override
    public Single<List<Waypoint>> execute(@Nullable final Void nothing) {
        return mRepository.createSearchSingle(false);
    }

}
