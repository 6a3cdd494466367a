/*
 * Runs a POI search around the destination. It extends SearchPoisAroundPoint, but its super call
 * resolves to the base class's two-argument execute, which the parent does not override, so the
 * destination mode, not the point mode, reaches the repository.
 */
package de.velravik.maptrip.poi.domain.search;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.poi.PoiSearchMode;
import de.velravik.maptrip.poi.data.PoiRepository;

import io.reactivex.Single;

import java.util.List;

public class SearchPoisAroundDestination extends SearchPoisAroundPoint {
    private static final String TAG = SearchPoisAroundDestination.class.getSimpleName();

    public SearchPoisAroundDestination(@NonNull PoiRepository repository) {
        super(repository);
    }

    @NonNull
    @Override
    public Single<List<Waypoint>> execute(@NonNull SearchParams searchParams) {
        // search mode 2: around destination
        return super.execute(PoiSearchMode.SEARCH_AROUND_DESTINATION, searchParams);
    }
}
