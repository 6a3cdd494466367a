// Stand-in for the natives of de.velravik.android.api.PoiSearch: searches the POIs of the place
// file around a point or along the active route, by category and name.
package de.velravik.host.engine;

import de.velravik.android.api.IteratorImpl;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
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
        if (!"poi".equals(p.type)) {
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

    /** POIs within maxDistFromRoute metres of a point of the active route. */
    @Implementation
    protected static Task<Iterable<Waypoint>> searchPoisAlongRouteNative(int maxDistFromRoute, List<PoiCategory> categories,
                                                                       String nameFilter, double rangeCtrlFlag) {
        List<Position> route = ShadowNavigation.activeRoute();
        List<Engine.WaypointData> found = new ArrayList<>();
        for (Engine.Place p : Engine.places()) {
            double min = Double.MAX_VALUE;
            for (Position r : route) {
                min = Math.min(min, Engine.distance(r.getLatitude(), r.getLongitude(), p.lat, p.lon));
            }
            if (min <= maxDistFromRoute && accepted(p, categories, nameFilter)) {
                Engine.WaypointData w = Engine.waypointOf(p);
                w.distance = min;
                found.add(w);
            }
        }
        return result(found);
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
