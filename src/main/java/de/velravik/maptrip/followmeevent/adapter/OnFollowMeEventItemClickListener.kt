/*
 * Receives the FollowMe event of a tapped row from the adapter.
 */
package de.velravik.maptrip.followmeevent.adapter

import de.velravik.maptrip.followme.FollowMeEvent

interface OnFollowMeEventItemClickListener {
    fun onFollowMeEventItemClick(followMeEvent: FollowMeEvent)
}
