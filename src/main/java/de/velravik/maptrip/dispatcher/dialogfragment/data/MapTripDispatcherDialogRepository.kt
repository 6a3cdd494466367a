package de.velravik.maptrip.dispatcher.dialogfragment.data

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.apihelper.FavoriteHelper
import de.velravik.maptrip.dispatcher.dialogfragment.favenum.FavouriteEnum

import io.reactivex.Single

class MapTripDispatcherDialogRepository : DispatcherDialogRepository {

    /**
     * This is a getter, so every access builds a new Single that rereads all four favourites on
     * each subscription.
     */
    override val favouritesMap: Single<Map<FavouriteEnum, Waypoint>>
        get() = Single.create {
            val map = mutableMapOf<FavouriteEnum, Waypoint>()
            map.put(FavouriteEnum.HOME, FavoriteHelper.getHome())
            map.put(FavouriteEnum.OFFICE, FavoriteHelper.getWork())
            map.put(FavouriteEnum.FAVOURITE1, FavoriteHelper.getQuick1())
            map.put(FavouriteEnum.FAVOURITE2, FavoriteHelper.getQuick2())
            // Emits the whole map in one success.
            it.onSuccess(map)
        }
}
