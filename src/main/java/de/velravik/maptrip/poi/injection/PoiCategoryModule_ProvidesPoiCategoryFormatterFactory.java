/*
 * Supplies a PoiCategoryFormatter: get() obtains an IwMapViewManager and lets PoiCategoryModule
 * build a PoiCategoryFormatterImpl around the Mapviewer for the module's map viewer id. It depends
 * only on the manager, not on the named Mapviewer binding, though both resolve the same id.
 * create() matches the constructor. The static proxy makes the direct call without a provider or
 * null check.
 */
package de.velravik.maptrip.poi.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.IwMapViewManager;
import de.velravik.maptrip.poi.formatter.PoiCategoryFormatter;

import javax.inject.Provider;

public final class PoiCategoryModule_ProvidesPoiCategoryFormatterFactory implements Factory<PoiCategoryFormatter> {
  private final PoiCategoryModule module;

  private final Provider<IwMapViewManager> iwMapViewManagerProvider;

  public PoiCategoryModule_ProvidesPoiCategoryFormatterFactory(
      PoiCategoryModule module,
      Provider<IwMapViewManager> iwMapViewManagerProvider) {  
    this.module = module;
    this.iwMapViewManagerProvider = iwMapViewManagerProvider;
  }

  @Override
  public PoiCategoryFormatter get() {  
    // A new formatter is built on each call; a null result throws NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.providesPoiCategoryFormatter(iwMapViewManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PoiCategoryFormatter> create(
      PoiCategoryModule module,
      Provider<IwMapViewManager> iwMapViewManagerProvider) {  
    return new PoiCategoryModule_ProvidesPoiCategoryFormatterFactory(module, iwMapViewManagerProvider);
  }

  /** Proxies {@link PoiCategoryModule#providesPoiCategoryFormatter(IwMapViewManager)}. */
  public static PoiCategoryFormatter proxyProvidesPoiCategoryFormatter(PoiCategoryModule instance, IwMapViewManager iwMapViewManager) {
    return instance.providesPoiCategoryFormatter(iwMapViewManager);
  }
}
