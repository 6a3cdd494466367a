/*
 * Runs a POI search along the route by handing the along-route mode and the caller's parameters to
 * the base class's retrying search. The returned Single emits the waypoints found once the retries
 * settle.
 */
package de.velravik.maptrip.poi.domain.search;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.poi.PoiSearchMode;
import de.velravik.maptrip.poi.data.PoiRepository;

import io.reactivex.Single;

import java.util.List;

public class SearchPoisAlongRoute extends BaseSearchUseCase {
    private static final String TAG = SearchPoisAlongRoute.class.getSimpleName();

    public SearchPoisAlongRoute(@NonNull PoiRepository repository) {
        super(repository);
    }

    @NonNull
    @Override
    public Single<List<Waypoint>> execute(@NonNull SearchParams searchParams) {
        // search mode 0: along route
        return super.execute(PoiSearchMode.SEARCH_ALONG_ROUTE, searchParams);
    }
}
