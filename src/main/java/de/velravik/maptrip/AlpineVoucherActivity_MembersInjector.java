/*
 * Fills the injectable fields of an AlpineVoucherActivity from five providers. injectMembers sets
 * all of them at once, including the MTI and settings fields that sit higher in the class
 * hierarchy. Each static inject method sets one field declared in AlpineVoucherActivity itself.
 * Every field gets its own get() call on its provider.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class AlpineVoucherActivity_MembersInjector
    implements MembersInjector<AlpineVoucherActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<ProductManager> mProductManagerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  public AlpineVoucherActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<ProductManager> mProductManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mProductManagerProvider = mProductManagerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<AlpineVoucherActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<ProductManager> mProductManagerProvider,
      Provider<SystemManager> mSystemManagerProvider) {  
    return new AlpineVoucherActivity_MembersInjector(
        mAppSettingsManagerProvider,
        mMTIProvider,
        mFeatureManagerProvider,
        mProductManagerProvider,
        mSystemManagerProvider);
  }

  @Override
  public void injectMembers(AlpineVoucherActivity instance) {
    // A null instance is rejected with NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    // The cast above writes TiAppActivity's mAppSettingsManager, which is hidden by
    // AlpineVoucherActivity's own field of the same name. The subclass field is written separately
    // below, with its own get(). mMTI is not declared in AlpineVoucherActivity, so this sets the
    // inherited field.
    instance.mMTI = mMTIProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mProductManager = mProductManagerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Sets only the subclass's settings field; the hidden TiAppActivity field and mMTI are left
   * untouched.
   */
  public static void injectMAppSettingsManager(
      AlpineVoucherActivity instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMFeatureManager(
      AlpineVoucherActivity instance, Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMProductManager(
      AlpineVoucherActivity instance, Provider<ProductManager> mProductManagerProvider) {
    instance.mProductManager = mProductManagerProvider.get();
  }

  public static void injectMSystemManager(
      AlpineVoucherActivity instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
