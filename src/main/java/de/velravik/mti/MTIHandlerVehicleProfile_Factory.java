/*
 * Supplies MTIHandlerVehicleProfile instances for Dagger. It holds one Provider per constructor
 * argument and, on each get(), pulls a value from each provider and calls the injected constructor
 * with them; whether those values are shared objects depends on how the providers are bound.
 */
package de.velravik.mti;

import dagger.internal.Factory;

import de.velravik.feature.FeatureManager;
import de.velravik.settings.AppConfigManager;

import javax.inject.Provider;

public final class MTIHandlerVehicleProfile_Factory implements Factory<MTIHandlerVehicleProfile> {
  private final Provider<MTI> mtiProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<AppConfigManager> appConfigManagerProvider;

  public MTIHandlerVehicleProfile_Factory(
      Provider<MTI> mtiProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppConfigManager> appConfigManagerProvider) {
    this.mtiProvider = mtiProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.appConfigManagerProvider = appConfigManagerProvider;
  }

  /**
   * No caching here: every call builds a new handler, so any single-instance behaviour has to come
   * from whatever wraps this factory.
   */
  @Override
  public MTIHandlerVehicleProfile get() {
    return new MTIHandlerVehicleProfile(
        mtiProvider.get(), featureManagerProvider.get(), appConfigManagerProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it only wraps the three providers.
   */
  public static Factory<MTIHandlerVehicleProfile> create(
      Provider<MTI> mtiProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppConfigManager> appConfigManagerProvider) {
    return new MTIHandlerVehicleProfile_Factory(
        mtiProvider, featureManagerProvider, appConfigManagerProvider);
  }
}
