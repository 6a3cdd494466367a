/*
 * Creates a WaypointItemView for a given context and resource manager.
 */
package de.velravik.maptrip.waypoint.view;

import android.content.Context;
import android.support.annotation.NonNull;

import de.velravik.resource.ResourceManager;

public interface WaypointItemViewFactory {

    @NonNull
    WaypointItemView create(@NonNull Context context, ResourceManager resourceManager);
}
