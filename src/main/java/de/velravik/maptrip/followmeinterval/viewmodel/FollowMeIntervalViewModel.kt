/*
 * Shares follow-me route intervals and the currently selected interval through LiveData held in a
 * ViewModel; getters hand them out read-only.
 */
package de.velravik.maptrip.followmeinterval.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import de.velravik.android.api.FollowMeRouteInterval

class FollowMeIntervalViewModel : ViewModel() {

    private val followMeRouteIntervals = MutableLiveData<List<FollowMeRouteInterval>>()
    private val selectedInterval = MutableLiveData<FollowMeRouteInterval>()

    /**
     * postValue can be called off the main thread; observers receive the list later, and only the
     * last of several quick posts is delivered.
     */
    fun setFollowMeIntervals(items: List<FollowMeRouteInterval>) {
        followMeRouteIntervals.postValue(items)
    }

    fun getFollowMeIntervals(): LiveData<List<FollowMeRouteInterval>> {
        return followMeRouteIntervals
    }

    fun setSelectedFollowMeInterval(item: FollowMeRouteInterval) {
        selectedInterval.postValue(item)
    }

    fun getSelectedFollowMeInterval(): LiveData<FollowMeRouteInterval> {
        return selectedInterval
    }
}
