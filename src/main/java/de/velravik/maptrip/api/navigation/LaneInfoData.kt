package de.velravik.maptrip.api.navigation

/**
 * Data class containing the necessary information of an triggered requested lane info event
 * @property allArrows A bitfield of arrows which stands for a lane, e.g. ONLY_LEFT, or STRAIGHT_ON...
 * @property divider Array of booleans that marks street dividers as true; true, false would mean there has to be a divider between the first and the second lane; has the size of allArrows/2
 * @property relevantArrows Array of booleans that marks relevant lanes as true; first matching lane is chosen
 */
data class LaneInfoData(
    val allArrows: String,
    val divider: String,
    val relevantArrows: String
)
