/*
 * Has the same loading path as the on-place repository, except getEventsIterator receives true.
 * Events are copied into a list when the Single is subscribed, on the computation scheduler.
 */
package de.velravik.maptrip.trafficfragment.data

import de.velravik.android.api.Traffic
import de.velravik.android.api.enums.TrafficSortMode
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class MapTripTrafficOnRouteRepository : TrafficOnRouteRepository {

    /**
     * Read at subscription time, so it must be assigned before then.
     */
    override lateinit var sortMode: TrafficSortMode

    override fun getAll(): Single<MutableList<Traffic>> {
        return  Single.fromCallable { loadTrafficOnRoute() }
                .subscribeOn(Schedulers.computation())
    }

    private fun loadTrafficOnRoute() : MutableList<Traffic> {
        Timber.d("LoadTrafficOnRoute")
        var tmcEvents : MutableList<Traffic> = ArrayList()
        // A null iterator yields an empty list.
        Traffic.getEventsIterator(sortMode, true)?.toMutableList()?.forEach { trafficEvent -> tmcEvents.add(trafficEvent) }
        return tmcEvents
    }

}
