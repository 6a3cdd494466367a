/*
 * Specialises the generic Repository to Waypoint items keyed by Integer. It adds executeQuery for
 * read-only lookups and manual for free-form actions with an optional payload. The int constants
 * are the codes for these two methods.
 */
package de.velravik.maptrip.navigation.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface NavigationRepository extends Repository<Waypoint, Integer> {

    /**
     * Action codes are negative and query codes are zero or positive, so the two sets never
     * overlap; MaptripNavigationRepository also accepts ACTION_BLOCK_ROUTE_AHEAD as an id for
     * deleteId.
     */
    int ACTION_REMOVE_BLOCK_ROUTE_AHEAD = -2;
    int ACTION_BLOCK_ROUTE_AHEAD = -1;
    int QUERY_CURRENT_DESTINATION = 0;
    int QUERY_NEXT_DESTINATION = 1;

    @NonNull
    Completable add(@NonNull Waypoint item);

    @NonNull
    Completable delete(@NonNull Waypoint item);

    @Override
    @NonNull
    Completable deleteAll();

    @NonNull
    Completable deleteId(@NonNull Integer id);

    @NonNull
    Single<Waypoint> executeQuery(int query);

    @NonNull
    Single<Waypoint> get(@NonNull Integer id);

    @Override
    @NonNull
    Single<List<Waypoint>> getAll();

    @NonNull
    Completable insert(@NonNull Waypoint item, Integer index);

    @NonNull
    Completable manual(int action, Object payload);

    @NonNull
    Single<Waypoint> update(@NonNull Waypoint item);

}
