/*
 * Wraps reading the special navigation controller's waypoints in a Single that takes no parameter.
 */
package de.velravik.maptrip.itinerary.domain

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController
import io.reactivex.Single

class LoadCurrentSpecialNavigationWaypoints(
    private var specialNavigationController: SpecialNavigationController
) : UseCase<Void, Single<List<Waypoint>>> {

    override fun execute(param: Void?): Single<List<Waypoint>> {
        // fromCallable defers the read until subscription, so each subscriber gets the
        // controller's waypoints as they are at that moment.
        return Single.fromCallable { specialNavigationController.waypoints }
    }
}
