/*
 * Dagger factory that builds a new WipeHandler on each get, fetching the LicenseManager from its
 * provider at that moment rather than when the factory is created.
 */
package de.velravik.external.wipe;

import dagger.internal.Factory;

import de.velravik.license.LicenseManager;

import javax.inject.Provider;

public final class WipeHandler_Factory implements Factory<WipeHandler> {
  private final Provider<LicenseManager> licenseManagerProvider;

  public WipeHandler_Factory(Provider<LicenseManager> licenseManagerProvider) {
    this.licenseManagerProvider = licenseManagerProvider;
  }

  @Override
  public WipeHandler get() {
    return new WipeHandler(licenseManagerProvider.get());
  }

  /**
   * Static entry point that does the same as calling the constructor.
   */
  public static Factory<WipeHandler> create(Provider<LicenseManager> licenseManagerProvider) {
    return new WipeHandler_Factory(licenseManagerProvider);
  }
}
