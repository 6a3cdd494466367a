/*
 * Supplies the PoiRepository bound by PoiModule. get() draws a NavigationController from its
 * provider and returns the MaptripPoiRepository the module builds around it, after a null check.
 * The static proxy makes the direct call for a caller already holding a controller.
 */
package de.velravik.maptrip.poi.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.poi.data.PoiRepository;

import javax.inject.Provider;

public final class PoiModule_ProvidePoiRepositoryFactory implements Factory<PoiRepository> {
  private final PoiModule module;

  private final Provider<NavigationController> navigationControllerProvider;

  public PoiModule_ProvidePoiRepositoryFactory(
      PoiModule module,
      Provider<NavigationController> navigationControllerProvider) {  
    this.module = module;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public PoiRepository get() {  
    // Each get() makes a new repository; a null return throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.providePoiRepository(navigationControllerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PoiRepository> create(
      PoiModule module,
      Provider<NavigationController> navigationControllerProvider) {  
    return new PoiModule_ProvidePoiRepositoryFactory(module, navigationControllerProvider);
  }

  /** Proxies {@link PoiModule#providePoiRepository(NavigationController)}. */
  public static PoiRepository proxyProvidePoiRepository(PoiModule instance, NavigationController navigationController) {
    return instance.providePoiRepository(navigationController);
  }
}
