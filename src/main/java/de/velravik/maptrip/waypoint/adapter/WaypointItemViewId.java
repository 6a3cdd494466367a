package de.velravik.maptrip.waypoint.adapter;

public interface WaypointItemViewId {
    /**
     * View id for gestures on the associated view.
     */
    int ID_VIAPOINT = 0;

    /**
     * Only intended for drag and drop usage.
     */
    int ID_DRAG_ITEM = 1;
}
