/*
 * Static native access to the engine's list of recent destinations. The library is loaded when the
 * class is first initialized, so it is in place before any native method here runs.
 */
package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.ApiError;

/**
 * The engine's list of recent destinations.
 */
@Keep
public final class History {

    static {
        System.loadLibrary("maptripApi");
    }

    private History() {
    }

    public static native ApiError addHistoryEntry(Waypoint waypoint);

    public static native Iterable<Waypoint> getHistoryIterator();

    public static native ApiError removeAt(int index);

    public static native ApiError removeAll();
}
