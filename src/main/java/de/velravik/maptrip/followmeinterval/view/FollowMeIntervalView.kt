/*
 * Defines the contract between the follow-me interval presenter and its view: the view exposes
 * user and map events as observables, and the presenter drives map display and navigation through
 * the remaining methods.
 */
package de.velravik.maptrip.followmeinterval.view

import de.velravik.android.api.FollowMeRouteInterval
import de.velravik.android.api.Polygon
import de.velravik.maptrip.followmeinterval.viewmodel.FollowMeIntervalViewModel

import io.reactivex.Observable

import net.grandcentrix.thirtyinch.TiView

/**
 * The required view parts to change by presenter.
 */
interface FollowMeIntervalView : TiView {
    /**
     * Gives the presenter the same view model that the view observes.
     */
    var viewModel: FollowMeIntervalViewModel
    fun getFollowMeIntervalItemClickedObservable(): Observable<FollowMeRouteInterval>
    fun getButtonStartClickObservable(): Observable<Any>
    fun getMapviewerReadyObservable(): Observable<Any>
    fun showMapviewerExtent(extent: Polygon?)
    fun startInterval(followMeRouteInterval: FollowMeRouteInterval?)
    fun showRemainingTransferLines(toggle: Boolean)
    fun showRemainingCollectionPoints(toggle: Boolean)
}
