/*
 * Receives the screen point of a long press on the map as x and y floats.
 */
package de.velravik.android.api;

public interface IwOnMapLongPressListener {
    void onMapLongPress(float x, float y);
}
