/*
 * Contract for running POI searches that emit lists of waypoints, and for reading single fields of
 * a POI category as strings.
 */
package de.velravik.maptrip.poi.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.data.Repository;

import io.reactivex.Single;

import java.util.List;

public interface PoiRepository extends Repository<PoiCategory, Integer> {
    /**
     * Field selectors for queryPoiFields: 0 asks for the category's name and 1 for its type id.
     */
    int FIELD_POI_NAME = 0;
    int FIELD_POI_TYPE = 1;

    @NonNull
    Single<List<Waypoint>> executeSearch(int executionMode, @NonNull List<PoiCategory> categories, @Nullable Waypoint origin, int limit);

    @NonNull
    Single<String> queryPoiFields(@NonNull PoiCategory poiCategory, int type);
}
