/*
 * Presents a comparison between a reference route and a normal navigation. On the first attach it
 * formats both routes' drive time and length into the view model. On every attach it wires view
 * events to actions. Clicks are debounced; the normal-navigation button starts navigation to that
 * route's last waypoint, and the other button and the back key dismiss the view. When the map
 * viewer is ready, the reference route's extents, enlarged by 0.15, are shown as an overview.
 */
package de.velravik.maptrip.refroute.presentation

import de.velravik.config.PresenterConfig
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.maptrip.refroute.domain.GenerateNavigationValues
import de.velravik.maptrip.refroute.view.RefRouteCompareView
import de.velravik.maptrip.refroute.viewmodel.RefRouteCompareViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RefRouteComparePresenter : TiLifecyclePresenter<RefRouteCompareView>() {

    @set:Inject
    protected lateinit var presenterConfig: PresenterConfig
    private var viewModel: RefRouteCompareViewModel? = null
    private val handler = RxTiPresenterDisposableHandler(this)
    /**
     * Never reset, so later reattachments keep the values already computed instead of formatting
     * them again.
     */
    private var firstAttached: Boolean = false

    override fun onAttachView(view: RefRouteCompareView) {
        super.onAttachView(view)
        viewModel = view.viewModel
        // Runs on each attach, because the handler disposes these view subscriptions when the view
        // detaches.
        subscribeToView(view)

        if (!firstAttached) {
            viewModel!!.navigationValueRefRoute.value = GenerateNavigationValues().execute(viewModel!!.refRouteNavigation!!.value)
            viewModel!!.navigationValueNormalNavigation.value = GenerateNavigationValues().execute(viewModel!!.normalNavigation.value)

            firstAttached = true
        }
    }

    override fun onDetachView() {
        // The stream lambdas read viewModel with !!, so they must not run after this point.
        viewModel = null
        super.onDetachView()
    }

    private fun subscribeToView(view: RefRouteCompareView) {
        // The default debounce scheduler leaves the main thread, hence the later observeOn; the
        // last waypoint is read from the view model when the event fires.
        handler.manageViewDisposable(view.buttonNormalNavigationObservable
                .debounce(presenterConfig.mClickDebounce.toLong(), TimeUnit.MILLISECONDS)
                .map { viewModel!!.normalNavigation.value!! }
                .map { it.itinerary.waypointIterator.last() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.startNavigation(it) })

        handler.manageViewDisposable(view.buttonRefRouteNavigationObservable
                .debounce(presenterConfig.mClickDebounce.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.dismiss() })

        handler.manageViewDisposable(view.backKeyObservable
                .debounce(presenterConfig.mClickDebounce.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.dismiss() })

        // This stream has no debounce or observeOn, so showRouteOverview runs on whatever thread
        // emits the ready event.
        handler.manageViewDisposable(view.mapviewerReadyObservable
                .map { viewModel!!.refRouteNavigation!!.value!! }
                .map { MapviewerHelper.enlargePolygon(it.getRouteExtents(true, true, Double.MAX_VALUE), 0.15) }
                .subscribe { view.showRouteOverview(it!!) })
    }
}
