/*
 * Reads the stored favourite waypoints through FavoriteHelper and returns them as a map keyed by
 * FavouriteEnum.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.data

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.apihelper.FavoriteHelper
import de.velravik.maptrip.dispatcher.dialogfragment.favenum.FavouriteEnum

import io.reactivex.Single

class MapTripDispatcherDialogRepository : DispatcherDialogRepository {

    override val favouritesMap: Single<Map<FavouriteEnum, Waypoint>>
        get() = Single.create {
            val map = mutableMapOf<FavouriteEnum, Waypoint>()
            // A null result leaves that key out. With only home and work set, the map holds two
            // entries; with none, an empty map is still emitted.
            FavoriteHelper.getHome()?.let { w -> map.put(FavouriteEnum.HOME, w) }
            FavoriteHelper.getWork()?.let { w -> map.put(FavouriteEnum.OFFICE, w) }
            FavoriteHelper.getQuick1()?.let { w -> map.put(FavouriteEnum.FAVOURITE1, w) }
            FavoriteHelper.getQuick2()?.let { w -> map.put(FavouriteEnum.FAVOURITE2, w) }
            it.onSuccess(map)
        }
}
