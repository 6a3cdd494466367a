/*
 * Thin wrappers over getRouteStatistic that pass a named statistic and a stop range. The
 * FirstDestination variants and isOffboard fix the range to stops 0 through 1.
 */
@file:JvmName("NavigationExtensionKt")

package de.velravik.maptrip.apihelper.navigation

import de.velravik.android.api.Navigation
import de.velravik.android.api.enums.NavRouteStatistic

fun Navigation.getDriveTimeInSeconds(firstStop: Int, lastStop: Int): Int {
    return getRouteStatistic(NavRouteStatistic.DRIVE_TIME_SECONDS, firstStop, lastStop)
}

fun Navigation.getDriveTimeInSecondsFirstDestination(): Int {
    return getDriveTimeInSeconds(0, 1)
}

fun Navigation.getRouteLengthInMeters(firstStop: Int, lastStop: Int): Int {
    return getRouteStatistic(NavRouteStatistic.ROUTE_LENGTH_METERS, firstStop, lastStop)
}

fun Navigation.getRouteLengthInMetersFirstDestination(): Int {
    return getRouteLengthInMeters(0, 1)
}

fun Navigation.isOffboard(): Boolean {
    // Only a statistic of exactly 1 counts as offboard; any other value returns false.
    return getRouteStatistic(NavRouteStatistic.OFFBOARD_BOOL, 0, 1) == 1
}
