package de.velravik.maptrip.api.followme

/**
 * Data class containing the necessary information of a triggered event
 * @param eventType The bitfield information of the event (@see [FolloWmeEventMasks]) describing what type of event it is
 * @param eventString The string of the event (e.g. the current advice sentence)
 */
data class FollowMeEventData(
    val eventType: Int,
    val eventString: String?
)
