/*
 * Dagger factory that builds a new AppConfigManager on every get call, passing the directory
 * string the provider returns at that moment. create only wraps the provider, and nothing is read
 * until get runs.
 */
package de.velravik.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppConfigManager_Factory implements Factory<AppConfigManager> {
  private final Provider<String> maptripDirProvider;

  public AppConfigManager_Factory(Provider<String> maptripDirProvider) {
    this.maptripDirProvider = maptripDirProvider;
  }

  @Override
  public AppConfigManager get() {
    return new AppConfigManager(maptripDirProvider.get());
  }

  public static Factory<AppConfigManager> create(Provider<String> maptripDirProvider) {
    return new AppConfigManager_Factory(maptripDirProvider);
  }
}
