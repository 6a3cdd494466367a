/*
 * Fills the injected fields of a GpsEmulationActivity from providers, calling get for each field
 * write, so every field gets whatever its provider yields at that moment.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class GpsEmulationActivity_MembersInjector
    implements MembersInjector<GpsEmulationActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  public GpsEmulationActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
  }

  public static MembersInjector<GpsEmulationActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider) {
    return new GpsEmulationActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider);
  }

  @Override
  public void injectMembers(GpsEmulationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    // mMTI is not declared in GpsEmulationActivity, so this writes an inherited field.
    instance.mMTI = mMTIProvider.get();
    // GpsEmulationActivity declares its own mAppSettingsManager, which hides the base-class field
    // set through the cast above, so the two writes fill two distinct fields from separate get
    // calls.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  /**
   * Sets only the field declared in GpsEmulationActivity, not the base-class one.
   */
  public static void injectMAppSettingsManager(
      GpsEmulationActivity instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }
}
