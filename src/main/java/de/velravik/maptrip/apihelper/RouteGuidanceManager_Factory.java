/*
 * Dagger factory that builds a RouteGuidanceManager from three providers. get asks each provider
 * for its value at call time, in constructor order, and passes the values straight to the
 * constructor. create is the static entry point that wraps the given providers in a new factory.
 */
package de.velravik.maptrip.apihelper;

import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class RouteGuidanceManager_Factory implements Factory<RouteGuidanceManager> {
  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<FollowMeController> followMeControllerProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public RouteGuidanceManager_Factory(
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.navigationControllerProvider = navigationControllerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  /**
   * Each call constructs a new manager from values fetched at that moment, so any sharing as a
   * singleton is arranged outside this factory.
   */
  @Override
  public RouteGuidanceManager get() {
    return new RouteGuidanceManager(
        navigationControllerProvider.get(),
        followMeControllerProvider.get(),
        appSettingsManagerProvider.get());
  }

  public static Factory<RouteGuidanceManager> create(
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new RouteGuidanceManager_Factory(
        navigationControllerProvider, followMeControllerProvider, appSettingsManagerProvider);
  }
}
