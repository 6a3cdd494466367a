package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.mti.MTI;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

/**
 * Fills the injected fields of a ProductsActivity from four providers. ProductsActivity's onCreate
 * triggers this through the activity component's inject call, and each field gets a fresh get()
 * call on its provider.
 */
public final class ProductsActivity_MembersInjector implements MembersInjector<ProductsActivity> {
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  /**
   * Feeds the mMTI field, which ProductsActivity inherits rather than declares.
   */
  private final Provider<MTI> mMTIProvider;

  private final Provider<PlayStoreManager> mPlayStoreManagerProvider;

  private final Provider<ProductManager> mProductManagerProvider;

  public ProductsActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<PlayStoreManager> mPlayStoreManagerProvider,
      Provider<ProductManager> mProductManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mPlayStoreManagerProvider = mPlayStoreManagerProvider;
    this.mProductManagerProvider = mProductManagerProvider;
  }

  public static MembersInjector<ProductsActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<PlayStoreManager> mPlayStoreManagerProvider,
      Provider<ProductManager> mProductManagerProvider) {
    return new ProductsActivity_MembersInjector(
        mAppSettingsManagerProvider,
        mMTIProvider,
        mPlayStoreManagerProvider,
        mProductManagerProvider);
  }

  @Override
  public void injectMembers(ProductsActivity instance) {
    // Fails fast, so a missing activity shows up here rather than as a later null field access.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mPlayStoreManager = mPlayStoreManagerProvider.get();
    instance.mProductManager = mProductManagerProvider.get();
  }

  /**
   * Static helpers fill one field each, for code that injects fields one at a time. There is none
   * for mMTI.
   */
  public static void injectMAppSettingsManager(
      ProductsActivity instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMPlayStoreManager(
      ProductsActivity instance, Provider<PlayStoreManager> mPlayStoreManagerProvider) {
    instance.mPlayStoreManager = mPlayStoreManagerProvider.get();
  }

  public static void injectMProductManager(
      ProductsActivity instance, Provider<ProductManager> mProductManagerProvider) {
    instance.mProductManager = mProductManagerProvider.get();
  }
}
