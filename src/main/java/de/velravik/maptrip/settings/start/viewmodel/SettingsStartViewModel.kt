/*
 * Holds the settings start screen's list items as observable data that observers can watch.
 */
package de.velravik.maptrip.settings.start.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import de.velravik.maptrip.settings.start.adapter.SettingsStartRecyclerItem

class SettingsStartViewModel: ViewModel() {
    /**
     * Holds no list until one is set; observers then receive each new list.
     */
    val settingItems = MutableLiveData<List<SettingsStartRecyclerItem>>()
}
