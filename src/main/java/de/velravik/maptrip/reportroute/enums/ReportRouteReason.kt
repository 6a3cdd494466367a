/*
 * Lists the four reasons a user can pick when reporting a route.
 */
package de.velravik.maptrip.reportroute.enums

enum class ReportRouteReason {
    VERY_GOOD,
    BAD_ROUTE,
    TRAFFIC_NOT_CONSIDERED,
    UNSUITABLE_FOR_TRUCKS
}
