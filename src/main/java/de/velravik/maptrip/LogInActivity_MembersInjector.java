/*
 * Dagger members injector that fills the injected fields of a LogInActivity. It holds one Provider
 * per dependency, and injectMembers takes a value from each one and writes it into the instance.
 * The static create method builds the injector, and the static inject helpers each set a single
 * field from the provider they are given.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class LogInActivity_MembersInjector implements MembersInjector<LogInActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  private final Provider<LicenseManager> mLicenseManagerProvider;

  private final Provider<PlayStoreManager> mPlayStoreManagerProvider;

  private final Provider<ProductManager> mProductManagerProvider;

  public LogInActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<PlayStoreManager> mPlayStoreManagerProvider,
      Provider<ProductManager> mProductManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mLicenseManagerProvider = mLicenseManagerProvider;
    this.mPlayStoreManagerProvider = mPlayStoreManagerProvider;
    this.mProductManagerProvider = mProductManagerProvider;
  }

  @Override
  public void injectMembers(LogInActivity instance) {
    // Fails fast on null, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    // mMTI has no static helper below, so it is set only through injectMembers.
    instance.mMTI = mMTIProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mLicenseManager = mLicenseManagerProvider.get();
    instance.mPlayStoreManager = mPlayStoreManagerProvider.get();
    instance.mProductManager = mProductManagerProvider.get();
  }

  public static MembersInjector<LogInActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<PlayStoreManager> mPlayStoreManagerProvider,
      Provider<ProductManager> mProductManagerProvider) {
    return new LogInActivity_MembersInjector(
        mAppSettingsManagerProvider,
        mMTIProvider,
        mLicenseManagerProvider,
        mPlayStoreManagerProvider,
        mProductManagerProvider);
  }

  /**
   * Each helper sets one field from the given provider, with no null check on the instance.
   */
  public static void injectMAppSettingsManager(
      LogInActivity instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMLicenseManager(
      LogInActivity instance, Provider<LicenseManager> mLicenseManagerProvider) {
    instance.mLicenseManager = mLicenseManagerProvider.get();
  }

  public static void injectMPlayStoreManager(
      LogInActivity instance, Provider<PlayStoreManager> mPlayStoreManagerProvider) {
    instance.mPlayStoreManager = mPlayStoreManagerProvider.get();
  }

  public static void injectMProductManager(
      LogInActivity instance, Provider<ProductManager> mProductManagerProvider) {
    instance.mProductManager = mProductManagerProvider.get();
  }
}
