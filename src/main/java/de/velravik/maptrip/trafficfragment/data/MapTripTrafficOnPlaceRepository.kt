/*
 * Loads traffic events when the Single is subscribed. It runs on the computation scheduler and
 * copies what Traffic.getEventsIterator yields for the current sortMode into a list.
 */
package de.velravik.maptrip.trafficfragment.data

import de.velravik.android.api.Traffic
import de.velravik.android.api.enums.TrafficSortMode
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class MapTripTrafficOnPlaceRepository : TrafficOnPlaceRepository {

    /**
     * Must be set before getAll's Single is subscribed, since loading reads it and an unset
     * lateinit throws.
     */
    override lateinit var sortMode: TrafficSortMode

    override fun getAll(): Single<MutableList<Traffic>> {
        return  Single.fromCallable { loadTrafficOnPlace() }
                .subscribeOn(Schedulers.computation())
    }

    private fun loadTrafficOnPlace() : MutableList<Traffic> {
        Timber.d("SearchTask doInBackground")
        var trafficsList: MutableList<Traffic> = ArrayList()
        val trafficsIterator: Iterable<Traffic>? = Traffic.getEventsIterator(sortMode, false)
        // A null iterator leaves the list empty.
        trafficsIterator?.toMutableList()?.forEach { trafficsList.add(it) }
        return trafficsList
    }

}
