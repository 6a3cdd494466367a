/*
 * Fills the dependency fields of a CompanionActivity from a fixed set of javax.inject Provider
 * objects, one per dependency. The constructor or the static create factory captures the providers
 * once and keeps them in final fields, and nothing is fetched until injectMembers runs.
 * injectMembers then calls get() on each provider in a fixed order and writes each result straight
 * into the activity, including two writes made through the TiAppActivity type. Each static inject
 * method repeats one of those writes on its own, taking the provider as an argument, so it needs
 * no injector instance.
 */
package de.velravik.maptrip;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.MembersInjector;

import de.velravik.external.wipe.WipeHandler;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerTestPeriod;
import de.velravik.maptrip.api.RxIwLocationListener;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.api.RxPoiSearchListener;
import de.velravik.maptrip.apihelper.DataUsageHelper;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.VehicleWarner;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.mti.MTI;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.mti.MTIHandlerGps;
import de.velravik.mti.MTIReceiver;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MaptripMediaPlayer;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.sound.SoundHelper;
import de.velravik.util.MemoryLogger;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector contract: the activity is built elsewhere and handed in, and
 * this class only assigns its fields. It keeps no per-activity state, so one injector can fill any
 * number of CompanionActivity instances, each receiving whatever the providers return at that
 * moment.
 */
public final class CompanionActivity_MembersInjector implements MembersInjector<CompanionActivity> {
  /**
   * Every field holds a Provider rather than the dependency itself, so each injection calls get()
   * again, and the provider alone decides whether that is a new or a shared object. This provider
   * is read twice per injectMembers call: once for the field reached through TiAppActivity and
   * once for the field reached through CompanionActivity.
   */
  private final Provider<AppSettingsManager> mAppSettingsManagerProvider;
  /**
   * Read twice per injection, like the settings provider above: once through the TiAppActivity
   * cast and once through CompanionActivity.
   */
  private final Provider<MTI> mMTIProvider;
  private final Provider<AppConfigManager> mAppConfigManagerProvider;
  private final Provider<BlitzerWarner> mBlitzerWarnerProvider;
  private final Provider<CallingAppManager> mCallingAppManagerProvider;
  private final Provider<DataUsageHelper> mDataUsageHelperProvider;
  private final Provider<DayEventManager> mDayEventManagerProvider;
  private final Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider;
  private final Provider<FeatureManager> mFeatureManagerProvider;
  private final Provider<FollowMeController> mFollowMeControllerProvider;
  private final Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider;
  private final Provider<HorizontController> mHorizontControllerProvider;
  private final Provider<IntentProcessor> mIntentProcessorProvider;
  private final Provider<LicenseManager> mLicenseManagerProvider;
  /**
   * Fills its own field, separate from the LicenseManager field just above. Provider is invariant
   * in its type argument, so neither provider can be passed where the other is expected, even if
   * one type extends the other.
   */
  private final Provider<LicenseManagerTestPeriod> mLicenseManagerTestPeriodProvider;
  private final Provider<MTIHandlerCustomFunction> mMTIHandlerCustomFunctionProvider;
  private final Provider<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRouteProvider;
  private final Provider<MTIHandlerGps> mMTIHandlerGpsProvider;
  private final Provider<MTIReceiver> mMTIReceiverProvider;
  private final Provider<MaptripMediaPlayer> mMaptripMediaPlayerProvider;
  private final Provider<MaptripMediaQueue> mMaptripMediaQueueProvider;
  private final Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider;
  private final Provider<MaptripTTSManager> mMaptripTTSManagerProvider;
  private final Provider<MemoryLogger> mMemoryLoggerProvider;
  private final Provider<NavigationController> mNavigationControllerProvider;
  private final Provider<PlayStoreManager> mPlayStoreManagerProvider;
  private final Provider<PreparkSearchManager> mPreparkSearchManagerProvider;
  private final Provider<ProductManager> mProductManagerProvider;
  private final Provider<RankingServerHandler> mRankingServerHandlerProvider;
  private final Provider<RefRouteController> mRefRouteControllerProvider;
  private final Provider<ResourceManager> mResourceManagerProvider;
  private final Provider<RouteDataManager> mRouteDataManagerProvider;
  private final Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider;
  private final Provider<RxIwLocationListener> mRxIwLocationListenerProvider;
  private final Provider<RxNavigationListener> mRxNavigationListenerProvider;
  /**
   * The only provider here whose type comes from an outside library. It is stored and used exactly
   * like the app's own types.
   */
  private final Provider<RxPermissions> mRxPermissionsProvider;
  private final Provider<SoundHelper> mSoundHelperProvider;
  /**
   * Feeds the field mSpecialController, whose name differs from its SpecialNavigationController
   * type. The matching static method, injectMSpecialController, follows the field's name.
   */
  private final Provider<SpecialNavigationController> mSpecialControllerProvider;
  private final Provider<SpeedWarner> mSpeedWarnerProvider;
  private final Provider<SystemManager> mSystemManagerProvider;
  private final Provider<VehicleWarner> mVehicleWarnerProvider;
  private final Provider<WipeHandler> mWipeHandlerProvider;
  private final Provider<MapTripBroadcastReceiver> mBroadcastReceiverProvider;
  /**
   * Last provider held. Together with the broadcast receiver provider above, it fills the final
   * two fields that injectMembers writes.
   */
  private final Provider<RxPoiSearchListener> mPoiSearchListenerProvider;

  /**
   * Stores each provider in its matching final field and does nothing else. No provider is called
   * or checked for null, so a null argument only shows up as a NullPointerException when
   * injectMembers reaches that provider. Each Provider has a distinct type argument, so passing
   * two of them in swapped order fails to compile instead of wiring the wrong dependency.
   */
  public CompanionActivity_MembersInjector(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<AppConfigManager> mAppConfigManagerProvider,
      Provider<BlitzerWarner> mBlitzerWarnerProvider,
      Provider<CallingAppManager> mCallingAppManagerProvider,
      Provider<DataUsageHelper> mDataUsageHelperProvider,
      Provider<DayEventManager> mDayEventManagerProvider,
      Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<FollowMeController> mFollowMeControllerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<HorizontController> mHorizontControllerProvider,
      Provider<IntentProcessor> mIntentProcessorProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<LicenseManagerTestPeriod> mLicenseManagerTestPeriodProvider,
      Provider<MTIHandlerCustomFunction> mMTIHandlerCustomFunctionProvider,
      Provider<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRouteProvider,
      Provider<MTIHandlerGps> mMTIHandlerGpsProvider,
      Provider<MTIReceiver> mMTIReceiverProvider,
      Provider<MaptripMediaPlayer> mMaptripMediaPlayerProvider,
      Provider<MaptripMediaQueue> mMaptripMediaQueueProvider,
      Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider,
      Provider<MaptripTTSManager> mMaptripTTSManagerProvider,
      Provider<MemoryLogger> mMemoryLoggerProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<PlayStoreManager> mPlayStoreManagerProvider,
      Provider<PreparkSearchManager> mPreparkSearchManagerProvider,
      Provider<ProductManager> mProductManagerProvider,
      Provider<RankingServerHandler> mRankingServerHandlerProvider,
      Provider<RefRouteController> mRefRouteControllerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<RouteDataManager> mRouteDataManagerProvider,
      Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider,
      Provider<RxIwLocationListener> mRxIwLocationListenerProvider,
      Provider<RxNavigationListener> mRxNavigationListenerProvider,
      Provider<RxPermissions> mRxPermissionsProvider,
      Provider<SoundHelper> mSoundHelperProvider,
      Provider<SpecialNavigationController> mSpecialControllerProvider,
      Provider<SpeedWarner> mSpeedWarnerProvider,
      Provider<SystemManager> mSystemManagerProvider,
      Provider<VehicleWarner> mVehicleWarnerProvider,
      Provider<WipeHandler> mWipeHandlerProvider,
      Provider<MapTripBroadcastReceiver> mBroadcastReceiverProvider,
      Provider<RxPoiSearchListener> mPoiSearchListenerProvider) {
    // The assignment order follows the parameter list and has no effect of its own, because no
    // provider is called here.
    this.mAppSettingsManagerProvider = mAppSettingsManagerProvider;
    this.mMTIProvider = mMTIProvider;
    this.mAppConfigManagerProvider = mAppConfigManagerProvider;
    this.mBlitzerWarnerProvider = mBlitzerWarnerProvider;
    this.mCallingAppManagerProvider = mCallingAppManagerProvider;
    this.mDataUsageHelperProvider = mDataUsageHelperProvider;
    this.mDayEventManagerProvider = mDayEventManagerProvider;
    this.mEmergencyNavigationControllerProvider = mEmergencyNavigationControllerProvider;
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mFollowMeControllerProvider = mFollowMeControllerProvider;
    this.mFuelStationSearchManagerProvider = mFuelStationSearchManagerProvider;
    this.mHorizontControllerProvider = mHorizontControllerProvider;
    this.mIntentProcessorProvider = mIntentProcessorProvider;
    this.mLicenseManagerProvider = mLicenseManagerProvider;
    this.mLicenseManagerTestPeriodProvider = mLicenseManagerTestPeriodProvider;
    this.mMTIHandlerCustomFunctionProvider = mMTIHandlerCustomFunctionProvider;
    this.mMTIHandlerFollowMeRouteProvider = mMTIHandlerFollowMeRouteProvider;
    this.mMTIHandlerGpsProvider = mMTIHandlerGpsProvider;
    this.mMTIReceiverProvider = mMTIReceiverProvider;
    this.mMaptripMediaPlayerProvider = mMaptripMediaPlayerProvider;
    this.mMaptripMediaQueueProvider = mMaptripMediaQueueProvider;
    this.mMaptripStatisticsManagerProvider = mMaptripStatisticsManagerProvider;
    this.mMaptripTTSManagerProvider = mMaptripTTSManagerProvider;
    this.mMemoryLoggerProvider = mMemoryLoggerProvider;
    this.mNavigationControllerProvider = mNavigationControllerProvider;
    this.mPlayStoreManagerProvider = mPlayStoreManagerProvider;
    this.mPreparkSearchManagerProvider = mPreparkSearchManagerProvider;
    this.mProductManagerProvider = mProductManagerProvider;
    this.mRankingServerHandlerProvider = mRankingServerHandlerProvider;
    this.mRefRouteControllerProvider = mRefRouteControllerProvider;
    this.mResourceManagerProvider = mResourceManagerProvider;
    this.mRouteDataManagerProvider = mRouteDataManagerProvider;
    this.mRouteGuidanceManagerProvider = mRouteGuidanceManagerProvider;
    this.mRxIwLocationListenerProvider = mRxIwLocationListenerProvider;
    this.mRxNavigationListenerProvider = mRxNavigationListenerProvider;
    this.mRxPermissionsProvider = mRxPermissionsProvider;
    this.mSoundHelperProvider = mSoundHelperProvider;
    this.mSpecialControllerProvider = mSpecialControllerProvider;
    this.mSpeedWarnerProvider = mSpeedWarnerProvider;
    this.mSystemManagerProvider = mSystemManagerProvider;
    this.mVehicleWarnerProvider = mVehicleWarnerProvider;
    this.mWipeHandlerProvider = mWipeHandlerProvider;
    this.mBroadcastReceiverProvider = mBroadcastReceiverProvider;
    // After this, all 44 references are final and set exactly once. Whether injectMembers can run
    // from several threads then depends only on the providers' own behaviour.
    this.mPoiSearchListenerProvider = mPoiSearchListenerProvider;
  }

  /**
   * Static factory that forwards its 44 providers unchanged to the constructor. It returns the
   * MembersInjector interface type, so callers depend only on injectMembers. It adds no checks and
   * no caching, and each call builds a new injector.
   */
  public static MembersInjector<CompanionActivity> create(
      Provider<AppSettingsManager> mAppSettingsManagerProvider,
      Provider<MTI> mMTIProvider,
      Provider<AppConfigManager> mAppConfigManagerProvider,
      Provider<BlitzerWarner> mBlitzerWarnerProvider,
      Provider<CallingAppManager> mCallingAppManagerProvider,
      Provider<DataUsageHelper> mDataUsageHelperProvider,
      Provider<DayEventManager> mDayEventManagerProvider,
      Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider,
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<FollowMeController> mFollowMeControllerProvider,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider,
      Provider<HorizontController> mHorizontControllerProvider,
      Provider<IntentProcessor> mIntentProcessorProvider,
      Provider<LicenseManager> mLicenseManagerProvider,
      Provider<LicenseManagerTestPeriod> mLicenseManagerTestPeriodProvider,
      Provider<MTIHandlerCustomFunction> mMTIHandlerCustomFunctionProvider,
      Provider<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRouteProvider,
      Provider<MTIHandlerGps> mMTIHandlerGpsProvider,
      Provider<MTIReceiver> mMTIReceiverProvider,
      Provider<MaptripMediaPlayer> mMaptripMediaPlayerProvider,
      Provider<MaptripMediaQueue> mMaptripMediaQueueProvider,
      Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider,
      Provider<MaptripTTSManager> mMaptripTTSManagerProvider,
      Provider<MemoryLogger> mMemoryLoggerProvider,
      Provider<NavigationController> mNavigationControllerProvider,
      Provider<PlayStoreManager> mPlayStoreManagerProvider,
      Provider<PreparkSearchManager> mPreparkSearchManagerProvider,
      Provider<ProductManager> mProductManagerProvider,
      Provider<RankingServerHandler> mRankingServerHandlerProvider,
      Provider<RefRouteController> mRefRouteControllerProvider,
      Provider<ResourceManager> mResourceManagerProvider,
      Provider<RouteDataManager> mRouteDataManagerProvider,
      Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider,
      Provider<RxIwLocationListener> mRxIwLocationListenerProvider,
      Provider<RxNavigationListener> mRxNavigationListenerProvider,
      Provider<RxPermissions> mRxPermissionsProvider,
      Provider<SoundHelper> mSoundHelperProvider,
      Provider<SpecialNavigationController> mSpecialControllerProvider,
      Provider<SpeedWarner> mSpeedWarnerProvider,
      Provider<SystemManager> mSystemManagerProvider,
      Provider<VehicleWarner> mVehicleWarnerProvider,
      Provider<WipeHandler> mWipeHandlerProvider,
      Provider<MapTripBroadcastReceiver> mBroadcastReceiverProvider,
      Provider<RxPoiSearchListener> mPoiSearchListenerProvider) {
    // The arguments must line up one for one with the constructor's parameters. Because the
    // Provider type arguments are all distinct, any mismatch is a compile error rather than a
    // silent misassignment.
    return new CompanionActivity_MembersInjector(mAppSettingsManagerProvider, mMTIProvider, mAppConfigManagerProvider, mBlitzerWarnerProvider, mCallingAppManagerProvider, mDataUsageHelperProvider, mDayEventManagerProvider, mEmergencyNavigationControllerProvider, mFeatureManagerProvider, mFollowMeControllerProvider, mFuelStationSearchManagerProvider, mHorizontControllerProvider, mIntentProcessorProvider, mLicenseManagerProvider, mLicenseManagerTestPeriodProvider, mMTIHandlerCustomFunctionProvider, mMTIHandlerFollowMeRouteProvider, mMTIHandlerGpsProvider, mMTIReceiverProvider, mMaptripMediaPlayerProvider, mMaptripMediaQueueProvider, mMaptripStatisticsManagerProvider, mMaptripTTSManagerProvider, mMemoryLoggerProvider, mNavigationControllerProvider, mPlayStoreManagerProvider, mPreparkSearchManagerProvider, mProductManagerProvider, mRankingServerHandlerProvider, mRefRouteControllerProvider, mResourceManagerProvider, mRouteDataManagerProvider, mRouteGuidanceManagerProvider, mRxIwLocationListenerProvider, mRxNavigationListenerProvider, mRxPermissionsProvider, mSoundHelperProvider, mSpecialControllerProvider, mSpeedWarnerProvider, mSystemManagerProvider, mVehicleWarnerProvider, mWipeHandlerProvider, mBroadcastReceiverProvider, mPoiSearchListenerProvider);
  }

  /**
   * Fetches every dependency eagerly and assigns it in the order written. Every provider is asked
   * for a value even if the activity never uses that field, so the cost of building each
   * dependency is paid here.
   */
  @Override
  public void injectMembers(CompanionActivity instance) {
    // Rejecting null up front means no provider is called for a null instance. Without this check
    // the first write would still throw, but Java evaluates the right-hand get() before it
    // null-checks the target object, so one provider would already have run.
    if (instance == null) {
      // Thrown before any field is touched, so a caller who catches it has no partially filled
      // object to worry about.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    ((TiAppActivity) instance).mAppSettingsManager = mAppSettingsManagerProvider.get();
    ((TiAppActivity) instance).mMTI = mMTIProvider.get();
    // The two writes above go through a cast, so Java resolves those field names against
    // TiAppActivity's declarations. From here on, names resolve against CompanionActivity. The
    // superclass fields are therefore set before any CompanionActivity field. If CompanionActivity
    // declares its own mAppSettingsManager and mMTI, each name ends up filled twice, in separate
    // fields, from separate get() calls.
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
    // This is the second get() on the settings provider in one call. It targets the field as seen
    // from CompanionActivity's type, which is why it is kept apart from the cast write above.
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
    // From here on, each remaining provider is read once, and no line uses a value fetched by
    // another. Order only matters when a provider's get() has side effects or throws. An exception
    // leaves every field above it already set and every field below it untouched.
    instance.mBlitzerWarner = mBlitzerWarnerProvider.get();
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
    instance.mDataUsageHelper = mDataUsageHelperProvider.get();
    instance.mDayEventManager = mDayEventManagerProvider.get();
    instance.mEmergencyNavigationController = mEmergencyNavigationControllerProvider.get();
    instance.mFeatureManager = mFeatureManagerProvider.get();
    instance.mFollowMeController = mFollowMeControllerProvider.get();
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
    instance.mHorizontController = mHorizontControllerProvider.get();
    instance.mIntentProcessor = mIntentProcessorProvider.get();
    // The two license fields are filled back to back but independently. Neither value is passed to
    // the other here.
    instance.mLicenseManager = mLicenseManagerProvider.get();
    instance.mLicenseManagerTestPeriod = mLicenseManagerTestPeriodProvider.get();
    // Second read of the MTI provider, paired with the cast write at the start of this method.
    // Like the settings field, it targets the name as resolved through CompanionActivity.
    instance.mMTI = mMTIProvider.get();
    instance.mMTIHandlerCustomFunction = mMTIHandlerCustomFunctionProvider.get();
    instance.mMTIHandlerFollowMeRoute = mMTIHandlerFollowMeRouteProvider.get();
    instance.mMTIHandlerGps = mMTIHandlerGpsProvider.get();
    // The MTI handler and receiver fields are assigned only after the MTI field itself. Nothing in
    // this method links them, so any wiring between them has to happen in the activity after
    // injection.
    instance.mMTIReceiver = mMTIReceiverProvider.get();
    instance.mMaptripMediaPlayer = mMaptripMediaPlayerProvider.get();
    instance.mMaptripMediaQueue = mMaptripMediaQueueProvider.get();
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
    instance.mMaptripTTSManager = mMaptripTTSManagerProvider.get();
    instance.mMemoryLogger = mMemoryLoggerProvider.get();
    instance.mNavigationController = mNavigationControllerProvider.get();
    instance.mPlayStoreManager = mPlayStoreManagerProvider.get();
    instance.mPreparkSearchManager = mPreparkSearchManagerProvider.get();
    instance.mProductManager = mProductManagerProvider.get();
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
    instance.mRefRouteController = mRefRouteControllerProvider.get();
    instance.mResourceManager = mResourceManagerProvider.get();
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
    instance.mRxIwLocationListener = mRxIwLocationListenerProvider.get();
    instance.mRxNavigationListener = mRxNavigationListenerProvider.get();
    // Whatever this provider returns is stored without any further setup. Any binding to the
    // activity's lifecycle must come from how the provider builds the object.
    instance.mRxPermissions = mRxPermissionsProvider.get();
    instance.mSoundHelper = mSoundHelperProvider.get();
    instance.mSpecialController = mSpecialControllerProvider.get();
    instance.mSpeedWarner = mSpeedWarnerProvider.get();
    instance.mSystemManager = mSystemManagerProvider.get();
    instance.mVehicleWarner = mVehicleWarnerProvider.get();
    instance.mWipeHandler = mWipeHandlerProvider.get();
    instance.mBroadcastReceiver = mBroadcastReceiverProvider.get();
    // Last write. Once this returns, every field this injector knows about has been assigned. The
    // method has no return value, so callers learn of a failure only through an exception thrown
    // by a provider.
    instance.mPoiSearchListener = mPoiSearchListenerProvider.get();
  }

  /**
   * Performs the same single write that injectMembers makes for this field, but with a provider
   * supplied by the caller. It checks neither argument, so a null instance or a null provider ends
   * in a NullPointerException.
   */
  public static void injectMAppConfigManager(CompanionActivity instance,
      Provider<AppConfigManager> mAppConfigManagerProvider) {
    instance.mAppConfigManager = mAppConfigManagerProvider.get();
  }

  /**
   * Writes only the field reached through CompanionActivity's type. The TiAppActivity-typed write
   * that injectMembers also makes has no static counterpart here, so calling this alone leaves
   * that field as it was.
   */
  public static void injectMAppSettingsManager(CompanionActivity instance,
      Provider<AppSettingsManager> mAppSettingsManagerProvider) {
    instance.mAppSettingsManager = mAppSettingsManagerProvider.get();
  }

  /**
   * Each call runs get() once. Calling it twice on one activity replaces the field with whatever
   * the provider returns the second time.
   */
  public static void injectMBlitzerWarner(CompanionActivity instance,
      Provider<BlitzerWarner> mBlitzerWarnerProvider) {
    instance.mBlitzerWarner = mBlitzerWarnerProvider.get();
  }

  /**
   * These static methods are independent of each other and of injectMembers. Any subset may be
   * called in any order, and fields not named keep their current values.
   */
  public static void injectMCallingAppManager(CompanionActivity instance,
      Provider<CallingAppManager> mCallingAppManagerProvider) {
    instance.mCallingAppManager = mCallingAppManagerProvider.get();
  }

  /**
   * There is no return value; the field assignment on the passed activity is the only effect.
   */
  public static void injectMDataUsageHelper(CompanionActivity instance,
      Provider<DataUsageHelper> mDataUsageHelperProvider) {
    instance.mDataUsageHelper = mDataUsageHelperProvider.get();
  }

  public static void injectMDayEventManager(CompanionActivity instance,
      Provider<DayEventManager> mDayEventManagerProvider) {
    instance.mDayEventManager = mDayEventManagerProvider.get();
  }

  public static void injectMEmergencyNavigationController(CompanionActivity instance,
      Provider<EmergencyNavigationController> mEmergencyNavigationControllerProvider) {
    instance.mEmergencyNavigationController = mEmergencyNavigationControllerProvider.get();
  }

  /**
   * Because the provider is passed in, a caller can supply any Provider of the right type, for
   * example one returning a fixed object. This field is then set without touching the others.
   */
  public static void injectMFeatureManager(CompanionActivity instance,
      Provider<FeatureManager> mFeatureManagerProvider) {
    instance.mFeatureManager = mFeatureManagerProvider.get();
  }

  public static void injectMFollowMeController(CompanionActivity instance,
      Provider<FollowMeController> mFollowMeControllerProvider) {
    instance.mFollowMeController = mFollowMeControllerProvider.get();
  }

  public static void injectMFuelStationSearchManager(CompanionActivity instance,
      Provider<FuelStationSearchManager> mFuelStationSearchManagerProvider) {
    instance.mFuelStationSearchManager = mFuelStationSearchManagerProvider.get();
  }

  public static void injectMHorizontController(CompanionActivity instance,
      Provider<HorizontController> mHorizontControllerProvider) {
    instance.mHorizontController = mHorizontControllerProvider.get();
  }

  public static void injectMIntentProcessor(CompanionActivity instance,
      Provider<IntentProcessor> mIntentProcessorProvider) {
    instance.mIntentProcessor = mIntentProcessorProvider.get();
  }

  /**
   * Like every static method here, it writes the field directly rather than through a setter, so
   * any logic in the activity that reacts to a new value does not run.
   */
  public static void injectMLicenseManager(CompanionActivity instance,
      Provider<LicenseManager> mLicenseManagerProvider) {
    instance.mLicenseManager = mLicenseManagerProvider.get();
  }

  public static void injectMLicenseManagerTestPeriod(CompanionActivity instance,
      Provider<LicenseManagerTestPeriod> mLicenseManagerTestPeriodProvider) {
    instance.mLicenseManagerTestPeriod = mLicenseManagerTestPeriodProvider.get();
  }

  /**
   * The same split as the settings method: only the field resolved through CompanionActivity is
   * set, and the TiAppActivity one needs its own assignment.
   */
  public static void injectMMTI(CompanionActivity instance, Provider<MTI> mMTIProvider) {
    instance.mMTI = mMTIProvider.get();
  }

  public static void injectMMTIHandlerCustomFunction(CompanionActivity instance,
      Provider<MTIHandlerCustomFunction> mMTIHandlerCustomFunctionProvider) {
    instance.mMTIHandlerCustomFunction = mMTIHandlerCustomFunctionProvider.get();
  }

  public static void injectMMTIHandlerFollowMeRoute(CompanionActivity instance,
      Provider<MTIHandlerFollowMeRoute> mMTIHandlerFollowMeRouteProvider) {
    instance.mMTIHandlerFollowMeRoute = mMTIHandlerFollowMeRouteProvider.get();
  }

  public static void injectMMTIHandlerGps(CompanionActivity instance,
      Provider<MTIHandlerGps> mMTIHandlerGpsProvider) {
    instance.mMTIHandlerGps = mMTIHandlerGpsProvider.get();
  }

  public static void injectMMTIReceiver(CompanionActivity instance,
      Provider<MTIReceiver> mMTIReceiverProvider) {
    // Sets only the receiver field. Nothing here registers it with the system or connects it to
    // the MTI field set elsewhere.
    instance.mMTIReceiver = mMTIReceiverProvider.get();
  }

  public static void injectMMaptripMediaPlayer(CompanionActivity instance,
      Provider<MaptripMediaPlayer> mMaptripMediaPlayerProvider) {
    instance.mMaptripMediaPlayer = mMaptripMediaPlayerProvider.get();
  }

  public static void injectMMaptripMediaQueue(CompanionActivity instance,
      Provider<MaptripMediaQueue> mMaptripMediaQueueProvider) {
    instance.mMaptripMediaQueue = mMaptripMediaQueueProvider.get();
  }

  public static void injectMMaptripStatisticsManager(CompanionActivity instance,
      Provider<MaptripStatisticsManager> mMaptripStatisticsManagerProvider) {
    instance.mMaptripStatisticsManager = mMaptripStatisticsManagerProvider.get();
  }

  public static void injectMMaptripTTSManager(CompanionActivity instance,
      Provider<MaptripTTSManager> mMaptripTTSManagerProvider) {
    // If the provider's get() throws, the exception passes straight to the caller and the field
    // keeps its previous value.
    instance.mMaptripTTSManager = mMaptripTTSManagerProvider.get();
  }

  public static void injectMMemoryLogger(CompanionActivity instance,
      Provider<MemoryLogger> mMemoryLoggerProvider) {
    instance.mMemoryLogger = mMemoryLoggerProvider.get();
  }

  public static void injectMNavigationController(CompanionActivity instance,
      Provider<NavigationController> mNavigationControllerProvider) {
    instance.mNavigationController = mNavigationControllerProvider.get();
  }

  public static void injectMPlayStoreManager(CompanionActivity instance,
      Provider<PlayStoreManager> mPlayStoreManagerProvider) {
    instance.mPlayStoreManager = mPlayStoreManagerProvider.get();
  }

  public static void injectMPreparkSearchManager(CompanionActivity instance,
      Provider<PreparkSearchManager> mPreparkSearchManagerProvider) {
    // The field is overwritten unconditionally; an existing non-null value is not kept or compared
    // with the new one.
    instance.mPreparkSearchManager = mPreparkSearchManagerProvider.get();
  }

  public static void injectMProductManager(CompanionActivity instance,
      Provider<ProductManager> mProductManagerProvider) {
    instance.mProductManager = mProductManagerProvider.get();
  }

  public static void injectMRankingServerHandler(CompanionActivity instance,
      Provider<RankingServerHandler> mRankingServerHandlerProvider) {
    instance.mRankingServerHandler = mRankingServerHandlerProvider.get();
  }

  public static void injectMRefRouteController(CompanionActivity instance,
      Provider<RefRouteController> mRefRouteControllerProvider) {
    // This is a single field write with no other work, so it is cheap apart from whatever the
    // provider does inside get().
    instance.mRefRouteController = mRefRouteControllerProvider.get();
  }

  public static void injectMResourceManager(CompanionActivity instance,
      Provider<ResourceManager> mResourceManagerProvider) {
    instance.mResourceManager = mResourceManagerProvider.get();
  }

  public static void injectMRouteDataManager(CompanionActivity instance,
      Provider<RouteDataManager> mRouteDataManagerProvider) {
    instance.mRouteDataManager = mRouteDataManagerProvider.get();
  }

  public static void injectMRouteGuidanceManager(CompanionActivity instance,
      Provider<RouteGuidanceManager> mRouteGuidanceManagerProvider) {
    instance.mRouteGuidanceManager = mRouteGuidanceManagerProvider.get();
  }

  public static void injectMRxIwLocationListener(CompanionActivity instance,
      Provider<RxIwLocationListener> mRxIwLocationListenerProvider) {
    instance.mRxIwLocationListener = mRxIwLocationListenerProvider.get();
  }

  public static void injectMRxNavigationListener(CompanionActivity instance,
      Provider<RxNavigationListener> mRxNavigationListenerProvider) {
    instance.mRxNavigationListener = mRxNavigationListenerProvider.get();
  }

  public static void injectMRxPermissions(CompanionActivity instance,
      Provider<RxPermissions> mRxPermissionsProvider) {
    // The provider decides what object is stored; this method adds no setup of its own.
    instance.mRxPermissions = mRxPermissionsProvider.get();
  }

  public static void injectMSoundHelper(CompanionActivity instance,
      Provider<SoundHelper> mSoundHelperProvider) {
    instance.mSoundHelper = mSoundHelperProvider.get();
  }

  public static void injectMSpecialController(CompanionActivity instance,
      Provider<SpecialNavigationController> mSpecialControllerProvider) {
    // The method name follows the field, mSpecialController, not the SpecialNavigationController
    // type that the provider returns.
    instance.mSpecialController = mSpecialControllerProvider.get();
  }

  public static void injectMSpeedWarner(CompanionActivity instance,
      Provider<SpeedWarner> mSpeedWarnerProvider) {
    instance.mSpeedWarner = mSpeedWarnerProvider.get();
  }

  public static void injectMSystemManager(CompanionActivity instance,
      Provider<SystemManager> mSystemManagerProvider) {
    instance.mSystemManager = mSystemManagerProvider.get();
  }

  public static void injectMVehicleWarner(CompanionActivity instance,
      Provider<VehicleWarner> mVehicleWarnerProvider) {
    instance.mVehicleWarner = mVehicleWarnerProvider.get();
  }

  public static void injectMWipeHandler(CompanionActivity instance,
      Provider<WipeHandler> mWipeHandlerProvider) {
    // Like its siblings, it runs get() immediately rather than keeping the provider, so later
    // changes in what the provider returns do not reach this field.
    instance.mWipeHandler = mWipeHandlerProvider.get();
  }

  public static void injectMBroadcastReceiver(CompanionActivity instance,
      Provider<MapTripBroadcastReceiver> mBroadcastReceiverProvider) {
    // Only stores the receiver. Registering or unregistering it is left to the activity.
    instance.mBroadcastReceiver = mBroadcastReceiverProvider.get();
  }

  public static void injectMPoiSearchListener(CompanionActivity instance,
      Provider<RxPoiSearchListener> mPoiSearchListenerProvider) {
    // The last single-field method. It mirrors the final write in injectMembers and, like that
    // write, depends on nothing assigned before it.
    instance.mPoiSearchListener = mPoiSearchListenerProvider.get();
  }
}
