/*
 * Pairs whether emergency navigation is active with the current blink phase.
 */
package de.velravik.maptrip.apihelper.emergency

data class EmergencyBlinkingData(val emergencyNavigationActive:Boolean, val blinking:Boolean)
