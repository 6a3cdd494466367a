/*
 * Runs a free-text city search. The query, country and iteration index from SearchParam go into a
 * SearchOrderedParam built with 1, and the repository's Observable of result lists is returned
 * unchanged.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.searchordered.data.SearchOrderedParam;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

import io.reactivex.Observable;

import java.util.List;

public class SearchCityByString implements UseCase<SearchParam, Observable<List<Waypoint>>> {

    private final SearchOrderedRepository mRepository;

    public SearchCityByString(@NonNull SearchOrderedRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<List<Waypoint>> execute(@NonNull SearchParam param) {

        SearchOrderedParam orderedParam
                = new SearchOrderedParam(1,
                param.mQuery,
                param.mCountry,
                param.mIndex);

        // mIndex is -1 unless the SearchParam was built with a waypoint, in which case it holds
        // that waypoint's iteration index.
        return mRepository.executeQuery(orderedParam);
    }
}
