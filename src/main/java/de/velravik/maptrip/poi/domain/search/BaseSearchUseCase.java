/*
 * Shared search logic for the POI search use cases: subclasses pick a search mode and call the
 * protected execute. That queries the repository and, while too few waypoints come back and
 * retries remain, repeats the query with the radius doubled. Each attempt is a new repository
 * Single chained through flatMap, so a later attempt runs only after the earlier one emits.
 */
package de.velravik.maptrip.poi.domain.search;

import android.support.annotation.NonNull;

import de.velravik.android.api.Log;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.poi.data.PoiRepository;

import io.reactivex.Single;

import java.util.List;

public abstract class BaseSearchUseCase implements UseCase<SearchParams, Single<List<Waypoint>>> {
    private static final String TAG = SearchPoisAlongRoute.class.getSimpleName();

    @NonNull
    private final PoiRepository mRepository;

    public BaseSearchUseCase(@NonNull PoiRepository repository) {
        this.mRepository = repository;
    }

    @NonNull
    protected Single<List<Waypoint>> execute(int searchMode, @NonNull SearchParams searchParams) {
        // Counting starts at 1, so even the first query uses twice the configured radius.
        return createSearchSingle(searchMode, searchParams, 1);
    }

    private boolean canRetry(int retries, @NonNull SearchParams searchParams) {
        return retries <= searchParams.getMaxRetries();
    }

    @NonNull
    private Single<List<Waypoint>> createSearchSingle(int searchMode, @NonNull SearchParams searchParams, int retries) {
        // The radius grows as searchRadius * 2^retries. Example with radius 1000, maxRetries 2 and
        // too few hits every time: 2000, 4000, 8000; then retries 3 exceeds 2, and the third list
        // is emitted as is, however short.
        return mRepository.executeSearch(
                searchMode,
                searchParams.getPoiCategories(),
                searchParams.getOrigin(),
                searchParams.getSearchRadius() * (1 << retries))
                .flatMap(waypoints -> {
                    // With the default minimum of 0 this size test is never true, so only one
                    // query runs.
                    if (waypoints.size() < searchParams.getMinResultCount() && canRetry(retries, searchParams)) {
                        Log.d(TAG, "Retry " + retries + "1");
                        return createSearchSingle(searchMode, searchParams, retries + 1);
                    }
                    return Single.just(waypoints);
                });
    }
}
