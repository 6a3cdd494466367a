/*
 * Repository of follow-me intervals that can also list the intervals belonging to a given route.
 */
package de.velravik.maptrip.followmeinterval.data

import de.velravik.android.api.FollowMeRoute
import de.velravik.android.api.FollowMeRouteInterval
import de.velravik.maptrip.data.Repository

import io.reactivex.Single

interface FollowMeIntervalRepository : Repository<FollowMeRouteInterval, Int> {
    fun getAll(followMeRoute: FollowMeRoute): Single<List<FollowMeRouteInterval>>
}
