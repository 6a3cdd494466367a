/*
 * Supplies a PoiRepository: each get() takes a NavigationController from its provider and passes
 * it to PoiCategoryModule.providePoiRepository, which wraps it in a MaptripPoiRepository. The
 * result is checked for null before it is returned. create() builds the same factory as the
 * constructor. The static proxy calls the module method directly for callers that already hold the
 * controller.
 */
package de.velravik.maptrip.poi.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.poi.data.PoiRepository;

import javax.inject.Provider;

public final class PoiCategoryModule_ProvidePoiRepositoryFactory implements Factory<PoiRepository> {
  private final PoiCategoryModule module;

  private final Provider<NavigationController> navigationControllerProvider;

  public PoiCategoryModule_ProvidePoiRepositoryFactory(
      PoiCategoryModule module,
      Provider<NavigationController> navigationControllerProvider) {  
    this.module = module;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  @Override
  public PoiRepository get() {  
    // Two get() calls yield two distinct repositories, since the module method uses new each time;
    // a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providePoiRepository(navigationControllerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PoiRepository> create(
      PoiCategoryModule module,
      Provider<NavigationController> navigationControllerProvider) {  
    return new PoiCategoryModule_ProvidePoiRepositoryFactory(module, navigationControllerProvider);
  }

  /** Proxies {@link PoiCategoryModule#providePoiRepository(NavigationController)}. */
  public static PoiRepository proxyProvidePoiRepository(PoiCategoryModule instance, NavigationController navigationController) {
    return instance.providePoiRepository(navigationController);
  }
}
