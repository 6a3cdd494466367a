/*
 * Creates CallingAppManager objects for Dagger from three providers, fetching one license manager,
 * system manager and settings manager each time a manager is requested.
 */
package de.velravik.maptrip.callingapp;

import dagger.internal.Factory;

import de.velravik.license.LicenseManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class CallingAppManager_Factory implements Factory<CallingAppManager> {
  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<SystemManager> systemManagerProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public CallingAppManager_Factory(Provider<LicenseManager> licenseManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.licenseManagerProvider = licenseManagerProvider;
    this.systemManagerProvider = systemManagerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public CallingAppManager get() {
    // Each call fetches fresh values from the providers and constructs a new manager; nothing is
    // cached here.
    return new CallingAppManager(
        licenseManagerProvider.get(), systemManagerProvider.get(), appSettingsManagerProvider.get());
  }

  /**
   * Static entry point equal to calling the constructor, typed as the Factory interface.
   */
  public static Factory<CallingAppManager> create(Provider<LicenseManager> licenseManagerProvider,
      Provider<SystemManager> systemManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new CallingAppManager_Factory(
        licenseManagerProvider, systemManagerProvider, appSettingsManagerProvider);
  }
}
