/*
 * Keeps the event list and the last pressed action as LiveData, so they outlive configuration
 * changes.
 */
package de.velravik.maptrip.followmeevent.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.velravik.maptrip.followme.FollowMeEvent

class FollowMeEventViewModel : ViewModel() {
    val followMeEvents = MutableLiveData<List<FollowMeEvent>>()
    val lastActionPressed = MutableLiveData<Int>()
}
