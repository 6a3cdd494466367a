package de.velravik.maptrip.api.navigation

import de.velravik.android.api.enums.CrosswayStreetType

/**
 * Data class containing the necessary information of the Crossway event
 * @property actualStreetName Name of the street you are currently on after passing the crossing
 * @property nextStreetName Name of the next street you will drive on after the crossing
 * @property pictoFileName File path of the png file of the picto
 * @property streetType Defines the type of the current passed crossing @see [CrosswayStreetType]
 * @property metersToCrossing The distance in meters from the current position to the next crossing
 * @property secondsToCrossing The time in seconds from the current position to the crossing
 */
data class CrossingInfoData(
    val actualStreetName: String,
    val nextStreetName: String,
    val pictoFileName: String,
    val streetType: CrosswayStreetType,
    val metersToCrossing: Double,
    val secondsToCrossing: Double
)
