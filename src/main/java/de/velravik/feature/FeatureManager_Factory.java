/*
 * Dagger factory that builds a new FeatureManager on every get, taking the AppSettingsManager from
 * its provider at that moment.
 */
package de.velravik.feature;

import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class FeatureManager_Factory implements Factory<FeatureManager> {
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public FeatureManager_Factory(Provider<AppSettingsManager> appSettingsManagerProvider) {
	this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public FeatureManager get() {
	// The constructor immediately fills in the base flags for the app version.
	return new FeatureManager(appSettingsManagerProvider.get());
  }

  public static Factory<FeatureManager> create(Provider<AppSettingsManager> appSettingsManagerProvider) {
	return new FeatureManager_Factory(appSettingsManagerProvider);
  }
}
