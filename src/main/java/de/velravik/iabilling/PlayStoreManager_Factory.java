/*
 * Builds PlayStoreManager instances for Dagger from four providers, taking a value from each
 * provider on every get call and passing them to the constructor.
 */
package de.velravik.iabilling;

import android.content.Context;

import dagger.internal.Factory;

import de.velravik.license.LicenseManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class PlayStoreManager_Factory implements Factory<PlayStoreManager> {
  private final Provider<Context> contextProvider;
  private final Provider<LicenseManager> licenseManagerProvider;
  private final Provider<AppSettingsManager> appSettingsManagerProvider;
  private final Provider<ProductManager> productManagerProvider;

  public PlayStoreManager_Factory(
      Provider<Context> contextProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<ProductManager> productManagerProvider) {
    this.contextProvider = contextProvider;
    this.licenseManagerProvider = licenseManagerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.productManagerProvider = productManagerProvider;
  }

  @Override
  public PlayStoreManager get() {
    // Each call constructs a new PlayStoreManager, which also starts billing setup when it is
    // enabled; keeping a single instance is left to whatever wraps this factory.
    return new PlayStoreManager(contextProvider.get(), licenseManagerProvider.get(), appSettingsManagerProvider.get(), productManagerProvider.get());
  }

  public static Factory<PlayStoreManager> create(
      Provider<Context> contextProvider,
      Provider<LicenseManager> licenseManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<ProductManager> productManagerProvider) {
    return new PlayStoreManager_Factory(contextProvider, licenseManagerProvider, appSettingsManagerProvider, productManagerProvider);
  }
}
