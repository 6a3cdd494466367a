/*
 * Builds RankingServerHandler objects for Dagger. get() fetches each of the three dependencies
 * from its Provider and passes them to the constructor, so every call to get() creates a new
 * handler from whatever the providers return at that moment.
 */
package de.velravik.maptrip.statistics;

import dagger.internal.Factory;

import de.velravik.feature.FeatureManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class RankingServerHandler_Factory implements Factory<RankingServerHandler> {
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<MaptripStatisticsManager> maptripStatisticsManagerProvider;

  public RankingServerHandler_Factory(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<MaptripStatisticsManager> maptripStatisticsManagerProvider) {
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.maptripStatisticsManagerProvider = maptripStatisticsManagerProvider;
  }

  @Override
  public RankingServerHandler get() {
    return new RankingServerHandler(appSettingsManagerProvider.get(), featureManagerProvider.get(), maptripStatisticsManagerProvider.get());
  }

  /**
   * A static entry point that only wraps the three providers; nothing is fetched until get() is
   * called.
   */
  public static Factory<RankingServerHandler> create(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<MaptripStatisticsManager> maptripStatisticsManagerProvider) {
    return new RankingServerHandler_Factory(appSettingsManagerProvider, featureManagerProvider, maptripStatisticsManagerProvider);
  }
}
