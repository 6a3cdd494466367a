/*
 * Dagger factory that builds a RouteDataManager from three providers. It holds the provider for
 * the navigation listener, the one for the navigation controller and the one for the feature
 * manager. On each get() call it asks each provider for an instance and passes them to the
 * constructor.
 */
package de.velravik.maptrip.apihelper.route;

import dagger.internal.Factory;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.NavigationController;

import javax.inject.Provider;

public final class RouteDataManager_Factory implements Factory<RouteDataManager> {
  private final Provider<RxNavigationListener> rxNavigationListenerProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  public RouteDataManager_Factory(
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FeatureManager> featureManagerProvider) {
    this.rxNavigationListenerProvider = rxNavigationListenerProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public RouteDataManager get() {
    // Every call builds a new RouteDataManager, so any sharing of instances comes from the
    // providers passed in, not from this factory.
    return new RouteDataManager(
        rxNavigationListenerProvider.get(),
        navigationControllerProvider.get(),
        featureManagerProvider.get());
  }

  public static Factory<RouteDataManager> create(
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FeatureManager> featureManagerProvider) {
    return new RouteDataManager_Factory(
        rxNavigationListenerProvider, navigationControllerProvider, featureManagerProvider);
  }
}
