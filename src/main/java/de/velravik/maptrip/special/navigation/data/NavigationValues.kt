/*
 * Holds route length and drive time as strings, both defaulting to empty.
 */
package de.velravik.maptrip.special.navigation.data

data class NavigationValues(
        var routeLength: String = "",
        var driveTime: String = ""
)
