/*
 * Holds a top-level string constant for the ".nmea" file extension.
 */
package de.velravik.maptrip.companion.utils

val nmea = ".nmea"
