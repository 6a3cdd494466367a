/*
 * Sets RxGps's mApiHelper and mAppSettingsManager fields from providers. injectMembers sets both
 * together, and the static inject methods set one field each. Every call asks its provider for a
 * value, so a provider that returns new objects gives each injection a new one.
 */
package de.velravik.maptrip.gps;

import dagger.MembersInjector;

import de.velravik.android.api.ApiHelper;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class RxGps_MembersInjector implements MembersInjector<RxGps> {
  private final Provider<ApiHelper> mApiHelperProvider;

  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  public RxGps_MembersInjector(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    this.mApiHelperProvider = mApiHelperProvider;
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
  }

  public static MembersInjector<RxGps> create(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    return new RxGps_MembersInjector(mApiHelperProvider, mAppSettingsManagerProvider);
  }

  @Override
  public void injectMembers(RxGps instance) {
    // A null instance throws with a message before any provider is queried. The static
    // single-field methods skip this check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApiHelper = mApiHelperProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  /**
   * Sets only mApiHelper and leaves mAppSettingsManager as it is.
   */
  public static void injectMApiHelper(RxGps instance, Provider<ApiHelper> mApiHelperProvider) {
    instance.mApiHelper = mApiHelperProvider.get();
  }

  /**
   * Sets only mAppSettingsManager and leaves mApiHelper as it is.
   */
  public static void injectMAppSettingsManager(
      RxGps instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }
}
