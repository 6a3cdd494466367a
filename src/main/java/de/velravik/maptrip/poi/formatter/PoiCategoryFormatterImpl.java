/*
 * Answers the checkbox question by asking the map viewer whether the category is visible now. The
 * checkbox thus mirrors the live map state, not a stored flag.
 */
package de.velravik.maptrip.poi.formatter;

import android.support.annotation.NonNull;

import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiCategory;

public class PoiCategoryFormatterImpl implements PoiCategoryFormatter {
    @NonNull
    private Mapviewer mMapviewer;

    public PoiCategoryFormatterImpl(@NonNull Mapviewer mapviewer) {
        this.mMapviewer = mapviewer;
    }

    @Override
    public boolean isCheckboxEnabled(@NonNull final PoiCategory category) {
        return mMapviewer.isPoiCategoryVisible(category);
    }
}
