/*
 * Sends the typed house-number query and the selected waypoint to the repository in a
 * SearchOrderedParam built with 4, the same first argument SearchHousenumberByHistory uses. The
 * resulting list stream is returned untouched, with no filtering here.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.searchordered.data.SearchOrderedParam;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

import io.reactivex.Observable;

import java.util.List;

public class SearchHousenumberByString
        implements UseCase<SearchParam, Observable<List<Waypoint>>> {

    private SearchOrderedRepository mRepository;

    public SearchHousenumberByString(@NonNull SearchOrderedRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<List<Waypoint>> execute(@NonNull SearchParam param) {

        SearchOrderedParam orderedParam
                = new SearchOrderedParam(4,
                param.mQuery, param.mWaypoint);

        return mRepository.executeQuery(orderedParam);
    }
}
