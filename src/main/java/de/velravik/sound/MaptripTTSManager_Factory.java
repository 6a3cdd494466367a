/*
 * Builds MaptripTTSManager instances for the Dagger injection graph from four providers. Each get
 * call reads every provider's current value and constructs a new manager, so reuse of one instance
 * has to come from the graph's scoping, not from this factory.
 */
package de.velravik.sound;

import android.content.Context;

import dagger.internal.Factory;

import de.velravik.feature.FeatureManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class MaptripTTSManager_Factory implements Factory<MaptripTTSManager> {
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SoundHelper> soundHelperProvider;

  public MaptripTTSManager_Factory(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<Context> contextProvider,
      Provider<SoundHelper> soundHelperProvider) {
    this.appSettingsManagerProvider = appSettingsManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.contextProvider = contextProvider;
    this.soundHelperProvider = soundHelperProvider;
  }

  @Override
  public MaptripTTSManager get() {
    // Providers are read on every call, in constructor parameter order.
    return new MaptripTTSManager(appSettingsManagerProvider.get(), featureManagerProvider.get(), contextProvider.get(), soundHelperProvider.get());
  }

  /**
   * Wraps the four providers in a new factory without reading any of them.
   */
  public static Factory<MaptripTTSManager> create(
      Provider<AppSettingsManager> appSettingsManagerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<Context> contextProvider,
      Provider<SoundHelper> soundHelperProvider) {
    return new MaptripTTSManager_Factory(appSettingsManagerProvider, featureManagerProvider, contextProvider, soundHelperProvider);
  }
}
