/*
 * Builds WaypointItemViewImpl instances after checking that the context is present.
 */
package de.velravik.maptrip.waypoint.view;

import android.content.Context;
import android.support.annotation.NonNull;

import de.velravik.maptrip.Preconditions;
import de.velravik.resource.ResourceManager;

public class WaypointItemViewFactoryImpl implements WaypointItemViewFactory {

    @NonNull
    @Override
    public WaypointItemView create(@NonNull Context context, ResourceManager resourceManager) {
        // Fails early on a null context, which the view's constructor needs to inflate its layout.
        Preconditions.checkNotNull(context, "Context cannot be null");
        return new WaypointItemViewImpl(context);
    }
}
