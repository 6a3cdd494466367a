/*
 * Holds the list of waypoints an ordered address search found, as LiveData starting with no value.
 */
package de.velravik.maptrip.searchordered.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.velravik.android.api.Waypoint

class SearchAddressOrderedViewModel : ViewModel() {

    var foundWaypoints: MutableLiveData<List<Waypoint>> = MutableLiveData()
}
