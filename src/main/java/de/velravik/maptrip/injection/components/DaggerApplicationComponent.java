/*
 * Wires the application's object graph as a dependency-injection component. The builder collects
 * two modules, the private constructor hands them to initialize, and initialize creates one
 * provider per dependency, each before anything that consumes it. Most providers are wrapped in
 * DoubleCheck, so the first get() builds the instance and every later get() on this component
 * returns that same object. Wiring itself constructs nothing. Four dependency cycles are closed
 * with DelegateFactory placeholders that are pointed at the real provider once it exists. The
 * accessors and inject methods only read these providers, so they are usable once build() has
 * returned.
 */
package de.velravik.maptrip.injection.components;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import dagger.MembersInjector;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.external.wipe.WipeHandler;
import de.velravik.external.wipe.WipeHandler_Factory;
import de.velravik.feature.FeatureManager;
import de.velravik.feature.FeatureManager_Factory;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.PlayStoreManager_Factory;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerTestPeriod;
import de.velravik.license.LicenseManagerTestPeriod_Factory;
import de.velravik.maptrip.AppActivity;
import de.velravik.maptrip.AppActivity_MembersInjector;
import de.velravik.maptrip.AppDialogFragment;
import de.velravik.maptrip.AppLifecycleObserver;
import de.velravik.maptrip.AppLifecycleObserver_Factory;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.MaptripApplication_MembersInjector;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.admin.AdminModeController_Factory;
import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.api.RxApiHelper_Factory;
import de.velravik.maptrip.api.RxFollowMeServer;
import de.velravik.maptrip.api.RxFollowMeServer_Factory;
import de.velravik.maptrip.api.RxIwLocationListener;
import de.velravik.maptrip.api.RxIwLocationListener_Factory;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.api.RxNavigationListener_Factory;
import de.velravik.maptrip.api.RxPoiSearchListener;
import de.velravik.maptrip.api.RxPoiSearchListener_Factory;
import de.velravik.maptrip.apihelper.DataUsageHelper;
import de.velravik.maptrip.apihelper.DataUsageHelper_Factory;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeController_Factory;
import de.velravik.maptrip.apihelper.FollowMeRouteMultipleListener;
import de.velravik.maptrip.apihelper.FollowMeRouteMultipleListener_Factory;
import de.velravik.maptrip.apihelper.FollowMeServerMultipleTaskListener;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationController_Factory;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.RouteGuidanceManager_Factory;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager_Factory;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController_Factory;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontPoiSearchManager;
import de.velravik.maptrip.apihelper.horizont.HorizontPoiSearchManager_Factory;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager_Factory;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager_Factory;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.apihelper.route.RouteDataManager_Factory;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.callingapp.CallingAppManager_Factory;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.config.RuntimeConfigFactory;
import de.velravik.maptrip.config.RuntimeConfigFactory_Factory;
import de.velravik.maptrip.config.RuntimeConfigFactory_MembersInjector;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.injection.modules.ApplicationModule;
import de.velravik.maptrip.injection.modules.ApplicationModule_ConfigFactory;
import de.velravik.maptrip.injection.modules.ApplicationModule_ProvideAppSettingsManagerFactory;
import de.velravik.maptrip.injection.modules.ApplicationModule_ProvideAppVersionFactory;
import de.velravik.maptrip.injection.modules.ApplicationModule_ProvideApplicationContextFactory;
import de.velravik.maptrip.injection.modules.ApplicationModule_ProvideMapTripDirFactory;
import de.velravik.maptrip.injection.modules.ApplicationModule_ProvideMaptripApplicationFactory;
import de.velravik.maptrip.injection.modules.ApplicationModule_ProvidePlayServicesClientFactory;
import de.velravik.maptrip.injection.modules.ApplicationModule_ProvideProductManagerFactory;
import de.velravik.maptrip.injection.modules.ApplicationModule_ProvideResourceManagerFactory;
import de.velravik.maptrip.injection.modules.MaptripModule;
import de.velravik.maptrip.injection.modules.MaptripModule_IsMtiEnabledFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideApiHelperFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideFollowMeRouteMultipleTaskListenerFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideGeocoderMultipleTaskListenerFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideGpsHelperFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideHorizontControllerFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideIwMapViewManagerFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideLicenseManagerFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideMapTripBroadcastReceiverFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideRefRouteControllerFactory;
import de.velravik.maptrip.injection.modules.MaptripModule_ProvideTruckprofileManagerFactory;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.maptrip.intent.IntentProcessor_Factory;
import de.velravik.maptrip.intent.IntentProcessor_MembersInjector;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarner_Factory;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.SpeedWarner_Factory;
import de.velravik.maptrip.map.VehicleWarner;
import de.velravik.maptrip.map.VehicleWarner_Factory;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController_Factory;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatisticsManager_Factory;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.maptrip.statistics.RankingServerHandler_Factory;
import de.velravik.mti.MTI;
import de.velravik.mti.MTIHandlerApi;
import de.velravik.mti.MTIHandlerApi_Factory;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.mti.MTIHandlerCustomFunction_Factory;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.mti.MTIHandlerFollowMeRoute_Factory;
import de.velravik.mti.MTIHandlerGps;
import de.velravik.mti.MTIHandlerGps_Factory;
import de.velravik.mti.MTIHandlerMapviewer;
import de.velravik.mti.MTIHandlerMapviewer_Factory;
import de.velravik.mti.MTIHandlerNavigation;
import de.velravik.mti.MTIHandlerNavigation_Factory;
import de.velravik.mti.MTIHandlerVehicleProfile;
import de.velravik.mti.MTIHandlerVehicleProfile_Factory;
import de.velravik.mti.MTIReceiver;
import de.velravik.mti.MTIReceiver_Factory;
import de.velravik.mti.MTI_Factory;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppConfigManager_Factory;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.settings.SystemManager_Factory;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.sound.MaptripMediaPlayer;
import de.velravik.sound.MaptripMediaPlayer_Factory;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripMediaQueue_Factory;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.sound.MaptripTTSManager_Factory;
import de.velravik.sound.SoundHelper;
import de.velravik.sound.SoundHelper_Factory;
import de.velravik.util.MemoryLogger;
import de.velravik.util.MemoryLogger_Factory;

import javax.inject.Provider;

/**
 * Main dagger component.
 *
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Holds a DelegateFactory placeholder during part of initialize and is then replaced by the
   * cached real provider. Consumers wired before the swap keep the placeholder, which forwards to
   * the real provider, so both paths reach the same directory string.
   */
  private Provider<String> provideMapTripDirProvider;

  private Provider<SystemManager> systemManagerProvider;

  private Provider<AppVersion> provideAppVersionProvider;

  private Provider<PlayStoreManager> playStoreManagerProvider;

  private Provider<DataUsageHelper> dataUsageHelperProvider;

  private Provider<RouteDataManager> routeDataManagerProvider;

  private Provider<BlitzerWarner> blitzerWarnerProvider;

  private Provider<RankingServerHandler> rankingServerHandlerProvider;

  private Provider<MaptripMediaPlayer> maptripMediaPlayerProvider;

  private Provider<VehicleWarner> vehicleWarnerProvider;

  private Provider<MemoryLogger> memoryLoggerProvider;

  /**
   * Typed as FollowMeServerMultipleTaskListener despite its name. It is both exposed through
   * followMeRouteMultipleTaskListener() and handed to RxFollowMeServer, so both see the one cached
   * instance.
   */
  private Provider<FollowMeServerMultipleTaskListener>
      provideFollowMeRouteMultipleTaskListenerProvider;

  private Provider<GeocoderMultipleTaskListener> provideGeocoderMultipleTaskListenerProvider;

  private Provider<ProductManager> provideProductManagerProvider;

  private Provider<PlayServicesClient> providePlayServicesClientProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() builds a new vehicle-profile handler instead of
   * sharing one.
   */
  private Provider<MTIHandlerVehicleProfile> mTIHandlerVehicleProfileProvider;

  /**
   * Starts as a DelegateFactory placeholder so the MTI handlers and receiver can be wired before
   * MTI itself. It ends up as the cached real provider.
   */
  private Provider<MTI> mTIProvider;

  private Provider<IwMapViewManager> provideIwMapViewManagerProvider;

  private Provider<RxIwLocationListener> rxIwLocationListenerProvider;

  private Provider<ApiHelper> provideApiHelperProvider;

  private Provider<RxApiHelper> rxApiHelperProvider;

  private Provider<GpsHelper> provideGpsHelperProvider;

  private Provider<RxNavigationListener> rxNavigationListenerProvider;

  private Provider<TruckProfileMgr> provideTruckprofileManagerProvider;

  private Provider<ResourceManager> provideResourceManagerProvider;

  private Provider<CallingAppManager> callingAppManagerProvider;

  private Provider<RxFollowMeServer> rxFollowMeServerProvider;

  private Provider<RxPoiSearchListener> rxPoiSearchListenerProvider;

  private Provider<IntentProcessor> intentProcessorProvider;

  private Provider<LicenseManagerTestPeriod> licenseManagerTestPeriodProvider;

  private Provider<AppConfigManager> appConfigManagerProvider;

  private Provider<MTIHandlerCustomFunction> mTIHandlerCustomFunctionProvider;

  /**
   * Starts as a placeholder because SoundHelper and MaptripMediaQueue each need the other. After
   * initialize it holds the cached real provider.
   */
  private Provider<MaptripMediaQueue> maptripMediaQueueProvider;

  private Provider<SoundHelper> soundHelperProvider;

  private Provider<FollowMeController> followMeControllerProvider;

  private Provider<SpecialNavigationController> specialNavigationControllerProvider;

  /**
   * Uncached, so every get(), including each call to mtiReceiver(), yields a new receiver.
   */
  private Provider<MTIReceiver> mTIReceiverProvider;

  private Provider<MTIHandlerMapviewer> mTIHandlerMapviewerProvider;

  private Provider<PreparkSearchManager> preparkSearchManagerProvider;

  private Provider<MaptripTTSManager> maptripTTSManagerProvider;

  /**
   * Placeholder-then-real like the MTI field. It closes the cycle between HorizontController and
   * HorizontPoiSearchManager.
   */
  private Provider<HorizontController> provideHorizontControllerProvider;

  private Provider<MapTripBroadcastReceiver> provideMapTripBroadcastReceiverProvider;

  private Provider<RefRouteController> provideRefRouteControllerProvider;

  private Provider<MTIHandlerGps> mTIHandlerGpsProvider;

  private Provider<NavigationController> navigationControllerProvider;

  /**
   * Fills fields on a RuntimeConfigFactory after its constructor has run. It is passed into
   * RuntimeConfigFactory_Factory rather than used directly.
   */
  private MembersInjector<RuntimeConfigFactory> runtimeConfigFactoryMembersInjector;

  /**
   * Uncached, but only read through configProvider, which is cached.
   */
  private Provider<RuntimeConfigFactory> runtimeConfigFactoryProvider;

  private Provider<RuntimeConfig> configProvider;

  private MembersInjector<AppActivity> appActivityMembersInjector;

  /**
   * Uncached, so each injection of MaptripApplication receives a freshly built observer.
   */
  private Provider<AppLifecycleObserver> appLifecycleObserverProvider;

  private MembersInjector<IntentProcessor> intentProcessorMembersInjector;

  private Provider<FeatureManager> featureManagerProvider;

  private Provider<MaptripStatisticsManager> maptripStatisticsManagerProvider;

  private Provider<SpeedWarner> speedWarnerProvider;

  /**
   * Uncached, like the vehicle-profile handler: each get() builds a new API handler.
   */
  private Provider<MTIHandlerApi> mTIHandlerApiProvider;

  private Provider<MTIHandlerFollowMeRoute> mTIHandlerFollowMeRouteProvider;

  /**
   * Not cached: every get() runs the module's check again against the settings manager.
   */
  private Provider<Boolean> isMtiEnabledProvider;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<AppSettingsManager> provideAppSettingsManagerProvider;

  private Provider<EmergencyNavigationController> emergencyNavigationControllerProvider;

  private Provider<HorizontPoiSearchManager> horizontPoiSearchManagerProvider;

  /**
   * Used by inject(MaptripApplication) to set the application's injected members.
   */
  private MembersInjector<MaptripApplication> maptripApplicationMembersInjector;

  private Provider<MaptripApplication> provideMaptripApplicationProvider;

  private Provider<FollowMeRouteMultipleListener> followMeRouteMultipleListenerProvider;

  private Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

  private Provider<WipeHandler> wipeHandlerProvider;

  private Provider<LicenseManager> provideLicenseManagerProvider;

  private Provider<AdminModeController> adminModeControllerProvider;

  private Provider<DayEventManager> dayEventManagerProvider;

  private Provider<FuelStationSearchManager> fuelStationSearchManagerProvider;

  // CHECKSTYLE IGNORE MethodLength
  private void initialize(final Builder builder) {
    // Order matters throughout this method. Each factory receives the provider fields as they are
    // at that moment, and a field not yet assigned would be handed over as null. Nothing is
    // constructed here; a module method or constructor runs only on the first get() of its
    // provider.
    provideApiHelperProvider =
        DoubleCheck.provider(
            MaptripModule_ProvideApiHelperFactory.create(builder.maptripModule));

    // The application context comes from the ApplicationModule supplied to the builder. Many later
    // providers read it.
    provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));

    // AppSettingsManager needs the map directory, the directory needs SystemManager, and
    // SystemManager needs AppSettingsManager. This placeholder lets the settings manager be wired
    // before the real directory provider exists.
    this.provideMapTripDirProvider = new DelegateFactory<String>();

    // Receives the placeholder, not the real directory provider, because the real one cannot be
    // created yet.
    provideAppSettingsManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideAppSettingsManagerFactory.create(
                builder.applicationModule, provideMapTripDirProvider));

    // SystemManager can be wired now that the settings manager provider exists. The directory
    // provider below in turn depends on it.
    systemManagerProvider =
        DoubleCheck.provider(
            SystemManager_Factory.create(
                provideApplicationContextProvider, provideAppSettingsManagerProvider));

    // Keeps a reference to the placeholder before the field is overwritten. Without it the
    // placeholder could no longer be reached to set its target.
    DelegateFactory<String> provideMapTripDirDelegate =
        (DelegateFactory<String>) provideMapTripDirProvider;

    // The real, cached directory provider replaces the field. Consumers wired from here on use it
    // directly instead of going through the placeholder.
    provideMapTripDirProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideMapTripDirFactory.create(
                builder.applicationModule, systemManagerProvider));

    // Points the placeholder at the real provider. Until this call a get() on the placeholder
    // fails. Afterwards the settings manager's copy resolves to the same cached directory.
    provideMapTripDirDelegate.setDelegatedProvider(provideMapTripDirProvider);

    // Wired after the swap, so AppConfigManager receives the real directory provider directly.
    appConfigManagerProvider =
        DoubleCheck.provider(AppConfigManager_Factory.create(provideMapTripDirProvider));

    provideAppVersionProvider =
        DoubleCheck.provider(ApplicationModule_ProvideAppVersionFactory.create(builder.applicationModule));

    // Has no dependencies. Its single cached instance is shared by BlitzerWarner,
    // NavigationController, RouteDataManager and the other controllers wired below.
    rxNavigationListenerProvider =
        DoubleCheck.provider(RxNavigationListener_Factory.create());

    // Depends only on settings. It must exist before the many providers below that take
    // featureManagerProvider.
    featureManagerProvider =
        DoubleCheck.provider(FeatureManager_Factory.create(provideAppSettingsManagerProvider));

    blitzerWarnerProvider =
        DoubleCheck.provider(
            BlitzerWarner_Factory.create(
                rxNavigationListenerProvider,
                featureManagerProvider,
                provideAppSettingsManagerProvider
            ));

    // Wired before the license manager, which takes this provider as an argument. The same holds
    // later for LicenseManagerTestPeriod and PlayStoreManager.
    provideProductManagerProvider =
        DoubleCheck.provider(ApplicationModule_ProvideProductManagerFactory.create(
            builder.applicationModule,
            provideApplicationContextProvider,
            featureManagerProvider,
            systemManagerProvider,
            provideAppSettingsManagerProvider));

    // The license manager is created here because CallingAppManager, WipeHandler, PlayStoreManager
    // and the runtime config all need this provider.
    provideLicenseManagerProvider =
        DoubleCheck.provider(
            MaptripModule_ProvideLicenseManagerFactory.create(
                builder.maptripModule,
                provideApplicationContextProvider,
                featureManagerProvider,
                provideProductManagerProvider,
                systemManagerProvider,
                provideAppSettingsManagerProvider));

    callingAppManagerProvider =
        DoubleCheck.provider(
            CallingAppManager_Factory.create(
                provideLicenseManagerProvider,
                systemManagerProvider,
                provideAppSettingsManagerProvider
            ));

    dataUsageHelperProvider =
        DoubleCheck.provider(DataUsageHelper_Factory.create(provideAppSettingsManagerProvider));

    // The follow-me listener comes before FollowMeController, and the controller comes before
    // DayEventManager and NavigationController, which consume it.
    followMeRouteMultipleListenerProvider =
        DoubleCheck.provider(FollowMeRouteMultipleListener_Factory.create());

    followMeControllerProvider =
        DoubleCheck.provider(FollowMeController_Factory.create(
            provideAppSettingsManagerProvider,
            followMeRouteMultipleListenerProvider));

    dayEventManagerProvider =
        DoubleCheck.provider(
            DayEventManager_Factory.create(provideAppSettingsManagerProvider,
                followMeControllerProvider));

    // Wraps the cached ApiHelper provider. RxApiHelper and ApiHelper therefore reach the same
    // ApiHelper instance.
    rxApiHelperProvider =
        DoubleCheck.provider(RxApiHelper_Factory.create(provideApiHelperProvider));

    // NavigationController needs the follow-me controller and the shared navigation listener.
    // Almost every search, route and MTI provider below depends on it, so it is wired early.
    navigationControllerProvider =
        DoubleCheck.provider(
            NavigationController_Factory.create(
              followMeControllerProvider,
              rxNavigationListenerProvider,
              provideAppSettingsManagerProvider));

    // Requires the API and navigation providers above, which is why it sits after both.
    emergencyNavigationControllerProvider =
        DoubleCheck.provider(EmergencyNavigationController_Factory.create(
              rxNavigationListenerProvider,
              rxApiHelperProvider,
              navigationControllerProvider));

    provideFollowMeRouteMultipleTaskListenerProvider =
        DoubleCheck.provider(
            MaptripModule_ProvideFollowMeRouteMultipleTaskListenerFactory.create(
                builder.maptripModule));

    // The no-op members injector means no field injection is applied to the search manager after
    // construction; only the constructor arguments listed here are used.
    fuelStationSearchManagerProvider =
        DoubleCheck.provider(
            FuelStationSearchManager_Factory.create(
                MembersInjectors.noOp(), provideAppSettingsManagerProvider, navigationControllerProvider,
                followMeControllerProvider, featureManagerProvider));

    provideGeocoderMultipleTaskListenerProvider =
        DoubleCheck.provider(
            MaptripModule_ProvideGeocoderMultipleTaskListenerFactory.create(
                builder.maptripModule));

    provideGpsHelperProvider =
        DoubleCheck.provider(MaptripModule_ProvideGpsHelperFactory.create(builder.maptripModule));

    // RouteDataManager has to exist before the horizont pair below, which both take it.
    routeDataManagerProvider =
        DoubleCheck.provider(
            RouteDataManager_Factory.create(
                rxNavigationListenerProvider, navigationControllerProvider, featureManagerProvider
                ));

    // The second cycle: HorizontPoiSearchManager takes the HorizontController provider, and the
    // controller is built from the search manager. The placeholder lets the search manager be
    // wired first.
    this.provideHorizontControllerProvider = new DelegateFactory<HorizontController>();

    // Receives the HorizontController placeholder. It resolves to the real cached controller once
    // the delegate is set below.
    horizontPoiSearchManagerProvider =
        DoubleCheck.provider(
            HorizontPoiSearchManager_Factory.create(
                MembersInjectors.noOp(),
                provideAppSettingsManagerProvider,
                featureManagerProvider,
                appConfigManagerProvider,
                provideHorizontControllerProvider,
                routeDataManagerProvider,
                navigationControllerProvider,
                followMeControllerProvider
            ));

    // Saved before the field is reassigned so the placeholder can still be pointed at its target.
    DelegateFactory<HorizontController> provideHorizontControllerDelegate =
        (DelegateFactory<HorizontController>) this.provideHorizontControllerProvider;

    // The real provider for HorizontController. It goes into the field so that horizonController()
    // and any later consumers use it directly.
    this.provideHorizontControllerProvider =
        DoubleCheck.provider(
            MaptripModule_ProvideHorizontControllerFactory.create(
                builder.maptripModule,
                horizontPoiSearchManagerProvider,
                routeDataManagerProvider,
                navigationControllerProvider,
                featureManagerProvider
            ));

    // Completes the cycle. A get() on the placeholder held by the search manager now returns the
    // same cached controller.
    provideHorizontControllerDelegate.setDelegatedProvider(
        (Provider<HorizontController>) this.provideHorizontControllerProvider);

    // Deliberately left uncached here, so the MTI provider sees the current answer each time it
    // reads this flag.
    isMtiEnabledProvider =
        MaptripModule_IsMtiEnabledFactory.create(
            builder.maptripModule, provideAppSettingsManagerProvider);

    mTIHandlerCustomFunctionProvider =
        DoubleCheck.provider(
            MTIHandlerCustomFunction_Factory.create());

    // The third cycle: every MTI handler and the receiver take MTI, while MTI is built from them.
    // The placeholder lets all of them be wired first.
    mTIProvider = new DelegateFactory<MTI>();

    // Uncached. The receiver and MTI each obtain handlers through their own get() calls, so they
    // are not guaranteed to share one API handler.
    mTIHandlerApiProvider =
        MTIHandlerApi_Factory.create(
            mTIProvider,
            provideApiHelperProvider,
            mTIHandlerCustomFunctionProvider,
            dataUsageHelperProvider,
            systemManagerProvider);

    mTIHandlerVehicleProfileProvider =
        MTIHandlerVehicleProfile_Factory.create(
            mTIProvider,
            featureManagerProvider,
            appConfigManagerProvider);

    // Unlike the API and vehicle-profile handlers, the GPS, navigation, follow-me and map-viewer
    // handlers are cached, so MTI and the receiver share each of them.
    mTIHandlerGpsProvider =
        DoubleCheck.provider(
            MTIHandlerGps_Factory.create(
              mTIProvider, provideApiHelperProvider));

    // Assigns the field declared at the end of the class. Java field placement does not matter,
    // but this assignment must precede the receiver and MTI wiring that read it.
    mTIHandlerNavigationProvider =
        DoubleCheck.provider(
            MTIHandlerNavigation_Factory.create(
                mTIProvider,
                navigationControllerProvider,
                featureManagerProvider,
                provideAppSettingsManagerProvider));

    mTIHandlerFollowMeRouteProvider =
        DoubleCheck.provider(
            MTIHandlerFollowMeRoute_Factory.create(
                mTIProvider, featureManagerProvider, followMeControllerProvider
                ));

    mTIHandlerMapviewerProvider =
        DoubleCheck.provider(
            MTIHandlerMapviewer_Factory.create(
                mTIProvider, provideAppSettingsManagerProvider));

    // Uncached with a no-op members injector. It receives the MTI placeholder plus all six handler
    // providers.
    mTIReceiverProvider =
        MTIReceiver_Factory.create(
            MembersInjectors.noOp(),
            mTIProvider,
            mTIHandlerApiProvider,
            mTIHandlerVehicleProfileProvider,
            mTIHandlerGpsProvider,
            mTIHandlerNavigationProvider,
            mTIHandlerFollowMeRouteProvider,
            mTIHandlerMapviewerProvider);

    // Keeps the MTI placeholder reachable before the field is replaced by the real provider.
    DelegateFactory<MTI> mtiDelegate = (DelegateFactory<MTI>) mTIProvider;

    // The real cached MTI provider. It draws on the context, the MTI-enabled flag, the receiver,
    // five of the handlers and both controllers.
    mTIProvider =
        DoubleCheck.provider(
            MTI_Factory.create(
                provideApplicationContextProvider,
              isMtiEnabledProvider,
              mTIReceiverProvider,
              mTIHandlerNavigationProvider,
              mTIHandlerFollowMeRouteProvider,
              mTIHandlerGpsProvider,
              mTIHandlerApiProvider,
              navigationControllerProvider,
              followMeControllerProvider));

    // From here on, the placeholder held by the handlers and the receiver resolves to the same
    // cached MTI instance.
    mtiDelegate.setDelegatedProvider(mTIProvider);

    // Wired after the MTI swap, so the activity injector holds the real MTI provider rather than
    // the placeholder.
    appActivityMembersInjector =
        AppActivity_MembersInjector.create(provideAppSettingsManagerProvider, mTIProvider);

    // Uncached observer built from MTI and settings. It is only consumed by the application's
    // members injector below.
    appLifecycleObserverProvider =
        AppLifecycleObserver_Factory.create(
            mTIProvider, provideAppSettingsManagerProvider);

    maptripApplicationMembersInjector =
        MaptripApplication_MembersInjector.create(
            featureManagerProvider,
            systemManagerProvider,
            appLifecycleObserverProvider);

    // The application object comes from the ApplicationModule. It is cached like the context.
    provideMaptripApplicationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideMaptripApplicationFactory.create(
                builder.applicationModule));

    provideRefRouteControllerProvider =
        DoubleCheck.provider(
            MaptripModule_ProvideRefRouteControllerFactory.create(
                builder.maptripModule,
                provideAppSettingsManagerProvider,
                navigationControllerProvider,
                rxNavigationListenerProvider));

    provideResourceManagerProvider =
        DoubleCheck.provider(
          ApplicationModule_ProvideResourceManagerFactory.create(
            builder.applicationModule));

    routeGuidanceManagerProvider =
        DoubleCheck.provider(
            RouteGuidanceManager_Factory.create(
              navigationControllerProvider, followMeControllerProvider, provideAppSettingsManagerProvider));

    specialNavigationControllerProvider =
        DoubleCheck.provider(
            SpecialNavigationController_Factory.create(
              navigationControllerProvider, rxNavigationListenerProvider));

    // RuntimeConfigFactory receives most of the graph twice, once through its constructor and once
    // through member injection. Both use the same cached providers, so the objects are the same.
    runtimeConfigFactoryMembersInjector =
        RuntimeConfigFactory_MembersInjector.create(
            provideApiHelperProvider,
            provideAppSettingsManagerProvider,
            provideAppVersionProvider,
            callingAppManagerProvider,
            featureManagerProvider,
            followMeControllerProvider,
            fuelStationSearchManagerProvider,
            provideGpsHelperProvider,
            provideLicenseManagerProvider,
            mTIProvider,
            provideMaptripApplicationProvider,
            navigationControllerProvider,
            provideRefRouteControllerProvider,
            provideResourceManagerProvider,
            routeDataManagerProvider,
            routeGuidanceManagerProvider,
            specialNavigationControllerProvider,
            systemManagerProvider);

    // Combines the members injector with constructor providers. Every provider listed must already
    // be assigned, which is why this sits after the navigation, MTI and search wiring.
    runtimeConfigFactoryProvider =
        RuntimeConfigFactory_Factory.create(
            runtimeConfigFactoryMembersInjector,
            provideApiHelperProvider,
            provideAppSettingsManagerProvider,
            provideAppVersionProvider,
            featureManagerProvider,
            followMeControllerProvider,
            provideGpsHelperProvider,
            provideLicenseManagerProvider,
            provideMaptripApplicationProvider,
            navigationControllerProvider,
            specialNavigationControllerProvider,
            provideResourceManagerProvider,
            routeDataManagerProvider,
            routeGuidanceManagerProvider,
            provideRefRouteControllerProvider,
            systemManagerProvider,
            mTIProvider,
            callingAppManagerProvider,
            fuelStationSearchManagerProvider);

    // Cached, so the config is produced once per component even though the factory provider
    // underneath is uncached.
    configProvider =
        DoubleCheck.provider(
            ApplicationModule_ConfigFactory.create(
                builder.applicationModule, runtimeConfigFactoryProvider));

    // IntentProcessor's members come from the cached config. Its first get() therefore triggers
    // the whole runtime-config chain.
    intentProcessorMembersInjector = IntentProcessor_MembersInjector.create(configProvider);

    intentProcessorProvider =  DoubleCheck.provider(
        IntentProcessor_Factory.create(
          intentProcessorMembersInjector, featureManagerProvider));

    provideIwMapViewManagerProvider =
        DoubleCheck.provider(
            MaptripModule_ProvideIwMapViewManagerFactory.create(builder.maptripModule));

    licenseManagerTestPeriodProvider =
        DoubleCheck.provider(
            LicenseManagerTestPeriod_Factory.create(
                provideApplicationContextProvider,
                provideProductManagerProvider,
              provideAppSettingsManagerProvider
            ));

    provideMapTripBroadcastReceiverProvider =
        DoubleCheck.provider(
            MaptripModule_ProvideMapTripBroadcastReceiverFactory.create(builder.maptripModule));

    maptripMediaPlayerProvider =
        DoubleCheck.provider(
            MaptripMediaPlayer_Factory.create()
        );

    // The fourth cycle: SoundHelper needs the media queue, and the queue needs SoundHelper. The
    // placeholder lets SoundHelper be wired first.
    maptripMediaQueueProvider = new DelegateFactory<MaptripMediaQueue>();

    // Shares the cached media player with the queue, so both drive the same player instance.
    soundHelperProvider =
        DoubleCheck.provider(
            SoundHelper_Factory.create(
                provideAppSettingsManagerProvider,
                maptripMediaPlayerProvider,
                maptripMediaQueueProvider));

    // Saved before the field is overwritten so its target can be set afterwards.
    DelegateFactory<MaptripMediaQueue> maptripMediaQueueDelegate = (DelegateFactory<MaptripMediaQueue>)
        maptripMediaQueueProvider;

    // The real cached queue. maptripMediaQueue() returns it directly.
    maptripMediaQueueProvider =
        DoubleCheck.provider(
            MaptripMediaQueue_Factory.create(
                provideAppSettingsManagerProvider, soundHelperProvider, maptripMediaPlayerProvider));

    // Closes the sound cycle. SoundHelper's placeholder now forwards to the same cached queue.
    maptripMediaQueueDelegate.setDelegatedProvider(maptripMediaQueueProvider);

    maptripStatisticsManagerProvider =
        DoubleCheck.provider(
            MaptripStatisticsManager_Factory.create(provideAppSettingsManagerProvider));

    // Wired after SoundHelper because it takes soundHelperProvider. PreparkSearchManager in turn
    // needs this TTS provider.
    maptripTTSManagerProvider =
        DoubleCheck.provider(
            MaptripTTSManager_Factory.create(
              provideAppSettingsManagerProvider,
              featureManagerProvider,
              provideApplicationContextProvider,
              soundHelperProvider
            ));

    memoryLoggerProvider =
        DoubleCheck.provider(
            MemoryLogger_Factory.create(systemManagerProvider));

    // Built from the ApplicationModule together with the settings and context providers.
    providePlayServicesClientProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidePlayServicesClientFactory.create(
                builder.applicationModule,
                provideAppSettingsManagerProvider,
                provideApplicationContextProvider));

    playStoreManagerProvider =
        DoubleCheck.provider(
            PlayStoreManager_Factory.create(
                provideApplicationContextProvider,
                provideLicenseManagerProvider,
              provideAppSettingsManagerProvider,
              provideProductManagerProvider
            ));

    // Placed after the TTS manager, whose provider it takes, and also uses a no-op members
    // injector.
    preparkSearchManagerProvider =
        DoubleCheck.provider(
            PreparkSearchManager_Factory.create(
                MembersInjectors.noOp(),
                navigationControllerProvider,
              followMeControllerProvider,
              featureManagerProvider,
              maptripTTSManagerProvider,
              provideAppSettingsManagerProvider
            ));

    // Depends on the statistics manager wired just above, so the two must stay in this order.
    rankingServerHandlerProvider =
        DoubleCheck.provider(
            RankingServerHandler_Factory.create(
                provideAppSettingsManagerProvider,
                featureManagerProvider,
                maptripStatisticsManagerProvider
            ));

    // Receives the follow-me server task listener from the module, the same cached object exposed
    // by followMeRouteMultipleTaskListener().
    rxFollowMeServerProvider =
        DoubleCheck.provider(
            RxFollowMeServer_Factory.create(
                provideFollowMeRouteMultipleTaskListenerProvider));

    rxIwLocationListenerProvider =
        DoubleCheck.provider(
            RxIwLocationListener_Factory.create());

    // Shares the cached BlitzerWarner, which must therefore be wired first.
    speedWarnerProvider =
        DoubleCheck.provider(
            SpeedWarner_Factory.create(
                blitzerWarnerProvider,
                provideAppSettingsManagerProvider));

    provideTruckprofileManagerProvider =
        DoubleCheck.provider(
            MaptripModule_ProvideTruckprofileManagerFactory.create(
                builder.maptripModule));

    vehicleWarnerProvider =
        DoubleCheck.provider(
            VehicleWarner_Factory.create());

    // Depends only on the license manager provider.
    wipeHandlerProvider =
        DoubleCheck.provider(
            WipeHandler_Factory.create(
                provideLicenseManagerProvider));

    rxPoiSearchListenerProvider =
        DoubleCheck.provider(
            RxPoiSearchListener_Factory.create());

    adminModeControllerProvider =
        DoubleCheck.provider(
            AdminModeController_Factory.create(provideAppSettingsManagerProvider));
  }

  /**
   * Each accessor returns its provider's get(). For cached providers that is the single
   * component-wide instance, built on the first call and reused afterwards.
   */
  @Override
  public ApiHelper apiHelper() {
    return provideApiHelperProvider.get();
  }

  @Override
  public AppConfigManager appConfigManager() {
    return appConfigManagerProvider.get();
  }

  @Override
  public AppVersion appVersion() {
    return provideAppVersionProvider.get();
  }

  @Override
  public BlitzerWarner blitzerWarner() {
    return blitzerWarnerProvider.get();
  }

  @Override
  public CallingAppManager callingAppManager() {
    return callingAppManagerProvider.get();
  }

  @Override
  public Context context() {
    // Returns the module's application context through its cached provider.
    return provideApplicationContextProvider.get();
  }

  @Override
  public DataUsageHelper dataUsageHelper() {
    return dataUsageHelperProvider.get();
  }

  @Override
  public DayEventManager dayEventManager() {
    return dayEventManagerProvider.get();
  }

  @Override
  public RankingServerHandler rankingServerHandler() {
    return rankingServerHandlerProvider.get();
  }

  @Override
  public EmergencyNavigationController emergencyNavigationController() {
    return emergencyNavigationControllerProvider.get();
  }

  /**
   * Applies a no-op injector: nothing is set on a plain AppCompatActivity.
   */
  @Override
  public void inject(final AppCompatActivity activity) {
    MembersInjectors.<AppCompatActivity>noOp().injectMembers(activity);
  }

  /**
   * Also a no-op: AppDialogFragment receives no members from this component.
   */
  @Override
  public void inject(final AppDialogFragment appDialogFragment) {
    MembersInjectors.<AppDialogFragment>noOp().injectMembers(appDialogFragment);
  }

  /**
   * Sets the settings manager and the real MTI on the activity, resolving both cached instances if
   * they do not exist yet.
   */
  @Override
  public void inject(final AppActivity target) {
    appActivityMembersInjector.injectMembers(target);
  }

  /**
   * Sets the feature manager, system manager and a newly built lifecycle observer on the
   * application.
   */
  @Override
  public void inject(final MaptripApplication application) {
    maptripApplicationMembersInjector.injectMembers(application);
  }

  @Override
  public IntentProcessor intentProcessor() {
    // The first call builds the runtime config and everything it depends on, as wired above.
    return intentProcessorProvider.get();
  }

  @Override
  public LicenseManagerTestPeriod licenseManagerTestPeriod() {
    return licenseManagerTestPeriodProvider.get();
  }

  @Override
  public MaptripMediaQueue maptripMediaQueue() {
    // Returns the real queue provider, the same instance SoundHelper reaches through its
    // placeholder.
    return maptripMediaQueueProvider.get();
  }

  @Override
  public SoundHelper soundHelper() {
    return soundHelperProvider.get();
  }

  @Override
  public HorizontController horizonController() {
    // After initialize the field holds the real cached provider, so this matches the controller
    // seen by the search manager.
    return provideHorizontControllerProvider.get();
  }

  @Override
  public MTIHandlerVehicleProfile mtiHandlerVehicleProfile() {
    // Bypasses the provider and builds a new handler on every call, though its three arguments are
    // the shared cached instances.
    return new MTIHandlerVehicleProfile(
        mTIProvider.get(),
        featureManagerProvider.get(),
        appConfigManagerProvider.get()
        );
  }

  @Override
  public MTI mti() {
    // The first call resolves MTI and, through it, the receiver and handlers it was wired with.
    return mTIProvider.get();
  }

  @Override
  public IwMapViewManager iwMapViewManager() {
    return provideIwMapViewManagerProvider.get();
  }

  @Override
  public RxApiHelper rxApiHelper() {
    return rxApiHelperProvider.get();
  }

  @Override
  public RxIwLocationListener rxIwLocationListener() {
    return rxIwLocationListenerProvider.get();
  }

  @Override
  public GeocoderMultipleTaskListener geocoderMultipleTaskListener() {
    return provideGeocoderMultipleTaskListenerProvider.get();
  }

  @Override
  public FeatureManager featureManager() {
    return featureManagerProvider.get();
  }

  @Override
  public MapTripBroadcastReceiver maptripBroadcastReceiver() {
    return provideMapTripBroadcastReceiverProvider.get();
  }

  @Override
  public GpsHelper gpsHelper() {
    return provideGpsHelperProvider.get();
  }

  /**
   * Returns the shared RxNavigationListener that the warners, controllers and route manager were
   * also wired with.
   */
  @Override
  public RxNavigationListener navigationMultipleListener() {
    return rxNavigationListenerProvider.get();
  }

  @Override
  public TruckProfileMgr truckProfileMgr() {
    return provideTruckprofileManagerProvider.get();
  }

  @Override
  public ResourceManager resourceManager() {
    return provideResourceManagerProvider.get();
  }

  @Override
  public FollowMeServerMultipleTaskListener followMeRouteMultipleTaskListener() {
    // Returns the object typed FollowMeServerMultipleTaskListener held in the field of that name.
    return provideFollowMeRouteMultipleTaskListenerProvider.get();
  }

  @Override
  public RxFollowMeServer rxFollowMeServer() {
    return rxFollowMeServerProvider.get();
  }

  @Override
  public RefRouteController refRouteController() {
    return provideRefRouteControllerProvider.get();
  }

  @Override
  public HorizontPoiSearchManager horizonPoiSearchManager() {
    return horizontPoiSearchManagerProvider.get();
  }

  @Override
  public RouteDataManager routeDataManager() {
    return routeDataManagerProvider.get();
  }

  @Override
  public RouteGuidanceManager routeGuidanceManager() {
    return routeGuidanceManagerProvider.get();
  }

  @Override
  public NavigationController navigationController() {
    return navigationControllerProvider.get();
  }

  @Override
  public MaptripApplication maptripApplication() {
    // The cached application instance supplied by the ApplicationModule.
    return provideMaptripApplicationProvider.get();
  }

  @Override
  public RuntimeConfig runtimeConfig() {
    // Same cached config that IntentProcessor's members are filled from.
    return configProvider.get();
  }

  @Override
  public SpecialNavigationController specialNavigationController() {
    return specialNavigationControllerProvider.get();
  }

  @Override
  public WipeHandler wipeHandler() {
    return wipeHandlerProvider.get();
  }

  @Override
  public LicenseManager licenseManager() {
    return provideLicenseManagerProvider.get();
  }

  @Override
  public AdminModeController adminModeController() {
    return adminModeControllerProvider.get();
  }

  @Override
  public MaptripStatisticsManager maptripStatisticsManager() {
    return maptripStatisticsManagerProvider.get();
  }

  @Override
  public PreparkSearchManager preparkSearchManager() {
    return preparkSearchManagerProvider.get();
  }

  @Override
  public MTIHandlerFollowMeRoute mtiHandlerFollowMeRoute() {
    return mTIHandlerFollowMeRouteProvider.get();
  }

  @Override
  public MaptripMediaPlayer maptripMediaPlayer() {
    return maptripMediaPlayerProvider.get();
  }

  @Override
  public MTIReceiver mtiReceiver() {
    // Each call returns a new receiver because its provider is uncached.
    return mTIReceiverProvider.get();
  }

  @Override
  public MaptripTTSManager maptripTTSManager() {
    return maptripTTSManagerProvider.get();
  }

  @Override
  public MTIHandlerGps mtiHandlerGps() {
    return mTIHandlerGpsProvider.get();
  }

  @Override
  public PlayStoreManager playStoreManager() {
    return playStoreManagerProvider.get();
  }

  @Override
  public PlayServicesClient playServicesClient() {
    return providePlayServicesClientProvider.get();
  }

  @Override
  public FollowMeController followMeController() {
    return followMeControllerProvider.get();
  }

  @Override
  public FollowMeRouteMultipleListener followMeRouteMultipleListener() {
    return followMeRouteMultipleListenerProvider.get();
  }

  @Override
  public boolean isMtiEnabled() {
    // Unboxes the flag and re-runs the module's check on every call, since this provider is not
    // cached.
    return isMtiEnabledProvider.get();
  }

  @Override
  public MTIHandlerCustomFunction mtiHandlerCustomFunction() {
    return mTIHandlerCustomFunctionProvider.get();
  }

  @Override
  public SpeedWarner speedWarner() {
    return speedWarnerProvider.get();
  }

  @Override
  public MTIHandlerApi mtiHandlerApi() {
    // Like mtiHandlerVehicleProfile(), this builds a new handler per call from the cached MTI, API
    // helper, custom-function handler, data-usage helper and system manager.
    return new MTIHandlerApi(
        mTIProvider.get(),
        provideApiHelperProvider.get(),
        mTIHandlerCustomFunctionProvider.get(),
        dataUsageHelperProvider.get(),
        systemManagerProvider.get()
        );
  }

  @Override
  public MTIHandlerMapviewer mtiHandlerMapviewer() {
    return mTIHandlerMapviewerProvider.get();
  }

  @Override
  public MTIHandlerNavigation mtiHandlerNavigation() {
    return mTIHandlerNavigationProvider.get();
  }

  @Override
  public SystemManager systemManager() {
    return systemManagerProvider.get();
  }

  @Override
  public VehicleWarner vehicleWarner() {
    return vehicleWarnerProvider.get();
  }

  @Override
  public MemoryLogger memoryLogger() {
    return memoryLoggerProvider.get();
  }

  @Override
  public FuelStationSearchManager fuelStationSearchManager() {
    return fuelStationSearchManagerProvider.get();
  }

  @Override
  public ProductManager productManager() {
    return provideProductManagerProvider.get();
  }

  @Override
  public AppSettingsManager settingsManager() {
    // Returns the cached settings manager that nearly every provider in this component was wired
    // with.
    return provideAppSettingsManagerProvider.get();
  }

  @Override
  public RxPoiSearchListener poiSearchListener() {
    return rxPoiSearchListenerProvider.get();
  }

  /**
   * Builder pattern.
   */
  public static final class Builder {
    /**
     * Required: build() fails if this was never set.
     */
    private ApplicationModule applicationModule;

    /**
     * Optional: build() supplies a default MaptripModule when none was set.
     */
    private MaptripModule maptripModule;

    /**
     * Private, so a builder is only obtained through builder().
     */
    private Builder() { }

    public ApplicationComponent build() {
      // A missing MaptripModule is not an error; a default instance is created instead.
      if (this.maptripModule == null) {
        this.maptripModule = new MaptripModule();
      }
      // Unlike the MaptripModule, there is no default here, so build() throws
      // IllegalStateException naming the missing module.
      if (this.applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName()
            + " must be set");
      }
      // Both module fields are set at this point, which initialize relies on when it reads
      // builder.applicationModule and builder.maptripModule.
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(final ApplicationModule applicationModule) {
      // Preconditions.checkNotNull rejects null right away, so a null module fails here and never
      // reaches build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder maptripModule(final MaptripModule maptripModule) {
      // Also rejects null, so passing null does not fall back to the default module.
      this.maptripModule = Preconditions.checkNotNull(maptripModule);
      return this;
    }
  }

  /**
   * Each call returns a new, empty builder. Each built component then has its own set of cached
   * instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Declared after the methods but assigned in initialize like the other fields, before the
   * receiver and MTI are wired.
   */
  private Provider<MTIHandlerNavigation> mTIHandlerNavigationProvider;

  /**
   * All wiring happens in initialize. When the constructor returns every provider field is
   * assigned, but no dependency has been constructed yet.
   */
  private DaggerApplicationComponent(final Builder builder) {
    initialize(builder);
  }
}
