package de.velravik.config;

import de.velravik.settings.SystemManager;

import timber.log.Timber;

/**
 * App-internal build switches; setDebugAll turns the debug ones on at run time.
 */
public final class BuildConfig {
    public static final boolean UseStrictMode = false;
    public static final boolean isFullLicense = false;
    public static final boolean isIAPDebug = false;
    public static final boolean DoApiLogAll = false;
    private static boolean debug = de.velravik.maptrip.BuildConfig.DEBUG;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebugAll() {
        debug = true;
    }

    public static String getSVNRevision() {
        return de.velravik.maptrip.BuildConfig.VERSION_NAME;
    }

    /** Logs callers that are not on the UI thread (debug builds). */
    public static void checkUIThread() {
        if (debug && !SystemManager.isUIThread())
            Timber.e(new IllegalStateException("not on UI thread"), "checkUIThread");
    }
}
