// Stand-in for the natives of de.velravik.android.api.Navigation: a route is the straight line
// through the itinerary's waypoints; its length is computed from their coordinates, its drive
// time at a fixed average speed, its fuel from the active vehicle profile. Alternative routes go
// through a detour point beside each leg; a getaway route runs from the current position along its
// course to the getaway radius. Routing options are stored. Starting guidance makes the route the
// active one, puts its destination at the top of the history and tells the NavigationListener (its
// one advice and speed limit too); a GPS position off the active route makes it route again.
package de.velravik.host.engine;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.NavigationListener;
import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Selection;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.LezGermanVignetteType;
import de.velravik.android.api.enums.NavRouteStatistic;
import de.velravik.android.api.enums.RoutingContext;
import de.velravik.android.api.enums.RoutingType;
import de.velravik.android.api.enums.WptOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(value = Navigation.class, isInAndroidSdk = false)
public class ShadowNavigation {

    /** Average speed of a route, metres per second (50 km/h). */
    static final double AVERAGE_SPEED = 50 / 3.6;

    static final class NavigationData {
        List<Engine.WaypointData> itinerary = new ArrayList<>();
        /** WGS84 positions of the calculated route, empty before a calculation. */
        final List<Position> route = new ArrayList<>();
        /** Route points per leg of the itinerary: 2 where each leg goes through a detour point. */
        int stride = 1;
        /** The alternative routes of the last calculation, route number 1 onward. */
        final List<Navigation> alternatives = new ArrayList<>();
        TaskListener taskListener;
    }

    /** Metres off the active route from which a position makes the engine calculate the route again. */
    static final double OFF_ROUTE = 50;

    static Integer active;
    static final Map<String, Object> settings = new HashMap<>();

    @RealObject
    private Navigation realNavigation;

    private NavigationData d() {
        return Engine.dataOf(realNavigation);
    }

    static List<Position> activeRoute() {
        if (active == null) {
            return new ArrayList<>();
        }
        NavigationData data = Engine.data(active);
        return data == null ? new ArrayList<Position>() : data.route;
    }

    @Implementation
    protected static int createNavigation() {
        return Engine.register(new NavigationData());
    }

    @Implementation
    protected void initTaskCallbacks(TaskListener listener) {
        d().taskListener = listener;
    }

    @Implementation
    protected static void initNavigationCallbacks() {
    }

    @Implementation
    protected Itinerary getItinerary() {
        return Engine.wrap(Itinerary.class, d().itinerary);
    }

    @Implementation
    protected ApiError setItinerary(Itinerary itinerary) {
        List<Engine.WaypointData> waypoints = Engine.dataOf(itinerary);
        d().itinerary = new ArrayList<>();
        for (Engine.WaypointData w : waypoints) {
            d().itinerary.add(w.copy());
        }
        d().route.clear();
        d().alternatives.clear();
        return ApiError.OK;
    }

    private ApiError calculate() {
        d().route.clear();
        d().alternatives.clear();
        if (d().itinerary.size() < 2) {
            return ApiError.NO_ROUTE;
        }
        for (Engine.WaypointData w : d().itinerary) {
            if (Boolean.TRUE.equals(w.options.get(WptOption.GPS_POSITION)) && Engine.gpsPosition != null) {
                d().route.add(Engine.gpsPosition);
            } else {
                d().route.add(w.wgs84());
            }
        }
        return ApiError.OK;
    }

    private Task<Void> routeTask(ApiError result) {
        TaskListener listener = ReflectionHelpers.getField(realNavigation, "taskListener");
        return Engine.finishedTask(void.class, null, result, result == ApiError.OK ? "" : "no route", listener);
    }

    @Implementation
    protected Task<Void> calculateRouteNative() {
        return routeTask(calculate());
    }

    /**
     * Route 0 is the straight route; alternative k goes through a detour point beside the middle
     * of each leg, k fifths of the leg's length off it, to the left for odd k and to the right for
     * even k, so each is longer than the one before.
     */
    @Implementation
    protected Task<Void> calculateRoutesNative(int number) {
        ApiError result = calculate();
        List<Position> route = d().route;
        for (int k = 1; k < number && result == ApiError.OK; k++) {
            NavigationData alternative = new NavigationData();
            for (Engine.WaypointData w : d().itinerary) {
                alternative.itinerary.add(w.copy());
            }
            alternative.stride = 2;
            double side = k % 2 == 1 ? k / 5.0 : -k / 5.0;
            for (int i = 0; i + 1 < route.size(); i++) {
                Position a = Engine.toInternal(route.get(i).getLatitude(), route.get(i).getLongitude());
                Position b = Engine.toInternal(route.get(i + 1).getLatitude(), route.get(i + 1).getLongitude());
                double dx = b.getXCoord() - a.getXCoord();
                double dy = b.getYCoord() - a.getYCoord();
                alternative.route.add(route.get(i));
                alternative.route.add(Engine.toWgs84((a.getXCoord() + b.getXCoord()) / 2 - dy * side,
                        (a.getYCoord() + b.getYCoord()) / 2 + dx * side));
            }
            alternative.route.add(route.get(route.size() - 1));
            d().alternatives.add(Engine.wrap(Navigation.class, alternative));
        }
        return routeTask(result);
    }

    /**
     * The getaway route: from the current position along its GPS course to the first point
     * outside the getaway radius, the distance driven in getRouteGetawayRadiusSecs at the average
     * speed. That point becomes the itinerary's destination, a computed one kept out of the history.
     */
    @Implementation
    protected Task<Void> calculateGetawayRouteNative() {
        ApiError result = calculate();
        if (result == ApiError.OK) {
            Position from = d().route.get(0);
            double angle = getRouteGetawayRadiusSecs() * AVERAGE_SPEED / Engine.EARTH_RADIUS;
            double course = Math.toRadians(Engine.gpsCourse);
            double lat1 = Math.toRadians(from.getLatitude());
            double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angle) + Math.cos(lat1) * Math.sin(angle) * Math.cos(course));
            double lon2 = Math.toRadians(from.getLongitude()) + Math.atan2(Math.sin(course) * Math.sin(angle) * Math.cos(lat1),
                    Math.cos(angle) - Math.sin(lat1) * Math.sin(lat2));
            d().route.set(d().route.size() - 1, Position.createWGS84Position(Math.toDegrees(lat2), Math.toDegrees(lon2)));
            Engine.WaypointData dest = d().itinerary.get(d().itinerary.size() - 1);
            Position internal = Engine.toInternal(Math.toDegrees(lat2), Math.toDegrees(lon2));
            dest.x = internal.getXCoord();
            dest.y = internal.getYCoord();
            dest.options.remove(WptOption.GPS_POSITION);
            dest.options.put(WptOption.DONT_STORE_IN_HISTORY, true);
        }
        return routeTask(result);
    }

    @Implementation
    protected Navigation getRouteNumberNative(int number) {
        if (number == 0) {
            return d().route.isEmpty() ? null : realNavigation;
        }
        return number > 0 && number <= d().alternatives.size() ? d().alternatives.get(number - 1) : null;
    }

    /** Length in metres of the route between two waypoints (-1 as end: the last one). */
    private double length(int begin, int end) {
        List<Position> route = d().route;
        int stride = d().stride;
        int last = end < 0 || end * stride >= route.size() ? route.size() - 1 : end * stride;
        double length = 0;
        for (int i = Math.max(0, begin * stride); i < last; i++) {
            length += route.get(i).sphericalDistanceTo(route.get(i + 1));
        }
        return length;
    }

    @Implementation
    protected int getRouteStatisticNative(NavRouteStatistic item, int begin, int end) {
        double length = length(begin, end);
        switch (item) {
            case ROUTE_LENGTH_METERS:
                return (int) Math.round(length);
            case DRIVE_TIME_SECONDS:
                return (int) Math.round(length / AVERAGE_SPEED);
            case FUEL_CONSUMPTION_MILLILITERS:
                return (int) Math.round(length / 1000 * ShadowVehicleProfile.activeFuelHighway() * 10);
            default:
                return 0;
        }
    }

    static Polygon polygonOf(List<Position> route) {
        List<Point> points = new ArrayList<>();
        for (Position p : route) {
            Position internal = Engine.toInternal(p.getLatitude(), p.getLongitude());
            points.add(ShadowPoint.point(internal.getXCoord(), internal.getYCoord()));
        }
        return ShadowPolygon.polygon(points);
    }

    @Implementation
    protected Iterable<Polygon> getRouteExtentsNative(boolean currentRouteOnly, boolean fromCurrentPos, double aheadRange) {
        List<Object> polygons = new ArrayList<>();
        if (!d().route.isEmpty()) {
            polygons.add(polygonOf(d().route));
        }
        return Engine.list(polygons);
    }

    @Implementation
    protected static Iterable<Polygon> getCurrentRouteNative() {
        List<Object> polygons = new ArrayList<>();
        if (!activeRoute().isEmpty()) {
            polygons.add(polygonOf(activeRoute()));
        }
        return Engine.list(polygons);
    }

    @Implementation
    protected static Navigation getActiveNavigationNative() {
        return active == null ? null : Engine.wrapHandle(Navigation.class, active);
    }

    private ApiError start() {
        if (d().route.isEmpty()) {
            return ApiError.NO_ROUTE;
        }
        active = Engine.handleOf(realNavigation);
        final Engine.WaypointData dest = d().itinerary.get(d().itinerary.size() - 1);
        // the destination guided to goes to the top of the history, once
        if (!Boolean.TRUE.equals(dest.options.get(WptOption.GPS_POSITION))
                && !Boolean.TRUE.equals(dest.options.get(WptOption.DONT_STORE_IN_HISTORY))) {
            Engine.history.removeIf(h -> h.x == dest.x && h.y == dest.y);
            Engine.history.add(0, dest.copy());
        }
        final NavigationListener listener = Engine.staticField(Navigation.class, "navigationListener");
        if (listener != null) {
            final long km = Math.round(length(0, -1) / 1000);
            final double meters = length(0, -1);
            Engine.callBack(new Runnable() {
                @Override
                public void run() {
                    listener.navigationStarted();
                    // a straight route: one advice, and its limit is the speed it is driven at
                    listener.speedLimitReceived(AVERAGE_SPEED * 3.6);
                    listener.beforeAdviceStarts("FollowTheCourse", "", "Folgen Sie dem Strassenverlauf " + km + " km");
                    // its only crossing is the destination
                    listener.crossingInfoReceived("", dest.street.isEmpty() ? dest.name : dest.street, "ReachedDestination",
                            CrosswayStreetType.REACHED_DESTINATION, meters, meters / AVERAGE_SPEED);
                    listener.destinationInfoReceived(meters / AVERAGE_SPEED, meters, 0);
                }
            });
        }
        return ApiError.OK;
    }

    /** A GPS position off the active route: the route is calculated again from there and the listeners told. */
    static void positionUpdate(double lat, double lon) {
        NavigationData data = active == null ? null : Engine.<NavigationData>data(active);
        if (data == null || data.route.size() < 2 || ShadowPoiSearch.onRoute(data.route, lat, lon)[0] <= OFF_ROUTE) {
            return;
        }
        data.route.set(0, Position.createWGS84Position(lat, lon));
        final Task<Void> task = Engine.finishedTask(void.class, null, ApiError.OK, "", null);
        final NavigationListener listener = Engine.staticField(Navigation.class, "navigationListener");
        final TaskListener taskListener = data.taskListener;
        Engine.callBack(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.rerouting(task);
                }
                if (taskListener != null) {
                    taskListener.taskFinished(task);
                }
            }
        });
    }

    /** The engine reports a route update of the active route: old and updated length (m) and time (s). */
    public static void routeUpdate(int oldLength, int oldTime, int newLength, int newTime) {
        ShadowRouteComparison.ComparisonData data = new ShadowRouteComparison.ComparisonData();
        data.oldLength = oldLength;
        data.oldTime = oldTime;
        data.newLength = newLength;
        data.newTime = newTime;
        data.differences.add(polygonOf(activeRoute()));
        final RouteComparison comparison = Engine.wrap(RouteComparison.class, data);
        final NavigationListener listener = Engine.staticField(Navigation.class, "navigationListener");
        Engine.callBack(new Runnable() {
            @Override
            public void run() {
                listener.routeUpdate(comparison);
            }
        });
    }

    /** The selection the routes avoid (stored only: the straight route stays), null when none. */
    public static Selection blocked;

    @Implementation
    protected static ApiError blockRouteBySelectionNative(Selection selection) {
        blocked = selection;
        return ApiError.OK;
    }

    @Implementation
    protected static int removeRouteBlockingSelectionNative() {
        blocked = null;
        return 0;
    }

    @Implementation
    protected ApiError startNavigationNative() {
        return start();
    }

    @Implementation
    protected ApiError startSimulatedNavigationNative() {
        return start();
    }

    @Implementation
    protected static ApiError stopNavigationNative() {
        active = null;
        return ApiError.OK;
    }

    @Implementation
    protected static ApiError stopSimulatedNavigationNative() {
        active = null;
        return ApiError.OK;
    }

    @Implementation
    protected ApiError setSimulationPosOnRouteNative(double posOnRoute) {
        return d().route.isEmpty() ? ApiError.NO_ROUTE : ApiError.OK;
    }

    // ---- routing options ----

    @SuppressWarnings("unchecked")
    private static <T> T setting(String name, T def) {
        Object value = settings.get(name);
        return value != null ? (T) value : def;
    }

    private static ApiError store(String name, Object value) {
        settings.put(name, value);
        return ApiError.OK;
    }

    @Implementation
    protected static ComputationSite getAvailableComputationSites() {
        return ComputationSite.ONBOARD;
    }

    @Implementation
    protected static ComputationSite getAllowedComputationSite() {
        return setting("site", ComputationSite.ONBOARD);
    }

    @Implementation
    protected static ApiError setAllowedComputationSiteNative(ComputationSite site) {
        return store("site", site);
    }

    @Implementation
    protected static boolean getUseMostProbablePath() {
        return setting("mpp", false);
    }

    @Implementation
    protected static ApiError setUseMostProbablePathNative(boolean set, boolean permanent) {
        return store("mpp", set);
    }

    @Implementation
    protected static RoutingType getRoutingType() {
        return setting("type", RoutingType.FASTEST);
    }

    @Implementation
    protected static ApiError setRoutingTypeNative(RoutingType type) {
        return store("type", type);
    }

    @Implementation
    protected static RoutingContext getRoutingContext() {
        return setting("context", RoutingContext.DEFAULT);
    }

    @Implementation
    protected static ApiError setRoutingContextNative(RoutingContext context) {
        return store("context", context);
    }

    @Implementation
    protected static boolean getRouteAvoidHighway() {
        return setting("highway", false);
    }

    @Implementation
    protected static ApiError setRouteAvoidHighwayNative(boolean avoid) {
        return store("highway", avoid);
    }

    @Implementation
    protected static boolean getRouteAvoidFerry() {
        return setting("ferry", false);
    }

    @Implementation
    protected static ApiError setRouteAvoidFerryNative(boolean avoid) {
        return store("ferry", avoid);
    }

    @Implementation
    protected static boolean getRouteAvoidToll() {
        return setting("toll", false);
    }

    @Implementation
    protected static ApiError setRouteAvoidTollNative(boolean avoid) {
        return store("toll", avoid);
    }

    @Implementation
    protected static boolean getLezEnabled() {
        return setting("lez", false);
    }

    @Implementation
    protected static ApiError setLezEnabledNative(boolean use) {
        return store("lez", use);
    }

    @Implementation
    protected static boolean isLezDataAvailable() {
        return false;
    }

    @Implementation
    protected static LezGermanVignetteType getLezGermanVignette() {
        return setting("vignette", null);
    }

    @Implementation
    protected static ApiError setLezGermanVignetteNative(LezGermanVignetteType vignette) {
        return store("vignette", vignette);
    }

    @Implementation
    protected static ApiError setRouteRecklessRadiusMeters(int radius) {
        return store("reckless", radius);
    }

    @Implementation
    protected static int getRouteRecklessRadiusMeters() {
        return setting("reckless", 0);
    }

    @Implementation
    protected static void setRouteGetawayRadiusSecs(int radius) {
        store("getaway", radius);
    }

    @Implementation
    protected static int getRouteGetawayRadiusSecs() {
        return setting("getaway", 0);
    }
}
