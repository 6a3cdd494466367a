/*
 * Supplies new ItineraryItemView rows through the WaypointItemViewFactory interface, rejecting a
 * null context through Preconditions.checkNotNull before building the view.
 */
package de.velravik.maptrip.itinerary.view;

import android.content.Context;
import android.support.annotation.NonNull;

import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.waypoint.view.WaypointItemView;
import de.velravik.maptrip.waypoint.view.WaypointItemViewFactory;
import de.velravik.resource.ResourceManager;

public class ItineraryItemViewFactory implements WaypointItemViewFactory {

    @NonNull
    @Override
    public WaypointItemView create(@NonNull Context context, ResourceManager resourceManager) {
        Preconditions.checkNotNull(context, "Context cannot be null");
        return new ItineraryItemView(context);
    }
}
