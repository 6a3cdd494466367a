/*
 * The contract between the dispatcher dialog and its ThirtyInch presenter. The presenter calls the
 * command methods to start activities or navigation, adjust layout and visibility, and run the
 * show and dismiss animations. The view reports clicks, touches, focus changes, dismissal and
 * config changes as Rx streams.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.view

import android.view.MotionEvent
import android.view.View

import com.jakewharton.rxrelay2.PublishRelay

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.dispatcher.config.DispatcherConfigData
import de.velravik.maptrip.dispatcher.dialogfragment.viewmodel.DispatcherDialogViewModel

import io.reactivex.Observable

import kotlin.Pair

import net.grandcentrix.thirtyinch.TiView

interface DispatcherDialogView : TiView {

    var viewModel: DispatcherDialogViewModel

    fun showDispatcherConfigFragment()

    fun setLayoutRootBackgroundColor(color: Int)

    fun startMenuActivity()

    fun showExitApplicationDialog()

    fun startSearchActivity()

    fun startSearchAddressActivity()

    fun setFavouriteLayout3Visibility(visible: Boolean)

    fun dismissDialog()

    /**
     * Answers synchronously, so the presenter can check the permission before it acts.
     */
    fun hasLocationPermission(): Boolean

    fun setLayoutRootVisibility(visibility: Int)

    fun setProperViewWeights(show3Favs: Boolean)

    fun requestProperFocus(show3Favs: Boolean)

    val onFreeDriveClickedObservable: Observable<Any>
    val onButtonExitClickedObservable: Observable<Any>
    val onFavourite1ClickedObservable: Observable<Any>
    val onFavourite2ClickedObservable: Observable<Any>
    val onButtonWorkClickedObservable: Observable<Any>
    val onButtonHomeClickedObservable: Observable<Any>
    val onDismissObservable: Observable<Any>
    val onMenuClickedObservable: Observable<Any>
    /**
     * This is a PublishRelay, as are the focus and config-change streams below. Events can be
     * pushed into them, and a late subscriber misses earlier events.
     */
    val onTouchObservable: PublishRelay<Pair<View, MotionEvent>>
    val onButtonSettingsClickedObservable: Observable<Any>
    val onButtonFreeDriveFocusChangedObservable: PublishRelay<Boolean>
    val onButtonWorkHomeClickedObservable: Observable<Any>
    val onDispatcherConfigChangedObservable: PublishRelay<DispatcherConfigData>
    /**
     * This can be null, so callers must handle a missing root view.
     */
    val layoutRootVew: View?
    fun startNavigation(wpt: Waypoint?)
    fun startAnimation(v: View, isPortrait: Boolean, diffSigned: Float, duration: Long)
    fun startShowDialogAnimation(isPortrait: Boolean)

    fun startDismissDialogAnimation(isPortrait: Boolean, touchDiff: Float)
    val favouriteText: String
}
