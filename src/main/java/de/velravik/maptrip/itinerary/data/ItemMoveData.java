/*
 * Holds the source and target positions of one item move.
 */
package de.velravik.maptrip.itinerary.data;

public class ItemMoveData {
    public int mFromPosition;
    public int mToPosition;

    public ItemMoveData(int fromPosition, int toPosition) {
        mFromPosition = fromPosition;
        mToPosition = toPosition;
    }
}
