package de.velravik.android.api;

import timber.log.Timber;

public class InternalHelper {

    /**
     * Sent with every server parameter, starting at 1 and growing by one per call until reset().
     */
    private static int replaceCnt = 1;

    public static void enableFakeJamAlternating() {
        setServerConfigParam("CMD=ROUTE", "FAKE_JAM_ALTERNATING=true");
    }

    public static void initInternal() {
        Internal.function1(-5143, "kOjf7aa(6%l_");
    }

    public static void reset() {
        replaceCnt = 1;
    }

    public static void setRouteDiffSeconds(String routeDiffSeconds) {
        setServerConfigParam("CMD=ROUTE", "ABSOLUTE_DIFF_SECONDS=" + routeDiffSeconds);
    }

    /**
     * Sets the time interval to load a new route from the server
     *
     * @param requestIntervalMs Interval in milliseconds
     */
    public static void setRouteUpdateInterval(String requestIntervalMs) {
        Timber.d("setRouteUpdateInterval " + requestIntervalMs);
        // Null or empty values are ignored. The interval is passed as text in ms, e.g. "300000".
        if (requestIntervalMs == null) return;
        if (requestIntervalMs.length() == 0) return;
        Internal.function1(1002, requestIntervalMs);
    }

    /**
     * Adds all server url parameter during runtime for all requests to the server.
     *
     * @param strKey String name of url parameter
     * @param strValue String value of url parameter
     */
    public static void setServerConfigParam(String strKey, String strValue) {
        // Joined with "|", e.g. "CMD=ROUTE|3|SERVER=h". The counter advances even when a key
        // repeats.
        Internal.function1(1003, strKey + "|" + replaceCnt + "|" + strValue);
        replaceCnt++;
    }

    /**
     * Sends two parameters, so replaceCnt advances by two.
     */
    public static void setShapeName(String routeIdentifier) {
        setServerConfigParam("CMD=ROUTE", "SHAPENAME=" + routeIdentifier);
        setServerConfigParam("CMD=ROUTE", "SHAPENAME_SUFFIX=TS");
    }

    public static void setupCustomRoutingServer(String host) {
            setServerConfigParam("CMD=ROUTE", "SERVER=" + host);
    }

    public static void startMapSetTest(String path) {
        Timber.d("startMapSetTest " + path);
        Internal.function1(5000, path);
    }

    public static void startWriteTest(String filepath) {
        // Only one trailing slash is removed, e.g. "/a/b/" becomes "/a/b".
        if (filepath.endsWith("/")) {
            filepath = filepath.substring(0, filepath.length() - 1);
        }
        Internal.function1(1005, filepath);
    }

    public static void useStagingServer() {
        Internal.function1(-5145, "https://proxy.vendor.example;https://staging.vendor.example");
        Internal.function1(-5145, "https://naviserver.vendor.example;https://staging.vendor.example/IWLightProxy/navi");
    }

    public final static String DEFAULT_ROUTE_UPDATE_INTERVAL = "300000"; //5 minutes request interval
}
