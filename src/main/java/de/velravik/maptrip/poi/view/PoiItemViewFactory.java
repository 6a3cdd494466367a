/*
 * Builds PoiItemView rows through the constructor that sets the given ResourceManager before
 * inflation; a null context fails the precondition check.
 */
package de.velravik.maptrip.poi.view;

import android.content.Context;
import android.support.annotation.NonNull;

import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.waypoint.view.WaypointItemView;
import de.velravik.maptrip.waypoint.view.WaypointItemViewFactory;
import de.velravik.resource.ResourceManager;

public class PoiItemViewFactory implements WaypointItemViewFactory {

    @NonNull
    @Override
    public WaypointItemView create(@NonNull final Context context, final ResourceManager resourceManager) {
        Preconditions.checkNotNull(context, "Context cannot be null");
        return new PoiItemView(context, resourceManager);
    }

}
