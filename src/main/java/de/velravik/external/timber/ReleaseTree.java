/*
 * Timber tree that passes only ERROR and ASSERT messages, with their tags, to the Android system
 * log.
 */
package de.velravik.external.timber;

import android.util.Log;

import timber.log.Timber;

public class ReleaseTree extends Timber.Tree {

    @Override protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.ERROR;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag, message);
    }
}
