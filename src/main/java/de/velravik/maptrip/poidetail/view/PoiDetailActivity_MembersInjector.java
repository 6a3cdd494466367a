/*
 * Injects PoiDetailActivity by delegating to the static helpers of TiAppActivity_MembersInjector.
 * It sets only the AppSettingsManager and MTI fields those helpers write, and has no fields of its
 * own to fill.
 */
package de.velravik.maptrip.poidetail.view;

import dagger.MembersInjector;

import de.velravik.maptrip.TiAppActivity_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class PoiDetailActivity_MembersInjector implements MembersInjector<PoiDetailActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public PoiDetailActivity_MembersInjector(Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  public static MembersInjector<PoiDetailActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    return new PoiDetailActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }

  @Override
  public void injectMembers(PoiDetailActivity instance) {
    // A null target is rejected before either helper runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The settings manager is injected before MTI; each helper calls its provider once.
    TiAppActivity_MembersInjector.injectMAppSettingsManager(instance, mAppSettingsManagerProvider);
    TiAppActivity_MembersInjector.injectMMTI(instance, mMTIProvider);
  }
}
