/*
 * Timber tree that discards everything: isLoggable rejects every priority and log does nothing.
 */
package de.velravik.external.timber;

import timber.log.Timber;

public class NonLoggingTree extends Timber.Tree {

    @Override protected boolean isLoggable(String tag, int priority) {
        return false;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {

    }
}
