/*
 * Contract for a list item view that shows one waypoint. Only setFormatter, setWaypoint,
 * setOnClickListener and getView must be implemented. The other setters default to doing nothing,
 * so an implementation can ignore edit mode, selection, list position and resources. Setters are
 * marked for the main thread, and getView returns the Android view to put into the list.
 */
package de.velravik.maptrip.waypoint.view;

import android.support.annotation.DrawableRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.waypoint.adapter.OnSubViewClickListener;
import de.velravik.maptrip.waypoint.adapter.OnSubViewTouchListener;
import de.velravik.maptrip.waypoint.formatter.WaypointFormatter;
import de.velravik.resource.ResourceManager;

public interface WaypointItemView {

    @MainThread
    void setFormatter(@Nullable WaypointFormatter formatterListener);

    @MainThread
    void setWaypoint(@Nullable Waypoint waypoint);

    @MainThread
    default void setEditModeIconResId(@DrawableRes int editModeIconResId){}

    @MainThread
    default void setOnSubViewTouchListener(@NonNull OnSubViewTouchListener onSubViewTouchListener) {}

    /**
     * Has the same signature as View's own method, so a View subclass fulfils it without extra
     * code.
     */
    @MainThread
    void setOnClickListener(@NonNull View.OnClickListener onClickListener);

    @MainThread
    default void setOnSubViewClickListener(@NonNull OnSubViewClickListener onSubViewClickListener) {}

    @MainThread
    default void setBackgroundId(int backgroundId) {}

    @MainThread
    default void setSelected(boolean isSelected) {}

    @MainThread
    default void setListPosition(int listPosition) {}

    @MainThread
    default void setEditModeEnabled(boolean editModeEnabled) {}

    @MainThread
    default void setResourceManager(@Nullable ResourceManager resourceManager) {}

    @MainThread
    default void setListLength(int listLength) {}

    @NonNull
    View getView();

}
