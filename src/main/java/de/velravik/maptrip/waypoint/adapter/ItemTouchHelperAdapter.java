/*
 * Receives live moves, dismissals and the final drop of a drag gesture.
 */
package de.velravik.maptrip.waypoint.adapter;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemDrop(int fromPosition, int toPosition);
}
