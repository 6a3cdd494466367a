/*
 * Traffic list entry built from a polygon; the constructor copies its arguments into the base
 * fields, leaving wgsPosition null and backgroundResId at -1.
 */
package de.velravik.maptrip.trafficfragment.adapter.poi.model

import de.velravik.android.api.Polygon

class TrafficPolygonPoiModel(polygon: Polygon, index:Int, isMeter: Boolean, isWidgetMode:Boolean, scaleVal:Float) : TrafficPoiModel() {
    var polygon: Polygon? = null

    init {
        this.polygon = polygon
        this.position = index
        this.isMeter = isMeter
        this.isWidgetMode = isWidgetMode
        this.scaleVal = scaleVal
    }
}
