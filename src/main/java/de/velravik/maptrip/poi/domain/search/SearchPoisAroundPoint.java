/*
 * Runs a POI search around a given point by passing its mode and the parameters to the base
 * class's retrying search. SearchPoisAroundDestination and SearchPoisAroundOwnPosition extend this
 * class but send their own modes.
 */
package de.velravik.maptrip.poi.domain.search;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.poi.PoiSearchMode;
import de.velravik.maptrip.poi.data.PoiRepository;

import io.reactivex.Single;

import java.util.List;

public class SearchPoisAroundPoint extends BaseSearchUseCase {
    private static final String TAG = SearchPoisAroundPoint.class.getSimpleName();

    public SearchPoisAroundPoint(@NonNull PoiRepository repository) {
        super(repository);
    }

    @NonNull
    @Override
    public Single<List<Waypoint>> execute(@NonNull SearchParams searchParams) {
        // search mode 1: around point
        return super.execute(PoiSearchMode.SEARCH_AROUND_POINT, searchParams);
    }
}
