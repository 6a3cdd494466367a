/*
 * Declares what the traffic screen offers its presenter: relays for confirmed bypass waypoints and
 * stop-bypass positions, visibility setters for the empty-state labels, progress display, a
 * widget-mode check, and confirmation dialogs that feed those relays.
 */
package de.velravik.maptrip.trafficfragment.view.poi

import android.view.View

import com.jakewharton.rxrelay2.PublishRelay

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.trafficfragment.viewmodel.poi.TrafficPoiViewModel

import io.reactivex.Observable

import net.grandcentrix.thirtyinch.TiView

interface TrafficPoiView : TiView {

    val viewModel: TrafficPoiViewModel

    fun getTrafficPoiBypassConfirmed(): PublishRelay<Waypoint>

    fun getTrafficPoiStopBypassConfirmed(): PublishRelay<Int>

    fun setNoTrafficAroundVisibility(visibility: Int)

    fun setNoTrafficOnRouteVisibility(visibility: Int)

    fun showProgressDialog()

    fun hideProgressDialog()

    fun getScaleVal(): Float

    /**
     * The fragment uses this to choose between a dialog and inline progress, and between going
     * back and emitting a bypass action.
     */
    fun isWidgetMode(): Boolean

    fun getOnByPassActionObservable(): Observable<Any>

    fun confirmTrafficPoiBypass(view: View, wpt: Waypoint, messageStringId: Int, positiveStringId: Int, negativeStringId: Int)
    fun confirmTrafficPoiStopBypass(view: View, position: Int, messageStringId: Int, positiveStringId: Int, negativeStringId: Int)
}
