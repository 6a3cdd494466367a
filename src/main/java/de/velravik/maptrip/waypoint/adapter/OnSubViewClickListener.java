package de.velravik.maptrip.waypoint.adapter;

/**
 * The position is passed unchanged to every registered listener.
 */
public interface OnSubViewClickListener {
    /**
     * Called when a sub view of an item was clicked.
     *
     * @param position  The position of the list item.
     * @param subViewId The id of the sub view.
     */
    void onSubViewClick(final int position, final int subViewId);
}
