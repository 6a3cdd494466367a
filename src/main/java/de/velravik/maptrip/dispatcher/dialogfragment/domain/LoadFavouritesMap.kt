/*
 * A use case that returns the favourite waypoint map and takes no input.
 */
package de.velravik.maptrip.dispatcher.dialogfragment.domain

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.dispatcher.dialogfragment.data.DispatcherDialogRepository
import de.velravik.maptrip.dispatcher.dialogfragment.favenum.FavouriteEnum
import de.velravik.maptrip.domain.UseCase

import io.reactivex.Single

class LoadFavouritesMap(val repository: DispatcherDialogRepository) :
    UseCase<Void?, Single<Map<FavouriteEnum, Waypoint>>> {

    /**
     * Hands back the repository's Single unchanged. The param is ignored, so null is the expected
     * argument.
     */
    override fun execute(param: Void?): Single<Map<FavouriteEnum, Waypoint>> =
        repository.favouritesMap

}
