/*
 * Bundles the search and history repositories so both travel as one value whose fields can be
 * reassigned.
 */
package de.velravik.maptrip.searchordered.data

import de.velravik.maptrip.history.data.HistoryRepository

data class SearchAndHistoryRepositoriesData(
        var searchRepository: SearchOrderedRepository,
        var historyRepository: HistoryRepository)
