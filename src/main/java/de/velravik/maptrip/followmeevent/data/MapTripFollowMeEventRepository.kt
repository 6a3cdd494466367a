/*
 * Binds the repository's default Rx operations to the supplied manager; it overrides nothing else.
 */
package de.velravik.maptrip.followmeevent.data

import de.velravik.maptrip.followme.FollowMeEventAndRemarkManager

class MapTripFollowMeEventRepository(manager: FollowMeEventAndRemarkManager) : FollowMeEventAndRemarkRepository {
    override val fMMInstance: FollowMeEventAndRemarkManager = manager
}
