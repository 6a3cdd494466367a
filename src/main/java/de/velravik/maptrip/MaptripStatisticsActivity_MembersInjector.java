/*
 * Fills the app settings, MTI and statistics manager fields of a MaptripStatisticsActivity from
 * three stored providers. The constructor and create only keep the providers. Each injectMembers
 * call asks each provider for a value and assigns the fields in declaration order. The one static
 * method sets only the statistics manager field.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class MaptripStatisticsActivity_MembersInjector implements MembersInjector<MaptripStatisticsActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  /**
   * Stored like the other two providers; a new get() happens on every injection.
   */
  private final Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider;

  public MaptripStatisticsActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mMaptripStatisticsManagerProvider = mMaptripStatisticsManagerProvider;
  }

  public static MembersInjector<MaptripStatisticsActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    return new MaptripStatisticsActivity_MembersInjector(
        mAppSettingsManagerProvider, mMTIProvider, mMaptripStatisticsManagerProvider);
  }

  @Override
  public void injectMembers(MaptripStatisticsActivity instance) {
    // A null target throws before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The settings and MTI fields are filled before the statistics manager, following the order of
    // the constructor's parameters.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }

  /**
   * Unlike injectMembers, this sets a single field and does not check instance for null.
   */
  public static void injectMMaptripStatisticsManager(
      MaptripStatisticsActivity instance,
      Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }
}
