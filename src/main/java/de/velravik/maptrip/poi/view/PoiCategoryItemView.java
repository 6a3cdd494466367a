package de.velravik.maptrip.poi.view;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.View;

import de.velravik.android.api.PoiCategory;
import de.velravik.maptrip.poi.adapter.OnSubViewClickListener;
import de.velravik.maptrip.poi.formatter.PoiCategoryFormatter;
import de.velravik.resource.ResourceManager;

/**
 * One row of the POI category list; an adapter drives it through these setters.
 */
public interface PoiCategoryItemView {

    /**
     * Returns actual view. Usually it is this view itself, but this method is useful when it is
     * necessary to reference member views.
     * @return the actual view.
     */
    View getView();

    /**
     * Changes the background drawable as specified by given color set ID and (zero based)
     * position in list.
     * @param backgroundId background set id
     */
    void setBackgroundId(int backgroundId);

    /**
     * Used in checkbox mode to decide each row's checked state.
     */
    void setFormatter(@NonNull PoiCategoryFormatter formatter);

    /**
     * Changes the background drawable as specified by given color set ID and (zero based)
     * position in list.
     * @param position list position
     */
    void setListPosition(int position);

    /**
     * In checkbox mode (1) this toggles the checkbox; in other modes it has no effect.
     */
    void setOnItemClick();

    /**
     * Receives (position, type), where type is 1 for the checkbox and 2 for the sub category
     * marker.
     */
    void setOnSubViewClickListener(@NonNull OnSubViewClickListener listener);

    /**
     * Sets the PoiCategory data to display.
     * @param poiCategory PoI category to display
     */
    void setPoiCategory(PoiCategory poiCategory);

    /**
     * 0 is the plain list, 1 is the list with checkboxes.
     */
    void setPoiListMode(int mode);

    /**
     * Sets the ResourceManager to use for resolving background resources
     * @param resourceManager resource manager to use
     */
    void setResourceManager(ResourceManager resourceManager);

    void setSelected(boolean selected);

    /**
     * Must be called on the main thread.
     */
    @MainThread
    void setOnClickListener(@NonNull View.OnClickListener listener);
}
