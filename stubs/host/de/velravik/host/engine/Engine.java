// Stand-in for the state inside the native navigation engine (libmaptripApi): the objects behind
// the JNI handles, the stores (favourites, history, profiles, settings), the small place file
// that answers map-data look-ups, coordinate maths, and the callbacks into Java.
package de.velravik.host.engine;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.enums.ApiError;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Engine {

    /** Where the place file is read from, relative to the project directory. */
    public static final String PLACES_FILE = "stubs/host/de/velravik/host/engine/places.tsv";

    static final double A = 6378137.0;
    static final double E = 0.0818191908426;
    static final double EARTH_RADIUS = 6371000.0;

    private static final Map<Integer, Object> objects = new HashMap<>();
    private static int nextHandle = 1;

    static final List<WaypointData> favorites = new ArrayList<>();
    static final List<WaypointData> history = new ArrayList<>();
    static final Map<String, String> applicationParams = new HashMap<>();
    static final Map<String, String> settingsParams = new HashMap<>();
    static final Map<String, String> serverValues = new HashMap<>();
    static ApiError lastError = ApiError.OK;
    static String lastErrorDescription = "";
    static boolean initialized = false;
    static boolean networkEnabled = true;
    static String dataPath;
    static String resourcePath;
    static Position gpsPosition;
    static double gpsCourse;

    private static List<Place> places;

    private Engine() {
    }

    /** Clears everything, as a new process would start. */
    public static synchronized void reset() {
        objects.clear();
        nextHandle = 1;
        favorites.clear();
        history.clear();
        applicationParams.clear();
        settingsParams.clear();
        serverValues.clear();
        lastError = ApiError.OK;
        lastErrorDescription = "";
        initialized = false;
        networkEnabled = true;
        gpsPosition = null;
        gpsCourse = 0;
        ShadowVehicleProfile.profiles.clear();
        ShadowVehicleProfile.active = null;
        ShadowNavigation.active = null;
        ShadowFollowMeRoute.active = null;
        ShadowFollowMeRoute.paused = null;
        ShadowNavigation.settings.clear();
        ShadowPoiCategory.handles.clear();
        ShadowLanguage.active = null;
        ShadowPoiSource.handles.clear();
        ShadowTraffic.mode = de.velravik.android.api.enums.TrafficMode.DISABLE;
        ShadowMapviewer.dayNightMode = de.velravik.android.api.enums.DayNightMode.DAY_MODE;
    }

    static synchronized int register(Object data) {
        int handle = nextHandle++;
        objects.put(handle, data);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> T data(int handle) {
        return (T) objects.get(handle);
    }

    static synchronized void release(int handle) {
        objects.remove(handle);
    }

    static int handleOf(Object wrapper) {
        return wrapper == null ? 0 : (Integer) ReflectionHelpers.getField(wrapper, "handle");
    }

    static <T> T dataOf(Object wrapper) {
        return data(handleOf(wrapper));
    }

    /** A new Java wrapper (Waypoint, Navigation, ...) for a new engine object. */
    static <W> W wrap(Class<W> cls, Object data) {
        return wrapHandle(cls, register(data));
    }

    static <W> W wrapHandle(Class<W> cls, int handle) {
        try {
            Constructor<W> ctor = cls.getDeclaredConstructor(Integer.class);
            ctor.setAccessible(true);
            return ctor.newInstance(handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An IteratorImpl over the given wrappers. */
    @SuppressWarnings("unchecked")
    static <T> Iterable<T> list(List<?> items) {
        return (Iterable<T>) wrap(de.velravik.android.api.IteratorImpl.class, new ArrayList<>(items));
    }

    /**
     * A task that is already done: the engine reports it finished to the listener a moment
     * later, on the API thread, as an asynchronous engine task would. The report waits for the main
     * looper's next turn, so the call that started the task has returned to its caller before it.
     */
    static <T> Task<T> finishedTask(Class<?> resultClass, Object result, ApiError returnValue, String error,
                                    final TaskListener listener) {
        TaskData data = new TaskData(result, returnValue, error);
        final Task<T> task = ReflectionHelpers.callConstructor(Task.class,
                ReflectionHelpers.ClassParameter.from(int.class, register(data)),
                ReflectionHelpers.ClassParameter.from(Class.class, resultClass));
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack(new Runnable() {
                        @Override
                        public void run() {
                            listener.taskFinished(task);
                        }
                    });
                }
            });
        }
        return task;
    }

    /** Runs an engine callback on the API thread, or on a thread of its own if there is none. */
    static void callBack(Runnable callback) {
        if (!ApiHelper.Instance().queueApiCallLowPriority(callback)) {
            new Thread(callback, "EngineCallback").start();
        }
    }

    static <T> T staticField(Class<?> cls, String name) {
        return ReflectionHelpers.getStaticField(cls, name);
    }

    // ---- coordinates: internal = World Mercator (EPSG:3395) meters ----

    static Position toInternal(double lat, double lon) {
        double phi = Math.toRadians(lat);
        double esin = E * Math.sin(phi);
        double y = A * Math.log(Math.tan(Math.PI / 4 + phi / 2) * Math.pow((1 - esin) / (1 + esin), E / 2));
        return new Position(A * Math.toRadians(lon), y);
    }

    /** WGS84 position (x = longitude, y = latitude) of internal coordinates. */
    static Position toWgs84(double x, double y) {
        double t = Math.exp(-y / A);
        double phi = Math.PI / 2 - 2 * Math.atan(t);
        for (int i = 0; i < 10; i++) {
            double esin = E * Math.sin(phi);
            phi = Math.PI / 2 - 2 * Math.atan(t * Math.pow((1 - esin) / (1 + esin), E / 2));
        }
        return new Position(Math.toDegrees(x / A), Math.toDegrees(phi));
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        return Position.createWGS84Position(lat1, lon1).sphericalDistanceTo(Position.createWGS84Position(lat2, lon2));
    }

    // ---- the place file ----

    /** One line of the place file: a city, street, address or POI with its WGS84 position and the xml data of a POI. */
    static final class Place {
        String type;
        String country;
        String zip;
        String city;
        String street;
        String houseNo;
        String name;
        String category;
        double lat;
        double lon;
        String xml;
    }

    static synchronized List<Place> places() {
        if (places == null) {
            places = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(new File(PLACES_FILE).toPath(), StandardCharsets.UTF_8)) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t", -1);
                    Place p = new Place();
                    p.type = f[0];
                    p.country = f[1];
                    p.zip = f[2];
                    p.city = f[3];
                    p.street = f[4];
                    p.houseNo = f[5];
                    p.name = f[6];
                    p.category = f[7];
                    p.lat = Double.parseDouble(f[8]);
                    p.lon = Double.parseDouble(f[9]);
                    p.xml = f.length > 10 ? f[10] : "";
                    places.add(p);
                }
            } catch (IOException e) {
                throw new IllegalStateException("place file " + PLACES_FILE + " not readable", e);
            }
        }
        return places;
    }

    static WaypointData waypointOf(Place p) {
        WaypointData w = new WaypointData();
        w.country = p.country;
        w.zip = p.zip;
        w.city = p.city;
        w.street = p.street;
        w.houseNo = p.houseNo;
        w.poiName = p.name;
        w.name = p.name.isEmpty() ? (p.street.isEmpty() ? p.city : p.street + " " + p.houseNo).trim() : p.name;
        w.poiCategory = p.category;
        if (!p.xml.isEmpty()) {
            w.userAttributes.put("xml", p.xml);
        }
        Position pos = toInternal(p.lat, p.lon);
        w.x = pos.getXCoord();
        w.y = pos.getYCoord();
        return w;
    }

    static boolean matches(String value, String request) {
        return request == null || request.isEmpty() || value.toLowerCase().startsWith(request.toLowerCase());
    }

    // ---- engine objects ----

    static final class TaskData {
        final Object result;
        final ApiError returnValue;
        final String error;

        TaskData(Object result, ApiError returnValue, String error) {
            this.result = result;
            this.returnValue = returnValue;
            this.error = error;
        }
    }

    static final class WaypointData {
        String name = "";
        String aliasName = "";
        String city = "";
        String country = "";
        String district = "";
        String houseNo = "";
        String poiName = "";
        String poiIcon = "";
        String poiCategory = "";
        String state = "";
        String street = "";
        String zip = "";
        String favoriteTag = "";
        double x;
        double y;
        double elevation;
        double viaPointRadius;
        double distance;
        int iterationIndex = 0xffffffff;
        Object routingMode;
        Object reroutingMode;
        Object routeGuidanceToRouteMode;
        final Map<Object, Boolean> options = new HashMap<>();
        final Map<String, String> userAttributes = new LinkedHashMap<>();

        WaypointData copy() {
            WaypointData c = new WaypointData();
            c.name = name;
            c.aliasName = aliasName;
            c.city = city;
            c.country = country;
            c.district = district;
            c.houseNo = houseNo;
            c.poiName = poiName;
            c.poiIcon = poiIcon;
            c.poiCategory = poiCategory;
            c.state = state;
            c.street = street;
            c.zip = zip;
            c.favoriteTag = favoriteTag;
            c.x = x;
            c.y = y;
            c.elevation = elevation;
            c.viaPointRadius = viaPointRadius;
            c.routingMode = routingMode;
            c.reroutingMode = reroutingMode;
            c.routeGuidanceToRouteMode = routeGuidanceToRouteMode;
            c.options.putAll(options);
            c.userAttributes.putAll(userAttributes);
            return c;
        }

        Position wgs84() {
            return toWgs84(x, y);
        }
    }

    /** Wrappers (Waypoint) of copies of the given entries, numbered by their index. */
    static List<Object> waypointList(List<WaypointData> entries) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            WaypointData copy = entries.get(i).copy();
            copy.iterationIndex = i;
            list.add(wrap(de.velravik.android.api.Waypoint.class, copy));
        }
        return list;
    }
}
