/*
 * Shared default logic for address search result presenters: it turns a clicked history waypoint
 * into a search for one level, shows or hides hint symbols, sends a chosen waypoint to the next
 * screen and reads marker attributes off waypoints. Implementers supply the level, system manager,
 * resource manager and disposable handler; showHint reads the first three. processHistoryItemClick
 * returns a stream for the caller to subscribe to, and startActivity decides the target screen
 * from global flags and the view.
 */
package de.velravik.maptrip.searchordered.presentation.results.common

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.apihelper.MapviewerHelper
import de.velravik.maptrip.apihelper.UserAttributeHelper
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository
import de.velravik.maptrip.searchordered.domain.SearchCityByHistory
import de.velravik.maptrip.searchordered.domain.SearchHousenumberByHistory
import de.velravik.maptrip.searchordered.domain.SearchParamByHistory
import de.velravik.maptrip.searchordered.domain.SearchStreetByHistory
import de.velravik.maptrip.searchordered.view.SearchLevel
import de.velravik.maptrip.searchordered.view.results.common.SearchAddressCommonResultView
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController
import de.velravik.resource.ResourceManager
import de.velravik.settings.SystemManager
import de.velravik.util.Globals
import io.reactivex.Observable
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler
import timber.log.Timber

interface SearchAddressCommonResultPresenter {
    var searchLevel: Int
    var systemManager: SystemManager
    var resourceManager: ResourceManager
    val handler: RxTiPresenterDisposableHandler

    /**
     * Processes history item
     * @param waypoint waypoint to process
     * @return chain which executes the search request for the given level
     */
    fun processHistoryItemClick(waypoint: Waypoint, waypointPreviousLevel: Waypoint?, searchLevel: Int,
                                searchRepository: SearchOrderedRepository): Observable<Waypoint> {
        // Without a previous level waypoint the index is -1, and that value is passed on in
        // SearchParamByHistory.
        val iterationIndex = waypointPreviousLevel?.iterationIndex ?: -1
        val searchParamByHistory = SearchParamByHistory(waypoint, iterationIndex)
        // levels: 1 = city, 3 = street, 4 = house number
        return when (searchLevel) {
            SearchLevel.SEARCH_LEVEL_CITY -> SearchCityByHistory(searchRepository)
                    .execute(searchParamByHistory)
            SearchLevel.SEARCH_LEVEL_STREET -> SearchStreetByHistory(searchRepository)
                    .execute(searchParamByHistory)
            SearchLevel.SEARCH_LEVEL_HOUSENUMBER -> SearchHousenumberByHistory(searchRepository)
                    .execute(searchParamByHistory)
            else -> Observable.just(waypoint)
        }
            // A failed lookup selects nothing; the click stream stays alive for later clicks.
            .doOnError { error -> Timber.e(error, "Could not resolve history item") }
            .onErrorResumeNext(Observable.empty())
    }

    fun showHint(view: SearchAddressCommonResultView, show: Boolean) {
        // When the resource manager disables hint symbols the call does nothing, so the view keeps
        // its current hint state.
        if (resourceManager.showAddressHintSymbols()) {
            view.toggleHintVisibility(show, systemManager.orientation, searchLevel)
        }
    }

    fun startActivity(view: SearchAddressCommonResultView, waypoint: Waypoint, specialNavigationController: SpecialNavigationController) {
        // Checks run in a fixed order: any favorite or home, work or express address flag wins
        // first, then a POI-started view, then a stopover, and only otherwise the map.
        if (Globals.ADD_NEW_FAVORITE || Globals.SET_HOME_ADDRESS || Globals.SET_WORK_ADDRESS
                || Globals.SET_EXPRESSFAV1_ADDRESS || Globals.SET_EXPRESSFAV2_ADDRESS) {
            view.startFavoritesActivity(waypoint)
        } else {
            if (view.isStartedByPOIs()) {
                view.startPoiActivity(waypoint)
            } else if (Globals.ADD_NEW_STOPOVER) {
                view.startItineraryActivity(waypoint)
            } else {
                // Before the map opens, special navigation is switched off both on the controller
                // and through MapviewerHelper.
                specialNavigationController.isActive = false
                MapviewerHelper.setIsSpecialNavigationActive(false)
                view.startMapActivity(waypoint)
            }
        }
    }

    /**
     * These three checks differ only in the attribute key read from the waypoint.
     */
    fun isCrossroadSearchItem(wpt: Waypoint): Boolean {
        return UserAttributeHelper.getBoolean(wpt, "ADDRESS_CROSSROAD_SEARCH_ITEM")
    }

    fun isHistoryItem(wpt: Waypoint): Boolean {
        return UserAttributeHelper.getBoolean(wpt, "ADDRESS_HISTORY_ITEM")
    }

    fun isCentreItem(wpt: Waypoint): Boolean {
        return UserAttributeHelper.getBoolean(wpt, "ADDRESS_CENTER_ITEM")
    }
}
