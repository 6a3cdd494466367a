/*
 * Dagger factory that builds a BlitzerWarner from three injected providers. Each get() asks every
 * provider for a value and constructs a new BlitzerWarner. Whether those dependencies are shared
 * instances depends on how the providers are scoped. The static create method is a shorthand for
 * the constructor.
 */
package de.velravik.maptrip.map;

import dagger.internal.Factory;

import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class BlitzerWarner_Factory implements Factory<BlitzerWarner> {
  private final Provider<RxNavigationListener> rxNavigationListenerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public BlitzerWarner_Factory(
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.rxNavigationListenerProvider = rxNavigationListenerProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public BlitzerWarner get() {
    // The arguments are passed in the order the BlitzerWarner constructor declares them.
    // Reordering the parameters there requires the same change here.
    return new BlitzerWarner(
        rxNavigationListenerProvider.get(),
        featureManagerProvider.get(),
        appSettingsManagerProvider.get());
  }

  public static Factory<BlitzerWarner> create(
      Provider<RxNavigationListener> rxNavigationListenerProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AppSettingsManager> appSettingsManagerProvider) {
    // This returns a new factory on each call, holding the given providers.
    return new BlitzerWarner_Factory(
        rxNavigationListenerProvider, featureManagerProvider, appSettingsManagerProvider);
  }
}
