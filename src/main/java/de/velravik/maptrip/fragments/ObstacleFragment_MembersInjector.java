/*
 * Dagger MembersInjector for ObstacleFragment that fills its single injected field,
 * mRouteDataManager, from a provider fixed at construction; the static injectMRouteDataManager
 * does the same for any given provider.
 */
package de.velravik.maptrip.fragments;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.route.RouteDataManager;

import javax.inject.Provider;

public final class ObstacleFragment_MembersInjector
    implements MembersInjector<ObstacleFragment> {
  private final Provider<RouteDataManager> mRouteDataManagerProvider;

  public ObstacleFragment_MembersInjector(Provider<RouteDataManager> mRouteDataManagerProvider) {
    this.mRouteDataManagerProvider = mRouteDataManagerProvider;
  }

  public static MembersInjector<ObstacleFragment> create(
      Provider<RouteDataManager> mRouteDataManagerProvider) {
    return new ObstacleFragment_MembersInjector(mRouteDataManagerProvider);
  }

  @Override
  public void injectMembers(ObstacleFragment instance) {
    // Null targets are rejected before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }

  public static void injectMRouteDataManager(
      ObstacleFragment instance, Provider<RouteDataManager> mRouteDataManagerProvider) {
    // Asks the provider on every call, so whether the instance is shared rests on the provider's
    // scope.
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }
}
