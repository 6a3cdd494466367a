/*
 * Holds an hour and a minute; the code sets no range on either value.
 */
package de.velravik.maptrip.dispatcher.config

data class TimeData(val hour: Int, val minute: Int)
