/*
 * Payload of the save-recording observable: pause flag, recorded file name and new file.
 */
package de.velravik.maptrip.companion.view.sub

import java.io.File

data class SaveFollowMeRecData(val onlyPause: Boolean, val recordedFileName: String, val newFile: File)
