// Stand-in for the natives of de.velravik.android.api.FollowMeRouteInterval: a part {from, to} in
// meters along a follow-me route (ShadowFollowMeRoute) with its type; its start and end streets are
// the nearest streets of the place file; starting it guides the route again from the interval's
// start (what was skipped from there on is to do again).
package de.velravik.host.engine;

import de.velravik.android.api.FollowMeRouteInterval;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FollowMeIntervalType;
import de.velravik.android.api.enums.FollowMeState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(value = FollowMeRouteInterval.class, isInAndroidSdk = false)
public class ShadowFollowMeRouteInterval {

    static final class IntervalData {
        final int route;
        final double from;
        final double to;
        final FollowMeIntervalType type;

        IntervalData(int route, double[] interval) {
            this.route = route;
            this.from = interval[0];
            this.to = interval[1];
            this.type = FollowMeIntervalType.getByInt((int) interval[2]);
        }
    }

    @RealObject
    private FollowMeRouteInterval realInterval;

    private IntervalData d() {
        return Engine.dataOf(realInterval);
    }

    private ShadowFollowMeRoute.RouteData route() {
        return Engine.data(d().route);
    }

    @Implementation
    protected FollowMeIntervalType getTypeNative() {
        return d().type;
    }

    @Implementation
    protected int getStartPositionNative() {
        return (int) Math.round(d().from);
    }

    @Implementation
    protected int getEndPositionNative() {
        return (int) Math.round(d().to);
    }

    @Implementation
    protected ApiError startNative() {
        ShadowFollowMeRoute.RouteData r = route();
        r.skipped.removeIf(range -> range[0] >= d().from);
        r.driven = d().from;
        r.state = FollowMeState.ACTIVE_GUIDANCE;
        ShadowFollowMeRoute.active = d().route;
        ShadowFollowMeRoute.paused = null;
        return ApiError.OK;
    }

    @Implementation
    protected Polygon getExtentNative() {
        List<double[]> points = new ArrayList<>();
        for (int i = route().pointAt(d().from); i <= route().pointAt(d().to); i++) {
            points.add(route().points.get(i));
        }
        return ShadowFollowMeRoute.polygon(points);
    }

    @Implementation
    protected Waypoint getStartStreetNative() {
        return waypoint(route().points.get(route().pointAt(d().from)));
    }

    @Implementation
    protected Waypoint getEndStreetNative() {
        return waypoint(route().points.get(route().pointAt(d().to)));
    }

    @Implementation
    protected Waypoint getEndPointNative() {
        return waypoint(route().points.get(route().pointAt(d().to)));
    }

    /** A waypoint at p (latitude, longitude) with the address of the nearest street of the place file. */
    static Waypoint waypoint(double[] p) {
        Engine.Place nearest = null;
        for (Engine.Place place : Engine.places()) {
            if ("street".equals(place.type) && (nearest == null
                    || Engine.distance(p[0], p[1], place.lat, place.lon) < Engine.distance(p[0], p[1], nearest.lat, nearest.lon))) {
                nearest = place;
            }
        }
        Engine.WaypointData w = nearest == null ? new Engine.WaypointData() : Engine.waypointOf(nearest);
        Position internal = Engine.toInternal(p[0], p[1]);
        w.x = internal.getXCoord();
        w.y = internal.getYCoord();
        return Engine.wrap(Waypoint.class, w);
    }
}
