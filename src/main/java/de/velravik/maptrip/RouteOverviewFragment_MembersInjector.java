/*
 * Fills the four injected fields of RouteOverviewFragment from Dagger providers. The constructor
 * or create stores one provider per field, and injectMembers takes a value from each when a
 * fragment is injected. The static methods set a single field from a given provider.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class RouteOverviewFragment_MembersInjector
        implements MembersInjector<RouteOverviewFragment> {
    /**
     * Providers are held for the injector's lifetime; get() is called on each injection and never
     * in the constructor.
     */
    private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

    private final Provider<FollowMeController> mFollowMeControllerProvider;

    private final Provider<NavigationController> mNavigationControllerProvider;

    private final Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider;

    public RouteOverviewFragment_MembersInjector(
            Provider<AppSettingsManager> mAppSettingsManagerProvider,
            Provider<FollowMeController> mFollowMeControllerProvider,
            Provider<NavigationController> mNavigationControllerProvider,
            Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider) {
        this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
        this.mFollowMeControllerProvider = mFollowMeControllerProvider;
        this.mNavigationControllerProvider = mNavigationControllerProvider;
        this.mRouteGuidanceManagerProvider = mRouteGuidanceManagerProvider;
    }

    /**
     * Factory that only wraps the constructor. Its arguments come in the order settings,
     * follow-me, navigation and guidance, matching the fields.
     */
    public static MembersInjector<RouteOverviewFragment> create(
            Provider<AppSettingsManager> mAppSettingsManagerProvider,
            Provider<FollowMeController> mFollowMeControllerProvider,
            Provider<NavigationController> mNavigationControllerProvider,
            Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider) {
        return new RouteOverviewFragment_MembersInjector(
                mAppSettingsManagerProvider,
                mFollowMeControllerProvider,
                mNavigationControllerProvider,
                mRouteGuidanceManagerProvider);
    }

    @Override
    public void injectMembers(final RouteOverviewFragment instance) {
        // A null fragment is rejected before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each field is set once here. RouteOverviewFragment calls inject in onCreate and uses
        // these fields from onActivityCreated and onViewCreated onward.
        instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
        instance.mFollowMeController = mFollowMeControllerProvider.get();
        instance.mNavigationController = mNavigationControllerProvider.get();
        instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
    }

    /**
     * Sets one field alone and, unlike injectMembers, checks neither argument for null.
     */
    public static void injectMAppSettingsManager(
            RouteOverviewFragment instance,
            Provider<AppSettingsManager> mAppSettingsManagerProvider) {
        instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    }

    /**
     * Sets only the follow-me controller, the same way.
     */
    public static void injectMFollowMeController(
            RouteOverviewFragment instance,
            Provider<FollowMeController> mFollowMeControllerProvider) {
        instance.mFollowMeController = mFollowMeControllerProvider.get();
    }

    /**
     * Sets only the navigation controller, the same way.
     */
    public static void injectMNavigationController(
            RouteOverviewFragment instance,
            Provider<NavigationController> mNavigationControllerProvider) {
        instance.mNavigationController = mNavigationControllerProvider.get();
    }

    /**
     * Sets only the route guidance manager, the same way.
     */
    public static void injectMRouteGuidanceManager(
            RouteOverviewFragment instance,
            Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider) {
        instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
    }
}
