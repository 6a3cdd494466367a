/*
 * Resolves a house number picked from history. The waypoint's house number and country, together
 * with the index from the parameter, are sent as a SearchOrderedParam built with 4, and only the
 * first result of each emitted list is passed on.
 */
package de.velravik.maptrip.searchordered.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.searchordered.data.SearchOrderedParam;
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository;

import io.reactivex.Observable;

import java.util.List;

public class SearchHousenumberByHistory
        implements UseCase<SearchParamByHistory, Observable<Waypoint>> {

    private SearchOrderedRepository mRepository;

    public SearchHousenumberByHistory(@NonNull SearchOrderedRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable<Waypoint> execute(@NonNull SearchParamByHistory param) {

        Waypoint waypoint = param.mWaypoint;

        SearchOrderedParam orderedParam
                = new SearchOrderedParam(4,
                waypoint.getHouseNo(), waypoint.getCountry(), param.mIndex);

        return mRepository.executeQuery(orderedParam)
                .map(waypoints -> {

                    // The first result is taken
                    for (Waypoint wp : waypoints) {
                        return wp;
                    }

                    // An empty result list gives a blank Waypoint instead of an error, as in the
                    // other by-history use cases.
                    return new Waypoint();
                });
    }
}
