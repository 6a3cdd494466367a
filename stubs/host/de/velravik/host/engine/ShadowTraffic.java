// Stand-in for the natives of de.velravik.android.api.Traffic: each traffic POI of the place file
// (category "traffic jam", "roadwork", "accident", ...) is also a traffic event at its position;
// an event lies on the route when it is within 500 m of the active route.
package de.velravik.host.engine;

import de.velravik.android.api.Position;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.android.api.enums.TrafficSortMode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@Implements(value = Traffic.class, isInAndroidSdk = false)
public class ShadowTraffic {

    static final List<String> KINDS = Arrays.asList("closed", "other", "dangerous situation", "roadwork", "traffic jam", "accident");
    static final int ON_ROUTE_METERS = 500;
    static TrafficMode mode = TrafficMode.DISABLE;

    static final class EventData {
        final Engine.Place place;
        final long id;
        double distance;

        EventData(Engine.Place place, long id) {
            this.place = place;
            this.id = id;
        }
    }

    @RealObject
    private Traffic realTraffic;

    private EventData d() {
        return Engine.dataOf(realTraffic);
    }

    static List<EventData> events(boolean onlyOnRoute) {
        List<Position> route = ShadowNavigation.activeRoute();
        List<EventData> events = new ArrayList<>();
        List<Engine.Place> places = Engine.places();
        for (int i = 0; i < places.size(); i++) {
            Engine.Place p = places.get(i);
            if (!"poi".equals(p.type) || !KINDS.contains(p.category)) {
                continue;
            }
            double[] r = ShadowPoiSearch.onRoute(route, p.lat, p.lon);
            if (onlyOnRoute && (route.isEmpty() || r[0] > ON_ROUTE_METERS)) {
                continue;
            }
            EventData e = new EventData(p, i);
            Position gps = Engine.gpsPosition;
            e.distance = onlyOnRoute ? r[1] : gps == null ? 0 : Engine.distance(gps.getLatitude(), gps.getLongitude(), p.lat, p.lon);
            events.add(e);
        }
        return events;
    }

    @Implementation
    protected static void initTrafficCallbacks() {
    }

    @Implementation
    protected static TrafficMode getHandlingMode() {
        return mode;
    }

    @Implementation
    protected static ApiError setHandlingModeNative(TrafficMode m) {
        mode = m;
        return ApiError.OK;
    }

    @Implementation
    protected static boolean isTrafficOnRouteNative(int lengthInMeter) {
        for (EventData e : events(true)) {
            if (lengthInMeter < 0 || e.distance <= lengthInMeter) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static Iterable<Traffic> getEventsIteratorNative(TrafficSortMode sortMode, boolean onlyOnRoute) {
        List<EventData> events = events(onlyOnRoute);
        events.sort(sortMode == TrafficSortMode.ALPHA
                ? Comparator.comparing((EventData e) -> e.place.street)
                : Comparator.comparingDouble((EventData e) -> e.distance));
        List<Object> wrappers = new ArrayList<>();
        for (EventData e : events) {
            wrappers.add(Engine.wrap(Traffic.class, e));
        }
        return Engine.list(wrappers);
    }

    @Implementation
    protected static String getEventDescriptionForEventCodeNative(int event1, int event2, int event3, int event4,
                                                                  int event5, int event6) {
        return "";
    }

    @Implementation
    protected static ApiError ignoreAllNative() {
        return ApiError.OK;
    }

    @Implementation
    protected ApiError rerouteNative() {
        return ApiError.OK;
    }

    @Implementation
    protected int getEvent(int index) {
        return 0;
    }

    @Implementation
    protected Position getStartPosition() {
        return Engine.toInternal(d().place.lat, d().place.lon);
    }

    @Implementation
    protected Position getEndPosition() {
        return Engine.toInternal(d().place.lat, d().place.lon);
    }

    @Implementation
    protected long getTrafficId() {
        return d().id;
    }

    @Implementation
    protected int getLength() {
        return 0;
    }

    @Implementation
    protected int getDelay() {
        return 0;
    }

    @Implementation
    protected String getEventDescription() {
        return d().place.name;
    }

    @Implementation
    protected String getStartLocation() {
        return d().place.city;
    }

    @Implementation
    protected String getEndLocation() {
        return d().place.city;
    }

    /** A closed road has speed 0. */
    @Implementation
    protected int getSpeed() {
        return "closed".equals(d().place.category) ? 0 : 10;
    }

    @Implementation
    protected String getStreetName() {
        return d().place.street;
    }

    @Implementation
    protected String getDirectionFrom() {
        return "";
    }

    @Implementation
    protected String getDirectionTo() {
        return "";
    }

    /** The update class bits the app reads: 4 accident, 1024 roadwork, 1 level of service. */
    @Implementation
    protected long getUpdateClasses() {
        switch (d().place.category) {
            case "accident":
                return 4;
            case "roadwork":
                return 1024;
            default:
                return 1;
        }
    }
}
