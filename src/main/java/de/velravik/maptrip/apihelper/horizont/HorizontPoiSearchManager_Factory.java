/*
 * Supplies HorizontPoiSearchManager instances to Dagger. It holds a members injector and one
 * provider per constructor argument, and get() builds the manager and then runs member injection
 * on it. The horizon controller and route-data manager providers are wrapped with DoubleCheck.lazy
 * instead of being called, so those two objects are not created when the manager is. create() is
 * the static way to obtain the factory.
 */
package de.velravik.maptrip.apihelper.horizont;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class HorizontPoiSearchManager_Factory implements Factory<HorizontPoiSearchManager> {
  /**
   * Applied to each new manager after its constructor has finished, so member injection works on a
   * fully constructed object.
   */
  private final MembersInjector<HorizontPoiSearchManager> horizontPoiSearchManagerMembersInjector;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<AppConfigManager> appConfigManagerProvider;

  /**
   * get() never calls these two providers directly. Their values are fetched only through the Lazy
   * wrappers built from them.
   */
  private final Provider<HorizontController> horizontControllerLazyProvider;

  private final Provider<RouteDataManager> routeDataManagerLazyProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<FollowMeController> followMeControllerProvider;

  public HorizontPoiSearchManager_Factory(
      MembersInjector<HorizontPoiSearchManager> horizontPoiSearchManagerMembersInjector,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppConfigManager> appConfigManagerProvider,
      Provider<HorizontController> horizontControllerLazyProvider,
      Provider<RouteDataManager> routeDataManagerLazyProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    this.horizontPoiSearchManagerMembersInjector = horizontPoiSearchManagerMembersInjector;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.appConfigManagerProvider = appConfigManagerProvider;
    this.horizontControllerLazyProvider = horizontControllerLazyProvider;
    this.routeDataManagerLazyProvider = routeDataManagerLazyProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.followMeControllerProvider = followMeControllerProvider;
  }

  @Override
  public HorizontPoiSearchManager get() {
    // Each call creates a new manager and asks the five direct providers for a value right away,
    // in parameter order. This method itself never reuses a manager.
    return MembersInjectors.injectMembers(
        horizontPoiSearchManagerMembersInjector,
        new HorizontPoiSearchManager(
            appSettingsManagerProvider.get(),
            featureManagerProvider.get(),
            appConfigManagerProvider.get(),
            DoubleCheck.lazy(horizontControllerLazyProvider),
            DoubleCheck.lazy(routeDataManagerLazyProvider),
            navigationControllerProvider.get(),
            followMeControllerProvider.get()));
  }

  /**
   * Takes the same arguments as the constructor and passes them through unchanged.
   */
  public static Factory<HorizontPoiSearchManager> create(
      MembersInjector<HorizontPoiSearchManager> horizontPoiSearchManagerMembersInjector,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppConfigManager> appConfigManagerProvider,
      Provider<HorizontController> horizontControllerLazyProvider,
      Provider<RouteDataManager> routeDataManagerLazyProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<FollowMeController> followMeControllerProvider) {
    return new HorizontPoiSearchManager_Factory(horizontPoiSearchManagerMembersInjector, appSettingsManagerProvider, featureManagerProvider, appConfigManagerProvider, horizontControllerLazyProvider, routeDataManagerLazyProvider, navigationControllerProvider, followMeControllerProvider);
  }
}
