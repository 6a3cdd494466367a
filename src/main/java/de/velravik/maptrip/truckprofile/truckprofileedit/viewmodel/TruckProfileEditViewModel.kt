/*
 * Holds the edit screen's state: the profile being edited, its list index, a changed flag and one
 * LiveData per editable field, with numeric fields kept as strings.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import de.velravik.android.api.enums.VehicleLoadTrc
import de.velravik.settings.truckprofiles.TruckProfile

class TruckProfileEditViewModel : ViewModel() {
    var truckProfile: TruckProfile? = null
    var truckProfileChanged = false
    val truckProfileName = MutableLiveData<String>()
    val truckProfileWidth = MutableLiveData<String>()
    val truckProfileHeight = MutableLiveData<String>()
    val truckProfileWeight = MutableLiveData<String>()
    val truckProfileLength = MutableLiveData<String>()
    val truckProfileNumberOfAxles = MutableLiveData<String>()
    val truckProfileAxleLoad = MutableLiveData<String>()
    val truckProfileTRC = MutableLiveData<VehicleLoadTrc>()
    val truckProfileIsHazardousGood = MutableLiveData<Boolean>()
    val truckProfileLiveData = MutableLiveData<TruckProfile>()
    val truckProfileIndexLiveData = MutableLiveData<Int>()
    var truckProfileIndex = 1


    fun toggleDangerousGoods() {
        // postValue applies the change later on the main thread, so value still reads the old
        // state right after this call; null counts as false, so the first toggle yields true.
        truckProfileIsHazardousGood.postValue(!(truckProfileIsHazardousGood.value ?: false))
    }
}
