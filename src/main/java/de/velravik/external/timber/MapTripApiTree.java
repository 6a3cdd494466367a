/*
 * Timber tree that forwards each message above VERBOSE priority to Logging.write, first turning
 * the Android priority into a numeric level.
 */
package de.velravik.external.timber;

import android.util.Log;

import de.velravik.android.api.Logging;

import timber.log.Timber;

public class MapTripApiTree extends Timber.Tree {

    @Override protected boolean isLoggable(String tag, int priority) {
        return priority > Log.VERBOSE;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // map Android log priorities to the MapTrip API log levels
        int level = 0;
        // Each Android priority maps to a fixed level, for example ERROR to 5, WARN to 15 and
        // DEBUG to 22; any priority without a case falls to level 0.
        switch (priority) {
            case Log.WARN:
                level = 15;
                break;
            case Log.DEBUG:
                level = 22;
                break;
            case Log.ERROR:
                level = 5;
                break;
            case Log.ASSERT:
                level = 1;
                break;
            case Log.INFO:
                level = 21;
                break;
            case Log.VERBOSE:
                level = 23;
                break;
            default:
                level = 0;
                break;
        }
        // Only the level and the message are passed on; the tag and the throwable are dropped.
        Logging.write(level, message);
    }
}
