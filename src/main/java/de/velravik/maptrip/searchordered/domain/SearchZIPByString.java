/*
 * Forwards the typed ZIP query, with the country and iteration index from SearchParam, to the
 * repository as a SearchOrderedParam built with 2, returning the list stream as it is. Like
 * SearchCityByString, it uses the country-and-index constructor rather than passing the waypoint.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.searchordered.data.SearchOrderedParam;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

import io.reactivex.Observable;

import java.util.List;

public class SearchZIPByString
        implements UseCase<SearchParam, Observable<List<Waypoint>>> {

    private SearchOrderedRepository mRepository;

    public SearchZIPByString(@NonNull SearchOrderedRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<List<Waypoint>> execute(@NonNull SearchParam param) {

        SearchOrderedParam orderedParam
                = new SearchOrderedParam(2,
                param.mQuery, param.mCountry, param.mIndex);

        return mRepository.executeQuery(orderedParam);
    }
}
