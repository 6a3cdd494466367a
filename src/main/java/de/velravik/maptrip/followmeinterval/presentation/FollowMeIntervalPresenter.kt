/*
 * Presenter for a screen that lists a follow-me route's intervals and lets the user pick and start
 * one. It reads the route from the controller once on create. On each view attach it takes the
 * view's view model, starts polling the intervals if there is a route, and wires the view's
 * streams: item clicks set the selection, map readiness shows the route's extent and lines, and
 * start clicks hand the selection back to the view. Every subscription is registered with a
 * handler tied to the attached view.
 */
package de.velravik.maptrip.followmeinterval.presentation

import de.velravik.android.api.FollowMeRoute
import de.velravik.android.api.FollowMeRouteInterval
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.apihelper.FollowMeController
import de.velravik.maptrip.followmeinterval.data.FollowMeIntervalRepository
import de.velravik.maptrip.followmeinterval.domain.LoadIntervals
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalView
import de.velravik.maptrip.followmeinterval.viewmodel.FollowMeIntervalViewModel
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

import timber.log.Timber

class FollowMeIntervalPresenter : TiLifecyclePresenter<FollowMeIntervalView>() {

    @Inject
    lateinit var mPresenterConfig: PresenterConfig

    @Inject
    lateinit var repository: FollowMeIntervalRepository

    @Inject
    lateinit var followMeController: FollowMeController

    /**
     * Read once in onCreate; when null, nothing is polled and the map gets a null extent.
     */
    var followMeRoute: FollowMeRoute? = null

    private val handler = RxTiPresenterDisposableHandler(this)

    private lateinit var viewModel: FollowMeIntervalViewModel

    override fun onCreate() {
        super.onCreate()
        followMeRoute = followMeController.getFollowMeRoute()
    }

    override fun onAttachView(view: FollowMeIntervalView) {
        super.onAttachView(view)
        // Must be assigned before loadIntervals and subscribeToView, since their callbacks read
        // this property.
        viewModel = view.viewModel

        if (followMeRoute != null) {
            loadIntervals(followMeRoute!!)
        }

        subscribeToView(view)
    }

    /**
     * Hides the remaining collection points and transfer lines on the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Safe calls because no view may be attached by the time the presenter is destroyed.
        getView()?.showRemainingCollectionPoints(false)
        getView()?.showRemainingTransferLines(false)
    }

    private fun subscribeToView(view: FollowMeIntervalView) {
        // Debounce delivers only the last click after a quiet spell of mClickDebounce ms; retry
        // resubscribes after an error so selection keeps working.
        handler.manageViewDisposable(view.getFollowMeIntervalItemClickedObservable()
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    viewModel.setSelectedFollowMeInterval(it)
                })

        // Each ready emission re-applies the extent and transfer lines; the emitted value itself
        // is not used.
        handler.manageViewDisposable(view.getMapviewerReadyObservable().subscribe { ready ->
            view.showMapviewerExtent(followMeRoute?.missedCollectionPointsExtent)
            view.showRemainingTransferLines(true)

            // Collection points are shown only while follow-me navigation is paused.
            if (followMeController.isFollowMeNavigationPaused()) {
                view.showRemainingCollectionPoints(true)
            }
        })

        handler.manageViewDisposable(view.getButtonStartClickObservable()
                .debounce(mPresenterConfig.mClickDebounce, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { ready ->
                    view.startInterval(viewModel.getSelectedFollowMeInterval().value)
                }
        )
    }

    /**
     * Polls the repository for the route's intervals every two seconds
     */
    private fun loadIntervals(followMeRoute: FollowMeRoute) {
        // startWith(0L) makes the first load run at once instead of after two seconds;
        // flatMapSingle lets a new load start while an earlier one is still running.
        handler.manageViewDisposable(Observable.interval(2, TimeUnit.SECONDS)
                .startWith(0L)
                .subscribeOn(Schedulers.io())
                .flatMapSingle {
                    // A failed load shows an empty list; the polling goes on.
                    LoadIntervals(repository, followMeRoute).execute(null)
                            .onErrorReturn { throwable ->
                                Timber.e(throwable, "Could not load events")
                                arrayListOf()
                            }
                }
                .subscribe {
                    viewModel.setFollowMeIntervals(it)
                    // Exactly one interval is selected automatically; for empty or longer lists
                    // the selection is left unchanged.
                    if (it.size == 1) {
                        viewModel.setSelectedFollowMeInterval(it[0])
                    }
                })
    }
}
