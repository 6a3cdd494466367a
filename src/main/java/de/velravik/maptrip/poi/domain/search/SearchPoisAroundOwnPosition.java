/*
 * Runs a POI search around the own position. Its super call reaches the base class's two-argument
 * execute through SearchPoisAroundPoint, which does not override it, so the own-position mode is
 * what the repository receives.
 */
package de.velravik.maptrip.poi.domain.search;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.poi.PoiSearchMode;
import de.velravik.maptrip.poi.data.PoiRepository;

import io.reactivex.Single;

import java.util.List;

public class SearchPoisAroundOwnPosition extends SearchPoisAroundPoint {
    private static final String TAG = SearchPoisAroundOwnPosition.class.getSimpleName();

    public SearchPoisAroundOwnPosition(@NonNull PoiRepository repository) {
        super(repository);
    }

    @NonNull
    @Override
    public Single<List<Waypoint>> execute(@NonNull SearchParams searchParams) {
        // search mode 3: around own position
        return super.execute(PoiSearchMode.SEARCH_AROUND_OWN_POSITION, searchParams);
    }
}
