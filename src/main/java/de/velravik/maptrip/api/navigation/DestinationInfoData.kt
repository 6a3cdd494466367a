package de.velravik.maptrip.api.navigation

/**
 * Data class containing the necessary information of the Destination Info event
 * @property secondsToDestination Time in seconds to destination
 * @property metersToDestination Distance in meters to destination
 * @property energyToDestination Consumption in kWh to Destination
 */
data class DestinationInfoData(
    val secondsToDestination: Double,
    val metersToDestination: Double,
    val energyToDestination: Double
)
