/*
 * Builds a HorizontController by pulling four dependencies from their providers and passing them,
 * in a fixed order, to MaptripModule.provideHorizontController. Each get asks every provider
 * again, so the module sees whatever instances those providers hand out at that moment. A null
 * controller is turned into a NullPointerException. The constructor and create only store
 * references, so nothing is resolved until get runs.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontPoiSearchManager;
import de.velravik.maptrip.apihelper.route.RouteDataManager;

import javax.inject.Provider;

public final class MaptripModule_ProvideHorizontControllerFactory implements Factory<HorizontController> {

  private final MaptripModule module;

  /**
   * Providers rather than values are stored, so resolving the POI search manager, route data
   * manager, navigation controller and feature manager waits until get runs.
   */
  private final Provider<HorizontPoiSearchManager> horizontPoiSearchManagerProvider;

  private final Provider<RouteDataManager> routeDataManagerProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  public MaptripModule_ProvideHorizontControllerFactory(
      MaptripModule module, 
      Provider<HorizontPoiSearchManager> horizontPoiSearchManagerProvider, 
      Provider<RouteDataManager> routeDataManagerProvider, 
      Provider<NavigationController> navigationControllerProvider, 
      Provider<FeatureManager> featureManagerProvider) {
    this.module = module;
    this.horizontPoiSearchManagerProvider = horizontPoiSearchManagerProvider;
    this.routeDataManagerProvider = routeDataManagerProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  /**
   * Arguments are fetched left to right: POI search manager, route data manager, navigation
   * controller, then feature manager. If any provider throws, the later ones and the module method
   * are never reached.
   */
  @Override public HorizontController get() {
    return
        Preconditions.checkNotNull(
            module.provideHorizontController(
                horizontPoiSearchManagerProvider.get(), routeDataManagerProvider.get(), navigationControllerProvider.get(), featureManagerProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HorizontController> create(
      MaptripModule module, 
      Provider<HorizontPoiSearchManager> horizontPoiSearchManagerProvider, 
      Provider<RouteDataManager> routeDataManagerProvider, 
      Provider<NavigationController> navigationControllerProvider, 
      Provider<FeatureManager> featureManagerProvider) {
    return new MaptripModule_ProvideHorizontControllerFactory(module, horizontPoiSearchManagerProvider, routeDataManagerProvider, navigationControllerProvider, featureManagerProvider);
  }

  /** Proxies {@link MaptripModule#provideHorizontController(HorizontPoiSearchManager,RouteDataManager,NavigationController,FeatureManager)}. */
  public static HorizontController proxyProvideHorizontController(
      MaptripModule instance, 
      HorizontPoiSearchManager horizontPoiSearchManager, 
      RouteDataManager routeDataManager, 
      NavigationController navigationController, 
      FeatureManager featureManager) {
    // Lets callers supply the four dependencies themselves, which skips the providers and the null
    // check.
    return instance.provideHorizontController(horizontPoiSearchManager, routeDataManager, navigationController, featureManager);
  }
}
