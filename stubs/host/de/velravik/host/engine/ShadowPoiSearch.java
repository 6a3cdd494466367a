// Stand-in for the natives of de.velravik.android.api.PoiSearch: searches the POIs of the place
// file around a point or along the active route, by category and name, and warns of the POIs of
// categories with a warning distance ahead on the active route. A traffic POI lies along the route
// where ShadowTraffic has its event on the route (the straight line stands for the roads driven).
package de.velravik.host.engine;

import de.velravik.android.api.IteratorImpl;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.PoiSearchListener;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Implements(value = PoiSearch.class, isInAndroidSdk = false)
public class ShadowPoiSearch {

    @Implementation
    protected static void initPoiSearchCallbacks() {
    }

    @Implementation
    protected static void initTaskCallbacks() {
    }

    private static boolean accepted(Engine.Place p, List<PoiCategory> categories, String nameFilter) {
        if (!"poi".equals(p.type) || ShadowPoiSource.isOff(p.category)) {
            return false;
        }
        if (nameFilter != null && !nameFilter.isEmpty()
                && !p.name.toLowerCase().contains(nameFilter.toLowerCase())) {
            return false;
        }
        if (categories == null || categories.isEmpty()) {
            return true;
        }
        Set<String> names = new HashSet<>();
        for (PoiCategory category : categories) {
            names.add(ShadowPoiCategory.nameOf(category));
        }
        return names.contains(ShadowPoiCategory.TOP_LEVEL) || names.contains(p.category);
    }

    private static Task<Iterable<Waypoint>> result(List<Engine.WaypointData> found) {
        Collections.sort(found, new Comparator<Engine.WaypointData>() {
            @Override
            public int compare(Engine.WaypointData a, Engine.WaypointData b) {
                return Double.compare(a.distance, b.distance);
            }
        });
        List<Object> wrappers = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            found.get(i).iterationIndex = i;
            wrappers.add(Engine.wrap(Waypoint.class, found.get(i)));
        }
        TaskListener listener = Engine.staticField(PoiSearch.class, "taskListener");
        return Engine.finishedTask(IteratorImpl.class, Engine.list(wrappers), ApiError.OK, "", listener);
    }

    /** POIs within maxDistInMeters of pos (internal coordinates), nearest first. */
    @Implementation
    protected static Task<Iterable<Waypoint>> searchPoisAroundPointNative(Position pos, int maxDistInMeters,
                                                                        List<PoiCategory> categories, String nameFilter) {
        Position center = Engine.toWgs84(pos.getXCoord(), pos.getYCoord());
        List<Engine.WaypointData> found = new ArrayList<>();
        for (Engine.Place p : Engine.places()) {
            double distance = Engine.distance(center.getLatitude(), center.getLongitude(), p.lat, p.lon);
            if (distance <= maxDistInMeters && accepted(p, categories, nameFilter)) {
                Engine.WaypointData w = Engine.waypointOf(p);
                w.distance = distance;
                found.add(w);
            }
        }
        return result(found);
    }

    /**
     * Where a point lies beside a route (a straight line between its points): {metres from the
     * route, metres along it to the foot of the perpendicular, route length}.
     */
    static double[] onRoute(List<Position> route, double lat, double lon) {
        double best = Double.MAX_VALUE;
        double along = 0;
        double length = 0;
        for (int i = 0; i + 1 < route.size(); i++) {
            Position a = route.get(i);
            Position b = route.get(i + 1);
            double k = Math.cos(Math.toRadians(lat));
            double bx = (b.getLongitude() - a.getLongitude()) * k;
            double by = b.getLatitude() - a.getLatitude();
            double px = (lon - a.getLongitude()) * k;
            double py = lat - a.getLatitude();
            double t = bx * bx + by * by == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / (bx * bx + by * by)));
            double footLat = a.getLatitude() + t * (b.getLatitude() - a.getLatitude());
            double footLon = a.getLongitude() + t * (b.getLongitude() - a.getLongitude());
            double d = Engine.distance(lat, lon, footLat, footLon);
            double segment = a.sphericalDistanceTo(b);
            if (d < best) {
                best = d;
                along = length + t * segment;
            }
            length += segment;
        }
        if (route.size() == 1) {
            best = Engine.distance(lat, lon, route.get(0).getLatitude(), route.get(0).getLongitude());
        }
        return new double[]{best, along, length};
    }

    /** POIs within maxDistFromRoute metres of the active route, in their order along it. */
    @Implementation
    protected static Task<Iterable<Waypoint>> searchPoisAlongRouteNative(int maxDistFromRoute, List<PoiCategory> categories,
                                                                       String nameFilter, double rangeCtrlFlag) {
        List<Position> route = ShadowNavigation.activeRoute();
        List<Engine.WaypointData> found = new ArrayList<>();
        for (Engine.Place p : Engine.places()) {
            double[] r = onRoute(route, p.lat, p.lon);
            double within = ShadowTraffic.KINDS.contains(p.category) ? Math.max(maxDistFromRoute, ShadowTraffic.ON_ROUTE_METERS) : maxDistFromRoute;
            if (!route.isEmpty() && r[0] <= within && r[1] <= rangeCtrlFlag && accepted(p, categories, nameFilter)) {
                Engine.WaypointData w = Engine.waypointOf(p);
                w.distance = r[1];
                w.userAttributes.put("DIST_FROM_ROUTE", String.valueOf(r[0]));
                w.userAttributes.put("DIST_FROM_CURR_POS_ON_ROUTE", String.valueOf(r[1]));
                w.userAttributes.put("DIST_TO_DESTINATION", String.valueOf(r[2] - r[1]));
                found.add(w);
            }
        }
        return result(found);
    }

    /**
     * Each GPS position: every POI of a category with a warning distance that lies no farther than
     * that beside the active route, ahead of the position, goes to the PoiSearchListener with its
     * distance along the route.
     */
    static void positionUpdate(double lat, double lon) {
        List<Position> route = ShadowNavigation.activeRoute();
        final PoiSearchListener listener = Engine.staticField(PoiSearch.class, "poisearchListener");
        if (route.isEmpty() || listener == null) {
            return;
        }
        double here = onRoute(route, lat, lon)[1];
        for (Engine.Place p : Engine.places()) {
            Integer handle = ShadowPoiCategory.handles.get(p.category);
            ShadowPoiCategory.CategoryData category = handle == null ? null : Engine.<ShadowPoiCategory.CategoryData>data(handle);
            if (!"poi".equals(p.type) || category == null || category.warningDistance <= 0) {
                continue;
            }
            double[] r = onRoute(route, p.lat, p.lon);
            if (r[0] <= category.warningDistance && r[1] >= here) {
                Engine.WaypointData w = Engine.waypointOf(p);
                w.distance = r[1] - here;
                final Waypoint poi = Engine.wrap(Waypoint.class, w);
                Engine.callBack(new Runnable() {
                    @Override
                    public void run() {
                        listener.poiNotificationReceived(poi);
                    }
                });
            }
        }
    }

    @Implementation
    protected static ApiError startNotifierNative(int maxRangeInMeters, List<PoiCategory> categories, String nameFilter) {
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError stopNotifierNative() {
        return ApiError.OK;
    }
}
