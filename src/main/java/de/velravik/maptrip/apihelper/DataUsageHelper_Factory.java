package de.velravik.maptrip.apihelper;

import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class DataUsageHelper_Factory implements Factory<DataUsageHelper> {
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public DataUsageHelper_Factory(Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public DataUsageHelper get() {
    return new DataUsageHelper(appSettingsManagerProvider.get());
  }

  public static Factory<DataUsageHelper> create(Provider<AppSettingsManager> appSettingsManagerProvider) {
    return new DataUsageHelper_Factory(appSettingsManagerProvider);
  }
}
