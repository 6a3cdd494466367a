/*
 * Defines the contract between the alternative-route presenter and its dialog. User input reaches
 * the presenter as observables, and the presenter drives the map and the dialog through the
 * methods here. The presenter also reaches the view model through this interface.
 */
package de.velravik.maptrip.alternativedialog.view

import de.velravik.android.api.Navigation
import de.velravik.android.api.Position
import de.velravik.maptrip.alternativedialog.viewmodel.AlternativeRouteViewModel
import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.apihelper.RouteGuidanceManager
import de.velravik.settings.SystemManager

import io.reactivex.Observable

import kotlin.Pair

import net.grandcentrix.thirtyinch.TiView

interface AlternativeRouteView : TiView {

    var viewModel: AlternativeRouteViewModel

    /**
     * Emits each dialog key event as a pair of key code and action.
     */
    val onBackKeyClicked: Observable<Pair<Int, Int>>

    /**
     * Each route button has its own click stream; the emitted item carries no data.
     */
    val onButtonRoute1Clicked: Observable<Any>
    
    val onButtonRoute2Clicked: Observable<Any>
    
    val onButtonRoute3Clicked: Observable<Any>

    val mapViewReadyObservable: Observable<Any>
    
    fun setTruckIcon(routeGuidanceManager: RouteGuidanceManager, iconName: String, scale: Float)
    
    fun showDestinationFlag(pos: Position)
    
    fun showPois()
    
    fun showTrafficPois(doShow: Boolean)
    
    fun showAlternativeRoutesOverview(navController: NavigationController, systemManager: SystemManager)
    
    fun showRoute(navigation: Navigation, color: Long)

    /**
     * Closes the dialog; in AlternativeRouteDialogFragment this comes from the dialog fragment
     * base class.
     */
    fun dismiss()
}
