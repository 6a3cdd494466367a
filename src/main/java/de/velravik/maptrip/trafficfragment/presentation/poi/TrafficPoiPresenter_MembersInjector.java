/*
 * Dagger members injector that fills five fields of an existing TrafficPoiPresenter. The fields
 * are config, navigation controller, waypoint and polygon repositories, and settings, each taken
 * from a provider captured at construction. injectMembers calls each provider once per injection
 * in that fixed order, so re-injecting replaces all five values. The static helpers assign a
 * single field from a caller-supplied provider and leave the other fields untouched.
 */
package de.velravik.maptrip.trafficfragment.presentation.poi;

import dagger.MembersInjector;

import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.trafficfragment.data.poi.TrafficPolygonRepository;
import de.velravik.maptrip.trafficfragment.data.poi.TrafficWaypointRepository;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

/**
 * Holds only providers, not values, so one injector can fill many presenters and each one gets
 * whatever the providers return at its injection time.
 */
public final class TrafficPoiPresenter_MembersInjector implements MembersInjector<TrafficPoiPresenter> {
    private final Provider<PresenterConfig> presenterConfigProvider;
    private final Provider<NavigationController> navControllerProvider;
    private final Provider<TrafficWaypointRepository> waypointRepositoryProvider;
    private final Provider<TrafficPolygonRepository> polygonRepositoryProvider;
    private final Provider<AppSettingsManager> settingsManagerProvider;

    public TrafficPoiPresenter_MembersInjector(
            Provider<PresenterConfig> presenterConfigProvider,
            Provider<NavigationController> navControllerProvider,
            Provider<TrafficWaypointRepository> waypointRepositoryProvider,
            Provider<TrafficPolygonRepository> polygonRepositoryProvider,
            Provider<AppSettingsManager> settingsManagerProvider) {
        this.presenterConfigProvider = presenterConfigProvider;
        this.navControllerProvider = navControllerProvider;
        this.waypointRepositoryProvider = waypointRepositoryProvider;
        this.polygonRepositoryProvider = polygonRepositoryProvider;
        this.settingsManagerProvider = settingsManagerProvider;
    }

    public static MembersInjector<TrafficPoiPresenter> create(
            Provider<PresenterConfig> presenterConfigProvider,
            Provider<NavigationController> navControllerProvider,
            Provider<TrafficWaypointRepository> waypointRepositoryProvider,
            Provider<TrafficPolygonRepository> polygonRepositoryProvider,
            Provider<AppSettingsManager> settingsManagerProvider) {
        return new TrafficPoiPresenter_MembersInjector(
                presenterConfigProvider,
                navControllerProvider,
                waypointRepositoryProvider,
                polygonRepositoryProvider,
                settingsManagerProvider);
    }

    @Override
    public void injectMembers(TrafficPoiPresenter instance) {
        // The null check comes first, so no provider is invoked for a null target.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Assignment order is fixed. If a provider throws, for example the polygon repository's,
        // the config, controller and waypoint fields are already set while settingsManager keeps
        // its previous value.
        instance.presenterConfig = presenterConfigProvider.get();
        instance.navController = navControllerProvider.get();
        instance.waypointRepository = waypointRepositoryProvider.get();
        instance.polygonRepository = polygonRepositoryProvider.get();
        instance.settingsManager = settingsManagerProvider.get();
    }

    /**
     * These static helpers skip the null check done in injectMembers, so a null instance throws a
     * NullPointerException when the field is written.
     */
    public static void injectWaypointRepository(
            TrafficPoiPresenter instance,
            Provider<TrafficWaypointRepository> waypointRepositoryProvider) {
        instance.waypointRepository = waypointRepositoryProvider.get();
    }

    public static void injectPolygonRepository(
            TrafficPoiPresenter instance,
            Provider<TrafficPolygonRepository> polygonRepositoryProvider) {
        instance.polygonRepository = polygonRepositoryProvider.get();
    }

    public static void injectSettingsManager(
            TrafficPoiPresenter instance,
            Provider<AppSettingsManager> settingsManagerProvider) {
        instance.settingsManager = settingsManagerProvider.get();
    }
}
