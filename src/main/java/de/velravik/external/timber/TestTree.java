package de.velravik.external.timber;

import android.util.Log;

import timber.log.Timber;

/**
 * Debug tree that accepts every priority and prints each message straight to the Android log under
 * its tag.
 */
public class TestTree extends Timber.DebugTree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag, message);
    }

    @Override protected boolean isLoggable(String tag, int priority) {
        return true;
    }
}
