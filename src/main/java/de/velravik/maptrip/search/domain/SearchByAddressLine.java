/*
 * Use case that runs a free-text address search against the injected repository and returns its
 * stream of matching waypoint lists unchanged. Which backend answers depends on the repository
 * chosen when the injection graph was built.
 */
package de.velravik.maptrip.search.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.search.data.SearchRepository;

import io.reactivex.Observable;

import java.util.List;

public class SearchByAddressLine implements UseCase<String, Observable<List<Waypoint>>> {

    @NonNull
    private SearchRepository mSearchRepository;

    public SearchByAddressLine(@NonNull SearchRepository searchRepository) {
        mSearchRepository = searchRepository;
    }

    @Override
    public Observable<List<Waypoint>> execute(@NonNull String addressText) {
        return mSearchRepository.executeQuery(addressText);
    }
}
