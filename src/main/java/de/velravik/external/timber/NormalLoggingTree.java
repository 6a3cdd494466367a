package de.velravik.external.timber;

import android.util.Log;

import timber.log.Timber;

/**
 * A {@link Timber.Tree} of the timber package that redirects the log messages
 * to the default Android logging.
 */
public class NormalLoggingTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // The tag is replaced by an empty string and the throwable is not printed.
        Log.println(priority, "", message);
    }
}
