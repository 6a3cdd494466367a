/*
 * Injects a TruckProfileEditActivity without writing any fields itself. Both values come from the
 * stored providers and are written through TiAppActivity_MembersInjector's static methods. Only
 * the null check is done locally.
 */
package de.velravik.maptrip.truckprofile.truckprofileedit.view;

import dagger.MembersInjector;

import de.velravik.maptrip.TiAppActivity_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class TruckProfileEditActivity_MembersInjector implements MembersInjector<TruckProfileEditActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public TruckProfileEditActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider) {  
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  public static MembersInjector<TruckProfileEditActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider) {  
      return new TruckProfileEditActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }

  @Override
  public void injectMembers(TruckProfileEditActivity instance) {  
    // This is the only null check on this path, because the delegated static helpers receive the
    // instance as given.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The settings manager is written before the MTI value, and each injection calls get() on both
    // providers again.
    TiAppActivity_MembersInjector.injectMAppSettingsManager(instance, mAppSettingsManagerProvider);
    TiAppActivity_MembersInjector.injectMMTI(instance, mMTIProvider);
  }
}
