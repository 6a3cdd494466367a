/*
 * Injects the two fields that PoiCategoryActivity needs, taking them from a Provider for
 * AppSettingsManager and a Provider for MTI. Both injections go through static helpers of
 * TiAppActivity_MembersInjector, which receive the providers themselves.
 */
package de.velravik.maptrip.poi.view;

import dagger.MembersInjector;

import de.velravik.maptrip.TiAppActivity_MembersInjector;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class PoiCategoryActivity_MembersInjector
    implements MembersInjector<PoiCategoryActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public PoiCategoryActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  /**
   * Static factory that builds the same object as the constructor.
   */
  public static MembersInjector<PoiCategoryActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    return new PoiCategoryActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }

  @Override
  public void injectMembers(PoiCategoryActivity instance) {
    // A null activity fails here, before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    TiAppActivity_MembersInjector.injectMAppSettingsManager(
        instance, mAppSettingsManagerProvider);
    TiAppActivity_MembersInjector.injectMMTI(instance, mMTIProvider);
  }
}
