package de.velravik.maptrip.apihelper;

/**
 * A source of route guidance (normal navigation or follow-me) that RouteGuidanceManager can ask.
 */
public interface RouteGuidanceController {

    String getVehicleIconName();

    double getVehicleIconSizeCm();

    boolean isRouteGuidanceActive();

    boolean isSimulation();

    void stopRouteGuidance();
}
