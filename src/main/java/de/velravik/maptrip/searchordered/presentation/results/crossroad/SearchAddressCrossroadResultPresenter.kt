/*
 * Presenter for the crossroad level of an ordered address search. It turns typed text into
 * waypoint searches and stores the results for the view. onAttachView takes both view models from
 * the view, runs an empty-query search if no results exist yet, and subscribes to text input and
 * waypoint clicks. Each search combines the selected country, the street in the common view model,
 * the view's center item name and this level. A clicked waypoint becomes the selected crossroad
 * and starts the next screen. The view models are only set in onAttachView, so no search can run
 * before a view is attached.
 */
package de.velravik.maptrip.searchordered.presentation.results.crossroad

import de.velravik.maptrip.searchordered.view.results.SearchAddressResultView

import de.velravik.android.api.Waypoint
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.apihelper.GeocoderHelper
import de.velravik.maptrip.history.data.HistoryRepository
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.maptrip.searchordered.data.CenterAndCrossroadInfoData
import de.velravik.maptrip.searchordered.data.CurrentSearchInfoData
import de.velravik.maptrip.searchordered.data.SearchAndHistoryRepositoriesData
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository
import de.velravik.maptrip.searchordered.domain.LoadSearchWaypoints
import de.velravik.maptrip.searchordered.presentation.results.common.SearchAddressCommonResultPresenter
import de.velravik.maptrip.searchordered.view.SearchLevel
import de.velravik.maptrip.searchordered.view.results.crossroad.SearchAddressCrossroadResultView
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController
import de.velravik.resource.ResourceManager
import de.velravik.settings.SystemManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

import timber.log.Timber

class SearchAddressCrossroadResultPresenter : TiLifecyclePresenter<SearchAddressCrossroadResultView>(),
        SearchAddressCommonResultPresenter {

    @Inject
    lateinit var historyRepository: HistoryRepository

    @Inject
    lateinit var searchRepository: SearchOrderedRepository

    @Inject
    lateinit var presenterConfig: PresenterConfig

    @Inject
    override lateinit var resourceManager: ResourceManager

    @Inject
    override lateinit var systemManager: SystemManager

    @Inject
    lateinit var specialNavigationController: SpecialNavigationController

    /**
     * Fixed at the crossroad level and passed into CurrentSearchInfoData on every search.
     */
    override var searchLevel = SearchLevel.SEARCH_LEVEL_CROSSROAD
    /**
     * Disposables registered through manageViewDisposable are disposed when the view detaches, so
     * each attach builds fresh subscriptions.
     */
    override val handler = RxTiPresenterDisposableHandler(this)
    /**
     * Assigned in onAttachView; reading either view model before the first attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SearchAddressOrderedViewModel
    private lateinit var commonViewModel: SearchAddressCommonViewModel

    private lateinit var selectedCountry: String

    override fun onCreate() {
        super.onCreate()

        // Read once per presenter creation and reused for every later search, including those
        // after a reattach.
        selectedCountry = GeocoderHelper.getSelectedCountry()
        if (selectedCountry.isEmpty()) {
            selectedCountry = ""
        }
    }

    override fun onAttachView(view: SearchAddressCrossroadResultView) {
        super.onAttachView(view)

        viewModel = view.viewModel
        commonViewModel = view.commonViewModel

        // Searching only when the list is null or empty lets a reattached view keep the results
        // already posted.
        if (viewModel.foundWaypoints.value == null || viewModel.foundWaypoints.value!!.isEmpty()) {
            triggerSearch(view, "")
        }

        view.setSearchInputType(SearchAddressResultView.SEARCH_INPUT_MODE_ALPHA)

        subscribeToView(view)
    }

    /**
     * Runs a single search, shows the hint only when the list is empty, and posts the list to the
     * view model.
     */
    private fun triggerSearch(view: SearchAddressCrossroadResultView, searchQuery: String) {
        handler.manageViewDisposable(
                loadSearchWaypoints(view, searchQuery)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { showHint(view, it.isEmpty()) }
                        .subscribe { viewModel.foundWaypoints.postValue(it) }
        )
    }

    private fun subscribeToView(view: SearchAddressCrossroadResultView) {

        // debounce waits until typing pauses for mTextInputDebounce ms, and throttleLast then lets
        // through at most the latest query per mInputThrottle window. For example, typing "Ma" and
        // "Main" in quick succession searches only "Main". The loading animation is switched on
        // the main thread before the search moves to the computation scheduler.
        handler.manageViewDisposable(
                view.searchTextObservable
                        .debounce(presenterConfig.mTextInputDebounce, TimeUnit.MILLISECONDS)
                        .map { it.view().text.toString() }
                        .map(String::trim)
                        .throttleLast(presenterConfig.mInputThrottle, TimeUnit.MILLISECONDS)
                        .doOnNext { Timber.d("onQueryChange query: %s", it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { view.toggleLoadingAnimationVisibility(true) }
                        .observeOn(Schedulers.computation())
                        .flatMap { loadSearchWaypoints(view, it) }
                        .doOnNext { Timber.d("onQueryChange subscribe results: %d", it.size) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { showHint(view, it.isEmpty()) }
                        .subscribe {
                            // The animation is turned off only here, once a result list arrives.
                            viewModel.foundWaypoints.postValue(it)
                            view.toggleLoadingAnimationVisibility(false)
                        })

        // Debouncing clicks by mInputThrottle means only the last click in a quick burst selects a
        // crossroad.
        handler.manageViewDisposable(
                view.onWaypointClicked
                        .debounce(presenterConfig.mInputThrottle, TimeUnit.MILLISECONDS)
                        .subscribe {
                            // The crossroad is stored in the shared common view model before
                            // startActivity runs.
                            commonViewModel.selectedCrossroad.postValue(it)
                            startActivity(view, it, specialNavigationController)
                        }
        )
    }

    /**
     * The current selectedStreet value is passed as it is and may be null, since LiveData.value is
     * nullable.
     */
    private fun loadSearchWaypoints(view: SearchAddressCrossroadResultView, searchQuery: String): Observable<List<Waypoint>> {
        return LoadSearchWaypoints(
                CurrentSearchInfoData(selectedCountry, commonViewModel.selectedStreet.value, searchLevel),
                SearchAndHistoryRepositoriesData(searchRepository, historyRepository),
                CenterAndCrossroadInfoData(view.getCenterItemName()))
                .execute(searchQuery)
    }
}
