/*
 * A repository for favourite waypoints that adds, on top of the generic Repository, a Single
 * yielding them keyed by FavouriteEnum.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.data

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.data.Repository
import de.velravik.maptrip.dispatcher.dialogfragment.favenum.FavouriteEnum

import io.reactivex.Single

interface DispatcherDialogRepository : Repository<Waypoint, FavouriteEnum> {

    val favouritesMap: Single<Map<FavouriteEnum, Waypoint>>

}
