/*
 * Fills the four injectable fields of an EulaActivity from providers held since construction or
 * from create. injectMembers checks for null, then calls get on each provider, asking the settings
 * provider twice for the two views of its field. The static inject methods each set one field from
 * a given provider.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.license.LicenseManager;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class EulaActivity_MembersInjector implements MembersInjector<EulaActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  private final Provider<LicenseManager> mLicenseManagerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  public EulaActivity_MembersInjector(Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider, Provider<LicenseManager> mLicenseManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mLicenseManagerProvider = mLicenseManagerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
  }

  public static MembersInjector<EulaActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<MTI> mMTIProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<ResourceManager> mResourceManagerProvider) {
    return new EulaActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider, mLicenseManagerProvider, mResourceManagerProvider);
  }

  @Override
  public void injectMembers(EulaActivity instance) {
    // A null activity is rejected with a message before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mLicenseManager = mLicenseManagerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  /**
   * Writes only the EulaActivity view of the settings field, not the TiAppActivity one, and has no
   * null check.
   */
  public static void injectMAppSettingsManager(EulaActivity instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMLicenseManager(EulaActivity instance,
      Provider<LicenseManager> mLicenseManagerProvider) {
    instance.mLicenseManager = mLicenseManagerProvider.get();
  }

  public static void injectMResourceManager(EulaActivity instance,
      Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }
}
