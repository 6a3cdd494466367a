/*
 * Adapts TruckProfileMgr to a reactive repository by wrapping each manager call in a Single or
 * Completable. Nothing touches the manager until a subscriber arrives, and exceptions thrown
 * inside reach that subscriber as errors. Reads hand back the manager's profiles list itself, or
 * one element of it.
 */
package de.velravik.maptrip.truckprofile.data

import de.velravik.android.api.enums.ApiError
import de.velravik.maptrip.apihelper.ApiErrorException
import de.velravik.settings.truckprofiles.TruckProfile
import de.velravik.settings.truckprofiles.TruckProfileMgr

import io.reactivex.Completable
import io.reactivex.Single

class MapTripTruckProfileRepository(mgr: TruckProfileMgr) : TruckProfileRepository {

    override val mgrInstance: TruckProfileMgr = mgr

    override fun add(profile: TruckProfile): Completable {
        return Single.fromCallable { mgrInstance.addTruckProfile(profile, true) }
                .toCompletable()
    }

    override fun get(integer: Int): Single<TruckProfile> {
        // An index outside profiles makes the list access throw, and Single.create delivers that
        // as onError.
        return Single.create { e -> e.onSuccess(mgrInstance.profiles[integer]) }
    }

    override fun getAll(): Single<List<TruckProfile>> {
        return Single.fromCallable { mgrInstance.profiles }
    }

    override fun update(index: Int, t: TruckProfile): Completable {
        return Completable.fromCallable {
            // Removing and then inserting at the same index replaces that entry in place. The
            // index must already exist, or removeAt throws before anything is saved.
            mgrInstance.profiles.removeAt(index)
            mgrInstance.profiles.add(index, t)
            mgrInstance.save()
        }
    }

    override fun delete(profile: TruckProfile): Completable {
        return Single.fromCallable {
            mgrInstance.removeTruckProfile(profile)
        }.toCompletable()
    }

    /**
     * Passes silently on null or ApiError.OK and throws ApiErrorException for any other value.
     */
    private fun handleApiError(error: ApiError?) {
        when (error) {
            null, ApiError.OK -> {
                // no error to report
            }
            else -> throw ApiErrorException(error, error.toString())
        }
    }
}
