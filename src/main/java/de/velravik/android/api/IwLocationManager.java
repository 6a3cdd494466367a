package de.velravik.android.api;

/**
 * A source of positions for the app and the engine.
 */
public interface IwLocationManager {
    void addListener(IwLocationListener listener);

    void removeListener(IwLocationListener listener);

    void enableLocationUpdates();

    void disableLocationUpdates();

    /** Passes on the best position known now, without waiting for a new one. */
    void doBestPossibleUpdate();

    /** The last position, or null before the first. */
    Position getCurrentWGS84Position();

    String getLocationProvider();

    void reInitLocationProvider();
}
