/*
 * Produces the display string for how far away a waypoint is. A null waypoint gives an empty
 * string. With route guidance active, the distance comes from values stored as user attributes on
 * the waypoint. Otherwise it is the straight-line WGS84 distance between the waypoint and the
 * current GPS position. Util.formatLength formats the number, so any case that sets no distance
 * formats 0.0.
 */
package de.velravik.maptrip.poidetail.domain;

import android.support.annotation.Nullable;

import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.util.Util;

/**
 * Business domain use case to retrieve a formatted distance string to the given waypoint.
 */
public class GetDistanceToWaypoint implements UseCase<Waypoint, String> {
    private RouteGuidanceManager mRouteGuidanceManager;

    public GetDistanceToWaypoint(RouteGuidanceManager routeGuidanceManager) {
        mRouteGuidanceManager = routeGuidanceManager;
    }

    @Override
    public String execute(@Nullable Waypoint waypoint) {
        if (waypoint == null)
            return "";

        // Stays 0.0 when guidance is off and the waypoint has no position or cannot be projected,
        // so the result is then a formatted zero rather than an empty string.
        double length = 0.0;
        if (mRouteGuidanceManager.isRouteGuidanceActive()) {
            // Fall back to the on-route distance plus the distance from the route when no direct distance is set
            length = UserAttributeHelper.getString(waypoint, "DISTANCE_TO_CURRENT_POS").isEmpty() ?
                    UserAttributeHelper.getDouble(waypoint, "DIST_FROM_CURR_POS_ON_ROUTE") + UserAttributeHelper.getDouble(waypoint, "DIST_FROM_ROUTE") :
                    UserAttributeHelper.getDouble(waypoint, "DISTANCE_TO_CURRENT_POS");

        } else if (waypoint.getPosition() != null) {
            Position pos = Projection.internalCoordinatesToWGS84(waypoint.getPosition());
            if (pos != null) {
                Position posWgs84 = Projection.internalCoordinatesToWGS84(Waypoint.createCurrentGPSPosWaypoint().getPosition());
                length = PositionHelper.getWGS84Distance(posWgs84, pos);
            }
        }
        return Util.formatLength(length);
    }
}
