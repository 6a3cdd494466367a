/*
 * Holds remaining travel time and distance to the destination, both starting at -1.0.
 */
package de.velravik.maptrip.apihelper

data class DestinationInfo(
        var secondsToDestination: Double = -1.0,
        var metersToDestination: Double = -1.0
)
