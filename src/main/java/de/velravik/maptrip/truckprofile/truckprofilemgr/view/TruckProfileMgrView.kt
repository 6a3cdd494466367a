/*
 * Declares what the presenter needs from the screen: click and menu streams to subscribe to, the
 * shared view model, the back-press publisher, and navigation to the edit screen with or without a
 * profile.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.view

import de.velravik.maptrip.truckprofile.commoninterface.BackClickPublisher
import de.velravik.maptrip.truckprofile.truckprofilemgr.viewmodel.TruckProfileMgrViewModel
import de.velravik.settings.truckprofiles.TruckProfile

import io.reactivex.Observable

import net.grandcentrix.thirtyinch.TiView

interface TruckProfileMgrView : TiView {

    fun getViewModel(): TruckProfileMgrViewModel

    fun onProfileClick(): Observable<TruckProfile>

    fun onMenuAddClicked(): Observable<Any>

    fun onMenuDeleteClicked(): Observable<Any>

    fun onMenuEditClicked(): Observable<Any>

    fun onNoProfileButtonClick(): Observable<Any>

    fun getBackClickActivity(): BackClickPublisher

    fun toTruckProfileEditActivity()

    fun toTruckProfileEditActivity(truckProfile: TruckProfile)

}
