/*
 * Sets the injected dependencies of a HorizontListActivity from the providers given to the
 * constructor or to create. injectMembers rejects null and then assigns each field in a fixed
 * order. The settings manager is written twice, once through the TiAppActivity cast and once
 * directly, each time with its own get call. The static inject methods set one field each and can
 * be used on their own.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;

import javax.inject.Provider;

public final class HorizontListActivity_MembersInjector
    implements MembersInjector<HorizontListActivity> {
  /**
   * This provider serves both settings fields, the base-class one and the one HorizontListActivity
   * declares.
   */
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<MTI> mMTIProvider;

  private final Provider<HorizontController> mHorizontControllerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<RouteDataManager> mRouteDataManagerProvider;

  /**
   * Providers are stored as given, and no dependency is fetched until injectMembers or a static
   * inject method runs.
   */
  public HorizontListActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<HorizontController> mHorizontControllerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<RouteDataManager> mRouteDataManagerProvider) {
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mHorizontControllerProvider = mHorizontControllerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mRouteDataManagerProvider = mRouteDataManagerProvider;
  }

  public static MembersInjector<HorizontListActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<HorizontController> mHorizontControllerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<RouteDataManager> mRouteDataManagerProvider) {
    return new HorizontListActivity_MembersInjector(
        mAppSettingsManagerProvider,
        mMTIProvider,
        mHorizontControllerProvider,
        mResourceManagerProvider,
        mRouteDataManagerProvider);
  }

  @Override
  public void injectMembers(HorizontListActivity instance) {
    // A null instance fails at once with a message, instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    // mMTI is not declared in HorizontListActivity, so this writes an inherited field.
    instance.mMTI = mMTIProvider.get();
    // HorizontListActivity declares its own mAppSettingsManager, which hides the base-class field
    // set through the cast above, so both receive a value from separate get calls.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mHorizontController = mHorizontControllerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }

  /**
   * Sets only the field declared in HorizontListActivity, not the base-class one reached through
   * the cast in injectMembers.
   */
  public static void injectMAppSettingsManager(
      HorizontListActivity instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  /**
   * Like the other static inject methods, this calls get each time, so repeated calls may assign
   * different instances if the provider does not cache.
   */
  public static void injectMHorizontController(
      HorizontListActivity instance, Provider<HorizontController> mHorizontControllerProvider) {
    instance.mHorizontController = mHorizontControllerProvider.get();
  }

  public static void injectMResourceManager(
      HorizontListActivity instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMRouteDataManager(
      HorizontListActivity instance, Provider<RouteDataManager> mRouteDataManagerProvider) {
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }
}
