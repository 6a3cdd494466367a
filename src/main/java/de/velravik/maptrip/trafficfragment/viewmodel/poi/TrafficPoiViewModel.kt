package de.velravik.maptrip.trafficfragment.viewmodel.poi

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.mikepenz.fastadapter.FastAdapter

import de.velravik.maptrip.trafficfragment.adapter.poi.item.ModelTrafficItem

/**
 * ViewModel holding the adapter for traffic POI items
 */
class TrafficPoiViewModel : ViewModel() {
    /**
     * FastAdapter
     */
    val trafficAdapter = MutableLiveData<FastAdapter<ModelTrafficItem>>()
}
