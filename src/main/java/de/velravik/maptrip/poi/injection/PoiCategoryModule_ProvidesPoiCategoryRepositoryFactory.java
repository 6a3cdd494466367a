/*
 * Supplies a PoiCategoryRepository: get() pulls an AppSettingsManager from its provider and hands
 * it to PoiCategoryModule, which returns a MapTripPoiCategoryRepository over those settings. The
 * module and provider are fixed at construction, through either the constructor or create(). The
 * static proxy lets a caller that already holds a settings manager build the repository without a
 * provider and without the null check.
 */
package de.velravik.maptrip.poi.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.maptrip.poi.data.PoiCategoryRepository;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class PoiCategoryModule_ProvidesPoiCategoryRepositoryFactory implements Factory<PoiCategoryRepository> {
  private final PoiCategoryModule module;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public PoiCategoryModule_ProvidesPoiCategoryRepositoryFactory(
      PoiCategoryModule module,
      Provider<AppSettingsManager> appSettingsManagerProvider) {  
    this.module = module;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public PoiCategoryRepository get() {  
    // Every call constructs a fresh repository; a null from the module method throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesPoiCategoryRepository(appSettingsManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PoiCategoryRepository> create(
      PoiCategoryModule module,
      Provider<AppSettingsManager> appSettingsManagerProvider) {  
    return new PoiCategoryModule_ProvidesPoiCategoryRepositoryFactory(module, appSettingsManagerProvider);
  }

  /** Proxies {@link PoiCategoryModule#providesPoiCategoryRepository(AppSettingsManager)}. */
  public static PoiCategoryRepository proxyProvidesPoiCategoryRepository(PoiCategoryModule instance, AppSettingsManager appSettingsManager) {
    return instance.providesPoiCategoryRepository(appSettingsManager);
  }
}
