/*
 * Collects route blockade polygons from the navigation controller. getAll defers findPolygons to
 * the computation scheduler, and findPolygons filters the controller's blockade selection. It
 * records in hasTrafficPolygons whether any polygon matched.
 */
package de.velravik.maptrip.trafficfragment.data.poi

import de.velravik.android.api.Polygon
import de.velravik.maptrip.apihelper.NavigationController
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class MapTripTrafficPolygonRepository(val navController: NavigationController) : TrafficPolygonRepository {

    override var hasTrafficPolygons: Boolean = false

    override fun getAll(): Single<MutableList<Polygon>> {
        return  Single.fromCallable { findPolygons() }
                .subscribeOn(Schedulers.computation())
    }

    private fun findPolygons() : MutableList<Polygon>{
        var polygons: MutableList<Polygon> = mutableListOf()
        // A null or empty selection returns the initial empty list.
        navController.blockadeSelection?.toList()?.let { blockadeSelection ->
            if (blockadeSelection.isNotEmpty()) {
                polygons = ArrayList()
                for (polygon in blockadeSelection) {
                    val type = polygon.getAttributeAsString("type")
                    // only blockades lying ahead on the route are taken
                    if (type!!.contentEquals("routeAhead")) {
                        polygons.add(polygon)
                        // This class only ever sets the flag to true, so after one match it stays
                        // true for later calls on this instance.
                        hasTrafficPolygons = true
                    }
                }
            }
        }
        return polygons
    }
}
