/*
 * Use case bound to one route at construction that returns that route's intervals from the
 * repository.
 */
package de.velravik.maptrip.followmeinterval.domain

import de.velravik.android.api.FollowMeRoute
import de.velravik.android.api.FollowMeRouteInterval
import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.followmeinterval.data.FollowMeIntervalRepository

import io.reactivex.Single

class LoadIntervals constructor(
        val repository: FollowMeIntervalRepository,
        val followMeRoute: FollowMeRoute
) : UseCase<Void?, Single<List<FollowMeRouteInterval>>> {

    /**
     * The argument is ignored, so callers pass null. No loading happens until the returned Single
     * is subscribed.
     */
    override fun execute(aVoid: Void?): Single<List<FollowMeRouteInterval>> =
            repository.getAll(followMeRoute)
}
