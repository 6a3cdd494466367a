/*
 * Searches for traffic-related POI waypoints and turns the callback-based search into an RxJava
 * Single. On subscription it registers a task listener and starts a route or area search,
 * depending on whether route guidance is active. It then emits the finished task's result as a
 * list. Disposing the Single unregisters the listener.
 */
package de.velravik.maptrip.trafficfragment.data.poi

import de.velravik.android.api.BaseTask
import de.velravik.android.api.PoiCategory
import de.velravik.android.api.PoiSearch
import de.velravik.android.api.Task
import de.velravik.android.api.Waypoint
import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.apihelper.PoiCategoryHelper
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener
import de.velravik.maptrip.apihelper.PositionHelper
import de.velravik.maptrip.enums.PoiType
import de.velravik.maptrip.mapview.SimpleTaskListener
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class MapTripTrafficWaypointRepository(val navController: NavigationController) : TrafficWaypointRepository {

    override fun getAll(): Single<MutableList<Waypoint>> {
        // The categories are built when getAll is called, not when the Single is subscribed.
        val poiCategories = generatePoiCategories()
        return Single.create<MutableList<Waypoint>> { emitter ->
            var searchPoisTask: Task<*>? = null
            val listener = object : SimpleTaskListener() {
                override fun taskFinished(finishedTask: BaseTask) {
                    // The shared listener hears every finished task, so only the search started
                    // below is handled, and the listener then removes itself.
                    if (finishedTask == searchPoisTask) {
                        PoiSearchMultipleTaskListener.removeTaskListener(this)
                        val result = (finishedTask as Task<*>).result
                        try {
                            // An unchecked cast: a result that is not an Iterable throws here and
                            // goes to onError instead of escaping the callback.
                            emitter.onSuccess((result as Iterable<Waypoint>).toMutableList())
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }
            }
            PoiSearchMultipleTaskListener.registerTaskListener(listener)
            emitter.setCancellable { PoiSearchMultipleTaskListener.removeTaskListener(listener) }
            searchPoisTask = if (navController.isRouteGuidanceActive) {
                // With guidance active, the search runs along the route. The last argument
                // evaluates to 1,000,000.0.
                PoiSearch.searchPoisAlongRoute(10, poiCategories, "", 1000.0 * 1000.0)
            } else {
                PoiSearch.searchPoisAroundPoint(PositionHelper.getCurrentGpsPositionInternalProj(), 50000, poiCategories, "")
            }
        }.subscribeOn(Schedulers.computation())
    }

    private fun generatePoiCategories() : MutableList<PoiCategory?> {
        val poiCategories = mutableListOf<PoiCategory?>()
        poiCategories.apply {
            add(PoiCategoryHelper.getPoiCategory(PoiType.TRAFFIC_DANGEROUS))
            add(PoiCategoryHelper.getPoiCategory(PoiType.TRAFFIC_JAM))
            add(PoiCategoryHelper.getPoiCategory(PoiType.TRAFFIC_ROADWORK))
            add(PoiCategoryHelper.getPoiCategory(PoiType.TRAFFIC_ACCIDENT))
            // Drops categories the helper could not resolve, so the list holds zero to four
            // entries; for example, one null lookup leaves three.
            removeAll(setOf(null))
        }
        return poiCategories
    }

}
