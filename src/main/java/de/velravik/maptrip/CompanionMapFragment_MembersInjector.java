/*
 * Fills twenty-two fields of a CompanionMapFragment from Dagger providers. The constructor, or the
 * static create factory, stores twenty-one Provider objects. Nothing is fetched until
 * injectMembers, which calls get() on each provider and writes the result into the matching
 * fragment field. One provider, for MTIHandlerCustomFunction, feeds two fields. The static injectX
 * methods set a single field from a provider passed in, without an injector instance. The fragment
 * must already exist before injection, and because its fields are assigned directly from this
 * class they cannot be private.
 */
package de.velravik.maptrip;

import dagger.MembersInjector;

import de.velravik.feature.FeatureManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTI;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector contract for CompanionMapFragment. It performs field
 * injection only and never constructs the fragment.
 */
public final class CompanionMapFragment_MembersInjector implements MembersInjector<CompanionMapFragment> {
  /**
   * Each field keeps a Provider rather than a resolved object. Whether a fresh or a shared
   * instance arrives is decided by the provider at each injectMembers call, not here.
   */
  private final Provider<AppConfigManager> mAppConfigManagerProvider;

  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;

  private final Provider<BlitzerWarner> mBlitzerWarnerProvider;

  private final Provider<DayEventManager> mDayEventManagerProvider;

  private final Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider;

  private final Provider<FeatureManager> mFeatureManagerProvider;

  private final Provider<FollowMeController> mFollowMeControllerProvider;

  private final Provider<LicenseManager> mLicenseManagerProvider;

  private final Provider<MTI> mMTIProvider;

  /**
   * This single provider serves both mMTIHandlerCustomFunction and mtiHandlerCustomFunction, both
   * in injectMembers and in the two static injectors that set those fields.
   */
  private final Provider<MTIHandlerCustomFunction> mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider;

  private final Provider<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRouteProvider;

  private final Provider<MaptripMediaQueue> mMaptripMediaQueueProvider;

  private final Provider<MaptripTTSManager> mMaptripTTSManagerProvider;

  private final Provider<NavigationController> mNavigationControllerProvider;

  private final Provider<ResourceManager> mResourceManagerProvider;

  private final Provider<RouteDataManager> mRouteDataManagerProvider;

  private final Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider;

  private final Provider<RxApiHelper> mRxApiHelperProvider;

  private final Provider<RxNavigationListener> mRxNavigationListenerProvider;

  private final Provider<SpecialNavigationController> mSpecialNavigationControllerProvider;

  private final Provider<SystemManager> mSystemManagerProvider;

  /**
   * Parameters are positional and stored unchanged. Every type in the list is distinct, so passing
   * providers in the wrong order fails to compile rather than wiring the wrong fields. No provider
   * is null-checked here; a null one only surfaces as a NullPointerException when injectMembers
   * calls get() on it.
   */
  public CompanionMapFragment_MembersInjector(Provider<AppConfigManager> mAppConfigManagerProvider, Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<BlitzerWarner> mBlitzerWarnerProvider, Provider<DayEventManager> mDayEventManagerProvider, Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider, Provider<FeatureManager> mFeatureManagerProvider, Provider<FollowMeController> mFollowMeControllerProvider, Provider<LicenseManager> mLicenseManagerProvider, Provider<MTI> mMTIProvider, Provider<MTIHandlerCustomFunction> mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider, Provider<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRouteProvider, Provider<MaptripMediaQueue> mMaptripMediaQueueProvider, Provider<MaptripTTSManager> mMaptripTTSManagerProvider, Provider<NavigationController> mNavigationControllerProvider, Provider<ResourceManager> mResourceManagerProvider, Provider<RouteDataManager> mRouteDataManagerProvider, Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider, Provider<RxApiHelper> mRxApiHelperProvider, Provider<RxNavigationListener> mRxNavigationListenerProvider, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider, Provider<SystemManager> mSystemManagerProvider) {
    // The fields are final, so the set of providers is fixed for the lifetime of this injector.
    this.mAppConfigManagerProvider = mAppConfigManagerProvider;
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mBlitzerWarnerProvider = mBlitzerWarnerProvider;
    this.mDayEventManagerProvider = mDayEventManagerProvider;
    this.mEmergencyNavigationControllerProvider = mEmergencyNavigationControllerProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mFollowMeControllerProvider = mFollowMeControllerProvider;
    this.mLicenseManagerProvider = mLicenseManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider = mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider;
    this.mMTIHandlerFollowMeRouteProvider = mMTIHandlerFollowMeRouteProvider;
    this.mMaptripMediaQueueProvider = mMaptripMediaQueueProvider;
    this.mMaptripTTSManagerProvider = mMaptripTTSManagerProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mRouteDataManagerProvider = mRouteDataManagerProvider;
    this.mRouteGuidanceManagerProvider = mRouteGuidanceManagerProvider;
    this.mRxApiHelperProvider = mRxApiHelperProvider;
    this.mRxNavigationListenerProvider = mRxNavigationListenerProvider;
    this.mSpecialNavigationControllerProvider = mSpecialNavigationControllerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor, returning the injector typed
   * as MembersInjector. It adds no checks or caching, so each call yields a new injector holding
   * the given providers.
   */
  public static MembersInjector<CompanionMapFragment> create(Provider<AppConfigManager> mAppConfigManagerProvider, Provider<AppSettingsManager> mAppSettingsManagerProvider, Provider<BlitzerWarner> mBlitzerWarnerProvider, Provider<DayEventManager> mDayEventManagerProvider, Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider, Provider<FeatureManager> mFeatureManagerProvider, Provider<FollowMeController> mFollowMeControllerProvider, Provider<LicenseManager> mLicenseManagerProvider, Provider<MTI> mMTIProvider, Provider<MTIHandlerCustomFunction> mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider, Provider<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRouteProvider, Provider<MaptripMediaQueue> mMaptripMediaQueueProvider, Provider<MaptripTTSManager> mMaptripTTSManagerProvider, Provider<NavigationController> mNavigationControllerProvider, Provider<ResourceManager> mResourceManagerProvider, Provider<RouteDataManager> mRouteDataManagerProvider, Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider, Provider<RxApiHelper> mRxApiHelperProvider, Provider<RxNavigationListener> mRxNavigationListenerProvider, Provider<SpecialNavigationController> mSpecialNavigationControllerProvider, Provider<SystemManager> mSystemManagerProvider) {
    return new CompanionMapFragment_MembersInjector(mAppConfigManagerProvider, mAppSettingsManagerProvider, mBlitzerWarnerProvider, mDayEventManagerProvider, mEmergencyNavigationControllerProvider, mFeatureManagerProvider, mFollowMeControllerProvider, mLicenseManagerProvider, mMTIProvider, mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider, mMTIHandlerFollowMeRouteProvider, mMaptripMediaQueueProvider, mMaptripTTSManagerProvider, mNavigationControllerProvider, mResourceManagerProvider, mRouteDataManagerProvider, mRouteGuidanceManagerProvider, mRxApiHelperProvider, mRxNavigationListenerProvider, mSpecialNavigationControllerProvider, mSystemManagerProvider);
  }

  /**
   * Takes an already-built fragment and overwrites each field in turn. Calling it again replaces
   * every dependency with whatever the providers return at that moment.
   */
  @Override
  public void injectMembers(CompanionMapFragment instance) {
    // The explicit check gives a clear message before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // No assignment reads another injected field. If a get() throws partway through, fields
    // assigned before it keep their new values and fields after it keep their old ones.
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    instance.mBlitzerWarner = mBlitzerWarnerProvider.get();
    instance.mDayEventManager = mDayEventManagerProvider.get();
    instance.mEmergencyNavigationController = mEmergencyNavigationControllerProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mFollowMeController = mFollowMeControllerProvider.get();
    instance.mLicenseManager = mLicenseManagerProvider.get();
    instance.mMTI = mMTIProvider.get();
    // This get() and the one at the end of the method go to the same provider. With a scoped
    // provider both fields point to one object; with an unscoped one they hold two separate
    // instances.
    instance.mMTIHandlerCustomFunction = mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider.get();
    instance.mMTIHandlerFollowMeRoute = mMTIHandlerFollowMeRouteProvider.get();
    instance.mMaptripMediaQueue = mMaptripMediaQueueProvider.get();
    instance.mMaptripTTSManager = mMaptripTTSManagerProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
    instance.mRxApiHelper = mRxApiHelperProvider.get();
    instance.mRxNavigationListener = mRxNavigationListenerProvider.get();
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
    // Second draw from the shared provider. Replacing either field later through its static
    // injector leaves the other one unchanged.
    instance.mtiHandlerCustomFunction = mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider.get();
  }

  /**
   * Sets only mAppConfigManager, calling get() once, and the remaining static injectors follow the
   * same pattern for one field each. Unlike injectMembers there is no explicit check, so a null
   * instance or provider ends in a NullPointerException from the field access or the get() call.
   */
  public static void injectMAppConfigManager(CompanionMapFragment instance,
      Provider<AppConfigManager> mAppConfigManagerProvider) {
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
  }

  public static void injectMAppSettingsManager(CompanionMapFragment instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  public static void injectMBlitzerWarner(CompanionMapFragment instance,
      Provider<BlitzerWarner> mBlitzerWarnerProvider) {
    instance.mBlitzerWarner = mBlitzerWarnerProvider.get();
  }

  public static void injectMDayEventManager(CompanionMapFragment instance,
      Provider<DayEventManager> mDayEventManagerProvider) {
    instance.mDayEventManager = mDayEventManagerProvider.get();
  }

  public static void injectMEmergencyNavigationController(CompanionMapFragment instance,
      Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider) {
    instance.mEmergencyNavigationController = mEmergencyNavigationControllerProvider.get();
  }

  public static void injectMFeatureManager(CompanionMapFragment instance,
      Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMFollowMeController(CompanionMapFragment instance,
      Provider<FollowMeController> mFollowMeControllerProvider) {
    instance.mFollowMeController = mFollowMeControllerProvider.get();
  }

  public static void injectMLicenseManager(CompanionMapFragment instance,
      Provider<LicenseManager> mLicenseManagerProvider) {
    instance.mLicenseManager = mLicenseManagerProvider.get();
  }

  /**
   * Sets mMTI alone; no other field draws from its provider.
   */
  public static void injectMMTI(CompanionMapFragment instance, Provider<MTI> mMTIProvider) {
    instance.mMTI = mMTIProvider.get();
  }

  /**
   * Updates mMTIHandlerCustomFunction but not mtiHandlerCustomFunction, even though injectMembers
   * fills both from the same provider.
   */
  public static void injectMMTIHandlerCustomFunction(CompanionMapFragment instance,
      Provider<MTIHandlerCustomFunction> mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider) {
    instance.mMTIHandlerCustomFunction = mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider.get();
  }

  public static void injectMMTIHandlerFollowMeRoute(CompanionMapFragment instance,
      Provider<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRouteProvider) {
    instance.mMTIHandlerFollowMeRoute = mMTIHandlerFollowMeRouteProvider.get();
  }

  public static void injectMMaptripMediaQueue(CompanionMapFragment instance,
      Provider<MaptripMediaQueue> mMaptripMediaQueueProvider) {
    instance.mMaptripMediaQueue = mMaptripMediaQueueProvider.get();
  }

  public static void injectMMaptripTTSManager(CompanionMapFragment instance,
      Provider<MaptripTTSManager> mMaptripTTSManagerProvider) {
    instance.mMaptripTTSManager = mMaptripTTSManagerProvider.get();
  }

  public static void injectMNavigationController(CompanionMapFragment instance,
      Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMResourceManager(CompanionMapFragment instance,
      Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMRouteDataManager(CompanionMapFragment instance,
      Provider<RouteDataManager> mRouteDataManagerProvider) {
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }

  public static void injectMRouteGuidanceManager(CompanionMapFragment instance,
      Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider) {
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
  }

  public static void injectMRxApiHelper(CompanionMapFragment instance,
      Provider<RxApiHelper> mRxApiHelperProvider) {
    instance.mRxApiHelper = mRxApiHelperProvider.get();
  }

  public static void injectMRxNavigationListener(CompanionMapFragment instance,
      Provider<RxNavigationListener> mRxNavigationListenerProvider) {
    instance.mRxNavigationListener = mRxNavigationListenerProvider.get();
  }

  public static void injectMSpecialNavigationController(CompanionMapFragment instance,
      Provider<SpecialNavigationController> mSpecialNavigationControllerProvider) {
    instance.mSpecialNavigationController = mSpecialNavigationControllerProvider.get();
  }

  public static void injectMSystemManager(CompanionMapFragment instance,
      Provider<SystemManager> mSystemManagerProvider) {
    // Like every static injector here, it ignores the stored providers and uses only the one
    // passed in.
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  /**
   * Counterpart of injectMMTIHandlerCustomFunction for the other field. Calling both with one
   * scoped provider makes the two fields refer to one object again, as after injectMembers.
   */
  public static void injectMtiHandlerCustomFunction(CompanionMapFragment instance,
      Provider<MTIHandlerCustomFunction> mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider) {
    instance.mtiHandlerCustomFunction = mMTIHandlerCustomFunctionAndMtiHandlerCustomFunctionProvider.get();
  }
}
