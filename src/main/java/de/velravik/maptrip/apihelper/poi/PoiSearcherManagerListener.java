/*
 * Callbacks from a PoiSearcherManager about search start, new results, reported errors and
 * waypoints passed on the route; the empty defaults let implementers override only what they need.
 */
package de.velravik.maptrip.apihelper.poi;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;

import java.util.List;

public interface PoiSearcherManagerListener {
    default public void onNewPois(boolean onCurrentRoute, PoiCategory cat) {
    }

    ;

    default public void onPoiSearchError(ApiError errorCode) {
    }

    ;

    default public void onPoiSearchStarted() {
    }

    ;


    default public void onPassedPois(List<Waypoint> waypointList) {
    }

    ;

}
