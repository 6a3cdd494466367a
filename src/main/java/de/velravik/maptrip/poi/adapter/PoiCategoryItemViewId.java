/*
 * Identifies which sub view of a category row raised a click.
 */
package de.velravik.maptrip.poi.adapter;

public interface PoiCategoryItemViewId {
    int ID_CHECKBOX = 1;
    int ID_SUB_CATEGORY = 2;
}
