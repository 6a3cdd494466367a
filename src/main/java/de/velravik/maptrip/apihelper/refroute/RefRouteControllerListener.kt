package de.velravik.maptrip.apihelper.refroute

import de.velravik.android.api.Navigation

/**
 * Collection of listeners for events during reference route switching.
 */
interface RefRouteControllerListener {

    /**
     * Called when the comparison found the normal route to be faster than the reference route.
     *
     * @param refRouteNavigation The reference route navigation data.
     * @param normalNavigation The normal route navigation data.
     */
    fun onNormalRouteFaster(refRouteNavigation: Navigation, normalNavigation: Navigation)

    /**
     * Called when the comparison found the reference route to be faster than the normal route.
     *
     * @param refRouteNavigation The reference route navigation data.
     * @param normalNavigation The normal route navigation data.
     */
    fun onReferenceRouteFaster(refRouteNavigation: Navigation, normalNavigation: Navigation)

    /**
     * Called to pass an informational message about the route comparison.
     *
     * @param infoMsg An information message.
     */
    fun onRefRouteCompareInfo(infoMsg: String)

    /**
     * Called if the route comparison failed.
     *
     * @param apiError The result describing the failure.
     */
    fun onRefRouteCompareError(apiError: RefRouteCompareResult)

}
