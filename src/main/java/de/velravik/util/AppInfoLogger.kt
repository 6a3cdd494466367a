/*
 * Writes a plain key=value report to logs/appinfo.log under the user data path. It covers the
 * build, the Android release, the device model, the storage paths, the device id and the licence
 * order number. writeBasicAppInfo creates or empties the file, and writeExtendedAppInfo appends
 * map and API details to it. The basic writer must therefore run first, or it wipes the extended
 * block. Both writers drop any IOException, which can leave the log missing or cut short.
 */
package de.velravik.util

import android.os.Build
import de.velravik.android.api.Api
import de.velravik.android.api.ApiHelper
import de.velravik.android.api.Licence
import de.velravik.android.api.enums.SystemAttribute
import java.io.BufferedWriter
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppInfoLogger {

    fun writeBasicAppInfo(apiHelper: ApiHelper) {
        try {
            // Without an append flag FileWriter truncates any earlier report, and use closes the
            // writer even when a write throws.
            BufferedWriter(FileWriter(apiHelper.userDataPath + "/logs/appinfo.log")).use { writer ->
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            writer.write("Date=" + dateFormat.format(Date()))
            writer.newLine()
            writer.write("APPLICATION_ID=de.mapandroute.android.vnavi")
            writer.newLine()
            writer.write("FLAVOR=vnaviBuild")
            writer.newLine()
            writer.write("BUILD_TYPE=release")
            writer.newLine()
            writer.write("VERSION_NAME=4.9.5")
            writer.newLine()
            writer.write("VERSION_CODE=1573123173")

            writer.newLine()
            writer.newLine()
            writer.write(getAndroidVersion())
            writer.newLine()
            writer.write("Hardware=" + android.os.Build.MODEL)
            writer.newLine()
            writer.newLine()
            writer.write("mapDataPath=" + apiHelper.mapDataPath)
            writer.newLine()
            writer.write("userDataPath=" + apiHelper.userDataPath)
            writer.newLine()
            writer.write("tempPath=" + apiHelper.tempPath)
            writer.newLine()

            writer.newLine()

            writer.write("deviceId=" + apiHelper.deviceId)
            writer.newLine()
            writer.write("orderNumber=" + Licence.getOrderNumber())
            writer.newLine()
            // Buffered lines reach the file only on close; an IOException is swallowed
            // silently.
            }
        } catch (e: IOException) {
        }

    }

    fun getAndroidVersion(): String {
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        // For example, release 10 at SDK level 29 gives "Android=10 (29)".
        return "Android=" + release + " (" + sdkVersion.toString() + ")"
    }

    fun writeExtendedAppInfo(apiHelper: ApiHelper) {
        try {
            // The true argument appends after the basic block. If the logs folder is missing,
            // FileWriter throws and this block is silently skipped.
            BufferedWriter(FileWriter(apiHelper.userDataPath + "/logs/appinfo.log", true)).use { writer ->
            writer.newLine()
            writer.write("ApiVersion=" + Api.getSystemAttribute(SystemAttribute.API_VERSION))
            writer.newLine()
            writer.write(
                    ("Map Info=" + Api.getSystemAttribute(SystemAttribute.MAP_PROVIDER) + " " +
                            Api.getSystemAttribute(SystemAttribute.MAP_RELEASE) + " " +
                            Api.getSystemAttribute(SystemAttribute.MAP_VERSION)))
            val loadedCountries = Api.getSystemAttribute(SystemAttribute.MAP_COUNTRY_GROUP)
            writer.newLine()
            writer.write("countries=$loadedCountries")
            writer.newLine()
            }
        } catch (e: IOException) {
        }
    }
}
