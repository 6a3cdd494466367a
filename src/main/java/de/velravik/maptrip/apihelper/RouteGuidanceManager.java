/*
 * Presents follow-me guidance and navigation guidance to callers as one. Follow-me wins whenever
 * it is active; otherwise every question goes to the navigation controller, even when that
 * controller is idle. Each query asks the controllers again, so nothing is cached. Instance
 * fetches the injected singleton from the application component.
 */
package de.velravik.maptrip.apihelper;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Answers for whichever controller guides at the moment: follow-me first, then navigation.
 */
@Singleton
public class RouteGuidanceManager {

    private final NavigationController mNavigationController;
    private final FollowMeController mFollowMeController;
    private final AppSettingsManager mAppSettingsManager;

    @Inject
    public RouteGuidanceManager(NavigationController navigationController, FollowMeController followMeController, AppSettingsManager appSettingsManager) {
        mNavigationController = navigationController;
        mFollowMeController = followMeController;
        mAppSettingsManager = appSettingsManager;
    }

    public static RouteGuidanceManager Instance() {
        return MaptripApplication.Instance().getApplicationComponent().routeGuidanceManager();
    }

    /**
     * The active controller, or the navigation controller when no guidance runs.
     */
    public RouteGuidanceController getActiveController() {
        if (mFollowMeController.isRouteGuidanceActive()) {
            return mFollowMeController;
        }
        return mNavigationController;
    }

    /**
     * When no guidance runs, this gives the navigation controller's icon.
     */
    public String getActiveVehicleIconName() {
        return getActiveController().getVehicleIconName();
    }

    public double getActiveVehicleIconSizeCm() {
        return getActiveController().getVehicleIconSizeCm();
    }

    public boolean isRouteGuidanceActive() {
        return mFollowMeController.isRouteGuidanceActive() || mNavigationController.isRouteGuidanceActive();
    }

    public boolean isSimulation() {
        // Activity is checked first, so the simulation flag of an idle controller is ignored.
        return isRouteGuidanceActive() && getActiveController().isSimulation();
    }

    /**
     * Each active controller is stopped on its own, so both stop if both were running.
     */
    public void stopRouteGuidance() {
        if (mFollowMeController.isRouteGuidanceActive()) {
            mFollowMeController.stopRouteGuidance();
        }
        if (mNavigationController.isRouteGuidanceActive()) {
            mNavigationController.stopRouteGuidance();
        }
    }
}
