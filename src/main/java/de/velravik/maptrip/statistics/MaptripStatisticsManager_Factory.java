/*
 * Builds a MaptripStatisticsManager from the AppSettingsManager that its provider supplies; create
 * is a static shortcut for the constructor.
 */
package de.velravik.maptrip.statistics;

import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class MaptripStatisticsManager_Factory implements Factory<MaptripStatisticsManager> {
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public MaptripStatisticsManager_Factory(Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public MaptripStatisticsManager get() {
    // Nothing is cached here: each get constructs a new manager, which restores every statistic
    // from settings.
    return new MaptripStatisticsManager(appSettingsManagerProvider.get());
  }

  public static Factory<MaptripStatisticsManager> create(
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new MaptripStatisticsManager_Factory(appSettingsManagerProvider);
  }
}
