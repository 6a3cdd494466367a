/*
 * Fills the dependency fields of an existing RuntimeConfigFactory, as Dagger's MembersInjector
 * contract requires. The constructor, reached through create, keeps one Provider for each of the
 * eighteen fields. injectMembers then asks every provider once and writes each result straight
 * into the matching field. The static inject methods do the same for a single field, using a
 * provider the caller passes in, and keep no state of their own. All writes are plain field
 * assignments, so each target field in RuntimeConfigFactory must stay visible to this package and
 * keep the type named here, or this class stops compiling.
 */
package de.velravik.maptrip.config;

import dagger.MembersInjector;

import de.velravik.android.api.ApiHelper;
import de.velravik.feature.FeatureManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import javax.inject.Provider;

public final class RuntimeConfigFactory_MembersInjector
    implements MembersInjector<RuntimeConfigFactory> {
  /**
   * Each provider is kept unresolved until injection, so a dependency is built or looked up only
   * when injectMembers runs, not when this injector is made. Whether repeated injections share one
   * object depends on how the provider behaves on each get call.
   */
  private final Provider<ApiHelper> mApiHelperProvider;

  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<AppVersion> mAppVersionProvider;

  private final Provider<CallingAppManager> mCallingAppManagerProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<FollowMeController> mFollowMeControllerProvider;

  private final Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider;

  private final Provider<GpsHelper> mGpsHelperProvider;

  private final Provider<LicenseManager> mLicenseManagerProvider;

  private final Provider<MTI> mMTIProvider;

  private final Provider<MaptripApplication> mMaptripApplicationProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<RefRouteController> mRefRouteControllerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<RouteDataManager> mRouteDataManagerProvider;

  private final Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider;

  private final Provider<SpecialNavigationController> mSpecialNavigationControllerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  /**
   * Parameter order matches the order in which create passes them. Every parameter has a different
   * type argument, so swapping two of them is a compile error rather than a silent mix-up.
   */
  public RuntimeConfigFactory_MembersInjector(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<AppVersion> mAppVersionProvider,
      Provider<CallingAppManager> mCallingAppManagerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<FollowMeController> mFollowMeControllerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<GpsHelper> mGpsHelperProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<MaptripApplication> mMaptripApplicationProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<RefRouteController> mRefRouteControllerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<RouteDataManager> mRouteDataManagerProvider,
      Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    // Only stores the references and calls no provider here, so a provider that would fail is not
    // noticed until injection.
    this.mApiHelperProvider = mApiHelperProvider;
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mAppVersionProvider = mAppVersionProvider;
    this.mCallingAppManagerProvider = mCallingAppManagerProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mFollowMeControllerProvider = mFollowMeControllerProvider;
    this.mFuelStationSearchManagerProvider = mFuelStationSearchManagerProvider;
    this.mGpsHelperProvider = mGpsHelperProvider;
    this.mLicenseManagerProvider = mLicenseManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mMaptripApplicationProvider = mMaptripApplicationProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mRefRouteControllerProvider = mRefRouteControllerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mRouteDataManagerProvider = mRouteDataManagerProvider;
    this.mRouteGuidanceManagerProvider = mRouteGuidanceManagerProvider;
    this.mSpecialNavigationControllerProvider = mSpecialNavigationControllerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  /**
   * Resolves all eighteen providers in field order and assigns each result to the instance.
   * Calling it twice on one instance replaces every field with whatever the providers return the
   * second time.
   */
  @Override
  public void injectMembers(RuntimeConfigFactory instance) {
    // The null check comes first, so a null instance fails before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The assignments run one after another with no rollback. If a provider throws part way, the
    // fields before it keep their new values and the later ones keep their old ones.
    instance.mApiHelper = mApiHelperProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mAppVersion = mAppVersionProvider.get();
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mFollowMeController = mFollowMeControllerProvider.get();
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
    instance.mGpsHelper = mGpsHelperProvider.get();
    instance.mLicenseManager = mLicenseManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    instance.mMaptripApplication = mMaptripApplicationProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mRefRouteController = mRefRouteControllerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Static entry point that forwards its arguments to the constructor in the same order. It
   * returns the interface type, so callers depend on MembersInjector and not on this class.
   */
  public static MembersInjector<RuntimeConfigFactory> create(
      Provider<ApiHelper> mApiHelperProvider,
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<AppVersion> mAppVersionProvider,
      Provider<CallingAppManager> mCallingAppManagerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<FollowMeController> mFollowMeControllerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<GpsHelper> mGpsHelperProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<MaptripApplication> mMaptripApplicationProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<RefRouteController> mRefRouteControllerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<RouteDataManager> mRouteDataManagerProvider,
      Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider,
      Provider<SystemManager> mSystemManagerProvider) {
    // A new injector is built on every call and nothing is cached, so a caller that wants reuse
    // must keep the returned object.
    return new RuntimeConfigFactory_MembersInjector(
        mApiHelperProvider,
        mAppSettingsManagerProvider,
        mAppVersionProvider,
        mCallingAppManagerProvider,
        mFeatureManagerProvider,
        mFollowMeControllerProvider,
        mFuelStationSearchManagerProvider,
        mGpsHelperProvider,
        mLicenseManagerProvider,
        mMTIProvider,
        mMaptripApplicationProvider,
        mNavigationControllerProvider,
        mRefRouteControllerProvider,
        mResourceManagerProvider,
        mRouteDataManagerProvider,
        mRouteGuidanceManagerProvider,
        mSpecialNavigationControllerProvider,
        mSystemManagerProvider);
  }

  /**
   * Sets one field from a caller-supplied provider, for code that fills fields one at a time
   * instead of going through injectMembers. Unlike that method, there is no explicit null check on
   * the instance.
   */
  public static void injectMApiHelper(RuntimeConfigFactory instance, Provider<ApiHelper> mApiHelperProvider) {
    instance.mApiHelper = mApiHelperProvider.get();
  }

  public static void injectMAppSettingsManager(RuntimeConfigFactory instance, Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMAppVersion(RuntimeConfigFactory instance, Provider<AppVersion> mAppVersionProvider) {
    instance.mAppVersion = mAppVersionProvider.get();
  }

  public static void injectMCallingAppManager(RuntimeConfigFactory instance, Provider<CallingAppManager> mCallingAppManagerProvider) {
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
  }

  public static void injectMFeatureManager(RuntimeConfigFactory instance, Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMFollowMeController(RuntimeConfigFactory instance, Provider<FollowMeController> mFollowMeControllerProvider) {
    instance.mFollowMeController = mFollowMeControllerProvider.get();
  }

  public static void injectMFuelStationSearchManager(RuntimeConfigFactory instance, Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider) {
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
  }

  public static void injectMGpsHelper(RuntimeConfigFactory instance, Provider<GpsHelper> mGpsHelperProvider) {
    instance.mGpsHelper = mGpsHelperProvider.get();
  }

  public static void injectMLicenseManager(RuntimeConfigFactory instance, Provider<LicenseManager> mLicenseManagerProvider) {
    instance.mLicenseManager = mLicenseManagerProvider.get();
  }

  /**
   * Asks the provider exactly once per call, so calling this again can store a different object if
   * the provider hands out a new one on each get.
   */
  public static void injectMMTI(RuntimeConfigFactory instance, Provider<MTI> mMTIProvider) {
    instance.mMTI = mMTIProvider.get();
  }

  public static void injectMMaptripApplication(RuntimeConfigFactory instance, Provider<MaptripApplication> mMaptripApplicationProvider) {
    instance.mMaptripApplication = mMaptripApplicationProvider.get();
  }

  public static void injectMNavigationController(RuntimeConfigFactory instance, Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMRefRouteController(RuntimeConfigFactory instance, Provider<RefRouteController> mRefRouteControllerProvider) {
    instance.mRefRouteController = mRefRouteControllerProvider.get();
  }

  public static void injectMResourceManager(RuntimeConfigFactory instance, Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMRouteDataManager(RuntimeConfigFactory instance, Provider<RouteDataManager> mRouteDataManagerProvider) {
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }

  public static void injectMRouteGuidanceManager(RuntimeConfigFactory instance, Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider) {
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
  }

  public static void injectMSpecialNavigationController(RuntimeConfigFactory instance, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }

  /**
   * Each single-field setter touches only its own field, so they can be called in any order and
   * for any subset of fields.
   */
  public static void injectMSystemManager(RuntimeConfigFactory instance, Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }
}
