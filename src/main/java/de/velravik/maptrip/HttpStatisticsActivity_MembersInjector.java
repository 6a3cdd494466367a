/*
 * Dagger member injector that fills the activity's settings manager and MTI fields from providers.
 * injectMembers rejects a null instance, then assigns the settings manager twice and MTI once,
 * calling the settings provider once for each assignment. The static helper assigns only the
 * settings field declared in HttpStatisticsActivity.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class HttpStatisticsActivity_MembersInjector
    implements MembersInjector<HttpStatisticsActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public HttpStatisticsActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  public static MembersInjector<HttpStatisticsActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    return new HttpStatisticsActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }

  @Override
  public void injectMembers(HttpStatisticsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMAppSettingsManager(
      HttpStatisticsActivity instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }
}
