/*
 * Defines the contract between the traffic reroute presenter and its dialog. The getters give
 * streams of user and map events, and the other methods let the presenter change the map, set the
 * next button's visibility and close the dialog.
 */
package de.velravik.maptrip.trafficreroute.view

import de.velravik.android.api.PoiSource
import de.velravik.android.api.Polygon
import de.velravik.android.api.Position
import de.velravik.android.api.RouteComparison
import de.velravik.maptrip.trafficreroute.viewmodel.TrafficRerouteViewModel

import io.reactivex.Observable

import net.grandcentrix.thirtyinch.TiView

interface TrafficRerouteView : TiView {

    var viewModel: TrafficRerouteViewModel

    fun getOnBackKeyPressedObservable(): Observable<Any>
    fun getMapViewReadyObservable(): Observable<Any>
    fun getOnButtonRoute1ClickObservable(): Observable<Any>
    fun getOnButtonRoute2ClickObservable(): Observable<Any>
    fun getOnButtonNextClickObservable(): Observable<Any>
    fun getOnUpdatedRouteSetObservable(): Observable<RouteComparison>

    fun showPoiSourceOnMap(poi: PoiSource, doShow: Boolean)
    /**
     * Takes one of View's visibility constants, since the dialog assigns the value straight to the
     * button.
     */
    fun setNextButtonVisibility(visibility: Int)
    fun centerMapToPolygon(polygon: Polygon)
    /**
     * The four Long colors are used for the old and new route lines and their borders;
     * lastDestination places the destination arrow.
     */
    fun showUpdatedRouteOnMap(updatedRoute: RouteComparison,
                              colorOldRoute: Long,
                              colorOldRouteBorder: Long,
                              colorNewRoute: Long,
                              colorNewRouteBorder: Long,
                              isDevOptionsEnabled: Boolean,
                              lastDestination: Position)

    fun dismiss()

}
