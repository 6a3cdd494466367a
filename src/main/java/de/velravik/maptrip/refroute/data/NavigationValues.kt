/*
 * Holds a route's length and drive time as strings, which default to empty.
 */
package de.velravik.maptrip.refroute.data

data class NavigationValues(var routeLengthInMeters: String = "", var driveTimeInSeconds: String = "")
