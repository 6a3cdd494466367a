/*
 * Callback through which geocoders hand back the waypoints they found, or null when parsing fails.
 */
package de.velravik.onlinegeocoder;

import de.velravik.android.api.Waypoint;

import java.util.List;

public interface OnlineGeocodingFinishedListener {

    public void onGeocodingFinished(List<Waypoint> waypoints);

}
