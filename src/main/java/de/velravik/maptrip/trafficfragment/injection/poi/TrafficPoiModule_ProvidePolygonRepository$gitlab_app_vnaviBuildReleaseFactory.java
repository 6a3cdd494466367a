/*
 * Builds a TrafficPolygonRepository by passing the navigation controller, read from the stored
 * provider, to the POI module's provider method on every get(). A null result throws
 * NullPointerException. Because the controller is read inside get() rather than in create(),
 * constructing this factory never touches the application component. Caching is added by the
 * component's DoubleCheck wrapper.
 */
package de.velravik.maptrip.trafficfragment.injection.poi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.trafficfragment.data.poi.TrafficPolygonRepository;

import javax.inject.Provider;

public final class TrafficPoiModule_ProvidePolygonRepository$gitlab_app_vnaviBuildReleaseFactory
    implements Factory<TrafficPolygonRepository> {
  private final TrafficPoiModule module;

  private final Provider<NavigationController> navControllerProvider;

  public TrafficPoiModule_ProvidePolygonRepository$gitlab_app_vnaviBuildReleaseFactory(
      TrafficPoiModule module, Provider<NavigationController> navControllerProvider) {
    this.module = module;
    this.navControllerProvider = navControllerProvider;
  }

  @Override
  public TrafficPolygonRepository get() {
    // navControllerProvider.get() runs before the module method, so a null navigation controller
    // fails there, before any repository is built.
    return Preconditions.checkNotNull(
        module.providePolygonRepository$gitlab_app_vnaviBuildRelease(navControllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrafficPolygonRepository> create(
      TrafficPoiModule module, Provider<NavigationController> navControllerProvider) {
    return new TrafficPoiModule_ProvidePolygonRepository$gitlab_app_vnaviBuildReleaseFactory(
        module, navControllerProvider);
  }
}
