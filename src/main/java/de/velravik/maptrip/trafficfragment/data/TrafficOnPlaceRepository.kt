/*
 * A Traffic Repository whose implementations load events ordered by the settable sortMode.
 */
package de.velravik.maptrip.trafficfragment.data

import de.velravik.android.api.Traffic
import de.velravik.android.api.enums.TrafficSortMode
import de.velravik.maptrip.data.Repository

interface TrafficOnPlaceRepository : Repository<Traffic, Int> {
    var sortMode: TrafficSortMode
}
