/*
 * Callback fired when a follow-me interval item is clicked.
 */
package de.velravik.maptrip.followmeinterval.adapter

import de.velravik.android.api.FollowMeRouteInterval

interface OnItemClickListener {
    fun onFollowMeEventItemClick(followMeInteral: FollowMeRouteInterval)
}
