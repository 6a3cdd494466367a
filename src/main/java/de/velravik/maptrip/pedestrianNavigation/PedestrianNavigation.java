/*
 * Switches an active route to walking guidance when the destination is close, and can later
 * restore the vehicle profile that was active before. The switch stops the current guidance and
 * makes a pedestrian profile active. It then starts a new two-point itinerary from the current GPS
 * position to the same destination. The isActive flag links suggesting, starting and stopping.
 */
package de.velravik.maptrip.pedestrianNavigation;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.VehicleType;
import de.velravik.maptrip.apihelper.NavigationController;

public class PedestrianNavigation {

	boolean doStop = false;
	private static final int PEDESTRIAN_MODE_MIN_DISTANCE = 1000;
	VehicleProfile previousVehicleProfile;

	/**
	 * Is the navigation active?
	 */
	private boolean isActive = false;

	public boolean isActive() {
		return isActive;
	}

	/**
	 * True only for a distance strictly between 0 and 1000 while guidance runs and walking mode is
	 * off. For example, 850 gives true, while 1000 or 0 gives false.
	 */
	public boolean shouldSuggestPredestrianNavigation(
			double distanceToDestination) {
		return (distanceToDestination < PEDESTRIAN_MODE_MIN_DISTANCE)
				&& !isActive
				&& NavigationController.Instance().isRouteGuidanceActive()
				&& (distanceToDestination > 0.0d);
	}

	/**
	 * start pedestrian navigation
	 */
	public void startPredestrianNav() {
		Waypoint destinationWP = NavigationController.Instance()
				.getCurrentDestination();
		if (destinationWP != null) {
			// The profile is saved only on the first activation, so calling start again keeps the
			// original profile for stop.
			if (!isActive) {
				previousVehicleProfile = VehicleProfile.getActiveProfile();
			}
			NavigationController.Instance().stopRouteGuidance();
			isActive = true;
			// The first profile of type PEDESTRIAN is used; if none exists, the active profile
			// stays unchanged.
			for (VehicleProfile vpp : VehicleProfile.getVehicleProfileIterator()) {
				if (vpp.getVehicleType() == VehicleType.PEDESTRIAN) {
					vpp.setAsActiveProfile();
					break;
				}
			}
			Itinerary itinerary = new Itinerary();
			itinerary.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
			itinerary.appendWaypoint(destinationWP);
			NavigationController.Instance().startItineraryNavigation(itinerary,
					false);
		}
	}

	/**
	 * stop pedestrian navigation
	 */
	public void stop() {
		if (isActive) {
			isActive = false;
			previousVehicleProfile.setAsActiveProfile();
		}
	}
}
