/*
 * A Waypoint Repository that adds nothing to the base contract.
 */
package de.velravik.maptrip.trafficfragment.data.poi

import de.velravik.android.api.Waypoint
import de.velravik.maptrip.data.Repository

interface TrafficWaypointRepository : Repository<Waypoint, Int>
