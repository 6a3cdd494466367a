package de.velravik.maptrip.searchordered.data

/**
 * Data class aggregate the information about search center and possibility of crossroad search.
 * @param centerItemName name of the current item set as center.
 * @param isCrossroadSearchAvailable flag informing that crossroad search is available.
 * @param crossroadSearchItemName name of the item which will be used in crossroad search.
 * Valid only if isCrossroadSearchAvailable is true.
 */
data class CenterAndCrossroadInfoData(
        var centerItemName: String,
        var isCrossroadSearchAvailable: Boolean = false,
        var crossroadSearchItemName: String = "")
