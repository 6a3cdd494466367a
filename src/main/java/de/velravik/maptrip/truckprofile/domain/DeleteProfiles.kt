/*
 * Deletes a truck profile through the repository and, once deletion completes, emits that same
 * profile to identify which one was removed.
 */
package de.velravik.maptrip.truckprofile.domain

import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.truckprofile.data.TruckProfileRepository
import de.velravik.settings.truckprofiles.TruckProfile

import io.reactivex.Single

class DeleteProfiles (var repository: TruckProfileRepository?) : UseCase<TruckProfile, Single<TruckProfile>> {
    override fun execute(profile: TruckProfile?): Single<TruckProfile> {
        // A null repository or profile throws here when execute is called, before any Single is
        // returned.
        return repository!!.delete(profile!!).toSingle {
            profile
        }
    }
}
