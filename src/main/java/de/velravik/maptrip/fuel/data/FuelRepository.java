/*
 * Contract for fuel station waypoints, extending the generic repository with Integer keys: one
 * call builds a search that emits the found waypoints, another runs a numbered command given by
 * the constants below.
 */
package de.velravik.maptrip.fuel.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface FuelRepository extends Repository<Waypoint, Integer>
{
    int COMMAND_START_PERIODIC_SEARCH = 0;
    int COMMAND_TRIGGER_MANUAL_SEARCH_AROUND_POS = 1;

    @NonNull
    Single<List<Waypoint>> createSearchSingle(boolean forceSearchAroundPosIgnoringCache);

    @NonNull
    Completable executeCommand(int command, @Nullable Object payload);
}
