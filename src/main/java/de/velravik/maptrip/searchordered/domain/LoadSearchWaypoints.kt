package de.velravik.maptrip.searchordered.domain

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.apihelper.UserAttributeHelper
import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.history.data.HistoryRepository
import de.velravik.maptrip.searchordered.data.CenterAndCrossroadInfoData
import de.velravik.maptrip.searchordered.data.CurrentSearchInfoData
import de.velravik.maptrip.searchordered.data.SearchAndHistoryRepositoriesData
import de.velravik.maptrip.searchordered.data.SearchOrderedRepository
import de.velravik.maptrip.searchordered.view.SearchLevel
import io.reactivex.Observable
import timber.log.Timber

/**
 * UseCase to load Waypoints for the ordered address search.
 */
class LoadSearchWaypoints(
    searchInfo: CurrentSearchInfoData,
    repositoriesData: SearchAndHistoryRepositoriesData,
    centerAndCrossroadInfoData: CenterAndCrossroadInfoData
) : UseCase<String, Observable<List<Waypoint>>> {

    private var country: String? = null
    private var waypointSelected: Waypoint? = null
    private var searchLevel: Int = 0
    private val searchRepository: SearchOrderedRepository
    private val historyRepository: HistoryRepository
    private var wptCentreItem: Waypoint? = null
    private var centerItemName: String? = null
    private var isCrossroadSearchAvailable: Boolean = false
    private var crossroadSearchItemName: String? = null

    init {
        this.waypointSelected = searchInfo.waypointSelected
        this.country = searchInfo.country
        this.searchLevel = searchInfo.searchLevel
        this.searchRepository = repositoriesData.searchRepository
        this.historyRepository = repositoriesData.historyRepository
        this.centerItemName = centerAndCrossroadInfoData.centerItemName
        this.isCrossroadSearchAvailable = centerAndCrossroadInfoData.isCrossroadSearchAvailable
        this.crossroadSearchItemName = centerAndCrossroadInfoData.crossroadSearchItemName
        // Must run after searchLevel and centerItemName are assigned, because the centre item's
        // label field depends on both.
        initializeCenterItem()
    }

    override fun execute(query: String?): Observable<List<Waypoint>> {
        Timber.d("triggerSearchTransformer query %s", query)

        // A null query throws NullPointerException here instead of being treated as an empty
        // string.
        val param = SearchParam(query!!, country, waypointSelected)
        return searchByString(param)
            .onErrorReturn { error ->
                // A failed search yields an empty list, so the presenters' streams go on.
                Timber.e(error, "Could not complete query")
                ArrayList()
            }
            .doOnNext { waypoints -> Timber.d("triggerSearchTransformer %d", waypoints.size) }
    }

    /**
     * Searches for Waypoints for selected query string. Returns either search results or
     * history depending on query string and search level.
     * @param param Parameter for the search
     * @return Observable emitting results
     */
    private fun searchByString(param: SearchParam): Observable<List<Waypoint>> {
        Timber.d("searchByString %s mSearchLevel %d", param, searchLevel)

        // An empty query shows history instead of searching, except at level 5, where crossroad
        // search runs even with an empty string. Any level other than 1, 3, 4 or 5 yields an empty
        // list.
        if (param.mQuery.isEmpty() && searchLevel != SearchLevel.SEARCH_LEVEL_CROSSROAD) {
            return getHistoryAndCentreObservable(searchLevel)
        } else {
            return when (searchLevel) {
                SearchLevel.SEARCH_LEVEL_CITY -> SearchCityByString(searchRepository).execute(
                    param
                )
                SearchLevel.SEARCH_LEVEL_STREET -> SearchStreetByString(
                    searchRepository
                ).execute(param)
                SearchLevel.SEARCH_LEVEL_HOUSENUMBER -> SearchHousenumberByString(
                    searchRepository
                ).execute(param)
                SearchLevel.SEARCH_LEVEL_CROSSROAD -> SearchCrossroadByString(
                    searchRepository
                ).execute(param)
                else -> Observable.just(ArrayList())
            }
        }
    }

    /**
     * Creates an Observable to emit search history items depending on the provided search
     * level. At the street and house number levels the center item is added as the first
     * item at index 0 (at the street level only if the selected Waypoint has a position).
     * At the house number level the crossroad search item follows it if crossroad search
     * is available.
     *
     * @param searchLevel The search level the history is retrieved for
     * @return Observable emitting history and optional center item
     */
    private fun getHistoryAndCentreObservable(searchLevel: Int): Observable<List<Waypoint>> {
        when (searchLevel) {
            SearchLevel.SEARCH_LEVEL_CITY -> {
                val historyCityParam = GetHistoryParam(country!!)
                return GetHistoryCityItems(historyRepository).execute(historyCityParam)
            }
            SearchLevel.SEARCH_LEVEL_STREET -> {
                // Without a selected city there is nothing to scope the history by, so an empty
                // list is emitted.
                if (waypointSelected == null) {
                    return Observable.just<List<Waypoint>>(ArrayList<Waypoint>())
                }
                val country = waypointSelected!!.country
                val city = waypointSelected!!.city
                val zip = waypointSelected!!.zip
                val historyStreetParam = GetHistoryParam(country, city, zip)
                // The centre item is added only when the selected Waypoint has a position that is
                // not exactly (0.0, 0.0); a zero position is treated as no position.
                return GetHistoryStreetItems(historyRepository)
                    .execute(historyStreetParam)
                    .map { waypoints ->
                        if (waypointSelected!!.position != null && (waypointSelected!!.position.xCoord != 0.0 || waypointSelected!!.position.yCoord != 0.0)) {
                            addCentreAndCrossroadItems(waypoints)
                        } else {
                            waypoints
                        }
                    }
            }
            SearchLevel.SEARCH_LEVEL_HOUSENUMBER -> {
                if (waypointSelected == null) {
                    return Observable.just<List<Waypoint>>(ArrayList<Waypoint>())
                }
                val country = waypointSelected!!.country
                val city = waypointSelected!!.city
                val zip = waypointSelected!!.zip
                val street = waypointSelected!!.street
                val historyHousenumberParam = GetHistoryParam(country, city, zip, street)
                return GetHistoryHousenumberItems(historyRepository)
                    .execute(historyHousenumberParam).map { waypoints ->

                        addCentreAndCrossroadItems(
                            waypoints
                        )
                    }
            }
            else -> return Observable.just<List<Waypoint>>(ArrayList<Waypoint>())
        }

    }

    private fun addCentreAndCrossroadItems(waypoints: List<Waypoint>): List<Waypoint> {
        val waypointResultList = ArrayList<Waypoint>()
        when (searchLevel) {
            // wptCentreItem is always set in init, so this non-null assertion cannot fail.
            SearchLevel.SEARCH_LEVEL_STREET -> waypointResultList.add(wptCentreItem!!)
            SearchLevel.SEARCH_LEVEL_HOUSENUMBER -> {
                //Add crossroad item to the fixed position 1
                waypointResultList.add(wptCentreItem!!)
                if (isCrossroadSearchAvailable) {
                    val crossroadItem = Waypoint()
                    crossroadItem.houseNo = crossroadSearchItemName
                    UserAttributeHelper.setBoolean(
                        crossroadItem,
                        "ADDRESS_CROSSROAD_SEARCH_ITEM",
                        true
                    )
                    waypointResultList.add(crossroadItem)
                }
            }
        }
        // History always follows the synthetic items in a new list, so at level 4 with crossroad
        // search the history starts at index 2; the input list is not modified.
        waypointResultList.addAll(waypoints)
        return waypointResultList
    }

    /**
     * Initializes the center Waypoint as an appropriate WayPoint to display in the
     * search list if necessary (e.g. as first item of the search history).
     */
    private fun initializeCenterItem() {
        // Built once per instance. searchLevel never changes after construction, so the name sits
        // in street at level 3 and in houseNo at level 4; at other levels only the flag is set.
        wptCentreItem = Waypoint()
        when (searchLevel) {
            SearchLevel.SEARCH_LEVEL_STREET -> wptCentreItem!!.street = centerItemName
            SearchLevel.SEARCH_LEVEL_HOUSENUMBER -> wptCentreItem!!.houseNo =
                centerItemName
        }

        // This flag, like ADDRESS_CROSSROAD_SEARCH_ITEM, separates the synthetic list entries from
        // real history Waypoints, which carry no such attribute.
        UserAttributeHelper.setBoolean(
            wptCentreItem!!,
            "ADDRESS_CENTER_ITEM",
            true
        )
    }

}
