/*
 * Drives the house-number step of an ordered address search: it loads candidate waypoints for the
 * selected country and street, reruns that search as the user types, and acts on the result the
 * user taps. onCreate reads the selected country once; onAttachView then takes both view models
 * from the view, runs an initial empty-query search when no results are stored, and wires the text
 * and click streams. Found results reach the view only through viewModel.foundWaypoints, and every
 * subscription is registered with handler so it is tied to the attached view. A tap is first
 * turned into a waypoint through the history, centre-geocoding, crossroad or plain path, then
 * either opens the crossroad level or is stored as the house number and passed to startActivity.
 */
package de.velravik.maptrip.searchordered.presentation.results.house

import de.velravik.maptrip.searchordered.view.results.SearchAddressResultView

import de.velravik.android.api.Api
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.SystemAttribute
import de.velravik.config.PresenterConfig
import de.velravik.maptrip.apihelper.GeocoderHelper
import de.velravik.maptrip.config.RuntimeConfig
import de.velravik.maptrip.history.data.HistoryRepository
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter
import de.velravik.maptrip.searchordered.data.CenterAndCrossroadInfoData
import de.velravik.maptrip.searchordered.data.CurrentSearchInfoData
import de.velravik.maptrip.searchordered.data.SearchAndHistoryRepositoriesData
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository
import de.velravik.maptrip.searchordered.domain.GeocodeCentreItem
import de.velravik.maptrip.searchordered.domain.LoadSearchWaypoints
import de.velravik.maptrip.searchordered.presentation.results.common.SearchAddressCommonResultPresenter
import de.velravik.maptrip.searchordered.view.SearchLevel
import de.velravik.maptrip.searchordered.view.results.house.SearchAddressHouseResultView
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

import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler

import timber.log.Timber

class SearchAddressHouseResultPresenter : TiLifecyclePresenter<SearchAddressHouseResultView>(),
    SearchAddressCommonResultPresenter {

    /**
     * Marker waypoint: a crossroad tap is mapped to this instance, and the click subscriber
     * compares against it with == to decide between opening the next search level and selecting a
     * house number.
     */
    private val crossroadWpt = Waypoint()

    override var searchLevel = SearchLevel.SEARCH_LEVEL_HOUSENUMBER

    /**
     * Disposables passed to manageViewDisposable are disposed by ThirtyInch when the view
     * detaches, so a later attach wires fresh streams against the new view.
     */
    override val handler = RxTiPresenterDisposableHandler(this as TiPresenter<*>)

    @Inject
    override lateinit var systemManager: SystemManager

    @Inject
    override lateinit var resourceManager: ResourceManager

    @Inject
    lateinit var specialNavigationController: SpecialNavigationController

    @Inject
    lateinit var historyRepository: HistoryRepository

    @Inject
    lateinit var searchRepository: SearchOrderedRepository

    @Inject
    lateinit var runtimeConfig: RuntimeConfig

    @Inject
    lateinit var presenterConfig: PresenterConfig

    /**
     * Set in onCreate, which must run before loadSearchWaypoints reads it into
     * CurrentSearchInfoData.
     */
    private lateinit var selectedCountry: String

    private lateinit var commonViewModel: SearchAddressCommonViewModel
    private lateinit var viewModel: SearchAddressOrderedViewModel

    override fun onCreate() {
        super.onCreate()

        selectedCountry = GeocoderHelper.getSelectedCountry()
        if (selectedCountry.isEmpty()) {
            selectedCountry = ""
        }
    }

    override fun onAttachView(view: SearchAddressHouseResultView) {
        super.onAttachView(view)

        // Both view models come from the view on each attach and must be set before triggerSearch,
        // because loadSearchWaypoints reads commonViewModel.selectedStreet.
        viewModel = view.viewModel
        commonViewModel = view.commonViewModel

        // The initial search runs when foundWaypoints holds null or an empty list; a stored list
        // of, say, three waypoints is kept and no search runs.
        viewModel.foundWaypoints.value?.let {
            if (it.isEmpty()) {
                triggerSearch(view, "")
            }
        } ?: run { triggerSearch(view, "") }

        // Restricts the search box to numeric input, since this level searches house numbers.
        view.setSearchInputType(SearchAddressResultView.SEARCH_INPUT_MODE_NUMBERS)

        subscribeToView(view)
    }

    /**
     * One-shot search: results are observed on the main thread, the hint is shown when the list is
     * empty, and the list is published with postValue.
     */
    private fun triggerSearch(view: SearchAddressHouseResultView, searchQuery: String) {
        handler.manageViewDisposable(
                loadSearchWaypoints(view, searchQuery)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { showHint(view, it.isEmpty()) }
                        .subscribe { foundWaypoints ->
                            viewModel.foundWaypoints.postValue(
                                foundWaypoints
                            )
                        })
    }

    /**
     * A query is searched only after mTextInputDebounce ms without typing; it is trimmed, and
     * throttleLast then passes on only the latest query per mInputThrottle window. The loading
     * animation is switched on the main thread, the search is started on the computation
     * scheduler, and results return to the main thread.
     */
    private fun subscribeToView(view: SearchAddressHouseResultView) {

        ///////////////////////////////
        //////////LISTENERS/////////////
        ///////////////////////////////

        handler.manageViewDisposable(
                view.searchTextObservable
                        .debounce(presenterConfig.mTextInputDebounce, TimeUnit.MILLISECONDS)
                        .map { textChangeEvent -> textChangeEvent.view().text.toString() }
                        //search box need to be trimmed from empty spaces
                        .map { query -> query.trim() }
                        .throttleLast(presenterConfig.mInputThrottle, TimeUnit.MILLISECONDS)
                        .doOnNext { Timber.d("onQueryChange query: %s", it) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { view.toggleLoadingAnimationVisibility(true) }
                        .observeOn(Schedulers.computation())
                        .flatMap { searchQuery ->
                            loadSearchWaypoints(view, searchQuery)
                        }
                        .doOnNext { Timber.d("onQueryChange subscribe results: %d", it.size) }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { showHint(view, it.isEmpty()) }
                        .subscribe { foundWaypoints ->
                            viewModel.foundWaypoints.postValue(
                                foundWaypoints
                            )
                            // The loading animation is hidden only here, after a result list has
                            // been published.
                            view.toggleLoadingAnimationVisibility(false)
                        })
        //handle clicks on found waypoints
        handler.manageViewDisposable(
                view.onWaypointClicked
                        .debounce(presenterConfig.mInputThrottle, TimeUnit.MILLISECONDS)
                        .flatMap { waypoint ->
                            when {

                                // History entries are resolved with the currently selected street,
                                // this level and the search repository.
                                isHistoryItem(waypoint) -> processHistoryItemClick(
                                    waypoint,
                                    commonViewModel.selectedStreet.value,
                                    searchLevel,
                                    searchRepository
                                )
                                isCentreItem(waypoint) -> {
                                    // The centre entry is geocoded against the selected street;
                                    // the !! throws if no street is set.
                                    GeocodeCentreItem().execute(
                                        GeocodeCentreItem.Param(
                                            searchLevel,
                                            commonViewModel.selectedStreet.value!!
                                        )
                                    )
                                }
                                isCrossroadSearchItem(waypoint) -> {
                                    // Replaced by the marker waypoint so the subscriber can tell a
                                    // crossroad choice from a house number.
                                    Observable.just(crossroadWpt)
                                }
                                else -> {
                                    Observable.just(waypoint)
                                }
                            }
                        }
                        .subscribe { selectedHouseNumber ->
                            if (selectedHouseNumber == crossroadWpt) {
                                // The crossroad choice leaves this level instead of storing a
                                // house number.
                                view.navigateToNextSearchLevel()
                            } else {
                                commonViewModel.selectedHouseNumber.postValue(selectedHouseNumber)
                                // The house number is stored in the shared view model before
                                // startActivity receives it.
                                startActivity(view, selectedHouseNumber, specialNavigationController)
                            }

                        })
    }

    // crossroad search is not offered for OpenStreetMap data or with the offboard geocoder
    private fun isCrossroadSearchAvailable(): Boolean {
        // Provider names are compared in lower case, so "OSM" and "OpenStreetMap" both disable
        // crossroad search, as does an offboard geocoder.
        val provider = Api.getSystemAttribute(SystemAttribute.MAP_PROVIDER)
        return provider.toLowerCase() != "osm" && provider.toLowerCase() != "openstreetmap" && !runtimeConfig.isGeocoderOffboard
    }

    /**
     * Builds a fresh LoadSearchWaypoints on every call, so country, selected street, level, the
     * centre and crossroad labels and crossroad availability are all read at the time of each
     * query.
     */
    private fun loadSearchWaypoints(
        view: SearchAddressHouseResultView,
        searchQuery: String
    ): Observable<List<Waypoint>> =
        LoadSearchWaypoints(
                CurrentSearchInfoData(
                        selectedCountry,
                        commonViewModel.selectedStreet.value,
                        searchLevel
                ),
                SearchAndHistoryRepositoriesData(searchRepository, historyRepository),
                CenterAndCrossroadInfoData(
                        view.getCenterItemName(),
                        isCrossroadSearchAvailable(),
                        view.getCrossroadSearchName()
                )
        ).execute(searchQuery)

}
