/*
 * Holds the chosen route-report reason and its text as LiveData; both stay null until something
 * sets them.
 */
package de.velravik.maptrip.reportroute.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.velravik.maptrip.reportroute.enums.ReportRouteReason

class ReportRouteViewModel : ViewModel() {
    val reasonChoice = MutableLiveData<ReportRouteReason>()
    val reasonText = MutableLiveData<String>()
}
