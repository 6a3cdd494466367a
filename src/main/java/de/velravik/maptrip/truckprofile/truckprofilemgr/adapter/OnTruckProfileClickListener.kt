/*
 * Callback a clicked list row invokes with its bound profile.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.adapter

import de.velravik.settings.truckprofiles.TruckProfile

interface OnTruckProfileClickListener {
    fun onTruckProfileClick(truckProfile: TruckProfile)
}
