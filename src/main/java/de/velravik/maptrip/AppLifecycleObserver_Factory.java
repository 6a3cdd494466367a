/*
 * Factory that builds a new AppLifecycleObserver on every get() call, passing in current values
 * from the MTI and settings providers.
 */
package de.velravik.maptrip;

import dagger.internal.Factory;

import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class AppLifecycleObserver_Factory implements Factory<AppLifecycleObserver> {
  private final Provider<MTI> mtiProvider;
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public AppLifecycleObserver_Factory(Provider<MTI> mtiProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {
    this.mtiProvider = mtiProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public AppLifecycleObserver get() {  
    return new AppLifecycleObserver(mtiProvider.get(), appSettingsManagerProvider.get());
  }

  /**
   * Static factory equivalent to the constructor; the providers are only queried later, when get()
   * is called.
   */
  public static Factory<AppLifecycleObserver> create(Provider<MTI> mtiProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {  
    return new AppLifecycleObserver_Factory(mtiProvider, appSettingsManagerProvider);
  }
}
