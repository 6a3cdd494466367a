/*
 * Dagger MembersInjector for HorizontListFragment, with its two providers fixed at construction.
 * injectMembers fills both protected fields from them in one call, and the static inject methods
 * each set a single field from a given provider. Each call asks the provider anew, so whether
 * instances are shared depends on provider scope.
 */
package de.velravik.maptrip.fragments;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;

import javax.inject.Provider;

public final class HorizontListFragment_MembersInjector
    implements MembersInjector<HorizontListFragment> {
  private final Provider<HorizontController> mHorizontControllerProvider;

  private final Provider<RouteDataManager> mRouteDataManagerProvider;

  public HorizontListFragment_MembersInjector(
      Provider<HorizontController> mHorizontControllerProvider,
      Provider<RouteDataManager> mRouteDataManagerProvider) {
    this.mHorizontControllerProvider = mHorizontControllerProvider;
    this.mRouteDataManagerProvider = mRouteDataManagerProvider;
  }

  public static MembersInjector<HorizontListFragment> create(
      Provider<HorizontController> mHorizontControllerProvider,
      Provider<RouteDataManager> mRouteDataManagerProvider) {
    return new HorizontListFragment_MembersInjector(
        mHorizontControllerProvider, mRouteDataManagerProvider);
  }

  @Override
  public void injectMembers(HorizontListFragment instance) {
    // A null fragment is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mHorizontController = mHorizontControllerProvider.get();
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }

  /**
   * Sets only mHorizontController and leaves the route data manager untouched; needs no injector
   * instance.
   */
  public static void injectMHorizontController(
      HorizontListFragment instance, Provider<HorizontController> mHorizontControllerProvider) {
    instance.mHorizontController = mHorizontControllerProvider.get();
  }

  /**
   * Counterpart for mRouteDataManager alone.
   */
  public static void injectMRouteDataManager(
      HorizontListFragment instance, Provider<RouteDataManager> mRouteDataManagerProvider) {
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }
}
