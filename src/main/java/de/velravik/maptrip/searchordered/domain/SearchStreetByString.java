/*
 * Forwards the typed street query and the selected waypoint to the repository as a
 * SearchOrderedParam built with 3, the same first argument SearchStreetByHistory uses. The list
 * stream is returned unchanged; no ZIP matching or result filtering happens here.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.searchordered.data.SearchOrderedParam;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

import io.reactivex.Observable;

import java.util.List;

public class SearchStreetByString
        implements UseCase<SearchParam, Observable<List<Waypoint>>> {

    private SearchOrderedRepository mRepository;

    public SearchStreetByString(@NonNull SearchOrderedRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<List<Waypoint>> execute(@NonNull SearchParam param) {

        SearchOrderedParam orderedParam
                = new SearchOrderedParam(3,
                param.mQuery, param.mWaypoint);

        return mRepository.executeQuery(orderedParam);
    }
}
