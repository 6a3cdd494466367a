/*
 * Lists a route's open intervals, deferring the read of the route until subscription. For example,
 * intervals typed DONE, DISCARDED and one other type yield a one-element list.
 */
package de.velravik.maptrip.followmeinterval.data

import de.velravik.android.api.FollowMeRoute
import de.velravik.android.api.FollowMeRouteInterval
import de.velravik.android.api.enums.FollowMeIntervalType

import io.reactivex.Single

class MapTripFollowMeIntervalRepository : FollowMeIntervalRepository {

    override fun getAll(followMeRoute: FollowMeRoute): Single<List<FollowMeRouteInterval>> {
        return Single.fromCallable({
            // Read inside fromCallable, so each subscription fetches current intervals rather than
            // those present at creation.
            followMeRoute.followMeIntervalIterator
        }).map {
            // skip intervals that are already done or discarded
            it.filter { it.type != FollowMeIntervalType.DONE && it.type != FollowMeIntervalType.DISCARDED }
        }
    }
}
