/*
 * Dagger factory that builds a TrafficWaypointRepository on each get(). It takes a
 * NavigationController from the injected provider and passes it to the module's provide method.
 * Preconditions.checkNotNull turns a null result into a NullPointerException that carries the
 * given message.
 */
package de.velravik.maptrip.trafficfragment.injection.poi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.trafficfragment.data.poi.TrafficWaypointRepository;

import javax.inject.Provider;

public final class TrafficPoiModule_ProvideWaypointRepository$gitlab_app_vnaviBuildReleaseFactory
        implements Factory<TrafficWaypointRepository> {
    private final TrafficPoiModule module;
    private final Provider<NavigationController> navControllerProvider;

    public TrafficPoiModule_ProvideWaypointRepository$gitlab_app_vnaviBuildReleaseFactory(
            TrafficPoiModule module,
            Provider<NavigationController> navControllerProvider) {
        this.module = module;
        this.navControllerProvider = navControllerProvider;
    }

    @Override
    public TrafficWaypointRepository get() {
        // The provider is asked for a NavigationController on every call, and the module method
        // runs every time. Any sharing of instances therefore depends on how the surrounding graph
        // scopes these providers, not on this factory.
        return Preconditions.checkNotNull(
                module.provideWaypointRepository$gitlab_app_vnaviBuildRelease(navControllerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only wraps the two arguments; neither the module nor the provider is touched until get()
     * runs.
     */
    public static Factory<TrafficWaypointRepository> create(
            TrafficPoiModule module,
            Provider<NavigationController> navControllerProvider) {
        return new TrafficPoiModule_ProvideWaypointRepository$gitlab_app_vnaviBuildReleaseFactory(
                module, navControllerProvider);
    }
}
