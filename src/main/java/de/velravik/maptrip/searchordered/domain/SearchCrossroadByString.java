/*
 * Passes the typed query and the previously selected waypoint to the repository as a
 * SearchOrderedParam built with 5, and returns the repository's stream of result lists as it is.
 * Unlike the city and ZIP searches, it uses the constructor that takes a waypoint instead of a
 * country and an index.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.searchordered.data.SearchOrderedParam;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

import io.reactivex.Observable;

import java.util.List;

public class SearchCrossroadByString
        implements UseCase<SearchParam, Observable<List<Waypoint>>> {

    private SearchOrderedRepository mRepository;

    public SearchCrossroadByString(@NonNull SearchOrderedRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<List<Waypoint>> execute(@NonNull SearchParam param) {

        SearchOrderedParam orderedParam
                = new SearchOrderedParam(5,
                param.mQuery, param.mWaypoint);

        return mRepository.executeQuery(orderedParam);
    }
}
