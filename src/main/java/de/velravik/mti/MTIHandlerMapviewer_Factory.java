/*
 * Dagger factory that builds MTIHandlerMapviewer from an MTI provider and an AppSettingsManager
 * provider; create only wraps the two providers.
 */
package de.velravik.mti;

import dagger.internal.Factory;

import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class MTIHandlerMapviewer_Factory implements Factory<MTIHandlerMapviewer> {
  private final Provider<MTI> mtiProvider;
  private final Provider<AppSettingsManager> appSettingsManagerProvider;

  public MTIHandlerMapviewer_Factory(
      Provider<MTI> mtiProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {  
    this.mtiProvider = mtiProvider;
    this.appSettingsManagerProvider = appSettingsManagerProvider;
  }

  @Override
  public MTIHandlerMapviewer get() {    
    // get does not cache, so each call pulls both providers and constructs a new handler.
    return new MTIHandlerMapviewer(
        mtiProvider.get(), appSettingsManagerProvider.get());
  }

  public static Factory<MTIHandlerMapviewer> create(
      Provider<MTI> mtiProvider, Provider<AppSettingsManager> appSettingsManagerProvider) {  
    return new MTIHandlerMapviewer_Factory(mtiProvider, appSettingsManagerProvider);
  }
}
