/*
 * Holds observable values for comparing a reference route with normal navigation: one
 * NavigationValues holder and one Navigation holder per side, kept in a ViewModel.
 */
package de.velravik.maptrip.refroute.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import de.velravik.android.api.Navigation
import de.velravik.maptrip.refroute.data.NavigationValues

class RefRouteCompareViewModel : ViewModel() {
    val navigationValueRefRoute = MutableLiveData<NavigationValues>()
    val navigationValueNormalNavigation = MutableLiveData<NavigationValues>()

    val refRouteNavigation = MutableLiveData<Navigation>()
    val normalNavigation = MutableLiveData<Navigation>()
}
