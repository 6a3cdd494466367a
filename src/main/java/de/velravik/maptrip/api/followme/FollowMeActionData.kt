package de.velravik.maptrip.api.followme

import de.velravik.android.api.enums.FmrActionType

/**
 * Data class containing the necessary information of an event's action
 * @property actionType The type of the action. See [FmrActionType]
 * @property eventString The string of the action (e.g. the speech advice in case of a speech advice event)
 */
data class FollowMeActionData(
    val actionType: FmrActionType?,
    val eventString: String?
)
