/*
 * Holds the waypoints picked at each step of an ordered address search (city, street, house
 * number, crossroad) and a preset waypoint, as LiveData fields that start with no value.
 */
package de.velravik.maptrip.searchordered.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.velravik.android.api.Waypoint

class SearchAddressCommonViewModel : ViewModel() {
    var selectedCity: MutableLiveData<Waypoint> = MutableLiveData()
    var selectedStreet: MutableLiveData<Waypoint> = MutableLiveData()
    var selectedHouseNumber: MutableLiveData<Waypoint> = MutableLiveData()
    var selectedCrossroad: MutableLiveData<Waypoint> = MutableLiveData()

    var predefinedWaypoint: MutableLiveData<Waypoint> = MutableLiveData()
}
