/*
 * Holds the work and home start and end time texts as LiveData. Each starts with no value and
 * notifies its observers when a new string is set.
 */
package de.velravik.maptrip.dispatcher.configfragment.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class DispatcherConfigViewModel : ViewModel() {
    val workStartLiveData: MutableLiveData<String> = MutableLiveData()
    val workEndLiveData: MutableLiveData<String> = MutableLiveData()
    val homeStartLiveData: MutableLiveData<String> = MutableLiveData()
    val homeEndLiveData: MutableLiveData<String> = MutableLiveData()
}
