/*
 * Use case that geocodes a selected waypoint by handing it to the injected search repository and
 * returning that repository's single-value stream as is. No conversion or error handling happens
 * here.
 */
package de.velravik.maptrip.search.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.search.data.SearchRepository;

import io.reactivex.Single;

public class GeocodeSelectedItem implements UseCase<Waypoint, Single<Waypoint>> {

    @NonNull
    private SearchRepository mSearchRepository;

    public GeocodeSelectedItem(@NonNull SearchRepository searchRepository) {
        mSearchRepository = searchRepository;
    }

    @Override
    public Single<Waypoint> execute(@NonNull Waypoint waypoint) {
        return mSearchRepository.geocodeWaypoint(waypoint);
    }
}
