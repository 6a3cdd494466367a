/*
 * Declares the check whether a category's checkbox should show as enabled.
 */
package de.velravik.maptrip.poi.formatter;

import android.support.annotation.NonNull;

import de.velravik.android.api.PoiCategory;

public interface PoiCategoryFormatter {
    boolean isCheckboxEnabled(@NonNull final PoiCategory category);
}
