/*
 * Injects PoiListActivity's dependencies by handing the app settings manager and MTI providers to
 * the static helpers of TiAppActivity_MembersInjector. The providers are fixed at construction.
 * create is only a factory shortcut for the constructor.
 */
package de.velravik.maptrip.poi.view;

import dagger.MembersInjector;

import de.velravik.maptrip.TiAppActivity_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class PoiListActivity_MembersInjector implements MembersInjector<PoiListActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public PoiListActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  public static MembersInjector<PoiListActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    return new PoiListActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }

  @Override
  public void injectMembers(PoiListActivity instance) {
    // A null activity is rejected up front with a NullPointerException, before any provider is
    // used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    TiAppActivity_MembersInjector.injectMAppSettingsManager(instance, mAppSettingsManagerProvider);
    TiAppActivity_MembersInjector.injectMMTI(instance, mMTIProvider);
  }
}
