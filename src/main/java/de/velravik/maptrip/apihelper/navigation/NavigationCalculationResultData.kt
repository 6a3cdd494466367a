package de.velravik.maptrip.apihelper.navigation

import de.velravik.android.api.enums.ApiError

/**
 * Collection of route calculation results.
 * Any individual information is described on the properties.
 *
 * @param alternative Indicates if the calculation result is related to initial calculation or alternative
 * recalculation (like detour, traffic recalculation).
 * @param apiError The error from the route calculation.
 * @param routeWarnings List of warnings for the route calculation.
 */
data class NavigationCalculationResultData(
    val alternative: Boolean,
    val apiError: ApiError,
    val routeWarnings: List<ApiError>
)
