/*
 * Dagger members injector for FuelsaverDlgFragment. It keeps providers for the settings manager
 * and the statistics manager, and injectMembers assigns one value from each to the fragment's
 * injected fields. Each of the two static helpers sets a single field, for callers that inject
 * only one.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class FuelsaverDlgFragment_MembersInjector implements MembersInjector<FuelsaverDlgFragment> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider;

  public FuelsaverDlgFragment_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMaptripStatisticsManagerProvider = mMaptripStatisticsManagerProvider;
  }

  /**
   * Works the same as the constructor; it keeps the provider references without calling get.
   */
  public static MembersInjector<FuelsaverDlgFragment> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    return new FuelsaverDlgFragment_MembersInjector(mAppSettingsManagerProvider, mMaptripStatisticsManagerProvider);
  }

  @Override
  public void injectMembers(FuelsaverDlgFragment instance) {
    // A null target is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are set on every call, so injecting twice replaces the earlier values with
    // whatever the providers return now.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }

  public static void injectMAppSettingsManager(
      FuelsaverDlgFragment instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMMaptripStatisticsManager(
      FuelsaverDlgFragment instance,
      Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }
}
