/*
 * Exposes the same default repository operations over the given manager, adding no behaviour of
 * its own.
 */
package de.velravik.maptrip.followmeevent.data

import de.velravik.maptrip.followme.FollowMeEventAndRemarkManager

class MapTripFollowMeRemarkRepository(manager: FollowMeEventAndRemarkManager) : FollowMeEventAndRemarkRepository {
    override val fMMInstance: FollowMeEventAndRemarkManager = manager
}
