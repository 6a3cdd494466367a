/*
 * Flips whether a POI category is drawn on the map and reports whether the map viewer accepted the
 * change; the returned Single does nothing until it is subscribed.
 */
package de.velravik.maptrip.poi.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class TogglePoiCategoryVisibility implements UseCase<PoiCategory, Single<Boolean>> {
    private Mapviewer mMapviewer;

    public TogglePoiCategoryVisibility(@NonNull Mapviewer mapviewer) {
        this.mMapviewer = mapviewer;
    }

    @NonNull
    @Override
    public Single<Boolean> execute(@NonNull PoiCategory poiCategory) {
        // The visibility is read, negated and written in one chain on the io scheduler. The Single
        // emits true only for ApiError.OK; any other code gives false rather than an error.
        return Single.fromCallable(() -> mMapviewer.isPoiCategoryVisible(poiCategory))
                .map(isPoiCategoryVisible -> mMapviewer.showPoiCategory(poiCategory, !isPoiCategoryVisible))
                .map(apiError -> apiError == ApiError.OK)
                .subscribeOn(Schedulers.io());
    }
}
