/*
 * Builds one list of traffic POI models from the polygon and waypoint repositories. Polygons load
 * first and are wrapped with their own index. Waypoints are then appended to the same mutable
 * list, each taking the current list size as its index. Every model receives the constructor's
 * unit, widget-mode and scale settings.
 */
package de.velravik.maptrip.trafficfragment.domain.poi

import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.trafficfragment.adapter.poi.model.TrafficPoiModel
import de.velravik.maptrip.trafficfragment.adapter.poi.model.TrafficPolygonPoiModel
import de.velravik.maptrip.trafficfragment.adapter.poi.model.TrafficWaypointPoiModel
import de.velravik.maptrip.trafficfragment.data.poi.TrafficPolygonRepository
import de.velravik.maptrip.trafficfragment.data.poi.TrafficWaypointRepository
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.TimeUnit

/**
 * Load polygon and waypoint traffic POIs.
 */
class LoadPoiTraffic(var repositoryWaypoints: TrafficWaypointRepository,
                     var repositoryPolygons: TrafficPolygonRepository,
                     val isMeter: Boolean,
                     val isWidgetMode: Boolean,
                     val scaleVal: Float) : UseCase<Void, Single<List<TrafficPoiModel>>> {

    override fun execute(param: Void?): Single<List<TrafficPoiModel>> {
        // The whole chain sits under a 10000 ms timeout whose fallback emits an empty list, so a
        // slow load yields no POIs instead of an error.
        return repositoryPolygons.all.flatMap { polygonPois ->
            Single.create<MutableList<TrafficPoiModel>> { emitter ->
                val poiItems = mutableListOf<TrafficPoiModel>()
                polygonPois.indices.forEach { i ->
                    poiItems.add(TrafficPolygonPoiModel(polygonPois[i], i, isMeter, isWidgetMode, scaleVal))
                }
                emitter.onSuccess(poiItems)
            }
        }.flatMap { poiItems ->
            repositoryWaypoints.all.flatMap { pois ->
                Single.create<List<TrafficPoiModel>> { emitter ->
                    pois.indices.forEach { i ->
                        poiItems.add(TrafficWaypointPoiModel(pois[i], poiItems.size, isMeter, null, 0, isWidgetMode, scaleVal))
                    }
                    // With 3 polygons and 2 waypoints, the waypoints get indices 3 and 4, and the
                    // emitted list holds 5 items.
                    emitter.onSuccess(poiItems)
                }
            }
        }.timeout(10000, TimeUnit.MILLISECONDS, SingleSource<List<TrafficPoiModel>> {
            // in case of timeout, return an empty list
            it.onSuccess(mutableListOf())
        })
    }
}
