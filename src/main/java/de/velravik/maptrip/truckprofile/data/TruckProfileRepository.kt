/*
 * Narrows the generic Repository to truck profiles keyed by Int and exposes the TruckProfileMgr
 * behind it.
 */
package de.velravik.maptrip.truckprofile.data

import de.velravik.maptrip.data.Repository
import de.velravik.settings.truckprofiles.TruckProfile
import de.velravik.settings.truckprofiles.TruckProfileMgr

interface TruckProfileRepository : Repository<TruckProfile, Int> {
    val mgrInstance: TruckProfileMgr
}
