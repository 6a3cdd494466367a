/*
 * Looks up a POI category's name: execute passes the category and the repository's name field
 * constant to queryPoiFields. It returns that Single unchanged, so threading and errors come from
 * the repository.
 */
package de.velravik.maptrip.poi.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.poi.data.PoiRepository;

import io.reactivex.Single;

public class GetCategoryName implements UseCase<PoiCategory, Single<String>> {
    @NonNull
    private final PoiRepository mRepository;

    public GetCategoryName(@NonNull PoiRepository repository) {
        this.mRepository = repository;
    }

    @Override
    public Single<String> execute(@NonNull PoiCategory poiCategory) {
        // field 0: category name
        return mRepository.queryPoiFields(poiCategory, PoiRepository.FIELD_POI_NAME);
    }
}
