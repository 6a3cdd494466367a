/*
 * Lists the demo builds, each with its APK file name and licence file name. The APK name also
 * serves as toString, so the companion lookups match and compare versions by that name.
 */
package de.velravik.maptrip.demo

enum class MapTripDemoVersion private constructor(private val apkName: String, val licenceName: String) {
    ONBOARD(APK_ONBOARD, LICENCE_ONBOARD),
    FOLLOWME(APK_FOLLOWME, LICENCE_FOLLOWME),
    BLAULICHT112(APK_BLAULICHT112, LICENCE_BLAULICHT112),
    REFERENCEROUTE(APK_REFERENCEROUTE, LICENCE_REFERENCEROUTE),
    HYBRIDTBTT(APK_HYBRIDTBTT, LICENCE_HYBRIDTBTT);

    /**
     * Returns the APK file name, which both companion functions compare against, so changing this
     * changes their results.
     */
    override fun toString(): String {
        return this.apkName
    }

    companion object {

        /**
         * Scans values() in declaration order; unknown or empty text gives ONBOARD instead of null
         * or an exception.
         */
        fun getDemoVersionByApkName(text: String): MapTripDemoVersion {
            for (demoVersion in MapTripDemoVersion.values()) {
                if (demoVersion.toString() == text) {
                    return demoVersion
                }
            }
            // default version if nothing was found
            return ONBOARD
        }

        /**
         * Builds a new list of the other four versions in declaration order, since every APK name
         * is distinct.
         */
        fun getDemoVersionsExceptGiven(givenDemoVersion: MapTripDemoVersion): List<MapTripDemoVersion> {
            val returnList = ArrayList<MapTripDemoVersion>()
            for (currentVersion in MapTripDemoVersion.values()) {
                if (currentVersion.toString() != givenDemoVersion.toString()) {
                    returnList.add(currentVersion)
                }
            }
            return returnList
        }
    }
}
