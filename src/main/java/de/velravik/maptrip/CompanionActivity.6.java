package de.velravik.maptrip;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import com.github.tbouron.shakedetector.library.ShakeDetector;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.InternalHelper;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.NativeHelper;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.config.BuildConfigAPI;
import de.velravik.external.wdw.BoschWDWHelper;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.iabilling.ProductManager;
import de.velravik.iabilling.TestPeriodHandler;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.LoggingHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.history.view.HistoryActivity;
import de.velravik.maptrip.intent.IntentCmd;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.maptrip.intent.IntentRouteType;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.DayEventWarner;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarner;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MapTripSpeechRecognizer;
import de.velravik.sound.SoundHelper;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.WakeLockManager;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The main activity for the app.
 *
 * This class holds the companion fragments (map, navigation, traffic) in a view pager.
 */
public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
        implements ApiInitListener,	ApiLicenseListener, ApiNativeExceptionListener, ViewPager.OnPageChangeListener,
        SpeedWarnerListener, VehicleWarnerListener, RouteDataListener, NavigationStateListener, FollowMeStateListener,
        BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener, ANRWatchDog.ANRListener,
        HorizontListener, PlayServicesClientListener, DayEventListener, ApiListener, RefRouteControllerListener, CompanionView, BoschWDWListener,
        PoiSearcherManagerListener, DialogInterface.OnDismissListener {

    private static boolean firstApiInit = true;
    private static int nextViewpagerIndex = 0;                  // Flag to set next Viewpage that should be active.
    private static int currentViewPagerIndex;                   // The last active viewpager index.

    public AppVersion appVersion;                                // The app version
    private static boolean reInit = false;
    private Handler handlerIntentProcessor;						// Handler to process intent commands
    private boolean firstStart;                                 // start this activity for the first time.
    private static boolean skipDispatcherActivity = false;      // Set when an intent command is pending at startup

    private NotificationManager notificationManager;            // Android notification manager
    private BezelSwipeViewPager viewPager;

    private double savingPerLiterOnFuelstop;                    // The saving per liter on a fuel stop
    private double originalPricePerLiter;                       // The original price per liter before the application of
    // the savings
    private String fuelstationbrand;                            // The fuelstation brand

    private CompanionPagerAdapter viewPagerAdapter;             // Adapter for the ViewPager to swap between CompanionFragments

    private TestPeriodHandler mTestPeriodHandler;              // Handler of the test period of the active product

    @Nullable
    private CompanionComponent mComponent;                      // The dependency injector to this activity

    private CompanionPresenter mPresenter;

    private IntentFilter broadCastIntentfilter;

    @Inject
    MapTripBroadcastReceiver mBroadcastReceiver;                // Broadcast receiver for system events (locale, phone, audio, location, bluetooth)

    @Inject
    protected SpeedWarner mSpeedWarner;                         // Handles the speed warning

    @Inject
    protected IntentProcessor mIntentProcessor;                 // Handles the processing of custom intents

    @Inject
    protected RouteGuidanceManager mRouteGuidanceManager;       // Handles the active route guidance

    @Inject
    protected NavigationController mNavigationController;       // Handles the route calculation and is the entry point for a guided route

    @Inject
    protected LicenseManager mLicenseManager;                   // Handles the license state

    @Inject
    protected BlitzerWarner mBlitzerWarner;                     // Handles the speed camera notifications

    @Inject
    protected RefRouteController mRefRouteController;           // Handles the RefRoute state

    @Inject
    protected HorizontController mHorizontController;           // Handles the horizon of the current vehicle location

    @Inject
    protected VehicleWarner mVehicleWarner;                     // Handles the vehicle warnings

    @Inject
    protected FollowMeController mFollowMeController;           // Handles the FollowMe state

    @Inject
    protected PreparkSearchManager mPreparkSearchManager;       // Handles the searching of parking space near a destination

    @Inject
    protected ResourceManager mResourceManager;                 // Used for loading the correct color set

    @Inject
    protected RouteDataManager mRouteDataManager;               // Handles the route data

    @Inject
    protected FeatureManager mFeatureManager;                   // Handles the features of the app

    @Inject
    protected AppConfigManager mAppConfigManager;

    @Inject
    protected AppSettingsManager mAppSettingsManager;           // Loads and stores the app settings

    @Inject
    protected MaptripStatisticsManager mMaptripStatisticsManager;

    @Inject
    protected RankingServerHandler mRankingServerHandler;

    @Inject
    protected SoundHelper mSoundHelper;


    @Inject
    protected ProductManager mProductManager;                   // Handles the purchasing or restoring of a product instance (license)


    private boolean doRestartAfterDestroy = false;

    private static boolean appWasClosed = false;
    private boolean isDestroyed;
    // Set when injected resources were missing and the activity had to finish
    private static boolean processWasLost = false;

    private boolean intentAlternative;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set up the dependency injector to this
        initializeInjector();
        // Injection runs before super.onCreate, so every @Inject field is filled before the base
        // class sets anything up. The presenter gets the same component only when it is already
        // set.
        mComponent.inject(this);
        if (mPresenter != null) {
            mComponent.inject(mPresenter);
        }

        super.onCreate(savedInstanceState);

        // Set up MapTripMessage-listeners
        subscribeToViewModel();                 // Start listening to messages from the view modell
        subscribeToNavigationListener();        // Start listening to messages from the navigation controller
        subscribeToMapTripBroadcastReceiver();  // Start listening to messages from the map trip broadcast receiver
        subscribeToTimer();                     // Start listening to messages from timers

        // Disable main looper message logging in release builds
        if( !de.velravik.config.BuildConfig.isDebug() ) {
            // Setting the printer to null stops the main looper from logging each message.
            Looper.getMainLooper().setMessageLogging(null);
        }

        Timber.d("CompanionActivity.onCreate");

        isDestroyed = false;
        intentAlternative = mAppSettingsManager.getCalcAlternativeRoutes();

        NativeHelper.addExceptionListener(this);

        // appWasClosed is static, so it outlives this instance. It is cleared here so that only
        // one creation is cut short, and doRestartAfterDestroy records that this finish is meant
        // to be followed by a restart.
        if (mAppSettingsManager == null || appWasClosed) {
            appWasClosed = false;
            doRestartAfterDestroy = true;
            finish();
            return;
        }


        /**
         * SET MODE/FILELOGGING/FEATURES {
         */
        // Turn on debugAll mode if configured
        if(mAppConfigManager.hasConfig(AppConfig.DEBUGALL)) {
            de.velravik.config.BuildConfig.setDebugAll();
            BuildConfigAPI.setDebugAll();
        }

        // Log-mode
        if (mAppSettingsManager.isSupportFileLoggingEnabled()) {
            mAppConfigManager.setConfig(AppConfig.FILELOG);
        }

        // Features
        mFeatureManager.applyDevOptionFeatures();

        // firstStart is true only when there is no saved state. Only then is the map loader shown
        // and the pager filled with new fragments.
        firstStart = (savedInstanceState == null);

        Timber.d("CompanionActivity.onCreate firstStart=" + firstStart);

        // Set up the view
        setContentView(R.layout.viewpager_companion);
        // FLAG_KEEP_SCREEN_ON keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (firstStart) {
            // Show maploader while the API is loading
            View loaderContainer = findViewById(R.id.maploader);
            if (loaderContainer != null) {
                loaderContainer.setVisibility(View.VISIBLE);
            }
            showMapLoaderDialog(true);
        }

        // Start filelogging if active
        if (mAppConfigManager.hasConfig(AppConfig.FILELOG)) {
            String filelogAll = mAppConfigManager.getConfig(AppConfig.FILELOG);
            // The FILELOG value is split on ";", so "a;b" gives the array ["a", "b"]. A value
            // without a semicolon passes null rather than a one-element array.
            if (filelogAll.contains(";")) {
                LoggingHelper.startFilelogAll(filelogAll.split(";"));
            } else {
                LoggingHelper.startFilelogAll(null);
            }
        }


        /**
         * Play Services {
         */
        if (mAppSettingsManager.usePlayServices()) {
            PlayServicesClient.initClient(getApplicationContext());
            PlayServicesClient.Instance().addListener(this);
            PlayServicesClient.Instance().connect();
        }

        /*
         * Dev debug {
         */
        if (mAppSettingsManager.isDevStaging()) {
            InternalHelper.useStagingServer();
        }

        // Any one of the two settings or the MULTIVIEW config turns MULTI_VIEW on. This has to
        // happen before the pager is filled below, which checks the feature.
        if (mAppSettingsManager.isDevMultiView() || mAppSettingsManager.isMultiViewEnabled() || mAppConfigManager.hasConfig(AppConfig.MULTIVIEW)) {
            mFeatureManager.setFeature(Feature.MULTI_VIEW, true);
        }

        // Statistics follow the RANKING feature, which also gates the background reporter further
        // down.
        mMaptripStatisticsManager.setEnabled(mFeatureManager.hasFeature(Feature.RANKING));

        viewPager = (BezelSwipeViewPager) findViewById(de.mapandroute.android.vnavi.R.id.pager);
        viewPagerAdapter = new CompanionPagerAdapter(getSupportFragmentManager());

        mSoundHelper.initAudioManager(getApplicationContext());

        // The fragments are added in a fixed order: navigation (MULTI_VIEW), then map, then
        // traffic. With MULTI_VIEW and COMP_MAP only, the map sits at index 1.
        if (savedInstanceState == null) {
            Timber.d("Add new MapFragment");
            // Take intent from prior activity and remove the restart flag
            Intent intent = getIntent();
            if(intent!=null) {
                // Remove key "restart_app" from out intent
                intent.removeExtra("restart_app");
            }

            if (mFeatureManager.hasFeature(Feature.MULTI_VIEW)) {
                viewPagerAdapter.add(new CompanionNavigationFragment());
            }

            if (mFeatureManager.hasFeature(Feature.COMP_MAP)) {
                viewPagerAdapter.add(new CompanionMapFragment());
            }
            if (mFeatureManager.hasFeature(Feature.COMP_TRAFFIC)) {
                viewPagerAdapter.add(new CompanionTrafficFragment());
            }
            FragmentType activeFrag = mAppSettingsManager.getActiveCompanion();
            currentViewPagerIndex = viewPagerAdapter.getItemIndex(activeFrag);
            // If the stored companion is not in the pager, the index falls back to the map, then
            // to traffic. It stays -1 when neither is present.
            if (currentViewPagerIndex == -1) {
                currentViewPagerIndex = viewPagerAdapter.getItemIndex(FragmentType.MAPFRAGMENT);
            }
            if (currentViewPagerIndex == -1) {
                currentViewPagerIndex = viewPagerAdapter.getItemIndex(FragmentType.TRAFFICFRAGMENT);
            }
            // Both indices are static and start equal, so a recreated activity still sees the last
            // page.
            nextViewpagerIndex = currentViewPagerIndex;
        }
        else {
            // Restore values (fuel saving)
            this.savingPerLiterOnFuelstop = savedInstanceState.getDouble("fuelsaving");
            this.originalPricePerLiter = savedInstanceState.getDouble("originalfuelprice");
            this.fuelstationbrand = savedInstanceState.getString("fuelstationbrand");

            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                // Restore Fragments according to activity recreation
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    if (getSupportFragmentManager().findFragmentByTag(makeFragmentName(viewPager.getId(), i)) != null ) {
                        Timber.d("Restore Fragment " + makeFragmentName(viewPager.getId(), i));
                        // Add this fragment to the pager adapter
                        viewPagerAdapter.add((CompanionFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentName(viewPager.getId(), i)));
                    }
                }
            }
        }

        MapTripSpeechRecognizer.createMapTripSpeechRecognizer(getApplicationContext());


        /**
         * Bosch-WDW {
         */
        if (mFeatureManager.hasFeature(Feature.BOSCH_WDW)) {
            // The first-start disable runs before the enabled check, so that check already sees
            // its effect.
            mAppSettingsManager.disableWDWOnFirstStart();
            BoschWDWHelper.Instance().addListener(this);

            if (mAppSettingsManager.isWDWWarningEnabled()) {
                BoschWDWHelper.Instance().start();
            }
        }


        /**
         * SET UP VIEW PAGER {
         */
        if (viewPager != null) {
            // The offscreen limit equals the page count, so every companion page stays alive while
            // another is shown. It is set before the adapter is attached.
            viewPager.setOffscreenPageLimit(viewPagerAdapter.getCount());
            viewPager.setAdapter(viewPagerAdapter);

            /*
             * Commands {
             */
            boolean emergencyStopItinerary = false;
            // Any pending intent command opens the map page and sets the static
            // skipDispatcherActivity. This happens only while firstApiInit is set; otherwise the
            // pager is left on its current page.
            if (mIntentProcessor.getCmd() != null) {
                emergencyStopItinerary = true;
            }
            if (firstApiInit) {
                if (emergencyStopItinerary) {
                    skipDispatcherActivity = true;
                    setActiveFragment(FragmentType.MAPFRAGMENT);
                } else {
                    setActiveFragment(mAppSettingsManager.getActiveCompanion());
                }
            }
            viewPager.addOnPageChangeListener(this);
        }

        /*
         * Additional settings {
         */
        NavigationData.init(getApplicationContext());

        appVersion = MaptripApplication.getAppVersion();
        Timber.d("onCreate " + savedInstanceState);

        WakeLockManager.initWakeLockManager(getApplicationContext());

        /**
         * Finish if injected resources are missing
         */
        if (mLicenseManager == null || mAppSettingsManager == null || mResourceManager == null) {
            // processWasLost is static, so it is still set when a later instance is created.
            processWasLost = true;
            finish();
            return;
        }

        /**
         * BROADCAST-RECEIVER {
         */
        if (mBroadcastReceiver != null && mBroadcastReceiver.isRegistered()) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mBroadcastReceiver.setRegistered(false);
        }

        // Register to receive messages.
        broadCastIntentfilter = new IntentFilter();
        broadCastIntentfilter.addAction("android.intent.action.LOCALE_CHANGED");
        broadCastIntentfilter.addAction("android.intent.action.PHONE_STATE");
        broadCastIntentfilter.addAction("android.media.AUDIO_BECOMING_NOISY");
        broadCastIntentfilter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
        broadCastIntentfilter.addAction("android.location.PROVIDERS_CHANGED");
        broadCastIntentfilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        broadCastIntentfilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");

        registerReceiver(mBroadcastReceiver, broadCastIntentfilter);
        // The registered flag is what lets the next creation unregister this receiver first.
        mBroadcastReceiver.setRegistered(true);

        /**
         * Bindings to Manager & Helper {
         */
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // set volume control stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // bind Api
        if (ApiHelper.Instance().isApiInitialized()) {
            setMaptripApiListeners();
        }
        initApi(savedInstanceState);

        initHandler();

        //###### Init Warner----------//
        mSpeedWarner.setAcousticSignal(getResources().openRawResourceFd(R.raw.speedwarning));
        // openRawResourceFd gives the warners a descriptor for the raw sounds without copying
        // them.
        mVehicleWarner.setAcousticSignal(getResources().openRawResourceFd(R.raw.truckwarning));


        if (mFeatureManager.hasFeature(Feature.SHAKE_DETECTOR)) {
            // Create the shake detector with a listener for shake events
            ShakeDetector.create(getApplicationContext(), new ShakeDetector.OnShakeListener() {
                @Override
                public void OnShake() {
                    AppVersion version = MaptripApplication.getAppVersion();
                    if (version == AppVersion.MAPTRIP_CURVEWARNER) {
                    }
                }
            });
        }

        if (mFeatureManager.hasFeature(Feature.RANKING)) {
            // The ranking server URL must be set before the background reporter starts.
            mRankingServerHandler.setServerUrl(getString(R.string.server_ranking));
            mRankingServerHandler.startBackgroundReporter();
        }

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread. Messages do nothing unless INTENT_API is enabled.
        handlerIntentProcessor = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Timber.d("handlerIntentProcessor");
                if (!mFeatureManager.hasFeature(Feature.INTENT_API)) {
                    return;
                }
                Timber.d("handlerIntentProcessor feature ok");
                mIntentProcessor.getResult(CompanionActivity.this, new IntentProcessor.IntentProcessorResultListener() {
                    @Override
                    public void onNewItinerary(Itinerary itinerary, final IntentCmd cmd, final String mode) {
                        // The processor is reset before the null check, so a null itinerary still
                        // clears the pending command.
                        mIntentProcessor.reset();
                        Timber.d("handlerIntentProcessor onNewItinerary cmd " + cmd + " itn " + itinerary);
                        if (itinerary == null) {
                            return;
                        }
                        ItineraryHelper.log(itinerary);

                        // add GPS position as start, unless a multi-waypoint itinerary is simulated
                        final boolean forSimulation = (cmd == IntentCmd.START_SIMULATION);
                        // The current GPS position becomes waypoint 0 unless a simulation is given
                        // more than one waypoint. Simulating 3 waypoints inserts nothing.
                        // Simulating 1 gives 2. Any navigation gets the position prepended.
                        if (ItineraryHelper.getLength(itinerary) == 1 || !forSimulation) {
                            
                            Waypoint position = Waypoint.createCurrentGPSPosWaypoint();
                            itinerary.insertWaypoint(position, 0);
                        }

                        if (cmd == IntentCmd.SHOW_ROUTE) {
                            mNavigationController.calculateRoute(itinerary, new NavigationController.IRoutingResultListener() {
                                @Override
                                public void onRouteCalculated(Navigation nav) {
                                    // runOnUiThread runs at once on the UI thread and posts
                                    // otherwise, so the pager and fragment are touched only there.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setActiveFragment(FragmentType.MAPFRAGMENT);
                                            // Route selection is told there are alternatives only
                                            // when the navigation holds more than one.
                                            viewPagerAdapter.getActiveFragment(viewPager).showRouteSelection(
                                                    (mNavigationController.getNumAlternativesInNavigation() > 1), nav);
                                        }
                                    });
                                }

                                @Override
                                public void onRoutingError() {
                                    Timber.d(Api.getLastErrorDescription() + "; " + Api.getLastError());
                                }
                            });

                        } else {

                            // mode must be non-null here. Favorite commands pass "", so they go to
                            // normal navigation.
                            if (mode.equals("pedestrian")) {
                                // start pedestrian navigation to the last waypoint
                                Waypoint destWpt = null;
                                if (itinerary != null) {
                                    // The loop keeps the last waypoint, so the GPS position
                                    // inserted at index 0 is the destination only when it is the
                                    // sole waypoint.
                                    for (Waypoint wpt : itinerary.getWaypointIterator()) {
                                        destWpt = wpt;
                                    }
                                    if (destWpt != null) {
                                        mNavigationController.setDestination(destWpt);
                                        // Pedestrian navigation starts only if a map fragment is
                                        // active. Otherwise only the destination is set.
                                        CompanionMapFragment mapFragment = CompanionMapFragment.getActiveInstance();
                                        if (mapFragment != null) {
                                            mapFragment.startPedestrianNavi();
                                            
                                        }
                                    }
                                }
                            } else {
                                // The alternative-route setting is read again here, not taken from
                                // intentAlternative, so a change made since onCreate is used.
                                boolean calcAlternative = mAppSettingsManager.getCalcAlternativeRoutes();
                                startNavigation(itinerary, forSimulation, calcAlternative);
                            }
                        }
                    }

                    @Override
                    public void onCommand(IntentCmd cmd) {
                        mIntentProcessor.reset();
                        Timber.d("handlerIntentProcessor onCommand cmd " + cmd);
                        switch (cmd) {
                            case SHOW_ADDRESS:
                                startActivity(new Intent(CompanionActivity.this, SearchAddressActivity.class));
                                break;
                            case SHOW_MENU:
                                startActivity(new Intent(CompanionActivity.this, MenuActivity.class));
                                break;
                            case SHOW_HISTORY:
                                startActivity(new Intent(CompanionActivity.this, HistoryActivity.class));
                                break;
                            case SHOW_FOLLOWME: {
                                Intent i = new Intent(CompanionActivity.this, ItineraryActivity.class);
                                i.putExtra("show_only_followme", true);
                                i.putExtra("use_other_colorset", mResourceManager.getColorSetForActivity(ActivityName.TOUR_FOLLOWME));
                                // Both tour commands open ItineraryActivity on page 1 with the
                                // follow-me color set. Only the show_only flag differs.
                                i.putExtra("menu_pager_index", 1);
                                startActivity(i);
                            }
                            break;
                            case SHOW_REFROUTE: {
                                Intent i = new Intent(CompanionActivity.this, ItineraryActivity.class);
                                i.putExtra("show_only_refroute", true);
                                i.putExtra("use_other_colorset", mResourceManager.getColorSetForActivity(ActivityName.TOUR_FOLLOWME));
                                i.putExtra("menu_pager_index", 1);
                                startActivity(i);
                            }
                            break;
                            case FAVORITE_HOME:
                            case FAVORITE_WORK: {
                                try {
                                    Itinerary itinerary = new Itinerary();
                                    // A one-waypoint itinerary with home or work is passed back
                                    // through onNewItinerary as START_NAVIGATION, so it gets the
                                    // GPS start prepended. Any exception while building it is
                                    // printed and the command is dropped.
                                    if (cmd == IntentCmd.FAVORITE_HOME) {
                                        itinerary.appendWaypoint(FavoriteHelper.getHome());
                                    }
                                    if (cmd == IntentCmd.FAVORITE_WORK) {
                                        itinerary.appendWaypoint(FavoriteHelper.getWork());
                                    }

                                    onNewItinerary(itinerary, IntentCmd.START_NAVIGATION, "");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                            case EXIT_APPLICATION:
                                Timber.i("ExitApplication: handlerIntentProcessor EXIT_APPLICATION");
                                exitApplication();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNewRouteFile(final String name, final IntentRouteType type, IntentCmd cmd) {
                        mIntentProcessor.reset();
                        Timber.d("handlerIntentProcessor onNewRouteFile cmd " + cmd + " path " + name + " type " + type);
                        final boolean forSimulation = (cmd == IntentCmd.START_SIMULATION);
                        switch (type) {
                            case FOLLOWME: {
                                Handler handler = new Handler(Looper.getMainLooper());
                                // Follow-me starts 500 ms later on the main looper, not straight
                                // away as REFROUTE and MAPTRIP do.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startFollowMe(name, forSimulation);
                                    }
                                }, 500);

                            }
                            break;
                            case REFROUTE: {
                                boolean ignoreStart = mAppSettingsManager.isIgnoreStartRefRoute();
                                // The ignore-start setting is read when the command arrives. The
                                // last argument is always false on this path.
                                startRefRoute(name, forSimulation, ignoreStart, false);
                            }
                            break;
                            case MAPTRIP: {
                                Itinerary itinerary = new Itinerary();
                                itinerary.loadFromFile(name);
                                startNavigation(itinerary, forSimulation);
                            }
                            break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError() {
                        mIntentProcessor.reset();
                        Timber.d("handlerIntentProcessor onError");
                    }
                });
                Timber.d("handlerIntentProcessor end");
            }
        };


        // The launch intent goes through onNewIntent unless reInit is set. reInit is cleared
        // afterwards, so it suppresses only one creation.
        if (getIntent() != null && !reInit) {
            onNewIntent(getIntent());
        }
        reInit = false;


        // Listeners are added after the handler exists and the launch intent has been processed.
        mSpeedWarner.addListener(this);
        mPreparkSearchManager.addListener(this);
        mVehicleWarner.addListener(this);
        mNavigationController.addListener(this);
        mFollowMeController.addListener(this);
        mBlitzerWarner.addBlitzerWarnerListener(this);
        mRouteDataManager.addListener(this);
        mRefRouteController.addListener(this);
        mHorizontController.addListener(this);
        DayEventWarner.Instance().addDayEventListener(this);

        // The location listener is added only when the API already has a location manager.
        if (ApiHelper.Instance().getLocationManager() != null) {
            ApiHelper.Instance().getLocationManager().addListener(this);
        }

        // A route saved before driving to a fuel station is resumed only while no route guidance
        // is running, so an active guidance is not replaced.
        if (ItineraryHelper.isMostRecentRouteBeforeDrivingToFuelstationAvailable()
                && !mRouteGuidanceManager.isRouteGuidanceActive()) {
            continueNavigationAfterFuelstationReached();
        }

        try {
            // Any exception, such as no active product, is swallowed and leaves mTestPeriodHandler
            // null.
            mTestPeriodHandler = mProductManager.getActiveProduct().getTestPeriodHandler();
        } catch (Exception ex) {
        }
    }
}
