/*
 * Holds four observable strings for the length and travel time of an old and a new route, plus a
 * RouteComparison object.
 */
package de.velravik.maptrip.trafficreroute.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.velravik.android.api.RouteComparison

class TrafficRerouteViewModel : ViewModel() {
    val oldRouteLength = MutableLiveData<String>()
    val oldRouteTime = MutableLiveData<String>()
    val newRouteLength = MutableLiveData<String>()
    val newRouteTime = MutableLiveData<String>()
    /**
     * Being lateinit, this must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var updatedRoute: RouteComparison
}
