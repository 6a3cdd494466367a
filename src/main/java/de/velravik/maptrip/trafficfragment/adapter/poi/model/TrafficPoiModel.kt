/*
 * Holds display state shared by traffic list entries: list index, units, widget mode, background
 * and scale.
 */
package de.velravik.maptrip.trafficfragment.adapter.poi.model

import de.velravik.android.api.Position

abstract class TrafficPoiModel {
    var isWidgetMode = false
    var position:Int = 0
    var wgsPosition: Position? = null
    var isMeter = true
    var backgroundResId:Int = -1
    var scaleVal = 1.0f
}
