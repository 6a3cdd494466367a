/*
 * Payload of the stop-recording observable: entered text, pause flag and error-message flag.
 */
package de.velravik.maptrip.companion.view.sub

data class FollowMeRecData(val inputTextString: String, val onlyPause: Boolean, val showErrorMessage: Boolean)
