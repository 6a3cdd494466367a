package de.velravik.maptrip.apihelper.refroute

import de.velravik.android.api.Navigation

/**
 * Provides the collection of details needed for routes with same start and destination.
 */
data class NormalRouteFasterData(
    /**
     * Contains the navigation data of the reference route.
     */
    val refRouteNavigation: Navigation,
    /**
     * Contains the navigation data of the normal route.
     */
    val normalNavigation: Navigation
)
