package de.velravik.maptrip.trafficfragment.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.mikepenz.fastadapter.FastAdapter

import de.velravik.maptrip.trafficfragment.adapter.TrafficRecyclerItem

/**
 * ViewModel holding the adapter for the traffic list
 */
class TrafficViewModel : ViewModel() {
    /**
     * Kept in the ViewModel so the adapter outlives configuration changes of the hosting view.
     */
    val trafficAdapter = MutableLiveData<FastAdapter<TrafficRecyclerItem>>()
}
