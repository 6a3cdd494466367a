/*
 * Presents a list of traffic events (waypoints and polygons) and, when a row is clicked, a small
 * map preview with bypass buttons. Each load runs LoadPoiTraffic, and on the main thread the
 * result becomes a new FastAdapter that is posted to the view model, and the "no traffic" messages
 * are updated. In widget mode, reloads are also triggered by a repeating TimeoutHandler and by
 * navigation start, stop and reroute events. The expanded row's map and button views are kept in
 * fields so the next click can hide them. onAttachView must run before onDetachView, because it
 * sets the lateinit update handler.
 */
package de.velravik.maptrip.trafficfragment.presentation.poi

import android.graphics.Rect
import android.view.View
import android.widget.Button

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IInterceptor
import com.mikepenz.fastadapter.adapters.ModelAdapter
import com.mikepenz.fastadapter.listeners.OnClickListener

import de.velravik.android.api.IwMapView
import de.velravik.android.api.IwOnMapviewerReadyListener
import de.velravik.android.api.PoiSource
import de.velravik.android.api.Polygon
import de.velravik.android.api.Position
import de.velravik.android.api.Waypoint
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.apihelper.ItineraryHelper
import de.velravik.maptrip.apihelper.NavigationController
import de.velravik.maptrip.apihelper.PoiSourceHelper
import de.velravik.maptrip.enums.PoiSourceContentType
import de.velravik.maptrip.trafficfragment.adapter.poi.item.ModelTrafficItem
import de.velravik.maptrip.trafficfragment.adapter.poi.item.ModelTrafficPolygonItem
import de.velravik.maptrip.trafficfragment.adapter.poi.item.ModelTrafficWaypointItem
import de.velravik.maptrip.trafficfragment.adapter.poi.model.TrafficPoiModel
import de.velravik.maptrip.trafficfragment.adapter.poi.model.TrafficPolygonPoiModel
import de.velravik.maptrip.trafficfragment.adapter.poi.model.TrafficWaypointPoiModel
import de.velravik.maptrip.trafficfragment.data.poi.TrafficPolygonRepository
import de.velravik.maptrip.trafficfragment.data.poi.TrafficWaypointRepository
import de.velravik.maptrip.trafficfragment.domain.poi.LoadPoiTraffic
import de.velravik.maptrip.trafficfragment.view.poi.TrafficPoiView
import de.velravik.maptrip.trafficfragment.viewmodel.poi.TrafficPoiViewModel
import de.velravik.settings.AppSettingsManager
import de.velravik.util.TimeoutHandler
import de.velravik.util.TimeoutHandlerListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

import de.mapandroute.android.vnavi.R

/**
 * One presenter instance keeps the expanded-row views and the traffic flag across loads, and each
 * onAttachView starts a fresh timeout handler.
 */
class TrafficPoiPresenter : TiPresenter<TrafficPoiView>() {

    /**
     * Passed to LoadPoiTraffic as the source of waypoint events.
     */
    @Inject
    protected lateinit var waypointRepository: TrafficWaypointRepository

    /**
     * Passed to LoadPoiTraffic, and its hasTrafficPolygons flag is read when choosing the "no
     * traffic" message.
     */
    @Inject
    protected lateinit var polygonRepository: TrafficPolygonRepository

    @Inject
    protected lateinit var settingsManager: AppSettingsManager

    @Inject lateinit var navController: NavigationController

    /**
     * Supplies mClickDebounce, the debounce window in milliseconds for the confirm streams.
     */
    @Inject lateinit var presenterConfig: PresenterConfig

    /**
     * Taken from the view on each attach, and receives every adapter that a load builds.
     */
    private lateinit var viewModel: TrafficPoiViewModel

    /**
     * Passed to TimeoutHandler.start both when the handler is first armed and when it re-arms
     * after each timeout.
     */
    private var UPDATE_INTERVAL = 60000

    /**
     * Disposables registered through manageViewDisposable are disposed when the view detaches, so
     * all subscriptions here end with the view.
     */
    private val handler = RxTiPresenterDisposableHandler(this)

    /**
     * Refreshed from settings at the start of every load and passed to LoadPoiTraffic.
     */
    var isMeter = true

    /**
     * Views of the currently expanded row; null until a row is clicked, and a button field is null
     * when that button was not shown.
     */
    private var mapView: IwMapView? = null
    private var btnBypass: Button? = null
    private var btnStopBypass: Button? = null

    /**
     * True only when the last finished load produced at least one list item.
     */
    private var hasTrafficEvents: Boolean = false

    private lateinit var updateHandler: TimeoutHandler

    override fun onAttachView(view: TrafficPoiView) {
        super.onAttachView(view)

        // The view model must be set before loadTrafficItems, since the load's subscriber posts to
        // it.
        viewModel = view.viewModel
        subscribeToView(view)
        view.showProgressDialog()
        loadTrafficItems(view)
        startUpdateHandler(view)

        if (view.isWidgetMode()) {
            // Navigation start shows the dialog on the main thread, then waits 5000 ms on a timer
            // before reloading.
            handler.manageViewDisposable(navController.navigationStartedObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        view.showProgressDialog()
                    }
                    .observeOn(Schedulers.computation())
                    .delay { Observable.just(it).delay(5000, TimeUnit.MILLISECONDS) }
                    .subscribe {
                        loadTrafficItems(view)
                    })
            // Reroute completion reloads with no extra delay.
            handler.manageViewDisposable(navController.relayReroutingFinished
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        view.showProgressDialog()
                    }
                    .observeOn(Schedulers.computation())
                    .subscribe {
                        loadTrafficItems(view)
                    })
            // Navigation stop uses the same 5000 ms wait as navigation start.
            handler.manageViewDisposable(navController.navigationStoppedObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        view.showProgressDialog()
                    }
                    .observeOn(Schedulers.computation())
                    .delay { Observable.just(it).delay(5000, TimeUnit.MILLISECONDS) }
                    .subscribe {
                        loadTrafficItems(view)
                    })
        }
    }

    private fun startUpdateHandler(trafficView: TrafficPoiView) {
        // After each timeout the handler re-arms itself, so refreshes repeat for as long as the
        // presenter runs.
        updateHandler = TimeoutHandler(object : TimeoutHandlerListener {
            override fun timeout() {

                // The dialog call goes through runOnUiThread, while the load is started directly;
                // its result is observed on the main thread anyway.
                runOnUiThread {
                    trafficView.showProgressDialog()
                }

                loadTrafficItems(trafficView)
                updateHandler.start(UPDATE_INTERVAL)
            }
        })
        // Outside widget mode the handler is created but never started here, so there are no
        // periodic refreshes.
        if (trafficView.isWidgetMode()) {
            updateHandler.start(UPDATE_INTERVAL)
        }
    }

    fun loadTrafficItems(trafficView: TrafficPoiView) {
        isMeter = settingsManager.isUnitSystemMeters
        // Kept false while a load is running, until its result arrives.
        hasTrafficEvents = false

        // Earlier loads are not disposed here, so with overlapping loads whichever finishes last
        // posts the adapter that is shown.
        handler.manageViewDisposable(LoadPoiTraffic(waypointRepository, polygonRepository, isMeter,
                trafficView.isWidgetMode(), trafficView.getScaleVal())
                .execute(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { poiItems ->
                    val adapter = applyTrafficData(trafficView, poiItems)
                    // Set before updateNoTrafficEventMessage, which reads this flag.
                    hasTrafficEvents = adapter.itemCount > 0
                    updateNoTrafficEventMessage(trafficView)
                    // postValue lets LiveData deliver the new adapter on the main thread.
                    viewModel.trafficAdapter.postValue(adapter)
                    trafficView.hideProgressDialog()
                })
    }

    private fun subscribeToView(view: TrafficPoiView) {
        // Debounce passes only the last event in each mClickDebounce window, so a quick double
        // confirm leads to a single bypassTrafficPoi call.
        handler.manageViewDisposable(view.getTrafficPoiBypassConfirmed().debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    navController.bypassTrafficPoi(it)
                })

        handler.manageViewDisposable(view.getTrafficPoiStopBypassConfirmed().debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    navController.removeRouteBlockingSelection(it)
                })

        handler.manageViewDisposable(view.getOnByPassActionObservable().debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.showProgressDialog()
                })
    }

    private fun applyTrafficData(trafficView: TrafficPoiView, poiItems: List<TrafficPoiModel>): FastAdapter<ModelTrafficItem> {
        // The interceptor builds polygon items for TrafficPolygonPoiModel; every other model is
        // cast to TrafficWaypointPoiModel, and the cast throws for any other subtype.
        val itemAdapter = ModelAdapter<TrafficPoiModel, ModelTrafficItem>(IInterceptor<TrafficPoiModel, ModelTrafficItem> { model ->
            return@IInterceptor when (model) {
                is TrafficPolygonPoiModel -> return@IInterceptor ModelTrafficPolygonItem(model)
                else -> return@IInterceptor ModelTrafficWaypointItem(model as TrafficWaypointPoiModel)
            }
        })

        val adapter: FastAdapter<ModelTrafficItem> = FastAdapter.with(listOf(itemAdapter))
        adapter.withSelectable(true)
        // The click handler looks up the map and buttons inside the clicked row; returning true
        // marks the click as consumed.
        adapter.withOnClickListener(object : OnClickListener<ModelTrafficItem> {
            override fun onClick(v: View?, adapter: IAdapter<ModelTrafficItem>, item: ModelTrafficItem, position: Int): Boolean {

                val mapView = v?.findViewById<IwMapView>(R.id.map)
                val btnBypass = v?.findViewById<Button>(R.id.btn_bypass_trafficpoi)
                val btnNoBypass = v?.findViewById<Button>(R.id.btn_nobypass_trafficpoi)

                // Only rows that contain all three views expand; any other click returns false
                // without touching the previous row.
                if (mapView != null && btnBypass != null && btnNoBypass != null) {
                    // Hide the map and buttons of the previously expanded item
                    this@TrafficPoiPresenter.mapView?.visibility = View.GONE
                    this@TrafficPoiPresenter.btnBypass?.visibility = View.GONE
                    this@TrafficPoiPresenter.btnStopBypass?.visibility = View.GONE

                    var ev: Waypoint? = null
                    var poly: Polygon? = null
                    if (item is ModelTrafficWaypointItem) {
                        ev = item.tModel.waypoint
                    }

                    if (item is ModelTrafficPolygonItem) {
                        poly = item.tModel.polygon
                    }

                    // Returns after hiding the previous row, so a click on an item with no data
                    // collapses the old row without expanding a new one.
                    if (ev == null && poly == null)
                        return false

                    // Buttons appear only while navigating: polygons offer stop-bypass and
                    // waypoints offer bypass, and the field for the hidden button is cleared.
                    if (navController.isNavigating) {

                        if (poly != null) {
                            this@TrafficPoiPresenter.btnStopBypass = btnNoBypass
                            this@TrafficPoiPresenter.btnStopBypass?.visibility = View.VISIBLE
                            this@TrafficPoiPresenter.btnBypass = null

                            this@TrafficPoiPresenter.btnStopBypass?.setOnClickListener {
                                runOnUiThread {
                                    trafficView.confirmTrafficPoiStopBypass(it, position, R.string.trafficpoi_ask_nobypass, R.string.yes, R.string.no)
                                }
                            }
                        } else {
                            this@TrafficPoiPresenter.btnBypass = btnBypass
                            this@TrafficPoiPresenter.btnBypass?.visibility = View.VISIBLE
                            this@TrafficPoiPresenter.btnStopBypass = null

                            this@TrafficPoiPresenter.btnBypass?.setOnClickListener {
                                runOnUiThread {
                                    trafficView.confirmTrafficPoiBypass(it, ev!!, R.string.trafficpoi_ask_bypass, R.string.yes, R.string.no)
                                }
                            }
                        }
                    } else {
                        // When not navigating, both buttons of this row are hidden, even though
                        // the previous row was already collapsed.
                        btnNoBypass.visibility = View.GONE
                        this@TrafficPoiPresenter.btnStopBypass = null
                        btnBypass.visibility = View.GONE
                        this@TrafficPoiPresenter.btnBypass = null
                    }

                    // Stored so the next click can hide this row's map; touch is disabled, which
                    // keeps the preview static.
                    this@TrafficPoiPresenter.mapView = mapView
                    this@TrafficPoiPresenter.mapView?.setTouchEnabled(false)

                    mapView.visibility = View.VISIBLE
                    mapView.setOnMapviewerReadyListener(object : IwOnMapviewerReadyListener {
                        override fun onMapviewerReady() {

                            // This reads the local rather than the field, so a later click that
                            // replaces mapView does not change which view this callback uses.
                            mapView.mapviewer?.also { mapViewer ->
                                mapViewer.let { mapViewer1 ->
                                    for (poi in PoiSource.getPoiSources()) {
                                        // Vector map data sources are shown only when the app is
                                        // not in onboard map mode; this reads the
                                        // AppSettingsManager singleton, not the injected
                                        // settingsManager.
                                        if (!AppSettingsManager.Instance().isMapModeOnboard && PoiSourceHelper.isContentType(poi, PoiSourceContentType.VECTOR_MAP_DATA)) {
                                            mapViewer1.showPoiSource(poi, true)
                                        }
                                    }
                                }

                                // Clears earlier waypoints so that only the clicked event is
                                // drawn.
                                mapViewer.hideAllWaypoints()

                                if (ev != null) {

                                    // A waypoint with no POI category is neither centred nor
                                    // shown, which leaves the map empty.
                                    ev.poiCategory?.let {
                                        val path = it.iconPath
                                        ev.setPoiIcon(path)

                                        mapViewer.setCenterPoint(ev.position)
                                        // Waypoints and polygons both use the same viewing
                                        // distance, 10000.0.
                                        mapViewer.setViewingDistance(10000.0, false)
                                        mapViewer.showWaypoint(ev, true)
                                    }
                                } else if (poly != null) {

                                    val rc = Rect()
                                    // The map is centred only if an extent is found; otherwise it
                                    // keeps its previous view.
                                    if (ItineraryHelper.getPolygonExtent(poly, rc)) {

                                        val pos = Position()
                                        // Rect uses int coordinates, and centerX is (left + right)
                                        // >> 1, so left 3, right 8 gives 5.
                                        pos.setXCoord(rc.centerX().toDouble())
                                        pos.setYCoord(rc.centerY().toDouble())

                                        mapViewer.setCenterPoint(pos)
                                        mapViewer.setViewingDistance(10000.0, false)
                                    }
                                }
                            }
                        }
                    })

                    return true
                }

                return false
            }
        })

        // Items are added after the listener is installed; the interceptor converts each model as
        // it is added.
        itemAdapter.add(poiItems)

        return adapter
    }

    /**
     * At most one of the two messages is ever visible: with no list items and no polygons, route
     * guidance selects "on route" rather than "around", and if either items or polygons exist both
     * messages are hidden.
     */
    private fun updateNoTrafficEventMessage(trafficView: TrafficPoiView) {
        // Message for no traffic around the current position
        if (!hasTrafficEvents && !polygonRepository.hasTrafficPolygons && !navController.isRouteGuidanceActive)
            // A "no traffic" message shows only when there
            // are neither list items nor polygons, and the active route guidance state decides
            // which of the two messages it is.
            trafficView.setNoTrafficAroundVisibility(View.VISIBLE)
        else
            trafficView.setNoTrafficAroundVisibility(View.GONE)

        // Message for no traffic on the route
        if (!hasTrafficEvents && !polygonRepository.hasTrafficPolygons && navController.isRouteGuidanceActive)
            // Example: no items, no polygons and guidance active gives "on route" visible and
            // "around" hidden.
            trafficView.setNoTrafficOnRouteVisibility(View.VISIBLE)
        else
            trafficView.setNoTrafficOnRouteVisibility(View.GONE)
    }

    override fun onDetachView() {
        super.onDetachView()
        // Resets the handler from the last attach; this would throw if the view detached without
        // ever being attached, because updateHandler is lateinit.
        updateHandler.reset()
    }
}
