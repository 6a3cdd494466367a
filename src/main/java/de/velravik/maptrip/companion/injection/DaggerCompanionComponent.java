/*
 * Wires the dependencies for the companion screens and pushes them into activities, fragments and
 * presenters on request. Builder gathers three modules and an ApplicationComponent; build() fills
 * in defaults, rejects missing required parts, and the private constructor runs initialize(),
 * which creates every provider and most member injectors exactly once. Values from ActivityModule,
 * PresenterModule and CompanionModule are wrapped in DoubleCheck, so each is made at most once per
 * component; everything else goes through small adapter classes that call ApplicationComponent on
 * each get() and refuse null. Each inject method hands its target to a member injector, which
 * pulls values from those shared providers. Inside initialize() order matters, because an injector
 * keeps whatever provider references it was given when created.
 */
package de.velravik.maptrip.companion.injection;

import android.app.Activity;
import android.content.Context;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import de.velravik.android.api.ApiHelper;
import de.velravik.config.PresenterConfig;
import de.velravik.external.wipe.WipeHandler;
import de.velravik.feature.FeatureManager;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerTestPeriod;
import de.velravik.maptrip.CompanionActivity;
import de.velravik.maptrip.CompanionActivity_MembersInjector;
import de.velravik.maptrip.CompanionMapFragment;
import de.velravik.maptrip.CompanionMapFragment_MembersInjector;
import de.velravik.maptrip.CompanionNavigationFragment;
import de.velravik.maptrip.CompanionNavigationFragment_MembersInjector;
import de.velravik.maptrip.CompanionTrafficFragment;
import de.velravik.maptrip.CompanionTrafficFragment_MembersInjector;
import de.velravik.maptrip.MissedStreetsActivity;
import de.velravik.maptrip.MissedStreetsActivity_MembersInjector;
import de.velravik.maptrip.RouteOverviewFragment;
import de.velravik.maptrip.RouteOverviewFragment_MembersInjector;
import de.velravik.maptrip.api.RxApiHelper;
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
import de.velravik.maptrip.companion.domain.FormatRouteLength;
import de.velravik.maptrip.companion.domain.FormatRouteLengthUnit;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.presenter.CompanionPresenter_MembersInjector;
import de.velravik.maptrip.companion.presenter.sub.CompanionFollowMeRecPresenter;
import de.velravik.maptrip.companion.presenter.sub.CompanionFollowMeRecPresenter_MembersInjector;
import de.velravik.maptrip.companion.view.sub.CompanionFollowMeRecFragment;
import de.velravik.maptrip.geocoder.RxGeocoderHelper;
import de.velravik.maptrip.injection.components.ApplicationComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.injection.modules.ActivityModule_ActivityFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideClassTrackerFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxGeocoderFactory;
import de.velravik.maptrip.injection.modules.ActivityModule_ProvideRxPermissionsFactory;
import de.velravik.maptrip.injection.modules.PresenterModule;
import de.velravik.maptrip.injection.modules.PresenterModule_ProvidePresenterConfigFactory;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.maptrip.lifecycle.ClassTracker;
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
 * Implements CompanionComponent by holding one Provider field per dependency and one
 * MembersInjector field per injectable type; all fields are filled once in initialize() and never
 * reassigned, so every inject call and accessor on the same instance shares the same provider
 * objects.
 */
@SuppressWarnings("unchecked")
public final class DaggerCompanionComponent implements CompanionComponent {
  /**
   * DoubleCheck-wrapped in initialize(): the first get() asks ActivityModule for the Activity and
   * every later get() returns that same object for the life of this component.
   */
  private Provider<Activity> activityProvider;

  /**
   * Also memoized through DoubleCheck, so classTracker() yields one ClassTracker per component.
   */
  private Provider<ClassTracker> provideClassTrackerProvider;

  /**
   * Not cached here: each get() calls ApplicationComponent.context() again; read by the
   * CompanionPresenter and CompanionFollowMeRecPresenter injectors and by context().
   */
  private Provider<Context> contextProvider;

  /**
   * Memoized per component; rxGeocoder() is its only reader in this class.
   */
  private Provider<RxGeocoderHelper> provideRxGeocoderProvider;

  /**
   * Read by every injector in this class except the no-op one for CompanionFollowMeRecFragment,
   * including the one built fresh for MissedStreetsActivity.
   */
  private Provider<AppSettingsManager> settingsManagerProvider;

  private Provider<MTI> mtiProvider;

  private Provider<AppConfigManager> appConfigManagerProvider;

  private Provider<BlitzerWarner> blitzerWarnerProvider;

  private Provider<CallingAppManager> callingAppManagerProvider;

  private Provider<DataUsageHelper> dataUsageHelperProvider;

  private Provider<DayEventManager> dayEventManagerProvider;

  private Provider<EmergencyNavigationController> emergencyNavigationControllerProvider;

  private Provider<FeatureManager> featureManagerProvider;

  private Provider<FollowMeController> followMeControllerProvider;

  private Provider<FuelStationSearchManager> fuelStationSearchManagerProvider;

  private Provider<HorizontController> horizonControllerProvider;

  private Provider<IntentProcessor> intentProcessorProvider;

  private Provider<LicenseManager> licenseManagerProvider;

  private Provider<LicenseManagerTestPeriod> licenseManagerTestPeriodProvider;

  private Provider<MTIHandlerCustomFunction> mtiHandlerCustomFunctionProvider;

  private Provider<MTIHandlerFollowMeRoute> mtiHandlerFollowMeRouteProvider;

  private Provider<MTIHandlerGps> mtiHandlerGpsProvider;

  private Provider<MTIReceiver> mtiReceiverProvider;

  private Provider<MaptripMediaPlayer> maptripMediaPlayerProvider;

  private Provider<MaptripMediaQueue> maptripMediaQueueProvider;

  private Provider<MaptripStatisticsManager> maptripStatisticsManagerProvider;

  private Provider<MaptripTTSManager> maptripTTSManagerProvider;

  private Provider<MemoryLogger> memoryLoggerProvider;

  /**
   * Shared by six injection paths: the activity, the presenter, and the map, traffic, navigation
   * and route overview fragments.
   */
  private Provider<NavigationController> navigationControllerProvider;

  private Provider<PlayStoreManager> playStoreManagerProvider;

  private Provider<PreparkSearchManager> preparkSearchManagerProvider;

  private Provider<ProductManager> productManagerProvider;

  private Provider<RankingServerHandler> rankingServerHandlerProvider;

  private Provider<RefRouteController> refRouteControllerProvider;

  private Provider<ResourceManager> resourceManagerProvider;

  private Provider<RouteDataManager> routeDataManagerProvider;

  private Provider<RouteGuidanceManager> routeGuidanceManagerProvider;

  private Provider<RxIwLocationListener> rxIwLocationListenerProvider;

  private Provider<RxNavigationListener> navigationMultipleListenerProvider;

  /**
   * Memoized, so CompanionActivity injection, CompanionPresenter injection and rxPermissions() all
   * see one RxPermissions instance per component.
   */
  private Provider<RxPermissions> provideRxPermissionsProvider;

  private Provider<SoundHelper> soundHelperProvider;

  private Provider<SpecialNavigationController> specialNavigationControllerProvider;

  private Provider<SpeedWarner> speedWarnerProvider;

  private Provider<SystemManager> systemManagerProvider;

  private Provider<VehicleWarner> vehicleWarnerProvider;

  private Provider<WipeHandler> wipeHandlerProvider;

  private Provider<MapTripBroadcastReceiver> maptripBroadcastReceiverProvider;

  private Provider<RxPoiSearchListener> poiSearchListenerProvider;

  /**
   * Reused for every inject(CompanionActivity) call; it stores provider objects, not values, so
   * each injection asks the providers again.
   */
  private MembersInjector<CompanionActivity> companionActivityMembersInjector;

  private Provider<RxApiHelper> rxApiHelperProvider;

  private Provider<ApiHelper> apiHelperProvider;

  /**
   * Memoized from CompanionModule; only the CompanionPresenter injector reads it, as it does the
   * unit provider below.
   */
  private Provider<FormatRouteLength> formatRouteLengthUseCaseProvider;

  private Provider<FormatRouteLengthUnit> formatRouteLengthUnitUseCaseProvider;

  private MembersInjector<CompanionPresenter> companionPresenterMembersInjector;

  private MembersInjector<CompanionMapFragment> companionMapFragmentMembersInjector;

  /**
   * Memoized from PresenterModule; only the CompanionFollowMeRecPresenter injector reads it.
   */
  private Provider<PresenterConfig> providePresenterConfigProvider;

  private MembersInjector<CompanionFollowMeRecPresenter> companionFollowMeRecPresenterMembersInjector;

  private MembersInjector<CompanionTrafficFragment> companionTrafficFragmentMembersInjector;

  private MembersInjector<CompanionNavigationFragment> companionNavigationFragmentMembersInjector;

  private MembersInjector<RouteOverviewFragment> routeOverviewFragmentMembersInjector;

  /**
   * Reached only through Builder.build(), which has already verified that activityModule and
   * applicationComponent are set, so initialize() never reads those two as null.
   */
  private DaggerCompanionComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns an empty Builder; activityModule and applicationComponent must be set before build()
   * or it throws IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Reads the builder's modules and ApplicationComponent once; the component keeps no reference to
   * the builder, only the providers and factories made from its parts.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck caches the first result and uses locking so two threads calling get() at once
    // still receive one shared instance.
    this.activityProvider = DoubleCheck.provider(ActivityModule_ActivityFactory.create(builder.activityModule));

    this.provideClassTrackerProvider = DoubleCheck.provider(ActivityModule_ProvideClassTrackerFactory.create(builder.activityModule));

    // A plain adapter with no caching, unlike the ActivityModule providers around it.
    this.contextProvider = new ContextProvider(builder.applicationComponent);

    this.provideRxGeocoderProvider = DoubleCheck.provider(ActivityModule_ProvideRxGeocoderFactory.create(builder.activityModule));

    // Like every ApplicationComponent adapter below, this only stores the component reference;
    // nothing is fetched until get(), so building this component touches none of those objects.
    this.settingsManagerProvider = new SettingsManagerProvider(builder.applicationComponent);

    this.mtiProvider = new MtiProvider(builder.applicationComponent);

    this.appConfigManagerProvider = new AppConfigManagerProvider(builder.applicationComponent);

    this.blitzerWarnerProvider = new BlitzerWarnerProvider(builder.applicationComponent);

    this.callingAppManagerProvider = new CallingAppManagerProvider(builder.applicationComponent);

    this.dataUsageHelperProvider = new DataUsageHelperProvider(builder.applicationComponent);

    this.dayEventManagerProvider = new DayEventManagerProvider(builder.applicationComponent);

    this.emergencyNavigationControllerProvider = new EmergencyNavigationControllerProvider(builder.applicationComponent);

    this.featureManagerProvider = new FeatureManagerProvider(builder.applicationComponent);

    this.followMeControllerProvider = new FollowMeControllerProvider(builder.applicationComponent);

    this.fuelStationSearchManagerProvider = new FuelStationSearchManagerProvider(builder.applicationComponent);

    this.horizonControllerProvider = new HorizonControllerProvider(builder.applicationComponent);

    this.intentProcessorProvider = new IntentProcessorProvider(builder.applicationComponent);

    this.licenseManagerProvider = new LicenseManagerProvider(builder.applicationComponent);

    this.licenseManagerTestPeriodProvider = new LicenseManagerTestPeriodProvider(builder.applicationComponent);

    this.mtiHandlerCustomFunctionProvider = new MtiHandlerCustomFunctionProvider(builder.applicationComponent);

    this.mtiHandlerFollowMeRouteProvider = new MtiHandlerFollowMeRouteProvider(builder.applicationComponent);

    this.mtiHandlerGpsProvider = new MtiHandlerGpsProvider(builder.applicationComponent);

    this.mtiReceiverProvider = new MtiReceiverProvider(builder.applicationComponent);

    this.maptripMediaPlayerProvider = new MaptripMediaPlayerProvider(builder.applicationComponent);

    this.maptripMediaQueueProvider = new MaptripMediaQueueProvider(builder.applicationComponent);

    this.maptripStatisticsManagerProvider = new MaptripStatisticsManagerProvider(builder.applicationComponent);

    this.maptripTTSManagerProvider = new MaptripTTSManagerProvider(builder.applicationComponent);

    this.memoryLoggerProvider = new MemoryLoggerProvider(builder.applicationComponent);

    this.navigationControllerProvider = new NavigationControllerProvider(builder.applicationComponent);

    this.playStoreManagerProvider = new PlayStoreManagerProvider(builder.applicationComponent);

    this.preparkSearchManagerProvider = new PreparkSearchManagerProvider(builder.applicationComponent);

    this.productManagerProvider = new ProductManagerProvider(builder.applicationComponent);

    this.rankingServerHandlerProvider = new RankingServerHandlerProvider(builder.applicationComponent);

    this.refRouteControllerProvider = new RefRouteControllerProvider(builder.applicationComponent);

    this.resourceManagerProvider = new ResourceManagerProvider(builder.applicationComponent);

    this.routeDataManagerProvider = new RouteDataManagerProvider(builder.applicationComponent);

    this.routeGuidanceManagerProvider = new RouteGuidanceManagerProvider(builder.applicationComponent);

    this.rxIwLocationListenerProvider = new RxIwLocationListenerProvider(builder.applicationComponent);

    this.navigationMultipleListenerProvider = new NavigationMultipleListenerProvider(builder.applicationComponent);

    // Assigned here because the CompanionActivity injector created next captures this field's
    // current value; assigning it later would leave that injector holding null.
    this.provideRxPermissionsProvider = DoubleCheck.provider(ActivityModule_ProvideRxPermissionsFactory.create(builder.activityModule));

    this.soundHelperProvider = new SoundHelperProvider(builder.applicationComponent);

    this.specialNavigationControllerProvider = new SpecialNavigationControllerProvider(builder.applicationComponent);

    this.speedWarnerProvider = new SpeedWarnerProvider(builder.applicationComponent);

    this.systemManagerProvider = new SystemManagerProvider(builder.applicationComponent);

    this.vehicleWarnerProvider = new VehicleWarnerProvider(builder.applicationComponent);

    this.wipeHandlerProvider = new WipeHandlerProvider(builder.applicationComponent);

    this.maptripBroadcastReceiverProvider = new MapTripBroadcastReceiverProvider(builder.applicationComponent);

    this.poiSearchListenerProvider = new PoiSearchListenerProvider(builder.applicationComponent);

    // The widest injector: every ApplicationComponent adapter made so far plus the memoized
    // RxPermissions. Arguments are positional and each carries a different type parameter, so a
    // swapped pair fails to compile rather than injecting the wrong object.
    this.companionActivityMembersInjector = CompanionActivity_MembersInjector.create(
        settingsManagerProvider,
        mtiProvider,
        appConfigManagerProvider,
        blitzerWarnerProvider,
        callingAppManagerProvider,
        dataUsageHelperProvider,
        dayEventManagerProvider,
        emergencyNavigationControllerProvider,
        featureManagerProvider,
        followMeControllerProvider,
        fuelStationSearchManagerProvider,
        horizonControllerProvider,
        intentProcessorProvider,
        licenseManagerProvider,
        licenseManagerTestPeriodProvider,
        mtiHandlerCustomFunctionProvider,
        mtiHandlerFollowMeRouteProvider,
        mtiHandlerGpsProvider,
        mtiReceiverProvider,
        maptripMediaPlayerProvider,
        maptripMediaQueueProvider,
        maptripStatisticsManagerProvider,
        maptripTTSManagerProvider,
        memoryLoggerProvider,
        navigationControllerProvider,
        playStoreManagerProvider,
        preparkSearchManagerProvider,
        productManagerProvider,
        rankingServerHandlerProvider,
        refRouteControllerProvider,
        resourceManagerProvider,
        routeDataManagerProvider,
        routeGuidanceManagerProvider,
        rxIwLocationListenerProvider,
        navigationMultipleListenerProvider,
        provideRxPermissionsProvider,
        soundHelperProvider,
        specialNavigationControllerProvider,
        speedWarnerProvider,
        systemManagerProvider,
        vehicleWarnerProvider,
        wipeHandlerProvider,
        maptripBroadcastReceiverProvider,
        poiSearchListenerProvider);

    // Only later injectors need these two, but they must be assigned before
    // companionPresenterMembersInjector is created, since create() copies the field value at that
    // moment.
    this.rxApiHelperProvider = new RxApiHelperProvider(builder.applicationComponent);

    this.apiHelperProvider = new ApiHelperProvider(builder.applicationComponent);

    // Both route-length providers come from the same CompanionModule instance and are memoized,
    // giving one object each per component.
    this.formatRouteLengthUseCaseProvider = DoubleCheck.provider(CompanionModule_FormatRouteLengthUseCase$gitlab_app_vnaviBuildReleaseFactory.create(builder.companionModule));

    this.formatRouteLengthUnitUseCaseProvider = DoubleCheck.provider(CompanionModule_FormatRouteLengthUnitUseCase$gitlab_app_vnaviBuildReleaseFactory.create(builder.companionModule));

    // Mixes memoized values (RxPermissions, the two route-length providers) with uncached
    // ApplicationComponent adapters; the presenter receives the same RxPermissions as the
    // activity.
    this.companionPresenterMembersInjector = CompanionPresenter_MembersInjector.create(
        rxApiHelperProvider,
        settingsManagerProvider,
        appConfigManagerProvider,
        provideRxPermissionsProvider,
        apiHelperProvider,
        contextProvider,
        rxIwLocationListenerProvider,
        navigationMultipleListenerProvider,
        formatRouteLengthUseCaseProvider,
        formatRouteLengthUnitUseCaseProvider,
        navigationControllerProvider,
        routeGuidanceManagerProvider,
        mtiHandlerGpsProvider);

    // Built from the same provider objects as the activity injector, so where ApplicationComponent
    // returns one object per method the map fragment and the activity share it.
    this.companionMapFragmentMembersInjector = CompanionMapFragment_MembersInjector.create(
        appConfigManagerProvider,
        settingsManagerProvider,
        blitzerWarnerProvider,
        dayEventManagerProvider,
        emergencyNavigationControllerProvider,
        featureManagerProvider,
        followMeControllerProvider,
        licenseManagerProvider,
        mtiProvider,
        mtiHandlerCustomFunctionProvider,
        mtiHandlerFollowMeRouteProvider,
        maptripMediaQueueProvider,
        maptripTTSManagerProvider,
        navigationControllerProvider,
        resourceManagerProvider,
        routeDataManagerProvider,
        routeGuidanceManagerProvider,
        rxApiHelperProvider,
        navigationMultipleListenerProvider,
        specialNavigationControllerProvider,
        systemManagerProvider);

    // Must precede the CompanionFollowMeRecPresenter injector below, which captures this field.
    this.providePresenterConfigProvider = DoubleCheck.provider(PresenterModule_ProvidePresenterConfigFactory.create(builder.presenterModule));

    // The only injector that receives PresenterConfig.
    this.companionFollowMeRecPresenterMembersInjector = CompanionFollowMeRecPresenter_MembersInjector.create(
        providePresenterConfigProvider,
        contextProvider,
        settingsManagerProvider,
        featureManagerProvider,
        appConfigManagerProvider,
        systemManagerProvider,
        maptripTTSManagerProvider,
        mtiHandlerFollowMeRouteProvider);

    // Differs from the map fragment's list by including fuel station, prepark and horizon
    // providers and omitting license, MTI and day event ones.
    this.companionTrafficFragmentMembersInjector = CompanionTrafficFragment_MembersInjector.create(
        appConfigManagerProvider,
        settingsManagerProvider,
        blitzerWarnerProvider,
        emergencyNavigationControllerProvider,
        featureManagerProvider,
        fuelStationSearchManagerProvider,
        horizonControllerProvider,
        maptripMediaQueueProvider,
        maptripTTSManagerProvider,
        navigationControllerProvider,
        preparkSearchManagerProvider,
        resourceManagerProvider,
        routeDataManagerProvider,
        routeGuidanceManagerProvider,
        navigationMultipleListenerProvider,
        specialNavigationControllerProvider,
        systemManagerProvider);

    // Needs only four dependencies; rxApiHelperProvider was assigned above for this reason too.
    this.companionNavigationFragmentMembersInjector = CompanionNavigationFragment_MembersInjector.create(
        settingsManagerProvider,
        navigationControllerProvider,
        rxApiHelperProvider,
        systemManagerProvider);

    // Also four dependencies, all from ApplicationComponent, so each injection asks that component
    // again.
    this.routeOverviewFragmentMembersInjector = RouteOverviewFragment_MembersInjector.create(
        settingsManagerProvider,
        followMeControllerProvider,
        navigationControllerProvider,
        routeGuidanceManagerProvider);
  }

  /**
   * The first call runs ActivityModule's activity factory; later calls return the cached object.
   */
  @Override
  public Activity activity() {
    return activityProvider.get();
  }

  @Override
  public ClassTracker classTracker() {
    return provideClassTrackerProvider.get();
  }

  /**
   * Each call goes to ApplicationComponent; a null from there becomes a NullPointerException with
   * the adapter's message.
   */
  @Override
  public Context context() {
    return contextProvider.get();
  }

  @Override
  public RxGeocoderHelper rxGeocoder() {
    return provideRxGeocoderProvider.get();
  }

  /**
   * Builds a new injector on each call from three shared providers instead of keeping a field; the
   * values injected are the same either way, only the small injector object is new.
   */
  @Override
  public void inject(MissedStreetsActivity missedStreetsActivity) {
    MissedStreetsActivity_MembersInjector.create(settingsManagerProvider, mtiProvider, followMeControllerProvider)
        .injectMembers(missedStreetsActivity);
  }

  @Override
  public void inject(CompanionActivity companionActivity) {
    // Sets the activity's injected members from the providers captured in initialize(); calling it
    // twice on one activity fetches every value again.
    companionActivityMembersInjector.injectMembers(companionActivity);
  }

  @Override
  public void inject(CompanionPresenter companionPresenter) {
    // Injects the presenter; RxPermissions and the route-length objects come from the
    // per-component caches.
    companionPresenterMembersInjector.injectMembers(companionPresenter);
  }

  @Override
  public void inject(CompanionMapFragment companionMapFragment) {
    companionMapFragmentMembersInjector.injectMembers(companionMapFragment);
  }

  @Override
  public void inject(CompanionFollowMeRecFragment companionFollowMeRecFragment) {
    // The no-op injector leaves the fragment unchanged; nothing is read from any provider.
    MembersInjectors.<CompanionFollowMeRecFragment>noOp().injectMembers(companionFollowMeRecFragment);
  }

  @Override
  public void inject(CompanionFollowMeRecPresenter companionFollowMeRecPresenter) {
    // Only path that supplies PresenterConfig.
    companionFollowMeRecPresenterMembersInjector.injectMembers(companionFollowMeRecPresenter);
  }

  @Override
  public void inject(CompanionTrafficFragment companionTrafficFragment) {
    // Injects the traffic fragment from the seventeen providers listed in initialize().
    companionTrafficFragmentMembersInjector.injectMembers(companionTrafficFragment);
  }

  @Override
  public void inject(CompanionNavigationFragment companionNavigationFragment) {
    // Injects settings, navigation controller, Rx API helper and system manager into the fragment.
    companionNavigationFragmentMembersInjector.injectMembers(companionNavigationFragment);
  }

  @Override
  public void inject(RouteOverviewFragment routeOverviewFragment) {
    // Injects settings, follow-me controller, navigation controller and route guidance manager
    // into the fragment.
    routeOverviewFragmentMembersInjector.injectMembers(routeOverviewFragment);
  }

  @Override
  public RxPermissions rxPermissions() {
    // Returns the same RxPermissions that CompanionActivity and CompanionPresenter received from
    // this component.
    return provideRxPermissionsProvider.get();
  }

  /**
   * Collects the parts of a component; setters may be called in any order and repeatedly, the last
   * value wins.
   */
  public static final class Builder {
    /**
     * Required: build() throws IllegalStateException when unset.
     */
    private ActivityModule activityModule;

    /**
     * Optional: build() creates a default PresenterModule when unset.
     */
    private PresenterModule presenterModule;

    /**
     * Optional: build() creates a default CompanionModule when unset.
     */
    private CompanionModule companionModule;

    /**
     * Required: every non-memoized provider delegates to it.
     */
    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Checks in a fixed order: ActivityModule first, then defaults, then ApplicationComponent.
     * With both required parts missing the message names only ActivityModule, for example
     * "de.velravik.maptrip.injection.modules.ActivityModule must be set".
     */
    public CompanionComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      // The default is stored back into the builder, so a second build() reuses this same
      // PresenterModule instead of creating another.
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (companionModule == null) {
        this.companionModule = new CompanionModule();
      }
      // Checked after the defaults are filled, so a failure here still leaves the builder holding
      // the new default modules.
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Each call yields a new component with its own DoubleCheck caches, even when built from the
      // same modules.
      return new DaggerCompanionComponent(this);
    }

    /**
     * checkNotNull makes a null argument throw NullPointerException here, at set time, rather than
     * passing the null check in build() and failing later; returns this for chaining.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * Replaces the default PresenterModule; null is rejected here just as in activityModule().
     */
    public Builder presenterModule(PresenterModule presenterModule) {
      this.presenterModule = Preconditions.checkNotNull(presenterModule);
      return this;
    }

    /**
     * Replaces the default CompanionModule; null is rejected at set time.
     */
    public Builder companionModule(CompanionModule companionModule) {
      this.companionModule = Preconditions.checkNotNull(companionModule);
      return this;
    }

    /**
     * Rejects null at set time, so build() only throws for this part when the setter was never
     * called.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapter that turns an ApplicationComponent accessor into a Provider; it caches nothing, so
   * each get() calls the component again and injection sees whatever that accessor returns at that
   * moment.
   */
  private static class SettingsManagerProvider implements Provider<AppSettingsManager> {
    private final ApplicationComponent applicationComponent;

    SettingsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    /**
     * A null from settingsManager() surfaces as a NullPointerException with the fixed message,
     * during whichever injection or accessor asked for it.
     */
    @Override
    public AppSettingsManager get() {  
      return Preconditions.checkNotNull(applicationComponent.settingsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the CompanionActivity and CompanionMapFragment injectors and the MissedStreetsActivity
   * injector.
   */
  private static class MtiProvider implements Provider<MTI> {
    private final ApplicationComponent applicationComponent;

    MtiProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTI get() {  
      return Preconditions.checkNotNull(applicationComponent.mti(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, presenter, map fragment, follow-me-rec presenter and traffic fragment
   * injectors.
   */
  private static class AppConfigManagerProvider implements Provider<AppConfigManager> {
    private final ApplicationComponent applicationComponent;

    AppConfigManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AppConfigManager get() {  
      return Preconditions.checkNotNull(applicationComponent.appConfigManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment and traffic fragment injectors.
   */
  private static class BlitzerWarnerProvider implements Provider<BlitzerWarner> {
    private final ApplicationComponent applicationComponent;

    BlitzerWarnerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public BlitzerWarner get() {  
      return Preconditions.checkNotNull(applicationComponent.blitzerWarner(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class CallingAppManagerProvider implements Provider<CallingAppManager> {
    private final ApplicationComponent applicationComponent;

    CallingAppManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CallingAppManager get() {  
      return Preconditions.checkNotNull(applicationComponent.callingAppManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class DataUsageHelperProvider implements Provider<DataUsageHelper> {
    private final ApplicationComponent applicationComponent;

    DataUsageHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DataUsageHelper get() {  
      return Preconditions.checkNotNull(applicationComponent.dataUsageHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity and map fragment injectors.
   */
  private static class DayEventManagerProvider implements Provider<DayEventManager> {
    private final ApplicationComponent applicationComponent;

    DayEventManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public DayEventManager get() {  
      return Preconditions.checkNotNull(applicationComponent.dayEventManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment and traffic fragment injectors.
   */
  private static class EmergencyNavigationControllerProvider implements Provider<EmergencyNavigationController> {
    private final ApplicationComponent applicationComponent;

    EmergencyNavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EmergencyNavigationController get() {  
      return Preconditions.checkNotNull(applicationComponent.emergencyNavigationController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment, follow-me-rec presenter and traffic fragment injectors.
   */
  private static class FeatureManagerProvider implements Provider<FeatureManager> {
    private final ApplicationComponent applicationComponent;

    FeatureManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FeatureManager get() {  
      return Preconditions.checkNotNull(applicationComponent.featureManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment and route overview injectors and the MissedStreetsActivity
   * injector.
   */
  private static class FollowMeControllerProvider implements Provider<FollowMeController> {
    private final ApplicationComponent applicationComponent;

    FollowMeControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FollowMeController get() {  
      return Preconditions.checkNotNull(applicationComponent.followMeController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity and traffic fragment injectors.
   */
  private static class FuelStationSearchManagerProvider implements Provider<FuelStationSearchManager> {
    private final ApplicationComponent applicationComponent;

    FuelStationSearchManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public FuelStationSearchManager get() {  
      return Preconditions.checkNotNull(applicationComponent.fuelStationSearchManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Provides HorizontController through the horizonController() accessor; feeds the activity and
   * traffic fragment injectors.
   */
  private static class HorizonControllerProvider implements Provider<HorizontController> {
    private final ApplicationComponent applicationComponent;

    HorizonControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public HorizontController get() {  
      return Preconditions.checkNotNull(applicationComponent.horizonController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class IntentProcessorProvider implements Provider<IntentProcessor> {
    private final ApplicationComponent applicationComponent;

    IntentProcessorProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public IntentProcessor get() {  
      return Preconditions.checkNotNull(applicationComponent.intentProcessor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity and map fragment injectors.
   */
  private static class LicenseManagerProvider implements Provider<LicenseManager> {
    private final ApplicationComponent applicationComponent;

    LicenseManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public LicenseManager get() {  
      return Preconditions.checkNotNull(applicationComponent.licenseManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class LicenseManagerTestPeriodProvider implements Provider<LicenseManagerTestPeriod> {
    private final ApplicationComponent applicationComponent;

    LicenseManagerTestPeriodProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public LicenseManagerTestPeriod get() {  
      return Preconditions.checkNotNull(applicationComponent.licenseManagerTestPeriod(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity and map fragment injectors.
   */
  private static class MtiHandlerCustomFunctionProvider implements Provider<MTIHandlerCustomFunction> {
    private final ApplicationComponent applicationComponent;

    MtiHandlerCustomFunctionProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTIHandlerCustomFunction get() {  
      return Preconditions.checkNotNull(applicationComponent.mtiHandlerCustomFunction(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment and follow-me-rec presenter injectors.
   */
  private static class MtiHandlerFollowMeRouteProvider implements Provider<MTIHandlerFollowMeRoute> {
    private final ApplicationComponent applicationComponent;

    MtiHandlerFollowMeRouteProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTIHandlerFollowMeRoute get() {  
      return Preconditions.checkNotNull(applicationComponent.mtiHandlerFollowMeRoute(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity and presenter injectors.
   */
  private static class MtiHandlerGpsProvider implements Provider<MTIHandlerGps> {
    private final ApplicationComponent applicationComponent;

    MtiHandlerGpsProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTIHandlerGps get() {  
      return Preconditions.checkNotNull(applicationComponent.mtiHandlerGps(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class MtiReceiverProvider implements Provider<MTIReceiver> {
    private final ApplicationComponent applicationComponent;

    MtiReceiverProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MTIReceiver get() {  
      return Preconditions.checkNotNull(applicationComponent.mtiReceiver(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class MaptripMediaPlayerProvider implements Provider<MaptripMediaPlayer> {
    private final ApplicationComponent applicationComponent;

    MaptripMediaPlayerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MaptripMediaPlayer get() {  
      return Preconditions.checkNotNull(applicationComponent.maptripMediaPlayer(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment and traffic fragment injectors.
   */
  private static class MaptripMediaQueueProvider implements Provider<MaptripMediaQueue> {
    private final ApplicationComponent applicationComponent;

    MaptripMediaQueueProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MaptripMediaQueue get() {  
      return Preconditions.checkNotNull(applicationComponent.maptripMediaQueue(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class MaptripStatisticsManagerProvider implements Provider<MaptripStatisticsManager> {
    private final ApplicationComponent applicationComponent;

    MaptripStatisticsManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MaptripStatisticsManager get() {  
      return Preconditions.checkNotNull(applicationComponent.maptripStatisticsManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment, follow-me-rec presenter and traffic fragment injectors.
   */
  private static class MaptripTTSManagerProvider implements Provider<MaptripTTSManager> {
    private final ApplicationComponent applicationComponent;

    MaptripTTSManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MaptripTTSManager get() {  
      return Preconditions.checkNotNull(applicationComponent.maptripTTSManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class MemoryLoggerProvider implements Provider<MemoryLogger> {
    private final ApplicationComponent applicationComponent;

    MemoryLoggerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MemoryLogger get() {  
      return Preconditions.checkNotNull(applicationComponent.memoryLogger(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Backs navigationControllerProvider, read by six injectors.
   */
  private static class NavigationControllerProvider implements Provider<NavigationController> {
    private final ApplicationComponent applicationComponent;

    NavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NavigationController get() {  
      return Preconditions.checkNotNull(applicationComponent.navigationController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class PlayStoreManagerProvider implements Provider<PlayStoreManager> {
    private final ApplicationComponent applicationComponent;

    PlayStoreManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PlayStoreManager get() {  
      return Preconditions.checkNotNull(applicationComponent.playStoreManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity and traffic fragment injectors.
   */
  private static class PreparkSearchManagerProvider implements Provider<PreparkSearchManager> {
    private final ApplicationComponent applicationComponent;

    PreparkSearchManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PreparkSearchManager get() {  
      return Preconditions.checkNotNull(applicationComponent.preparkSearchManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class ProductManagerProvider implements Provider<ProductManager> {
    private final ApplicationComponent applicationComponent;

    ProductManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ProductManager get() {  
      return Preconditions.checkNotNull(applicationComponent.productManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class RankingServerHandlerProvider implements Provider<RankingServerHandler> {
    private final ApplicationComponent applicationComponent;

    RankingServerHandlerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RankingServerHandler get() {  
      return Preconditions.checkNotNull(applicationComponent.rankingServerHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class RefRouteControllerProvider implements Provider<RefRouteController> {
    private final ApplicationComponent applicationComponent;

    RefRouteControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RefRouteController get() {  
      return Preconditions.checkNotNull(applicationComponent.refRouteController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment and traffic fragment injectors.
   */
  private static class ResourceManagerProvider implements Provider<ResourceManager> {
    private final ApplicationComponent applicationComponent;

    ResourceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ResourceManager get() {  
      return Preconditions.checkNotNull(applicationComponent.resourceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment and traffic fragment injectors.
   */
  private static class RouteDataManagerProvider implements Provider<RouteDataManager> {
    private final ApplicationComponent applicationComponent;

    RouteDataManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RouteDataManager get() {  
      return Preconditions.checkNotNull(applicationComponent.routeDataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, presenter, map, traffic and route overview injectors.
   */
  private static class RouteGuidanceManagerProvider implements Provider<RouteGuidanceManager> {
    private final ApplicationComponent applicationComponent;

    RouteGuidanceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RouteGuidanceManager get() {  
      return Preconditions.checkNotNull(applicationComponent.routeGuidanceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity and presenter injectors.
   */
  private static class RxIwLocationListenerProvider implements Provider<RxIwLocationListener> {
    private final ApplicationComponent applicationComponent;

    RxIwLocationListenerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RxIwLocationListener get() {  
      return Preconditions.checkNotNull(applicationComponent.rxIwLocationListener(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Provides RxNavigationListener through navigationMultipleListener(); feeds the activity,
   * presenter, map and traffic injectors.
   */
  private static class NavigationMultipleListenerProvider implements Provider<RxNavigationListener> {
    private final ApplicationComponent applicationComponent;

    NavigationMultipleListenerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RxNavigationListener get() {  
      return Preconditions.checkNotNull(applicationComponent.navigationMultipleListener(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class SoundHelperProvider implements Provider<SoundHelper> {
    private final ApplicationComponent applicationComponent;

    SoundHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SoundHelper get() {  
      return Preconditions.checkNotNull(applicationComponent.soundHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map fragment and traffic fragment injectors.
   */
  private static class SpecialNavigationControllerProvider implements Provider<SpecialNavigationController> {
    private final ApplicationComponent applicationComponent;

    SpecialNavigationControllerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SpecialNavigationController get() {  
      return Preconditions.checkNotNull(applicationComponent.specialNavigationController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class SpeedWarnerProvider implements Provider<SpeedWarner> {
    private final ApplicationComponent applicationComponent;

    SpeedWarnerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SpeedWarner get() {  
      return Preconditions.checkNotNull(applicationComponent.speedWarner(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the activity, map, follow-me-rec presenter, traffic and navigation fragment injectors.
   */
  private static class SystemManagerProvider implements Provider<SystemManager> {
    private final ApplicationComponent applicationComponent;

    SystemManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public SystemManager get() {  
      return Preconditions.checkNotNull(applicationComponent.systemManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class VehicleWarnerProvider implements Provider<VehicleWarner> {
    private final ApplicationComponent applicationComponent;

    VehicleWarnerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public VehicleWarner get() {  
      return Preconditions.checkNotNull(applicationComponent.vehicleWarner(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class WipeHandlerProvider implements Provider<WipeHandler> {
    private final ApplicationComponent applicationComponent;

    WipeHandlerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public WipeHandler get() {  
      return Preconditions.checkNotNull(applicationComponent.wipeHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Backs context() and the two presenter injectors; because nothing is cached, each of those
   * reads ApplicationComponent.context() anew.
   */
  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {  
      return Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class MapTripBroadcastReceiverProvider implements Provider<MapTripBroadcastReceiver> {
    private final ApplicationComponent applicationComponent;

    MapTripBroadcastReceiverProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public MapTripBroadcastReceiver get() {  
      return Preconditions.checkNotNull(applicationComponent.maptripBroadcastReceiver(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionActivity injector.
   */
  private static class PoiSearchListenerProvider implements Provider<RxPoiSearchListener> {
    private final ApplicationComponent applicationComponent;

    PoiSearchListenerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RxPoiSearchListener get() {  
      return Preconditions.checkNotNull(applicationComponent.poiSearchListener(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the CompanionPresenter injector.
   */
  private static class ApiHelperProvider implements Provider<ApiHelper> {
    private final ApplicationComponent applicationComponent;

    ApiHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ApiHelper get() {  
      return Preconditions.checkNotNull(applicationComponent.apiHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the presenter, map fragment and navigation fragment injectors; it is assigned in
   * initialize() after the activity injector, which does not use it.
   */
  private static class RxApiHelperProvider implements Provider<RxApiHelper> {
    private final ApplicationComponent applicationComponent;

    RxApiHelperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RxApiHelper get() {  
      return Preconditions.checkNotNull(applicationComponent.rxApiHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
