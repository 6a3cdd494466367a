package de.velravik.maptrip.searchordered.data

import de.velravik.android.api.Waypoint

/**
 * Data class aggregate the basic values necessary to identify the current state of the search.
 * @param country current country for which the search is performed.
 * @param waypointSelected current item selected in the choices provided for the user.
 * @param searchLevel the number of current level of search
 */
data class CurrentSearchInfoData(
        val country: String,
        val waypointSelected: Waypoint?,
        val searchLevel: Int)
