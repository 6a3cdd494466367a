/*
 * Dagger Factory that builds SpeedWarner from a BlitzerWarner provider and an AppSettingsManager
 * provider.
 */
package de.velravik.maptrip.map;

import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class SpeedWarner_Factory implements Factory<SpeedWarner> {
  private final Provider<BlitzerWarner> blitzerWarnerProvider;
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public SpeedWarner_Factory(Provider<BlitzerWarner> blitzerWarnerProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.blitzerWarnerProvider = blitzerWarnerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  /**
   * Each call asks both providers for a value and constructs a new SpeedWarner, whose constructor
   * registers it with that BlitzerWarner.
   */
  @Override public SpeedWarner get() {
    return new SpeedWarner(blitzerWarnerProvider.get(), appSettingsManagerProvider.get());
  }

  public static Factory<SpeedWarner> create(Provider<BlitzerWarner> blitzerWarnerProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new SpeedWarner_Factory(blitzerWarnerProvider, appSettingsManagerProvider);
  }
}
