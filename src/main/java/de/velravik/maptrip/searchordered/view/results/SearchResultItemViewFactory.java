/*
 * Builds the row view used for each search result in the waypoint list.
 */
package de.velravik.maptrip.searchordered.view.results;

import android.content.Context;
import android.support.annotation.NonNull;

import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.search.view.WaypointSearchItemView;
import de.velravik.maptrip.waypoint.view.WaypointItemView;
import de.velravik.maptrip.waypoint.view.WaypointItemViewFactory;
import de.velravik.resource.ResourceManager;

public class SearchResultItemViewFactory implements WaypointItemViewFactory {
    @NonNull
    @Override
    public WaypointItemView create(@NonNull Context context, ResourceManager resourceManager) {
        // Fails fast on a null context; only the context is checked.
        Preconditions.checkNotNull(context, "Context cannot be null");
        // Returns a new WaypointSearchItemView on each call.
        return new WaypointSearchItemView(context);
    }
}
