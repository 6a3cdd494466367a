/*
 * Holds the profile list and the delete and edit mode flags as LiveData. Every setter uses
 * postValue, so it can run off the main thread, and the change reaches observers later on the main
 * thread.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.velravik.settings.truckprofiles.TruckProfile

class TruckProfileMgrViewModel : ViewModel() {

    private val mTruckProfiles = MutableLiveData<List<TruckProfile>>()

    private val mIsDeleteModeEnabled = MutableLiveData<Boolean>()

    /**
     * Last delete-mode value posted. It is guarded by the monitor of this, so a toggle does not
     * depend on when the posted value is delivered.
     */
    private var mDeleteModeTarget = false

    private val mIsEditModeEnabled = MutableLiveData<Boolean>()

    /**
     * Only delete mode starts false; edit mode and the list stay null until something is posted.
     */
    init {
        mIsDeleteModeEnabled.value = false
    }

    fun getTruckProfiles() : LiveData<List<TruckProfile>> = mTruckProfiles

    fun setTruckProfiles(recentDestinations: List<TruckProfile>) = mTruckProfiles.postValue(recentDestinations)

    fun isDeleteModeEnabled() : LiveData<Boolean> = mIsDeleteModeEnabled

    fun setDeleteModeEnabled(isEditModeEnabled: Boolean) = synchronized(this) {
        mDeleteModeTarget = isEditModeEnabled
        mIsDeleteModeEnabled.postValue(isEditModeEnabled)
    }

    /**
     * postValue delivers later, so the toggle works from the last value posted rather than the
     * delivered one.
     */
    fun toggleDeleteModeEnabled() = synchronized(this) {
        mDeleteModeTarget = !mDeleteModeTarget
        mIsDeleteModeEnabled.postValue(mDeleteModeTarget)
    }

    fun isEditModeEnabled() : LiveData<Boolean> = mIsEditModeEnabled

    fun setEditModeEnabled(isEditModeEnabled: Boolean) = mIsEditModeEnabled.postValue(isEditModeEnabled)

    /**
     * Reads the delivered value, so null counts as off: the first toggle posts true.
     */
    fun toggleEditModeEnabled() =
        mIsEditModeEnabled.postValue( mIsEditModeEnabled.value != true)

    /**
     * Removes the profile from the current list in place and reposts the same instance. If no list
     * has been delivered yet, nothing happens.
     */
    fun removeTruckProfile(profile: TruckProfile) {
        val liveList = mTruckProfiles.value
        if(liveList != null) {
            (liveList as MutableList<TruckProfile>).remove(profile)
            mTruckProfiles.postValue(liveList)
        }
    }
}
