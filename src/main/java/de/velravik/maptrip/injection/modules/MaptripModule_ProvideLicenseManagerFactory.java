/*
 * Produces a LicenseManager by resolving an Android Context, a feature manager, a product manager,
 * a system manager and an app settings manager from providers and handing them to
 * MaptripModule.provideLicenseManager. The providers are stored at construction and queried only
 * inside get, once each per call, so a single get performs five lookups and one module call. A
 * null LicenseManager from the module raises NullPointerException.
 */
package de.velravik.maptrip.injection.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class MaptripModule_ProvideLicenseManagerFactory implements Factory<LicenseManager> {

  private final MaptripModule module;

  /**
   * Held as a provider; which Context it yields is decided by whoever builds this factory.
   */
  private final Provider<Context> contextProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ProductManager> productManagerProvider;

  private final Provider<SystemManager> systemManagerProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public MaptripModule_ProvideLicenseManagerFactory(
      MaptripModule module, 
      Provider<Context> contextProvider, 
      Provider<FeatureManager> featureManagerProvider, 
      Provider<ProductManager> productManagerProvider, 
      Provider<SystemManager> systemManagerProvider, 
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.productManagerProvider = productManagerProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  /**
   * Argument order must match the provideLicenseManager signature: context, feature manager,
   * product manager, system manager, then settings manager. A provider that fails midway stops the
   * rest from being fetched.
   */
  @Override public LicenseManager get() {
    return
        Preconditions.checkNotNull(
            module.provideLicenseManager(
                contextProvider.get(), featureManagerProvider.get(), productManagerProvider.get(), systemManagerProvider.get(), appSettingsManagerProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LicenseManager> create(
      MaptripModule module, 
      Provider<Context> contextProvider, 
      Provider<FeatureManager> featureManagerProvider, 
      Provider<ProductManager> productManagerProvider, 
      Provider<SystemManager> systemManagerProvider, 
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new MaptripModule_ProvideLicenseManagerFactory(module, contextProvider, featureManagerProvider, productManagerProvider, systemManagerProvider, appSettingsManagerProvider);
  }

  /** Proxies {@link MaptripModule#provideLicenseManager(Context,FeatureManager,ProductManager,SystemManager,AppSettingsManager)}. */
  public static LicenseManager proxyProvideLicenseManager(
      MaptripModule instance, 
      Context context, 
      FeatureManager featureManager, 
      ProductManager productManager, 
      SystemManager systemManager, 
      AppSettingsManager appSettingsManager) {
    // Takes ready-made dependencies, so no providers are consulted and a null result passes
    // through.
    return instance.provideLicenseManager(context, featureManager, productManager, systemManager, appSettingsManager);
  }
}
