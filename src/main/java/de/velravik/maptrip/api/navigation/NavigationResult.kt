package de.velravik.maptrip.api.navigation

import de.velravik.android.api.enums.ApiError

/**
 * Data class containing the result of a Navigate-To function
 * @property apiError Contains ApiError, if the function didn't succeed
 * @property warningObstacles If the MapTrip-API found a destination, but not a (complete) route
 * to it, but obstacles were the problem, this contains the obstacles.
 */
data class NavigationResult(
    val apiError: ApiError,
    val warningObstacles: List<ApiError>
) {
    /**
     * isRouteOk checks, if a route is available to drive down
     * @return true if there is a route, false else.
     */
    fun isRouteOk(): Boolean {
        // Any non-negative intVal counts as a drivable route and only negative values fail;
        // warningObstacles is not checked here.
        return this.apiError.intVal >= 0
    }
}
