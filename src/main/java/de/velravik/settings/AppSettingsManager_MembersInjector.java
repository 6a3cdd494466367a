/*
 * Dagger members injector that gives an AppSettingsManager, through setMapTripDir, a lazy wrapper
 * around the directory provider. Because of DoubleCheck.lazy, the provider is called only on the
 * first get of that wrapper, and its value is cached for later calls.
 */
package de.velravik.settings;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class AppSettingsManager_MembersInjector implements MembersInjector<AppSettingsManager> {
  private final Provider<String> dirProvider;

  public AppSettingsManager_MembersInjector(Provider<String> dirProvider) {  
    this.dirProvider = dirProvider;
  }

  public static MembersInjector<AppSettingsManager> create(Provider<String> dirProvider) {  
    return new AppSettingsManager_MembersInjector(dirProvider);
  }

  @Override
  public void injectMembers(AppSettingsManager instance) {  
    // A null instance fails here with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setMapTripDir(DoubleCheck.lazy(dirProvider));
  }

}
