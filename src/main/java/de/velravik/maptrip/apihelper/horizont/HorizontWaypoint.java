/*
 * Holds one item ahead on the route: its item type, the waypoint, the distance to the route
 * destination and an optional text value. Two instances are equal when type and distance match,
 * whatever their waypoint or value.
 */
package de.velravik.maptrip.apihelper.horizont;

import de.velravik.android.api.Waypoint;

public class HorizontWaypoint {
	public Waypoint waypoint;
	public HorizontItemType type;
	public double distanceToDestination; //route destination = 0.0
	public boolean stopWarning = false; //true if user should stop due this warning

	public String value;

	public HorizontWaypoint(HorizontItemType p_type, Waypoint p_waypoint, double p_distanceToDestination, String p_value)
	{
		waypoint = p_waypoint;
		type = p_type;
		distanceToDestination = p_distanceToDestination;
		value = p_value;
	}

	public HorizontWaypoint(HorizontItemType p_type, Waypoint p_waypoint, double p_distanceToDestination)
	{
		// Uses an empty string rather than null as the value.
		this(p_type, p_waypoint, p_distanceToDestination, "");
	}

	// equals over type and distance
	@Override
	public boolean equals(Object p_o) {
		if (p_o == null) {
			return false;
		}
		// A non-null argument of any other class makes this cast throw ClassCastException.
		HorizontWaypoint p_wp = (HorizontWaypoint)p_o;
		// This is an exact double comparison, so 1200.0 and 1200.5 count as different points.
		if (distanceToDestination != p_wp.distanceToDestination) {
			return false;
		}
		if (type != p_wp.type) {
			return false;
		}

		return true;
	}
}
