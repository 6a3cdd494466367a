/*
 * Contract for loading the displayable subcategories of a POI category as a Single, filtered by an
 * integer execution mode.
 */
package de.velravik.maptrip.poi.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Single;

import java.util.List;

public interface PoiCategoryRepository extends Repository<PoiCategory, Integer> {
    @NonNull
    Single<List<PoiCategory>> executeSearch(@NonNull PoiCategory origin, int executionMode);
}
