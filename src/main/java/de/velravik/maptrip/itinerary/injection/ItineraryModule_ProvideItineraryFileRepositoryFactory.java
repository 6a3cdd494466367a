/*
 * Builds ItineraryFileRepository instances for Dagger by taking a LicenseManager,
 * AppSettingsManager and ProductManager from three providers and passing them to the module's
 * provide method. get() does this on every call, create() wraps the same four inputs in a new
 * factory, and the static proxy calls the module method with instances that are already in hand.
 */
package de.velravik.maptrip.itinerary.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.itinerary.data.ItineraryFileRepository;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class ItineraryModule_ProvideItineraryFileRepositoryFactory implements Factory<ItineraryFileRepository> {

  /**
   * Module whose provide method does the actual construction; every get() delegates to it.
   */
  private final ItineraryModule module;

  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<ProductManager> productManagerProvider;

  public ItineraryModule_ProvideItineraryFileRepositoryFactory(
      ItineraryModule module,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<ProductManager> productManagerProvider) {
    this.module = module;
    this.licenseManagerProvider = licenseManagerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.productManagerProvider = productManagerProvider;
  }

  @Override
  public ItineraryFileRepository get() {  
    // Each provider's get() is called again on every request and nothing here caches the result,
    // so whether two repositories share a settings or license object depends on how those
    // providers are scoped. A null returned by the module becomes a NullPointerException carrying
    // the message below.
    return Preconditions.checkNotNull(
        module.provideItineraryFileRepository(
            licenseManagerProvider.get(), appSettingsManagerProvider.get(), productManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ItineraryFileRepository> create(
      ItineraryModule module,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<ProductManager> productManagerProvider) {  
    return new ItineraryModule_ProvideItineraryFileRepositoryFactory(
        module, licenseManagerProvider, appSettingsManagerProvider, productManagerProvider);
  }

  /** Proxies {@link ItineraryModule#provideItineraryFileRepository(LicenseManager, AppSettingsManager, ProductManager)}. */
  public static ItineraryFileRepository proxyProvideItineraryFileRepository(
      ItineraryModule instance,
      LicenseManager licenseManager,
      AppSettingsManager appSettingsManager,
      ProductManager productManager) {
    // Unlike get(), this passes the arguments straight through and does not check the result for
    // null.
    return instance.provideItineraryFileRepository(
        licenseManager, appSettingsManager, productManager);
  }
}
