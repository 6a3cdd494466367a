/*
 * Loads traffic events for the traffic screen, turns them into list rows and reloads them when the
 * sort mode changes or, in widget mode, on a timer. When a view attaches, the presenter subscribes
 * to the settings-menu and sort-mode streams, then pushes the current sort mode into the on-route
 * and on-place repositories and runs LoadTraffic over both. The resulting pair becomes
 * TrafficRecyclerItem rows, on-place first, which reach the view model as a FastAdapter on the
 * main thread; an empty result shows a no-events dialog instead. Clicking a row reveals a map
 * inside that row, centred on an enlarged region around the event. A TimeoutHandler drives
 * periodic reloads and is reset on destroy.
 */
package de.velravik.maptrip.trafficfragment.presentation

import android.view.View

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter

import de.velravik.android.api.IwMapView
import de.velravik.android.api.IwOnMapviewerReadyListener
import de.velravik.android.api.PoiSource
import de.velravik.android.api.Position
import de.velravik.android.api.Traffic
import de.velravik.android.api.enums.TrafficLayer
import de.velravik.android.api.enums.TrafficSortMode
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.R
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.apihelper.PoiSourceHelper
import de.velravik.maptrip.apihelper.TrafficHelper
import de.velravik.maptrip.enums.PoiSourceContentType
import de.velravik.maptrip.trafficfragment.adapter.TrafficRecyclerItem
import de.velravik.maptrip.trafficfragment.data.TrafficOnPlaceRepository
import de.velravik.maptrip.trafficfragment.data.TrafficOnRouteRepository
import de.velravik.maptrip.trafficfragment.domain.LoadTraffic
import de.velravik.maptrip.trafficfragment.view.TrafficFragment
import de.velravik.maptrip.trafficfragment.view.TrafficView
import de.velravik.maptrip.trafficfragment.viewmodel.TrafficViewModel
import de.velravik.settings.AppSettingsManager
import de.velravik.util.TimeoutHandler
import de.velravik.util.TimeoutHandlerListener

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

class TrafficPresenter : TiPresenter<TrafficView>() {

    @Inject
    lateinit var presenterConfig: PresenterConfig
    @Inject
    protected lateinit var onPlaceRepo: TrafficOnPlaceRepository
    @Inject
    protected lateinit var onRouteRepo: TrafficOnRouteRepository
    @Inject
    protected lateinit var settingsManager: AppSettingsManager

    /**
     * Subscriptions passed to manageDisposable live until the presenter is destroyed, while those
     * passed to manageViewDisposable are disposed when the view detaches.
     */
    private val handler =  RxTiPresenterDisposableHandler(this)
    /**
     * Set in onAttachView before any load starts, because the load's success callback posts the
     * adapter to it.
     */
    private lateinit var viewModel: TrafficViewModel
    /**
     * Replaced by each value from sortModeObservable and copied into both repositories before
     * every load.
     */
    private var trafficSortMode = TrafficSortMode.DISTANCE
    /**
     * Re-read from settings at every load and handed to each row.
     */
    private var isMeter = true
    /**
     * Map of the most recently clicked row, kept so it can be hidden when another row is clicked,
     * leaving one row map visible at a time.
     */
    private var mapView: IwMapView? = null
    /**
     * 60 * 1000 = 60000, passed to TimeoutHandler.start.
     */
    private val UPDATE_INTERVAL = 60 * 1000
    /**
     * Rebuilt on every load; the isInitialized checks let reset run only once a handler exists.
     */
    private lateinit var updateHandler: TimeoutHandler

    override fun onAttachView(view: TrafficView) {
        super.onAttachView(view)
        viewModel = view.viewModel
        // Subscriptions come before the first load, so the sort and menu streams are observed from
        // the moment the view attaches.
        subscribeToView(view)
        loadTrafficItems(view)
    }

    /**
     * Setting sort mode to repositories
     */
    private fun setRepoSortMode() {
        onRouteRepo.sortMode = trafficSortMode
        onPlaceRepo.sortMode = trafficSortMode
    }

    /**
     * Loading all Traffic-Items and construct adapter contents
     */
    private fun loadTrafficItems(view: TrafficView) {
        // Doing all Traffic Data Acquistion in a Single, because
        // we need complete data set before create fastAdapter
        val wait = (view as TrafficFragment).getString(R.string.please_wait)
        // Every outcome of the load below hides this dialog, whether it succeeds, finds nothing or
        // fails.
        view.showProgressDialog(wait)

        isMeter = settingsManager.isUnitSystemMeters()
        // Must run before LoadTraffic executes so both repositories return items in the current
        // order.
        setRepoSortMode()

        // LoadTraffic emits a pair whose first element holds the on-route items and whose second
        // holds the on-place items; the rows are built from both inside one Single so the adapter
        // receives the complete set.
        handler.manageDisposable(LoadTraffic(onRouteRepo, onPlaceRepo).execute(null)
                .flatMap { poiItems ->
                    Single.create<List<TrafficRecyclerItem>> { e ->
                        val onRouteTrafficItem = poiItems.first
                        val onPlaceTrafficItem = poiItems.second
                        val items = ArrayList<TrafficRecyclerItem>()

                        // Run through all OnPlace-Items and prepare
                        // TrafficRecyclerItem-Objects for Adapter-Class
                        for (trafficItem in onPlaceTrafficItem) {
                            // The cast to TrafficFragment requires the view to be that fragment,
                            // and its context must be non-null while rows are built.
                            items.add(TrafficRecyclerItem(trafficItem,
                                    isMeter,
                                    true,
                                    (view as TrafficFragment).context!!,
                                    view.isWidgetMode(),
                                    view.getScaleVal()))
                        }

                        // Run through all OnRoute-Items and prepare
                        // TrafficRecyclerItem-Objects for Adapter-Class
                        for (trafficItem in onRouteTrafficItem)
                            // On-route rows get true here only when there are no on-place rows;
                            // with 2 on-place and 3 on-route items, the 2 place rows get true and
                            // the 3 route rows get false.
                            items.add(TrafficRecyclerItem(trafficItem,
                                    isMeter,
                                    onPlaceTrafficItem.isEmpty(),
                                    (view as TrafficFragment).context!!,
                                    view.isWidgetMode(),
                                    view.getScaleVal()))

                        // An empty list is emitted too; the subscriber decides between the adapter
                        // and the no-events dialog.
                        e.onSuccess(items)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ trafficItems ->
                    if (trafficItems.isEmpty()) {
                        //hide waiting dialog and show a message dialog
                        view.hideProgressDialog()
                        view.showNoTrafficInfoDialog(R.string.info,
                                R.string.traffic_no_events,
                                R.string.ok)
                    } else {
                        val adapter = constructAdapter(trafficItems)
                        // postValue hands the adapter to the view model's observers.
                        viewModel.trafficAdapter.postValue(adapter)
                        view.hideProgressDialog()
                    }
                }, {
                    // On error the dialog is closed and the previously shown adapter is left
                    // untouched.
                    view.hideProgressDialog()
                }))

        // Start a Timeout-Counter to only update the Traffic-List
        // after defined time. Fragment has to reload contents
        // when in Widget Mode
        if (::updateHandler.isInitialized) {
            // The old handler is reset before it is replaced, so its pending timeout cannot fire a
            // second reload.
            updateHandler.reset()
        }
        updateHandler = TimeoutHandler(object : TimeoutHandlerListener {
            override fun timeout() {
                // The reload builds a fresh handler, which from then on is the one updateHandler
                // refers to.
                loadTrafficItems(view)
                updateHandler.start(UPDATE_INTERVAL)
            }
        })
        if (view.isWidgetMode()) {
            // Outside widget mode no timer runs, so the list changes only on attach or after a
            // sort change.
            updateHandler.start(UPDATE_INTERVAL)
        }
    }

    /**
     * subscribe to Action-Events of View
     */
    fun subscribeToView(view: TrafficView) {
        // Subscribing to Settings-Menu-Item Click
        handler.manageViewDisposable(view.settingsMenuItem
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    view.showSortingDialog(trafficSortMode, R.string.traffic_title, R.array.traffic_sort_array)
                })

        // Subscribing to sort mode changes
        handler.manageViewDisposable(view.sortModeObservable
                .debounce(presenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    trafficSortMode = it
                    // A new sort mode triggers a full reload rather than re-sorting the current
                    // rows.
                    loadTrafficItems(view)
                })
    }

    /**
     * Constructing Fast-Adapter-Object for RecyclerViewWith Traffic-Items
     * @return FastAdapter-Object with Traffic-Items
     */
    private fun constructAdapter(trafficItems: List<TrafficRecyclerItem>): FastAdapter<TrafficRecyclerItem> {
        val itemAdapter = ItemAdapter<TrafficRecyclerItem>()
        val fastAdapter: FastAdapter<TrafficRecyclerItem> = FastAdapter.with(itemAdapter)
        fastAdapter.withSelectable(true)
        fastAdapter.withOnClickListener {
            view, _, item, _ ->
            val trafficItem: Traffic = item.trafficItem
            // Each row view carries its own map with this id, looked up inside the clicked row.
            val map = view!!.findViewById<IwMapView>(de.mapandroute.android.vnavi.R.id.map)
            if (mapView != null) {
                // Hides the previously clicked row's map before this row's map becomes the tracked
                // one.
                mapView?.visibility = View.GONE
            }
            mapView = map

            // disable touch in the traffic view map
            mapView?.setTouchEnabled(false)

            map.visibility = View.VISIBLE
            // Both corners start at zero and are filled by TrafficHelper.getExtend.
            val c1 = Position(0.0, 0.0)
            val c2 = Position(0.0, 0.0)

            // Try to get coordinates from trafficItem; if successful...
            if (TrafficHelper.getExtend(trafficItem, c1, c2) && (c1.xCoord != 0.0) && (c1.yCoord != 0.0) && (c2.yCoord != 0.0) && (c2.yCoord != 0.0)) {
                // Enlarge the map region so that the traffic hazard doesn't appear at the border of the map

                // half of the x-extent and y-extent
                val xcoord_diff: Double = (c2.xCoord - c1.xCoord) * 0.5
                // c1 holds the larger y. For example, c1 = (10, 50) and c2 = (20, 40) give diffs
                // of 5 and 5, so the region becomes (5, 55) to (25, 35), doubling both width and
                // height.
                val ycoord_diff: Double = (c1.yCoord - c2.yCoord) * 0.5

                // extend the region on the one side ...
                c1.xCoord -= xcoord_diff
                c2.yCoord -= ycoord_diff

                // and on the other side
                c2.xCoord += xcoord_diff
                c1.yCoord += ycoord_diff

            }
            // Centring waits until the map viewer exists, since map.mapviewer may still be null
            // right after the map becomes visible.
            map.setOnMapviewerReadyListener(object : IwOnMapviewerReadyListener {
                override fun onMapviewerReady() {
                    val mapviewer = map.mapviewer
                    if (mapviewer != null) {
                        MapviewerHelper.centerMapToRegion(
                                mapviewer, c1, c2)
                        mapviewer.showTrafficInfo(TrafficLayer.POINTS_AND_LINES)

                        // show vector map data sources when the map is not onboard
                        for (source in PoiSource.getPoiSources()) {
                            val settings = AppSettingsManager.Instance()
                            // Vector map sources are shown only when the map mode is not onboard;
                            // the setting is read again for every source.
                            if (!settings.isMapModeOnboard()) {
                                if (PoiSourceHelper.isContentType(source, PoiSourceContentType.VECTOR_MAP_DATA))
                                    mapviewer.showPoiSource(source, true)
                            }
                        }
                    }
                }
            })
            // Returning true marks the click as consumed.
            true
        }
        itemAdapter.add(trafficItems)
        return fastAdapter
    }

    override fun onDestroy() {
        // Cancels any pending timed reload so no load runs after the presenter is destroyed.
        if (::updateHandler.isInitialized) {
            updateHandler.reset()
        }
        super.onDestroy()
    }

}
