/*
 * Supplies LicenseManagerTestPeriod instances for dependency injection. The three providers are
 * stored once, and each get() call asks them for a Context, ProductManager and AppSettingsManager
 * and builds a new manager. That manager's constructor stores the current time as first server
 * contact if none is stored yet.
 */
package de.velravik.license;

import android.content.Context;

import dagger.internal.Factory;

import de.velravik.iabilling.ProductManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

@SuppressWarnings("hiding")
public final class LicenseManagerTestPeriod_Factory implements Factory<LicenseManagerTestPeriod> {
  private final Provider<Context> contextProvider;
  private final Provider<ProductManager> productManagerProvider;
  private final Provider<AppSettingsManager> appSettingsManagerProvider;
  
  public LicenseManagerTestPeriod_Factory(Provider<Context> contextProvider, Provider<ProductManager> productManagerProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {
    
    this.contextProvider = contextProvider;
    this.productManagerProvider = productManagerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public LicenseManagerTestPeriod get() {
    
    // Providers are asked only here, at call time, so each new manager gets whatever they supply
    // at that moment. The argument order must match the manager's constructor.
    return new LicenseManagerTestPeriod(contextProvider.get(), productManagerProvider.get(), appSettingsManagerProvider.get());
  }

  public static Factory<LicenseManagerTestPeriod> create(Provider<Context> contextProvider, Provider<ProductManager> productManagerProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new LicenseManagerTestPeriod_Factory(contextProvider, productManagerProvider, appSettingsManagerProvider);
  }
  
}
