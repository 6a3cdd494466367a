/*
 * Fills the injectable fields of a DataDownloadActivity from five providers that are held from
 * construction, or from the static create factory. injectMembers rejects a null activity, then
 * pulls one value from each provider and writes it into the activity. The settings provider is
 * asked twice, once for each view of its field. The static inject methods each set a single field
 * from a given provider, for callers that set fields one at a time.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

/**
 * Holds providers only, and nothing is fetched until injectMembers or a static inject method calls
 * get, so each injection receives whatever the provider returns at that moment.
 */
public final class DataDownloadActivity_MembersInjector implements MembersInjector<DataDownloadActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  private final Provider<LicenseManager> mLicenseManagerProvider;

  private final Provider<ProductManager> mProductManagerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  public DataDownloadActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<ProductManager> mProductManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mLicenseManagerProvider = mLicenseManagerProvider;
    this.mProductManagerProvider = mProductManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  public static MembersInjector<DataDownloadActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<ProductManager> mProductManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    return new DataDownloadActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider, mLicenseManagerProvider, mProductManagerProvider, mSystemManagerProvider);
  }

  @Override
  public void injectMembers(DataDownloadActivity instance) {
    // A null target fails at once with a clear message, instead of throwing a NullPointerException
    // at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mLicenseManager = mLicenseManagerProvider.get();
    instance.mProductManager = mProductManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Sets only the field as seen from DataDownloadActivity; unlike injectMembers, it neither checks
   * for null nor writes the TiAppActivity view of the field.
   */
  public static void injectMAppSettingsManager(DataDownloadActivity instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMLicenseManager(DataDownloadActivity instance,
      Provider<LicenseManager> mLicenseManagerProvider) {
    instance.mLicenseManager = mLicenseManagerProvider.get();
  }

  public static void injectMProductManager(DataDownloadActivity instance,
      Provider<ProductManager> mProductManagerProvider) {
    instance.mProductManager = mProductManagerProvider.get();
  }

  public static void injectMSystemManager(DataDownloadActivity instance,
      Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
