/*
 * Merges on-route and on-place traffic notices into one result. execute waits for the on-route
 * list, then the on-place list, and then builds the result inside a Single created from both
 * lists.
 */
package de.velravik.maptrip.trafficfragment.domain

import de.velravik.android.api.Traffic
import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.trafficfragment.data.TrafficOnPlaceRepository
import de.velravik.maptrip.trafficfragment.data.TrafficOnRouteRepository
import io.reactivex.Single
import timber.log.Timber

/**
 * Load on place and on route traffic notices.
 */
class LoadTraffic(var repositoryOnRoute: TrafficOnRouteRepository,
                  var repositoryOnPlace: TrafficOnPlaceRepository) : UseCase<Void, Single<Pair<List<Traffic>, List<Traffic>>>> {
    override fun execute(param: Void?): Single<Pair<List<Traffic>, List<Traffic>>> {
        return repositoryOnRoute.all.flatMap { onRouteTraffic ->
            repositoryOnPlace.all.flatMap { onPlaceTraffic ->
                Single.create<Pair<List<Traffic>, List<Traffic>>> {
                    Timber.d("LoadTraffic")
                    // drop on place notices that are already contained in the on route notices
                    onRouteTraffic.forEach {
                        var songToDelete: Traffic? = null
                        for (traffic in onPlaceTraffic) {
                            // Only the first on-place notice with a matching trafficId is removed
                            // for each on-route notice, so an id that appears twice in the
                            // on-place list keeps one copy.
                            if (it.trafficId == traffic.trafficId) {
                                songToDelete = traffic
                                break
                            }
                        }
                        songToDelete?.let { it1 -> onPlaceTraffic.remove(it1) }
                    }
                    // First comes the filtered on-place list, second the unchanged on-route list.
                    it.onSuccess(Pair(onPlaceTraffic, onRouteTraffic))
                }
            }
        }
    }
}
