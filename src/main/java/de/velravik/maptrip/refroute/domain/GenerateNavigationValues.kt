/*
 * Turns a navigation's first-destination drive time and route length into formatted text, stored
 * in a new NavigationValues object.
 */
package de.velravik.maptrip.refroute.domain

import de.velravik.android.api.Navigation
import de.velravik.maptrip.apihelper.navigation.getDriveTimeInSecondsFirstDestination
import de.velravik.maptrip.apihelper.navigation.getRouteLengthInMetersFirstDestination
import de.velravik.maptrip.domain.UseCase
import de.velravik.maptrip.refroute.data.NavigationValues
import de.velravik.util.Util

class GenerateNavigationValues : UseCase<Navigation, NavigationValues> {

    override fun execute(param: Navigation?): NavigationValues {
        val navValues = NavigationValues()

        // A null navigation, or a missing time or length, throws NullPointerException through the
        // !! operators instead of yielding empty values.
        val miDriveTimeInSeconds = param!!.getDriveTimeInSecondsFirstDestination()!!.toDouble()
        val miRouteLengthInMeters = param.getRouteLengthInMetersFirstDestination()!!.toDouble()

        navValues.driveTimeInSeconds = Util.formatTime(miDriveTimeInSeconds)
        navValues.routeLengthInMeters = Util.formatLength(miRouteLengthInMeters)

        return navValues
    }
}
