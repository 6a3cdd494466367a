/*
 * Callback invoked when a resource update has finished, carrying no result.
 */
package de.velravik.resource;

public interface ResourceUpdaterListener {
    void finished();
}
