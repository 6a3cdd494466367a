package de.velravik.config;

/**
 * Debug switch of the public API part.
 */
public final class BuildConfigAPI {
    private static boolean debug = de.velravik.maptrip.BuildConfig.DEBUG;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebugAll() {
        debug = true;
    }
}
