/*
 * Switches a running route guidance to a pedestrian route to the same destination, and back again.
 * startPredestrianNav saves the active vehicle profile, activates a pedestrian profile and
 * restarts navigation from the current GPS position. stop restores the saved profile.
 */
package de.velravik.maptrip.pedestrian;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.VehicleType;
import de.velravik.maptrip.apihelper.NavigationController;

public class PedestrianNavigation {

    private static final int PEDESTRIAN_MODE_MIN_DISTANCE = 1000;

    private boolean isActive = false;
    private NavigationController mNavigationController;
    private VehicleProfile previousVehicleProfile;

    public PedestrianNavigation(NavigationController navigationController) {
        this.mNavigationController = navigationController;
    }

    public boolean isActive() {
        return this.isActive;
    }

    /**
     * Suggests pedestrian mode only while guidance runs and the mode is off, and only for a
     * distance that is strictly positive and below the threshold: 500 yields true, while 1000 and
     * 0 yield false.
     */
    public boolean shouldSuggestPredestrianNavigation(double remainingDistance) {
        return remainingDistance < PEDESTRIAN_MODE_MIN_DISTANCE
                && !isActive()
                && mNavigationController.isRouteGuidanceActive()
                && remainingDistance > 0;
    }

    public void startPredestrianNav() {
        Waypoint destinationWaypoint = mNavigationController.getCurrentDestination();
        if (destinationWaypoint == null) {
            return;
        }
        // The profile is saved only on the first start, so a second start does not replace the
        // original profile with the pedestrian one.
        if (!isActive()) {
            previousVehicleProfile = VehicleProfile.getActiveProfile();
        }
        mNavigationController.stopRouteGuidance();

        isActive = true;
        // Picks the first pedestrian profile; if none exists, the active profile stays unchanged.
        for (VehicleProfile profile : VehicleProfile.getVehicleProfileIterator()) {
            if (profile.getVehicleType() == VehicleType.PEDESTRIAN) {
                profile.setAsActiveProfile();
                break;
            }
        }
        Itinerary itinerary = new Itinerary();
        itinerary.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        itinerary.appendWaypoint(destinationWaypoint);
        mNavigationController.startItineraryNavigation(itinerary, false);
    }

    public void stop() {
        if (isActive()) {
            isActive = false;
            previousVehicleProfile.setAsActiveProfile();
        }
    }
}
