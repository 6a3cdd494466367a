/*
 * Keeps navigation screen state in a ViewModel: an itinerary plus LiveData holders that observers
 * can watch for progress text, time and distance values, a navigation and a clicked waypoint.
 */
package de.velravik.maptrip.special.navigation.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.velravik.android.api.Itinerary
import de.velravik.android.api.Navigation
import de.velravik.android.api.Waypoint
import de.velravik.maptrip.special.navigation.data.NavigationValues

class SpecialNavigationViewModel : ViewModel() {

    /**
     * Must be assigned before its first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itinerary: Itinerary
    val calculationProgress = MutableLiveData<String>()
    val timeAndDistanceInfo = MutableLiveData<NavigationValues>()
    var navigationForMap = MutableLiveData<Navigation>()
    var destinationClicked = MutableLiveData<Waypoint>()

}
