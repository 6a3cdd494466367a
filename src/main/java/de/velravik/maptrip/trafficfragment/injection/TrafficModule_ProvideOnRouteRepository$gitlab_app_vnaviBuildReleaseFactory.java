/*
 * Supplies TrafficOnRouteRepository by calling the traffic module's provider method on every
 * get(), failing with NullPointerException on a null result. Reuse of one instance depends on the
 * component's DoubleCheck wrapper, not on this factory.
 */
package de.velravik.maptrip.trafficfragment.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.trafficfragment.data.TrafficOnRouteRepository;

public final class TrafficModule_ProvideOnRouteRepository$gitlab_app_vnaviBuildReleaseFactory
    implements Factory<TrafficOnRouteRepository> {
  private final TrafficModule module;

  public TrafficModule_ProvideOnRouteRepository$gitlab_app_vnaviBuildReleaseFactory(
      TrafficModule module) {
    this.module = module;
  }

  @Override
  public TrafficOnRouteRepository get() {
    return Preconditions.checkNotNull(
        module.provideOnRouteRepository$gitlab_app_vnaviBuildRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrafficOnRouteRepository> create(TrafficModule module) {
    // Creating the factory does not call the module; the repository appears only on get().
    return new TrafficModule_ProvideOnRouteRepository$gitlab_app_vnaviBuildReleaseFactory(module);
  }
}
