/*
 * Holds three independent string-pair LiveData slots, which the ViewModel keeps across
 * configuration changes.
 */
package de.velravik.maptrip.alternativedialog.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class AlternativeRouteViewModel : ViewModel() {

    /**
     * Each slot is written and observed separately; none starts with a value.
     */
    val timeAmdLengthLiveData1 = MutableLiveData<Pair<String, String>>()
    val timeAmdLengthLiveData2 = MutableLiveData<Pair<String, String>>()
    val timeAmdLengthLiveData3 = MutableLiveData<Pair<String, String>>()
}
