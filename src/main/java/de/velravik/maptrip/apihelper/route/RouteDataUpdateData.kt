/*
 * Carries a nullable RouteData together with curDistanceToDestination and the newData flag.
 */
package de.velravik.maptrip.apihelper.route

data class RouteDataUpdateData(
    val routeData: RouteData?,
    val curDistanceToDestination: Double,
    val newData: Boolean
)
