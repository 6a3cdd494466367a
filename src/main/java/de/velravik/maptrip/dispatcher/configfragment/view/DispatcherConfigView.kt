/*
 * The contract between the dispatcher configuration screen and its ThirtyInch presenter. The
 * presenter drives the screen through the command methods and the shared view model. Each user
 * action reaches the presenter as its own Rx stream.
 */
package de.velravik.maptrip.dispatcher.configfragment.view

import android.widget.CompoundButton

import com.jakewharton.rxrelay2.PublishRelay

import de.velravik.maptrip.dispatcher.config.ChangeDispatcherConfig
import de.velravik.maptrip.dispatcher.config.TimeData
import de.velravik.maptrip.dispatcher.configfragment.timeenum.TimeEnum
import de.velravik.maptrip.dispatcher.configfragment.viewmodel.DispatcherConfigViewModel

import io.reactivex.Observable

import java.util.GregorianCalendar

import kotlin.Pair

import net.grandcentrix.thirtyinch.TiView

interface DispatcherConfigView : TiView {

    var viewModel: DispatcherConfigViewModel

    fun startFavoritesActivity()

    fun showTimePickerDialog(timePreference: TimeEnum, time: GregorianCalendar)

    fun setFavoriteButtonBackgroundColor(color: Int)

    fun setLayoutRootBackgroundColor(color: Int)

    val onTimePreferenceSetObservable: Observable<Pair<TimeEnum, TimeData>>
    /**
     * Unlike the other streams, this one is a PublishRelay. The view can push stop events into it
     * directly. Subscribers see only the events emitted after they subscribe.
     */
    val onStopObservable: PublishRelay<Any>
    val onFavoriteButtonClickObservable: Observable<Any>
    val onGeofenceCheckBoxChangeListenerObservable: Observable<Pair<CompoundButton, Boolean>>
    val onTimeWorkFromClickObservable: Observable<Any>
    val onTimeWorkToClickObservable: Observable<Any>
    val onTimeHomeFromClickObservable: Observable<Any>
    val onTimeHomeToClickObservable: Observable<Any>
    val onRegisterConfigChangeListenerObservable: Observable<ChangeDispatcherConfig>
}
