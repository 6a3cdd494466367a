/*
 * Drives the city step of an ordered address search: it reads the saved country filter when
 * created, starts a search on attach if no waypoints are held, builds the country menu and wires
 * the view's event streams. Typed text, country choices and waypoint clicks each pass through a
 * debounced Rx chain. Searches go through LoadSearchWaypoints, and results are posted to the view
 * model's foundWaypoints, with a hint shown when the list is empty. The chains share
 * selectedCountry and latestSearchQuery, so a country change re-runs the last typed query. All
 * subscriptions are registered on handler as view disposables.
 */
package de.velravik.maptrip.searchordered.presentation.results.city

import de.velravik.maptrip.searchordered.view.results.SearchAddressResultView
import de.velravik.android.api.Api
import de.velravik.android.api.Geocoder
import de.velravik.android.api.Waypoint
import de.velravik.android.api.enums.SystemAttribute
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
import de.velravik.maptrip.searchordered.view.results.city.SearchAddressCityResultView
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import de.velravik.resource.CountryData
import de.velravik.resource.ResourceManager
import de.velravik.settings.SystemManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SearchAddressCityResultPresenter :
    TiLifecyclePresenter<SearchAddressCityResultView>(),
    SearchAddressCommonResultPresenter {
    @Inject lateinit var presenterConfig: PresenterConfig
    @Inject override lateinit var resourceManager: ResourceManager
    @Inject lateinit var searchRepository: SearchOrderedRepository
    @Inject lateinit var historyRepository: HistoryRepository
    @Inject override lateinit var systemManager: SystemManager
    /**
     * Stays false unless onCreate finds the geocoding attribute, and is passed to every
     * inflateMenu call.
     */
    private var isCountrySelectAvailable = false
    private lateinit var selectedCountry: String
    private lateinit var viewModel: SearchAddressOrderedViewModel
    private lateinit var commonViewModel : SearchAddressCommonViewModel

    override fun onCreate() {
        super.onCreate()

        // The same helper is written on each country choice, so this picks up the last chosen
        // filter.
        this.selectedCountry = GeocoderHelper.getSelectedCountry()
        if(selectedCountry.isEmpty()) {
            selectedCountry = ""
        }

        // Only the attribute's presence matters; its value is never read.
        this.isCountrySelectAvailable =
            Api.getSystemAttribute(SystemAttribute.COUNTRY_SPECIFIC_GEOCODING_AVAILABLE) != null
    }

    override fun onAttachView(view: SearchAddressCityResultView) {
        super.onAttachView(view)

        this.viewModel = view.viewModel
        this.commonViewModel = view.commonViewModel

        /** search again when there are no results yet */
        latestSearchQuery = ""
        // latestSearchQuery was just set to "", so this initial search runs with an empty query.
        viewModel.run{
            if (foundWaypoints.value.isNullOrEmpty()) {
                triggerSearch(view,latestSearchQuery)
            }
        }

        view.inflateMenu(isCountrySelectAvailable, selectedCountry)
        view.setSearchInputType(SearchAddressResultView.SEARCH_INPUT_MODE_ALPHA)

        subscribeToView(view)
    }

    private var _searchLevel = SearchLevel.SEARCH_LEVEL_CITY
    /**
     * Starts at the city level, and the setter only stores the value for later LoadSearchWaypoints
     * and history-click calls.
     */
    override var searchLevel: Int
        get() = _searchLevel
        set(value) {
            _searchLevel = value
        }

    /**
     * Subscriptions passed to manageViewDisposable are bound to the attached view rather than the
     * presenter's whole life.
     */
    override val handler = RxTiPresenterDisposableHandler(this)

    /**
     * Unlike the text-input chain, this path never toggles the loading animation; it only sets the
     * hint and then posts the results.
     */
    private fun triggerSearch(view : SearchAddressCityResultView,searchQuery:String){
        handler.manageViewDisposable(loadSearchWaypoints(view, searchQuery)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { results->
                showHint(view,results.isEmpty())
            }
            .subscribe{ results->
                viewModel.foundWaypoints.postValue(results)
            }
        )
    }

    /**
     * Must be assigned in onAttachView before subscribeToView, because the country-chosen chain
     * reads it.
     */
    private lateinit var latestSearchQuery: String

    private fun subscribeToView(view: SearchAddressCityResultView) {
        handler.manageViewDisposable(view.onMenuCountryClickedObservable
            .debounce(presenterConfig.mTextInputDebounce, TimeUnit.MILLISECONDS)
            .flatMap {
                // Only the country field of each available entry is kept, and it is wrapped as a
                // single-item Observable.
                val availableCountries = arrayListOf<String>()
                for (country in Geocoder.listAvailableCountries()) {
                    availableCountries.add(country.country)
                }
                Observable.just(availableCountries)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result.isEmpty()) {
                    // With no countries listed, no dialog opens and the keyboard stays up.
                    return@subscribe
                }
                view.hideKeyBoard()
                view.showCountryDialog(result)
            })
        handler.manageViewDisposable(view.onMenuCountryChosenObservable
            .debounce(presenterConfig.mTextInputDebounce, TimeUnit.MILLISECONDS)
            .flatMap { result ->
                // "*" or a non-positive id means no country filter
                selectedCountry = ""
                // For example, an id of 0 keeps "", and an id whose ISO3 is "*" also keeps "",
                // while any other positive id stores its ISO3 code.
                if (result > 0) {
                    CountryData.getISO3ById(result).let {
                        if (it != "*") {
                            selectedCountry = it
                        }
                    }
                }
                // Saving comes before triggerSearch, and loadSearchWaypoints reads selectedCountry
                // when called, so the new search already uses the new filter.
                GeocoderHelper.setSelectedCountry(selectedCountry)
                triggerSearch(view,latestSearchQuery)
                Observable.just(selectedCountry)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                view.inflateMenu(isCountrySelectAvailable, result)
            })
        // Each text event is turned into the trimmed text of its view before any throttling.
        val input = view.searchTextObservable
            .debounce(presenterConfig.mTextInputDebounce, TimeUnit.MILLISECONDS)
            .map { it.view().text.toString() }
            .map { s -> s.trim() }
        // throttleLast passes on only the newest query in each mInputThrottle window.
        handler.manageViewDisposable(input
            .throttleLast(presenterConfig.mInputThrottle, TimeUnit.MILLISECONDS)
            .doOnNext { query ->
                latestSearchQuery = query
                // Storing the query here lets a later country choice repeat it through
                // triggerSearch.
                Timber.d("onQueryChange query: %s", query)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { view.toggleLoadingAnimationVisibility(true) }
            .observeOn(Schedulers.computation())
            .flatMap { query -> loadSearchWaypoints(view,query) }
            .doOnNext { results -> Timber.d("onQueryChange subscribe results: %d", results.size) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { results ->
                showHint(view,results.isEmpty())
            }
            .subscribe { results ->
                viewModel.foundWaypoints.postValue(results)
                // Hidden only after results are posted, so the spinner spans the whole load.
                view.toggleLoadingAnimationVisibility(false)
            })
        // Clicks use mInputThrottle as their debounce window, not mTextInputDebounce.
        handler.manageViewDisposable(view.onWaypointClicked
            .debounce(presenterConfig.mInputThrottle, TimeUnit.MILLISECONDS)
            .flatMap { waypoint ->
                if (isHistoryItem(waypoint)) {
                    // A history entry goes through processHistoryItemClick with the current
                    // searchLevel, while other waypoints pass through unchanged.
                    processHistoryItemClick(waypoint, null, searchLevel, searchRepository)
                } else Observable.just(waypoint)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                commonViewModel.selectedCity.postValue(result)
                // The city is posted to the shared view model before navigating, so the next level
                // can read it.
                view.navigateToNextSearchLevel()
            })
    }



    private fun loadSearchWaypoints(
        view:SearchAddressCityResultView,
        query: String
    ): Observable<List<Waypoint>> {
        // Builds a new use case on each call from the current selectedCountry and searchLevel plus
        // the view's center item name, then runs it for the query.
        return LoadSearchWaypoints(
            CurrentSearchInfoData(selectedCountry, null, searchLevel),
            SearchAndHistoryRepositoriesData(
                searchRepository,
                historyRepository
            ),
            CenterAndCrossroadInfoData(view.getCenterItemName())
        ).execute(query)
    }
}
