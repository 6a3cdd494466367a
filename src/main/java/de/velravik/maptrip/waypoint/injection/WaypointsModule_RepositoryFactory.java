/*
 * Dagger factory that supplies a WaypointRepository by calling the module's repository method. get
 * rejects a null result, while proxyRepository calls the module directly without that check.
 */
package de.velravik.maptrip.waypoint.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.waypoint.data.WaypointRepository;

public final class WaypointsModule_RepositoryFactory implements Factory<WaypointRepository> {
  private final WaypointsModule module;

  public WaypointsModule_RepositoryFactory(WaypointsModule module) {
    this.module = module;
  }

  @Override
  public WaypointRepository get() {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.repository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WaypointRepository> create(WaypointsModule module) {
    return new WaypointsModule_RepositoryFactory(module);
  }

  /**
   * Proxies {@link WaypointsModule#repository()}.
   */
  public static WaypointRepository proxyRepository(WaypointsModule instance) {
    return instance.repository();
  }
}
