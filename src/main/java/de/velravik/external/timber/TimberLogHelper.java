package de.velravik.external.timber;

import de.velravik.config.BuildConfig;
import de.velravik.util.Util;

import timber.log.Timber;

/**
 * Helper class for the Timber logging library.
 */
public class TimberLogHelper {

    /**
     * Select the right Timber.Tree, plant it and initialize the Timber logging.
     */
    public static void init() {
        // The test check comes first, so debug builds under test still get TestTree.
        if (Util.isRunningTest()) {
            Timber.plant(new TestTree());
        } else if (BuildConfig.isDebug()) {
            Timber.plant(new Timber.DebugTree());
        } else {
            Timber.plant(new ReleaseTree());
        }
    }

    /**
     * Remove all {@link Timber.Tree}s previously planted and add a new {@link Timber.DebugTree}
     * tree.
     */
    public static void setDebugAll() {
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
    }

    /**
     * Adds a tree rather than replacing any; calling it twice writes each message twice.
     */
    public static void addMapTripApiTree() {
        Timber.plant(new MapTripApiTree());
    }
}
