/*
 * Defines what the presenter can do with the traffic screen: read the shared view model, show or
 * hide progress, sorting and no-information dialogs, and subscribe to the two relays that carry
 * settings taps and chosen sort modes.
 */
package de.velravik.maptrip.trafficfragment.view

import android.support.annotation.ArrayRes
import android.support.annotation.StringRes
import com.jakewharton.rxrelay2.PublishRelay
import de.velravik.android.api.enums.TrafficSortMode
import de.velravik.maptrip.trafficfragment.viewmodel.TrafficViewModel
import net.grandcentrix.thirtyinch.TiView

interface TrafficView : TiView {

	var viewModel: TrafficViewModel

	fun showSortingDialog(
		trafficSortMode: TrafficSortMode,
		@StringRes titleStringId: Int,
		@ArrayRes arrayStringId: Int
	)

	fun showProgressDialog(message: String)
	fun hideProgressDialog()
	fun showNoTrafficInfoDialog(
		@StringRes titleStringId: Int,
		@StringRes messageStringId: Int,
		@StringRes neutralStringId: Int
	)

	/**
	 * Emits a placeholder object on each settings menu tap.
	 */
	val settingsMenuItem: PublishRelay<Any>
	val sortModeObservable: PublishRelay<TrafficSortMode>
}
