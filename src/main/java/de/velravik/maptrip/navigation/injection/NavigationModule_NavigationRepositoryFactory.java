/*
 * Dagger-generated factory for the NavigationRepository binding. It pairs a NavigationModule with
 * a NavigationController provider and calls the module's method on demand.
 */
package de.velravik.maptrip.navigation.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.navigation.data.NavigationRepository;

import javax.inject.Provider;

public final class NavigationModule_NavigationRepositoryFactory implements Factory<NavigationRepository> {
  private final NavigationModule module;

  private final Provider<NavigationController> navigationControllerProvider;

  public NavigationModule_NavigationRepositoryFactory(
      NavigationModule module, Provider<NavigationController> navigationControllerProvider) {
    this.module = module;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public NavigationRepository get() {
    return Preconditions.checkNotNull(
        module.navigationRepository(navigationControllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores the two arguments. No controller is fetched until get() runs.
   */
  public static Factory<NavigationRepository> create(
      NavigationModule module, Provider<NavigationController> navigationControllerProvider) {
    return new NavigationModule_NavigationRepositoryFactory(module, navigationControllerProvider);
  }

  /** Proxies {@link NavigationModule#navigationRepository(NavigationController)}. */
  public static NavigationRepository proxyNavigationRepository(
      NavigationModule instance, NavigationController navigationController) {
    return instance.navigationRepository(navigationController);
  }
}
