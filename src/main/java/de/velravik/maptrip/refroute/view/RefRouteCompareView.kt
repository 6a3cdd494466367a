/*
 * Defines the contract between the compare dialog and its presenter: four event streams go in, and
 * two commands plus a shared view model come back.
 */
package de.velravik.maptrip.refroute.view

import de.velravik.android.api.Polygon
import de.velravik.android.api.Waypoint
import de.velravik.maptrip.refroute.viewmodel.RefRouteCompareViewModel

import io.reactivex.Observable

import net.grandcentrix.thirtyinch.TiView

interface RefRouteCompareView : TiView {
    var viewModel: RefRouteCompareViewModel
    fun dismiss()
    val buttonRefRouteNavigationObservable: Observable<Any>
    val buttonNormalNavigationObservable: Observable<Any>
    /**
     * Emits once the map view is ready, before any route overview can be drawn.
     */
    val mapviewerReadyObservable: Observable<Any>
    val backKeyObservable: Observable<Any>

    fun showRouteOverview(polygon: Polygon)

    fun startNavigation(waypoint: Waypoint)
}
