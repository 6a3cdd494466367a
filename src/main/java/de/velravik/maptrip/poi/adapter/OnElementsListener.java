package de.velravik.maptrip.poi.adapter;

import de.velravik.android.api.PoiCategory;

/**
 * The implementer owns the checkbox state per PoiCategory, because recycled item views cannot keep
 * it themselves.
 */
public interface OnElementsListener {

    /**
     * Get the state of the checkbox of this PoiCategory. You need to save the states of the checkboxes otherwise
     * the view recycling could cause malfunctions.
     *
     * @return true if the checkbox is checked
     */
    boolean onIsCheckboxChecked(PoiCategory poiCategory);

    /**
     * Callback if the checkbox changed the state.
     *
     * @param isChecked              state of the checkbox
     * @param isPoiCategoryExpandable whether the category has further sub categories
     * @see #onIsCheckboxChecked(de.velravik.android.api.PoiCategory)
     */
    void onCheckBoxClicked(PoiCategory poiCategory, boolean isChecked, boolean isPoiCategoryExpandable);

    /**
     * Callback if the item for the sub categories is clicked.
     *
     * @param poiCategory the displayed category for the item
     */
    void onSubCategoryClicked(PoiCategory poiCategory);
}
