/*
 * Callbacks for POI handling events and for received POI notifications, each of which answers with
 * a boolean.
 */
package de.velravik.android.api;

import android.support.annotation.Keep;

import de.velravik.android.api.enums.PoiHandlingCallbackType;

@Keep
public interface PoiSearchListener {
    boolean poiHandling(PoiHandlingCallbackType type, PoiSource poiSource);

    boolean poiNotificationReceived(Waypoint waypoint);
}
