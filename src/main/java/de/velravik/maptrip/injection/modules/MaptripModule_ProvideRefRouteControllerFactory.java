/*
 * Creates a RefRouteController from an app settings manager, a navigation controller and an
 * RxNavigationListener, each pulled from its provider when get runs and passed to
 * MaptripModule.provideRefRouteController. The constructor and create only store references, so
 * none of the three is resolved before the first get, and each later get resolves them again. A
 * null controller from the module ends in a NullPointerException.
 */
package de.velravik.maptrip.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class MaptripModule_ProvideRefRouteControllerFactory implements Factory<RefRouteController> {

  private final MaptripModule module;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<NavigationController> navigationControllerProvider;

  /**
   * Kept as a provider like the other two, so its instance is looked up at get time rather than
   * when the factory is built.
   */
  private final Provider<RxNavigationListener> rxNavigationListenerProvider;

  public MaptripModule_ProvideRefRouteControllerFactory(
      MaptripModule module, 
      Provider<AppSettingsManager> appSettingsManagerProvider, 
      Provider<NavigationController> navigationControllerProvider, 
      Provider<RxNavigationListener> rxNavigationListenerProvider) {
    this.module = module;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.rxNavigationListenerProvider = rxNavigationListenerProvider;
  }

  /**
   * Fetch order is settings manager, navigation controller, then listener. An exception in an
   * earlier provider prevents the later lookups and the module call.
   */
  @Override public RefRouteController get() {
    return
        Preconditions.checkNotNull(
            module.provideRefRouteController(
                appSettingsManagerProvider.get(), navigationControllerProvider.get(), rxNavigationListenerProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RefRouteController> create(
      MaptripModule module, 
      Provider<AppSettingsManager> appSettingsManagerProvider, 
      Provider<NavigationController> navigationControllerProvider, 
      Provider<RxNavigationListener> rxNavigationListenerProvider) {
    return new MaptripModule_ProvideRefRouteControllerFactory(module, appSettingsManagerProvider, navigationControllerProvider, rxNavigationListenerProvider);
  }

  /** Proxies {@link MaptripModule#provideRefRouteController(AppSettingsManager,NavigationController,RxNavigationListener)}. */
  public static RefRouteController proxyProvideRefRouteController(
      MaptripModule instance, 
      AppSettingsManager appSettingsManager, 
      NavigationController navigationController, 
      RxNavigationListener rxNavigationListener) {
    // Uses caller-supplied dependencies and does no null check on the result.
    return instance.provideRefRouteController(appSettingsManager, navigationController, rxNavigationListener);
  }
}
