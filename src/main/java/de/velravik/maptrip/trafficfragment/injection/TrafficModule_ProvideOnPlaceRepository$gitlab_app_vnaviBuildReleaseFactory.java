/*
 * Supplies TrafficOnPlaceRepository by calling the traffic module's provider method on every
 * get(), failing with NullPointerException on a null result. This factory caches nothing;
 * single-instance behaviour comes from the DoubleCheck wrapper the component puts around it.
 */
package de.velravik.maptrip.trafficfragment.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.trafficfragment.data.TrafficOnPlaceRepository;

public final class TrafficModule_ProvideOnPlaceRepository$gitlab_app_vnaviBuildReleaseFactory
    implements Factory<TrafficOnPlaceRepository> {
  private final TrafficModule module;

  public TrafficModule_ProvideOnPlaceRepository$gitlab_app_vnaviBuildReleaseFactory(
      TrafficModule module) {
    this.module = module;
  }

  @Override
  public TrafficOnPlaceRepository get() {
    return Preconditions.checkNotNull(
        module.provideOnPlaceRepository$gitlab_app_vnaviBuildRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrafficOnPlaceRepository> create(TrafficModule module) {
    // Only stores the module, so nothing is created until get() is called.
    return new TrafficModule_ProvideOnPlaceRepository$gitlab_app_vnaviBuildReleaseFactory(module);
  }
}
