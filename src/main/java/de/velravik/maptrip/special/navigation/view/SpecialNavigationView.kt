package de.velravik.maptrip.special.navigation.view

import de.velravik.android.api.Itinerary
import de.velravik.android.api.Mapviewer
import de.velravik.android.api.Waypoint
import de.velravik.maptrip.apihelper.RouteGuidanceManager
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController
import de.velravik.maptrip.special.navigation.viewmodel.SpecialNavigationViewModel

import io.reactivex.Observable

import net.grandcentrix.thirtyinch.TiView

/**
 * The view interface.
 */
interface SpecialNavigationView : TiView {

    /**
     * View model getter and setter.
     */
    var viewModel: SpecialNavigationViewModel

    /**
     * Dismisses the dialog.
     */
    fun dismiss()

    /**
     * Opens the map activity with the whole itinerary and dismisses this dialog.
     */
    fun startNavigation(itn: Itinerary, specialNavigation: SpecialNavigationController)

    /**
     * Opens the map activity with the single waypoint and dismisses this dialog.
     */
    fun startNavigation(waypoint: Waypoint, specialNavigation: SpecialNavigationController)

    /**
     * Sets the vehicle icon on the map viewer and makes it visible.
     */
    fun setTruckIcon(routeGuidanceManager: RouteGuidanceManager, iconName: String, scale: Float)

    /**
     * Emits on each click of the start button.
     */
    fun getButtonStartSpecialNavigationObservable(): Observable<Any>

    /**
     * Returns the MapViewer
     */
    fun getMapViewer(): Mapviewer

    /**
     * Returns an Observable for map clicks.
     */
    fun getSingleTapOnMapObservable(): Observable<MutableList<Waypoint>>

    /**
     * Returns an Observable for map ready.
     */
    fun getMapViewReadyObservable(): Observable<Any>
}
