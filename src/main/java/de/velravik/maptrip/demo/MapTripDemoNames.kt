/*
 * Fixed file names for each demo build's APK and its licence file; MapTripDemoVersion pairs each
 * APK name with its licence name.
 */
package de.velravik.maptrip.demo

/**
 * Names of the demo APK files and of their licence files.
 */
const val APK_ONBOARD = "maptrip_demo_onboard.apk"
const val APK_FOLLOWME = "maptrip_demo_followme.apk"
const val APK_BLAULICHT112 = "maptrip_demo_blaulicht112.apk"
const val APK_REFERENCEROUTE = "maptrip_demo_referenceroute.apk"
const val APK_HYBRIDTBTT = "maptrip_demo_hybridtbtt.apk"

const val LICENCE = "licence"
/**
 * Each LICENCE_* name below is paired through MapTripDemoVersion with the APK_* name of the same
 * suffix.
 */
const val LICENCE_ONBOARD = "licence_demo_onboard"
const val LICENCE_FOLLOWME = "licence_demo_followme"
const val LICENCE_BLAULICHT112 = "licence_demo_blaulicht112"
const val LICENCE_REFERENCEROUTE = "licence_demo_referenceroute"
const val LICENCE_HYBRIDTBTT = "licence_demo_hybridtbtt"
