/*
 * Reads the mti.json text from a PostObject of type mtiJson and returns null for any other type.
 * The file list is scanned once. When both an mti.json file and a routefile file are found, the
 * JSON is parsed and the route file path is added to whichever of routeFile and nmeaFile it
 * already holds.
 */
@file:JvmName("PostObjectExtensionKt")

package de.velravik.maptrip.apihelper.postobject

import de.velravik.android.api.PostObject
import de.velravik.mti.MTIJsonData
import de.velravik.util.FileUtil
import java.io.File

/**
 *  Get routefile and extract mti.json
 */
fun PostObject.getMTIJson(): String? {
    var releventType = "mtiJson".equals(type)
    if (!releventType) {
        return null
    }
    var mtijson: String? = null
    var routeFilePath: String? = null
    for (i in 0 until getFilesCount()) {
        val filePath = getFile(i)
        val file = File(filePath)
        if (file.name.equals("mti.json", ignoreCase = false)) {
            // The name match is case-sensitive, and if several files match, the last one read
            // wins.
            mtijson = FileUtil.readFile(getFolder() + filePath)
        }
        if (file.name.startsWith("routefile")) {
            // set route file path
            routeFilePath = getFolder() + filePath
        }
    }
    if (mtijson != null && routeFilePath != null) {
        val mtiJson = MTIJsonData(mtijson)
        if (mtiJson.getStringParam("routeFile") != null)
            mtiJson.addParam("routeFile", routeFilePath)
        if (mtiJson.getStringParam("nmeaFile") != null)
            mtiJson.addParam("nmeaFile", routeFilePath)
        mtijson = mtiJson.json
    }
    return mtijson
}
