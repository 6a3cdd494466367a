package de.velravik.maptrip.poi.adapter;

/**
 * PoiCategoryViewHolder passes both values unchanged to every registered listener.
 */
public interface OnSubViewClickListener {
  /**
   * Callback for a click event on the sub item view.
   */
  void onSubViewClick(int viewId, int listPosition);
}
