/*
 * Fills the @Inject fields of CallingAppActivity with values from the providers given to it.
 * create and the constructor only store the five providers. injectMembers then calls get() once
 * per field, and twice for the app settings manager. The static inject helpers each set a single
 * field from a provider passed to them.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.license.LicenseManager;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class CallingAppActivity_MembersInjector implements MembersInjector<CallingAppActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;
  /**
   * mMTI is written only by injectMembers; no static helper here sets it.
   */
  private final Provider<MTI> mMTIProvider;
  private final Provider<CallingAppManager> mCallingAppManagerProvider;
  private final Provider<LicenseManager> mLicenseManagerProvider;
  private final Provider<SystemManager> mSystemManagerProvider;

  public CallingAppActivity_MembersInjector(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider, Provider<CallingAppManager> mCallingAppManagerProvider, Provider<LicenseManager> mLicenseManagerProvider, Provider<SystemManager> mSystemManagerProvider) {  
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mCallingAppManagerProvider = mCallingAppManagerProvider;
    this.mLicenseManagerProvider = mLicenseManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  public static MembersInjector<CallingAppActivity> create(Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider, Provider<CallingAppManager> mCallingAppManagerProvider, Provider<LicenseManager> mLicenseManagerProvider, Provider<SystemManager> mSystemManagerProvider) {  
      return new CallingAppActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider, mCallingAppManagerProvider, mLicenseManagerProvider, mSystemManagerProvider);
  }

  @Override
  public void injectMembers(CallingAppActivity instance) {  
    // A null instance fails right away with a NullPointerException rather than part-way through
    // the assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
    instance.mLicenseManager = mLicenseManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Sets only the CallingAppActivity field, not the one reached through TiAppActivity in
   * injectMembers.
   */
  public static void injectMAppSettingsManager(CallingAppActivity instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMCallingAppManager(CallingAppActivity instance, Provider<CallingAppManager> mCallingAppManagerProvider) {
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
  }

  public static void injectMLicenseManager(CallingAppActivity instance, Provider<LicenseManager> mLicenseManagerProvider) {
    instance.mLicenseManager = mLicenseManagerProvider.get();
  }

  public static void injectMSystemManager(CallingAppActivity instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
