/*
 * Receives the screen point of a single tap on the map as x and y floats.
 */
package de.velravik.android.api;

public interface IwOnMapSingleTapListener {
    void onMapSingleTap(float x, float y);
}
