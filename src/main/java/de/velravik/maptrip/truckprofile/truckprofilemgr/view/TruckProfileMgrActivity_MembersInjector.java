/*
 * Injects a TruckProfileMgrActivity without assigning any field itself. It hands its
 * AppSettingsManager and MTI providers to the static inject methods of
 * TiAppActivity_MembersInjector, which set the members declared for that activity type.
 */
package de.velravik.maptrip.truckprofile.truckprofilemgr.view;

import dagger.MembersInjector;

import de.velravik.maptrip.TiAppActivity_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class TruckProfileMgrActivity_MembersInjector implements MembersInjector<TruckProfileMgrActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public TruckProfileMgrActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  public static MembersInjector<TruckProfileMgrActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    return new TruckProfileMgrActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }

  @Override
  public void injectMembers(TruckProfileMgrActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers themselves are passed rather than resolved values, leaving the get calls to
    // the delegated methods; the settings manager is handled before MTI.
    TiAppActivity_MembersInjector.injectMAppSettingsManager(instance, mAppSettingsManagerProvider);
    TiAppActivity_MembersInjector.injectMMTI(instance, mMTIProvider);
  }
}
