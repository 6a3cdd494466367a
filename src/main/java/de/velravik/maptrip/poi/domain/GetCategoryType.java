/*
 * Looks up a POI category's type string by asking the repository's queryPoiFields for the type
 * field. It adds no caching, scheduling or error handling of its own on top of that Single.
 */
package de.velravik.maptrip.poi.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.poi.data.PoiRepository;

import io.reactivex.Single;

public class GetCategoryType implements UseCase<PoiCategory, Single<String>> {
    @NonNull
    private final PoiRepository mRepository;

    public GetCategoryType(@NonNull PoiRepository repository) {
        this.mRepository = repository;
    }

    @Override
    public Single<String> execute(@NonNull PoiCategory poiCategory) {
        // field 1: category type
        return mRepository.queryPoiFields(poiCategory, PoiRepository.FIELD_POI_TYPE);
    }
}
