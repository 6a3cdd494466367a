/*
 * Drives a dialog that compares the current route with a traffic-updated one and lets the user
 * keep either. onAttachView takes the route from the view's view model, posts length and time
 * texts, wires debounced view events and creates a default-action timer. The timer starts once the
 * map is ready or a new route arrives, and restarts on each Next press. Every exit goes through
 * exitDialog, which nulls the timer field; that null then makes later map-ready and route-display
 * calls do nothing.
 */
package de.velravik.maptrip.trafficreroute.presentation

import android.view.View

import de.velravik.android.api.PoiSource
import de.velravik.android.api.Polygon
import de.velravik.android.api.RouteComparison
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.apihelper.PoiSourceHelper
import de.velravik.maptrip.enums.PoiSourceContentType
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.maptrip.trafficreroute.view.TrafficRerouteView
import de.velravik.maptrip.trafficreroute.viewmodel.TrafficRerouteViewModel
import de.velravik.settings.AppSettingsManager
import de.velravik.util.Statistics
import de.velravik.util.TimeoutHandler
import de.velravik.util.TimeoutHandlerListener
import de.velravik.util.Util

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.abs

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

import timber.log.Timber

/**
 * Presenter class for [TrafficRerouteDialogFragment]
 */
class TrafficReroutePresenter : TiLifecyclePresenter<TrafficRerouteView>() {

    @Inject
    lateinit var presenterConfig : PresenterConfig
    @Inject
    lateinit var appSettingsManager: AppSettingsManager
    @Inject
    lateinit var navigationController: NavigationController

    // TODO move color definitions to some central styling mechanism
    private val colorNewRoute = -360644097
    private val colorNewRouteBorder = -360644097
    private val colorOldRoute = -822018049
    private val colorOldRouteBorder = -822018049

    /**
     * Index of the polygon the next Next press centers on; it is not reset when polygonList is
     * rebuilt, and the wrap check in the Next handler covers a stale value.
     */
    private var nextPolygonCnt: Int = 0

    /**
     * Added to the new route's driving time in the fake-jam dev setting, so the old route always
     * looks that much slower.
     */
    private val fakeTrafficJamShift = 321

    private val timeoutBeforeDefaultAction = 60000

    private val handler = RxTiPresenterDisposableHandler(this)
    lateinit var viewModel: TrafficRerouteViewModel
    private var updatedRoute: RouteComparison? = null
    /**
     * Filled from the route's differences only with dev options on; otherwise empty, which makes
     * Next a no-op beyond restarting the timer.
     */
    private var polygonList: MutableList<Polygon> = ArrayList()
    private var delayBeforeDefaultActionTimeout: TimeoutHandler? = null

    override fun onAttachView(view: TrafficRerouteView) {
        super.onAttachView(view)

        viewModel = view.viewModel

        updatedRoute = viewModel.updatedRoute

        // Must follow the viewModel assignment above, since updateRoutesInfo posts into it.
        updateRoutesInfo(updatedRoute!!)

        subscribeToView(view)

        // A handler from an earlier attach is reset before being replaced.
        delayBeforeDefaultActionTimeout?.reset()
        // Created but not started here; showUpdatedRoute starts it. When it fires with a route
        // present, the dialog exits keeping the old route, using the view captured at this attach.
        delayBeforeDefaultActionTimeout = TimeoutHandler(object : TimeoutHandlerListener {
            override fun timeout() {
                if (updatedRoute != null) {
                    exitDialog(view, false)
                }
            }
        })
    }

    private fun subscribeToView(view: TrafficRerouteView) {

        // MAPVIEW READY
        handler.manageViewDisposable(view.getMapViewReadyObservable()
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    // Dropped after exitDialog: the dismissed dialog's map is already gone.
                    if (delayBeforeDefaultActionTimeout == null) return@subscribe
                    // Add POIs to map:
                    for (s in PoiSource.getPoiSources()) {
                        // POI sources are shown only outside onboard map mode, and then only those
                        // holding vector map data.
                        if (!appSettingsManager.isMapModeOnboard()) {
                            if (PoiSourceHelper.isContentType(s, PoiSourceContentType.VECTOR_MAP_DATA)) {
                                view.showPoiSourceOnMap(s, true);
                            }
                        }
                    }
                    showUpdatedRoute(view)
                })

        // ROUTE 1
        handler.manageViewDisposable(view.getOnButtonRoute1ClickObservable()
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Timber.d("onButtonClicked")
                    Statistics.Instance().trackActivity("TrafficReroute New")
                    Timber.d("TrafficReroute New")
                    // The only path that switches navigation to the updated route.
                    exitDialog(view, true)
                })

        // ROUTE 2
        handler.manageViewDisposable(view.getOnButtonRoute2ClickObservable()
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Timber.d("onButtonClicked")
                    Statistics.Instance().trackActivity("TrafficReroute Old")
                    Timber.d("TrafficReroute Old")
                    exitDialog(view, false)
                })

        // NEXT
        handler.manageViewDisposable(view.getOnButtonNextClickObservable()
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Restarted before the size check, so any Next press, even with nothing to
                    // cycle, extends the countdown.
                    delayBeforeDefaultActionTimeout?.start(timeoutBeforeDefaultAction)

                    if (polygonList.size <= 1) return@subscribe;
                    // Wraps to the start: with three polygons, presses show indices 0, 1, 2, 0,
                    // and so on.
                    if (nextPolygonCnt >= polygonList.size) {
                        nextPolygonCnt = 0
                    }
                    val polygon = polygonList[nextPolygonCnt++]

                    view.centerMapToPolygon(polygon)
                })

        // UPDATED ROUTE
        handler.manageViewDisposable(view.getOnUpdatedRouteSetObservable()
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { parUpdatedRoute ->
                    updatedRoute = parUpdatedRoute
                    // Goes on to showUpdatedRoute, which rebuilds polygonList and restarts the
                    // timer, so a route set after exit is not drawn.
                    updateRoutesInfo(parUpdatedRoute)
                    showUpdatedRoute(view)
                })

        // BACK
        handler.manageViewDisposable(view.getOnBackKeyPressedObservable()
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    exitDialog(view, false)
                })
    }

    private fun updateRoutesInfo(parUpdatedRoute: RouteComparison) {

        var timeDrivingOld: Int = parUpdatedRoute.drivingTimeOfOldRoute

        // Dev setting: replaces the old route's time so the time difference is exactly
        // fakeTrafficJamShift.
        if (appSettingsManager.isDevTestFakeJam()) {
            timeDrivingOld = parUpdatedRoute.drivingTimeOfUpdatedRoute + fakeTrafficJamShift
        }

        // Positive dl or dt means the updated route is shorter or faster, shown with "- ".
        // Example: old length 12000, new 10000 gives dl 2000 and "- " plus formatLength(2000); old
        // time 900, new 1000 gives dt -100 and "+ " plus formatTime(100). Zero differences show "+
        // ".
        val dl: Int = parUpdatedRoute.lengthOfOldRoute - parUpdatedRoute.lengthOfUpdatedRoute
        val dt: Int = timeDrivingOld - parUpdatedRoute.drivingTimeOfUpdatedRoute

        viewModel.oldRouteLength.postValue(Util.formatLength(parUpdatedRoute.lengthOfOldRoute))
        viewModel.oldRouteTime.postValue(Util.formatTime(timeDrivingOld))

        viewModel.newRouteLength.postValue((if (dl > 0) "- " else "+ ") + Util.formatLength(abs(dl)))
        viewModel.newRouteTime.postValue((if (dt <= 0) "+ " else "- ") + Util.formatTime(abs(dt)))
    }

    private fun showUpdatedRoute(view: TrafficRerouteView?) {
        Timber.d("showUpdatedRoute")
        // A null timer means exitDialog already ran, so nothing is drawn for a dismissed dialog.
        if (delayBeforeDefaultActionTimeout == null) return
        if (view == null) {
            // Without a view, only the navigation controller is notified; nothing is dismissed.
            exitDialog(view, false)
            return
        }
        if (updatedRoute == null) {
            exitDialog(view, false)
            return
        }
        Timber.d("showUpdatedRoute has updatedRoute")

        Statistics.Instance().trackActivity("TrafficReroute")

        // Rebuilt on every display so differences from a replaced route do not linger.
        polygonList = ArrayList()
        if (appSettingsManager.isDevOptionsEnabled()) {
            for (pgdiff in updatedRoute!!.differences) {
                polygonList.add(pgdiff)
            }
            view.setNextButtonVisibility(if (polygonList.size > 1) View.VISIBLE else View.GONE)
        }
        delayBeforeDefaultActionTimeout?.start(timeoutBeforeDefaultAction)

        // show updated route overview map:
        Timber.d("TrafficReroutFragment showUpdatedRoute");
        // The dev-options flag and the last destination are passed along with the route and its
        // colors.
        view.showUpdatedRouteOnMap(updatedRoute!!, colorOldRoute.toLong(),
                colorOldRouteBorder.toLong(), colorNewRoute.toLong(),
                colorNewRouteBorder.toLong(), appSettingsManager.isDevOptionsEnabled(), navigationController.getLastDestination());
    }

    /**
     * Call when dialog should be exited...
     * @param view the view to dismiss the dialog
     * @param useUpdatedRoute boolean to use given route as main route in navigation
     */
    private fun exitDialog(view: TrafficRerouteView?, useUpdatedRoute: Boolean) {
        Timber.d("exitDialog")

        // Set to null so that after exit later ?.start calls from Next do nothing and map events
        // still queued for the dismissed dialog are dropped.
        if (delayBeforeDefaultActionTimeout != null) {
            delayBeforeDefaultActionTimeout?.reset()
            delayBeforeDefaultActionTimeout = null
        }

        // The controller is notified whenever a route exists, whichever route was chosen; only
        // useUpdatedRoute switches to the new one.
        if (updatedRoute != null) {
            if (useUpdatedRoute) {
                updatedRoute?.useUpdatedRoute()
            }
            navigationController.notifyRouteUpdateNewRoute()
        }

        view?.dismiss()
    }
}
