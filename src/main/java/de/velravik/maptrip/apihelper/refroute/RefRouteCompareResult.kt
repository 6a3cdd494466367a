package de.velravik.maptrip.apihelper.refroute

/**
 * Provides the possible result values for the [RefRouteControllerListener.onRefRouteCompareError] listener.
 */
enum class RefRouteCompareResult {
    /**
     * Reported through onRefRouteCompareError, which receives no navigation data.
     */
    ERROR_ROUTING,
    NORMALROUTE_FASTER,
    NETWORK,
    UNKNOWN_ERROR,
    REFROUTE_FASTER
}
