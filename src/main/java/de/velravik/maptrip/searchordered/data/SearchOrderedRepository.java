/*
 * Ordered address search source: besides the generic Repository operations, an implementation
 * turns one SearchOrderedParam into an Observable of waypoint lists.
 */
package de.velravik.maptrip.searchordered.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Observable;

import java.util.List;

/**
 * Repository for ordered address search.
 */
public interface SearchOrderedRepository extends Repository<Waypoint, Integer> {

    @NonNull
    Observable<List<Waypoint>> executeQuery(@NonNull SearchOrderedParam orderedParameter);
}
