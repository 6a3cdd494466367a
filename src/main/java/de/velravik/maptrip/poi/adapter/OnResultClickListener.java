package de.velravik.maptrip.poi.adapter;

import android.support.annotation.NonNull;

import de.velravik.android.api.PoiCategory;

/**
 * PoiCategoryViewHolder calls this only after a bind, never with a null category.
 */
public interface OnResultClickListener {
  /**
   * Callback for a click on the item.
   */
  void onResultClick(@NonNull PoiCategory poiCategory);
}
