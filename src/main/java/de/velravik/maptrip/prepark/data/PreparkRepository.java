package de.velravik.maptrip.prepark.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface PreparkRepository extends Repository<Waypoint, Integer> {
    /**
     * Command ids for executeCommand. In MaptripPreparkRepository, START_PERIODIC_SEARCH takes an
     * optional Integer period, and TRIGGER_MANUAL_SEARCH ignores its payload.
     */
    int COMMAND_START_PERIODIC_SEARCH = 0;
    int COMMAND_TRIGGER_MANUAL_SEARCH = 1;

    @NonNull
    Completable executeCommand(int command, @Nullable final Object payload);

    /**
     * Performs the search and returns the result.
     *
     * @param useCurrentPosition Searches around current position if set true, otherwise runs a regular search.
     */
    @NonNull
    Single<List<Waypoint>> createSearchSingle(boolean useCurrentPosition);

    @NonNull
    Single<Boolean> queryStatus(int command, @Nullable final Object payload);
}
