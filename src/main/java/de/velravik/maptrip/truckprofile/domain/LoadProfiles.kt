/*
 * Returns the repository's Single of all truck profiles. The Void argument is never read, so
 * callers may pass null.
 */
package de.velravik.maptrip.truckprofile.domain

import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository
import de.velravik.settings.truckprofiles.TruckProfile

import io.reactivex.Single

class LoadProfiles(var repository: TruckProfileRepository) : UseCase<Void, Single<List<TruckProfile>>> {
    override fun execute(aVoid: Void?): Single<List<TruckProfile>> {
        return repository.all
    }
}
