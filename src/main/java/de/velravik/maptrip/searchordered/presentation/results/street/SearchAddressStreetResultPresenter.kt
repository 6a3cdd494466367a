/*
 * Drives the street step of an ordered address search. On attach it runs one empty-query search if
 * the view model holds no results yet. After that, typed text is debounced, trimmed and throttled,
 * passed to LoadSearchWaypoints, and each result list is posted to viewModel.foundWaypoints.
 * Clicked results are resolved through a history or centre lookup: centre items start navigation,
 * while other items become the selected street and move the view to the next level. Both view
 * models are captured in onAttachView, and every subscription is registered on the handler as a
 * view disposable.
 */
package de.velravik.maptrip.searchordered.presentation.results.street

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
import de.velravik.maptrip.searchordered.domain.GeocodeCentreItem
import de.velravik.maptrip.searchordered.domain.LoadSearchWaypoints
import de.velravik.maptrip.searchordered.presentation.results.common.SearchAddressCommonResultPresenter
import de.velravik.maptrip.searchordered.view.SearchLevel
import de.velravik.maptrip.searchordered.view.results.street.SearchAddressStreetResultView
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressCommonViewModel
import de.velravik.maptrip.searchordered.viewmodel.SearchAddressOrderedViewModel
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController
import de.velravik.resource.ResourceManager
import de.velravik.settings.SystemManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SearchAddressStreetResultPresenter : TiLifecyclePresenter<SearchAddressStreetResultView>(),
    SearchAddressCommonResultPresenter {
  @Inject
  lateinit var searchRepository: SearchOrderedRepository

  @Inject
  lateinit var historyRepository: HistoryRepository

  @Inject
  override lateinit var resourceManager: ResourceManager

  @Inject
  override lateinit var systemManager: SystemManager

  @Inject lateinit var specialNavigationController: SpecialNavigationController

  @Inject lateinit var presenterConfig: PresenterConfig

  override val handler = RxTiPresenterDisposableHandler(this)

  /**
   * Read once in onCreate and copied into the CurrentSearchInfoData of every search.
   */
  private lateinit var selectedCountry: String
  override var searchLevel = SearchLevel.SEARCH_LEVEL_STREET
  private lateinit var viewModel: SearchAddressOrderedViewModel
  private lateinit var commonViewModel: SearchAddressCommonViewModel

  override fun onCreate() {
    super.onCreate()
    selectedCountry = GeocoderHelper.getSelectedCountry()
    if (selectedCountry.isEmpty()) {
      selectedCountry = ""
    }
  }

  override fun onAttachView(view: SearchAddressStreetResultView) {
    super.onAttachView(view)
    viewModel = view.viewModel
    commonViewModel = view.commonViewModel

    // The empty-query search runs only when foundWaypoints is null or an empty list, so results
    // already held in the view model are reused when the view attaches again.
    if (viewModel.foundWaypoints.value != null) {
      if (viewModel.foundWaypoints.value!!.isEmpty()) {
        triggerSearch(view, "")
      }
    } else {
      triggerSearch(view, "")
    }

    view.setSearchInputType(SearchAddressResultView.SEARCH_INPUT_MODE_ALPHA)

    subscribeToView(view)
  }

  /**
   * Runs a single search and posts its list to foundWaypoints on the main thread, first passing
   * whether the list is empty to showHint.
   */
  private fun triggerSearch(view: SearchAddressStreetResultView, searchQuery: String) {
    handler.manageViewDisposable(loadSearchWaypoints(view, searchQuery)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
          showHint(view, it.isEmpty())
        }
        .subscribe {
          viewModel.foundWaypoints.postValue(it)
        })
  }

  private fun subscribeToView(view: SearchAddressStreetResultView) {
    // wait for user input
    handler.manageViewDisposable(view.searchTextObservable
        .debounce(presenterConfig.mTextInputDebounce, TimeUnit.MILLISECONDS)
        .map { it.view().text.toString() }
        .map { it.trim() }
        // drop floods of text input
        .throttleLast(presenterConfig.mInputThrottle, TimeUnit.MILLISECONDS)
        .doOnNext { Timber.d("onQueryChange query: %s", it) }
        // show loading animation while searching for street
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { view.toggleLoadingAnimationVisibility(true) }
        // search for street
        .observeOn(Schedulers.computation())
        .flatMap {
          loadSearchWaypoints(view, it)
        }
        .doOnNext { Timber.d("onQueryChange subscribe results: %d", it.size) }
        // hide loading animation and pass results to UI
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
          showHint(view, it.isEmpty())
        }
        .subscribe {
          // Each result list is posted and the animation hidden in the same main-thread step, so
          // the spinner goes off once results are shown.
          viewModel.foundWaypoints.postValue(it)
          view.toggleLoadingAnimationVisibility(false)
        })

    // wait for waypoint click
    handler.manageViewDisposable(view.onWaypointClicked
        .debounce(presenterConfig.mInputThrottle, TimeUnit.MILLISECONDS)
        .flatMap {
          if (isHistoryItem(it)) {
            // History items are resolved against the currently selected city.
            processHistoryItemClick(it, commonViewModel.selectedCity.value, searchLevel, searchRepository)
          } else if (isCentreItem(it)) {
            val getCentre = GeocodeCentreItem()
            // Geocoding a centre item needs selectedCity to be set; the !! throws if it is still
            // null.
            getCentre.execute(GeocodeCentreItem.Param(searchLevel, commonViewModel.selectedCity.value!!))
          } else {
            Observable.just(it)
          }
        }
        .subscribe {
          // The item emitted after any lookup is tested again, so only a centre result starts
          // navigation and every other result is stored as the selected street.
          if (isCentreItem(it)) {
            startActivity(view, it, specialNavigationController)
          } else {
            commonViewModel.selectedStreet.postValue(it)
            view.navigateToNextSearchLevel()
          }
        })
  }

  /**
   * Builds a fresh LoadSearchWaypoints on each call, so the city selected at that moment and the
   * view's current centre item name apply to each query.
   */
  private fun loadSearchWaypoints(view: SearchAddressStreetResultView, searchQuery: String): Observable<List<Waypoint>> {
    val currentSearchInfoData = CurrentSearchInfoData(selectedCountry, commonViewModel.selectedCity.value, searchLevel)
    val searchAndHistoryRepositoriesData = SearchAndHistoryRepositoriesData(searchRepository, historyRepository)
    val centerAndCrossroadInfoData = CenterAndCrossroadInfoData(view.getCenterItemName())

    val loadSearchWaypoints = LoadSearchWaypoints(currentSearchInfoData, searchAndHistoryRepositoriesData,
      centerAndCrossroadInfoData)
    return loadSearchWaypoints.execute(searchQuery)
  }

}
