/*
 * Supplies the Mapviewer that the module binds as "companion_map_mapviewer". get() draws an
 * IwMapViewManager from its provider and asks PoiCategoryModule for the viewer stored under the
 * module's map viewer id. The module instance passed in therefore fixes which viewer is returned.
 * Unlike the other providers, this one returns whatever getMapviewer hands back rather than a
 * newly built object.
 */
package de.velravik.maptrip.poi.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Mapviewer;

import javax.inject.Provider;

public final class PoiCategoryModule_ProvidesCompanionMapMapviewerFactory implements Factory<Mapviewer> {
  private final PoiCategoryModule module;

  private final Provider<IwMapViewManager> iwMapViewManagerProvider;

  public PoiCategoryModule_ProvidesCompanionMapMapviewerFactory(
      PoiCategoryModule module,
      Provider<IwMapViewManager> iwMapViewManagerProvider) {  
    this.module = module;
    this.iwMapViewManagerProvider = iwMapViewManagerProvider;
  }

  @Override
  public Mapviewer get() {  
    // If getMapviewer yields null for the id, checkNotNull throws NullPointerException here
    // instead of letting null reach the injection point.
    return Preconditions.checkNotNull(
        module.providesCompanionMapMapviewer(iwMapViewManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Mapviewer> create(
      PoiCategoryModule module,
      Provider<IwMapViewManager> iwMapViewManagerProvider) {  
    return new PoiCategoryModule_ProvidesCompanionMapMapviewerFactory(module, iwMapViewManagerProvider);
  }

  /** Proxies {@link PoiCategoryModule#providesCompanionMapMapviewer(IwMapViewManager)}. */
  public static Mapviewer proxyProvidesCompanionMapMapviewer(PoiCategoryModule instance, IwMapViewManager iwMapViewManager) {
    return instance.providesCompanionMapMapviewer(iwMapViewManager);
  }
}
