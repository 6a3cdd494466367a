package de.velravik.maptrip.special.navigation.controller

import de.velravik.android.api.Itinerary
import de.velravik.android.api.Navigation
import de.velravik.android.api.Waypoint
import de.velravik.maptrip.api.RxNavigation
import de.velravik.maptrip.api.RxNavigationListener
import de.velravik.maptrip.apihelper.NavigationController
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance, so the navigation state below is shared by everyone who injects it.
 */
@Singleton
class SpecialNavigationController @Inject constructor(
        var navigationController: NavigationController,
        rxNavigationListener: RxNavigationListener) {

    /**
     * The explicitly set overall navigation
     */
    private var overallNavigation: Navigation? = null
    var isActive: Boolean = false

    /**
     * Keeps track of the current destination
     */
    lateinit var currentDestination: Waypoint

    /**
     * Keeps track of the waypoints of the current Navigation
     */
    lateinit var waypoints: MutableList<Waypoint>

    /**
     * Whether the advice has already been shown; reset whenever a navigation starts.
     */
    var isAdviceShown: Boolean = false

    /**
     * The rx interface to the navigation is here
     */
    var rxNav: RxNavigation

    lateinit var itinerary: Itinerary

    /**
     * Returns the explicitly set navigation, or the navigation of rxNav otherwise.
     */
    fun getOverallNavigation(): Navigation? = overallNavigation ?: rxNav.navigation

    /**
     * Nothing here clears this value, so once it is set, getOverallNavigation never falls back to
     * rxNav again.
     */
    fun setOverallNavigation(nav: Navigation) {
        overallNavigation = nav
    }

    /**
     * Drops the first itinerary entry unless it is the only one: [A, B, C] gives [B, C], and [A]
     * stays [A]. The result is a view backed by a new copy.
     */
    fun convertItineraryToWaypoints(itinerary: Itinerary): MutableList<Waypoint> {
        val wps = itinerary.waypointIterator.toMutableList()
        return if (wps.size > 1) {
            wps.subList(1, wps.size)
        } else {
            wps
        }
    }

    /**
     * Waypoints are matched by position. After the last one it wraps to the first, and if none
     * matches it returns currentDestination.
     */
    fun getNextWaypoint(): Waypoint {
        waypoints.forEachIndexed{i, waypoint ->
            if(waypoint.position == currentDestination.position) {
                return if(i != waypoints.size-1) {
                    waypoints[i + 1]
                } else {
                    waypoints[0]
                }
            }
        }
        return currentDestination
    }

    fun removeWaypointFromNavigation(waypoint: Waypoint) {
        // If no position matches, the index stays 0, so only the first waypoint is removed.
        var lastWaypointIndex = 0
        for(i in waypoints.indices) {
            if(waypoints[i].position == waypoint.position) {
                lastWaypointIndex = i
                break
            }
        }
        // remove the next waypoint...
        waypoints.removeAt(lastWaypointIndex)
        // ... and all viaPoints which are before that waypoint
        for(j in lastWaypointIndex-1 downTo 0) {
            waypoints.removeAt(j)
        }

        // update the itinerary object with the removed waypoints
        itinerary = Itinerary()
        waypoints.forEach { itinerary.appendWaypoint(it) }
    }

    /**
     * Get the first waypoint from the start, which is not a viaPoint
     */
    fun getNextNonViaPointFromStart(): Waypoint {
        waypoints.forEachIndexed{i, waypoint ->
            if(waypoint.viaPointRadius <= 0) {
                // just return the first non viaPoint
                return waypoints[i]
            }
        }
        return waypoints[waypoints.size-1]
    }

    /**
     * Get the next waypoint after the current destination, which is not a viaPoint
     */
    fun getNextNonViaPoint(): Waypoint {
        // If currentDestination is not found, the search starts from index 1.
        var currentIndex = 0
        for(i in waypoints.indices) {
            if(waypoints[i].position == currentDestination.position) {
                currentIndex = i
                break
            }
        }
        for(j in currentIndex + 1 until waypoints.size) {
            if(waypoints[j].viaPointRadius <= 0) {
                // just return the first non viaPoint after the current position
                return waypoints[j]
            }
        }
        return waypoints[waypoints.size-1]
    }

    /**
     * Get all the viaPoints directly consecutive from the start
     */
    fun getConsecutiveViaPointsFromStart(): ArrayList<Waypoint> {
        val vias = ArrayList<Waypoint>()
        waypoints.forEachIndexed{i, waypoint ->
            if(waypoints[i].viaPointRadius > 0) {
                vias.add(waypoints[i])
            } else {
                // stop at the first non viaPoint
                return vias
            }
        }
        return vias
    }

    /**
     * Get all the next viaPoints directly consecutive
     */
    fun getConsecutiveViaPoints(): ArrayList<Waypoint> {
        val vias = ArrayList<Waypoint>()
        var currentIndex = 0
        for(i in waypoints.indices) {
            if(waypoints[i].position == currentDestination.position) {
                currentIndex = i
                break
            }
        }
        for(j in currentIndex + 1 until waypoints.size) {
            if(waypoints[j].viaPointRadius > 0) {
                vias.add(waypoints[j])
            } else {
                // stop at the first non viaPoint after the current destination
                return vias
            }
        }
        return vias
    }

    fun getNumberOfNonViaPoints(): Int {
        var counter = 0
        waypoints.forEach {
            if(!(it.viaPointRadius > 0)) {
                counter++
            }
        }
        return counter
    }

    /**
     * Sets itinerary and waypoints together so they stay consistent.
     */
    fun setItineraryAndWaypoints(itn: Itinerary) {
        itinerary = itn
        waypoints = convertItineraryToWaypoints(itn)
    }

    init {
        rxNav = RxNavigation()

        // set the current destination when the navigation starts
        rxNavigationListener.navigationStartedObservable
                .subscribe {
                    // currentDestination is lateinit. Reading it before the first navigation start
                    // throws.
                    currentDestination = navigationController.currentDestination
                    isAdviceShown = false
                }
    }
}
