/*
 * Traffic list entry built from a waypoint; unlike the polygon entry, it also sets a nullable map
 * position and a background resource id.
 */
package de.velravik.maptrip.trafficfragment.adapter.poi.model

import de.velravik.android.api.Position
import de.velravik.android.api.Waypoint

class TrafficWaypointPoiModel(waypoint: Waypoint,
                              index:Int,
                              isMeter: Boolean,
                              wgsPosition: Position?,
                              backgroundResId:Int,
                              isWidgetMode:Boolean,
                              scaleVal:Float) : TrafficPoiModel() {

    var waypoint: Waypoint? = null

    init {
        this.waypoint = waypoint
        // The inherited position field receives the list index, while wgsPosition carries the map
        // location.
        this.position = index
        this.isMeter = isMeter
        this.wgsPosition = wgsPosition
        this.backgroundResId = backgroundResId
        this.isWidgetMode = isWidgetMode
        this.scaleVal = scaleVal
    }
}
