package de.velravik.maptrip.trafficfragment.data.poi

import de.velravik.android.api.Polygon
import de.velravik.maptrip.data.Repository

/**
 * A Polygon Repository that also exposes whether any traffic polygons were found.
 */
interface TrafficPolygonRepository : Repository<Polygon, Int> {
    var hasTrafficPolygons : Boolean
}
