/*
 * A single callback, with no arguments, for when the map viewer is ready for use.
 */
package de.velravik.android.api;

public interface IwOnMapviewerReadyListener {
    void onMapviewerReady();
}
