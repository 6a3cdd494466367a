package de.velravik.maptrip;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.Toast;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.HttpStatisticsManager;
import de.velravik.android.api.InternalHelper;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.ApiTest;
import de.velravik.util.MemoryLogger;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView> implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener,
        SpeedWarnerListener, VehicleWarnerListener, ViewPager.OnPageChangeListener, RouteDataListener, NavigationStateListener, FollowMeStateListener, BlitzerWarnerListener,
        ICameraReportConfirmListener, IwLocationListener, ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener, DayEventListener, ApiListener,
        RefRouteControllerListener, CompanionView, BoschWDWListener, PoiSearcherManagerListener, DialogInterface.OnDismissListener {

    /**
     * These flags are static, so they outlive a single activity instance and keep their values
     * across recreation within the process.
     */
    private static boolean applicationInitialized = false;
    private static boolean skipDispatcherActivity = false;
    private static boolean handlerCompleteInitializedExecuted = false;
    private static boolean mapviewerReady = false;

    private static boolean isActivityActive = false;

    private boolean firstStart;

    private Handler blitzerTestHandler;
    private Handler newmapviewerTestHandler;
    private Handler testHandler;

    private Handler fuelstationTestHandler;
    private Handler vhpTestHandler;
    private Handler poiWarnerTestHandler;

    private BezelSwipeViewPager viewPager;
    private CompanionPagerAdapter viewPagerAdapter;

    private Handler dumpNativeHeapHandler;

    private Handler handlerCompleteInitialized;
    private Handler storedRouteComparisonHandler;
    /**
     * A pending route comparison is held statically until storedRouteComparisonHandler can show
     * it.
     */
    private static RouteComparison storedRouteComparison;

    private Handler memoryLogHandler;
    private Handler orientationChangeTestHandler;

    private TimeoutHandler hideDestinationArrowHandler;

    private TimeoutHandler badConnectionHandler;
    /**
     * The connection count seen at the last quality check. It tells new traffic apart from stale
     * statistics.
     */
    private int httpStatisticsConnectionCnt;

    private Position routingRandomDest;
    private Position routingRandomStart;

    @Inject
    protected FuelStationSearchManager mFuelStationSearchManager;

    @Inject
    protected RouteGuidanceManager mRouteGuidanceManager;

    @Inject
    protected SystemManager mSystemManager;

    @Inject
    protected LicenseManager mLicenseManager;

    @Inject
    protected BlitzerWarner mBlitzerWarner;

    @Inject
    protected SpeedWarner mSpeedWarner;

    @Inject
    protected AppSettingsManager mAppSettingsManager;

    @Inject
    protected FeatureManager mFeatureManager;

    @Inject
    protected ResourceManager mResourceManager;

    @Inject
    protected MemoryLogger mMemoryLogger;

    @Inject
    protected AppConfigManager mAppConfigManager;

    @Inject
    protected SpecialNavigationController mSpecialController;

    /**
     * Builds the main-looper handlers. The init handler runs its work once, the dev test handlers
     * reschedule themselves, and the two timeout handlers watch destination arrows and connection
     * quality.
     */
    private void initHandler() {

        handlerCompleteInitialized = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(final Message msg) {

                Timber.d("CompanionActivity.completeInitialized " + applicationInitialized);
                // A message that arrives before both applicationInitialized and mapviewerReady are
                // true is dropped without any effect; the block only runs on a message that
                // arrives after both are set.
                if (!applicationInitialized) {
                    return;
                }

                // the mapviewer has to be initialized before calling methods
                if (!mapviewerReady) {
                    return;
                }

                // handlerCompleteInitializedExecuted is static, so this block runs at most once
                // per process, even when the activity is recreated and this handler is built
                // again.
                if (!handlerCompleteInitializedExecuted) {

                    handleIntent();

                    // restore the day/night mode saved before entering a tunnel
                    DayNightMode mode = mAppSettingsManager.getBeforeTunnelDayNightMode();
                    if (mode != null) {
                        Mapviewer.setDayNightMode(mAppSettingsManager.getBeforeTunnelDayNightMode());
                        // The stored mode is cleared after restoring it, so the pre-tunnel mode is
                        // applied only once.
                        mAppSettingsManager.setBeforeTunnelDayNightMode(null);
                    }

                    // Without hybrid routing, the computation site comes from the init parameters.
                    // The route update interval is set to 100000000, which in the unit of the
                    // 300000 (5 min) below is about 27.8 hours.
                    if (!(mFeatureManager.hasFeature(Feature.HYBRID_ROUTING))) {
                        Navigation.setAllowedComputationSite(ApiHelper.Instance().getInitParameters().navigation);
                        InternalHelper.setRouteUpdateInterval("100000000");
                    } else {
                        String intervalCached = mAppSettingsManager.getDevRouteUpdateInterval();
                        // A cached developer interval suppresses the 5 minute default.
                        if (intervalCached == null) {
                            InternalHelper.setRouteUpdateInterval("300000"); // 5min
                        }
                    }

                    ApiTest.handleTestIntentAfterApiInit(CompanionActivity.this);

                    if (mAppSettingsManager.isDevTestBadGps()) {
                        Util.simulateBadGpsOnCurrentLocationManager();
                    }
                    if (mAppSettingsManager.isDevTestBadNetwork()) {
                        Util.simulateBadNetworkConnection();
                    }

                    Timber.d("CompanionActivity.completeInitialized execute firstStart=" + firstStart);
                    Itinerary itinerary = null;
                    Itinerary specNavItinerary = null;
                    // Itineraries are restored only on the first start. Each one is deleted right
                    // after it is read, so a saved itinerary is restored at most once.
                    if (firstStart) {

                        // restore itinerary
                        if (!mLicenseManager.isCallingApp()
                                && !mFeatureManager.hasFeature(Feature.EVACUATION)
                                && (!ApiTest.isActive())) {
                            itinerary = ItineraryHelper.restoreCurrentItinerary();
                            ItineraryHelper.deleteCurrentItineray();
                            specNavItinerary = ItineraryHelper.restoreSpecialNavigationItinerary();
                            ItineraryHelper.deleteSpecialNavigationItineray();
                        }
                        if (itinerary != null) {
                            // A restored itinerary suppresses the dispatcher dialog, because
                            // navigation resumes directly below.
                            skipDispatcherActivity = true;
                        }
                    }

                    mResourceManager.doAfterApiInit();

                    openAppTourDialog();

                    // The static flag is set right after opening the dialog, so the dispatcher
                    // dialog opens at most once per process.
                    if (!skipDispatcherActivity) {
                        openDispatcherDialog();
                        skipDispatcherActivity = true;
                    }

                    // The one-time flag is set before navigation resumes, so everything below
                    // still belongs to the single run.
                    handlerCompleteInitializedExecuted = true;

                    // continue navigation with stored itinerary
                    if (itinerary != null) {
                        Timber.d("continue navigation with stored itinerary");
                        startNavigation(itinerary, false, false);
                        // A special-navigation itinerary is reapplied only when a main itinerary
                        // was also restored.
                        if (specNavItinerary != null) {
                            mSpecialController.setItineraryAndWaypoints(specNavItinerary);
                            mSpecialController.setActive(true);
                            MapviewerHelper.setIsSpecialNavigationActive(true);
                            for (Waypoint wpt : mSpecialController.convertItineraryToWaypoints(specNavItinerary)) {
                                MapviewerHelper.addWptDestinationArrow(CompanionActivity.this, wpt);
                            }
                        }
                    }

                    // speed limit warning counter
                    if (mAppConfigManager.hasConfig(AppConfig.BOSCHSPEEDLIMIT)) {
                        try {
                            // A config value that is not an integer leaves the speed warner's
                            // camera count limit unchanged.
                            int cnt = Integer.parseInt(mAppConfigManager.getConfig(AppConfig.BOSCHSPEEDLIMIT));
                            mSpeedWarner.setSpeedLimitMapCameraCntLimit(cnt);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        };

        // opens a stored route comparison once the activity is active and the view pager is idle
        storedRouteComparisonHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(final Message msg) {

                if (storedRouteComparison == null) {
                    return;
                }

                // viewPager must already be set when a stored comparison is pending, or this line
                // fails.
                Timber.d("storedRouteComparisonHandler isActivityActive " + isActivityActive + " viewpageractive " + viewPager.isViewPagerActive());
                if (!isActivityActive) {
                    return;
                }
                if (viewPager.isViewPagerActive()) {
                    return;
                }
                Timber.d("storedRouteComparisonHandler execute");

                // The field is cleared before the dialog opens, so a later message cannot open the
                // same comparison twice. The early returns above leave it stored for a later
                // message.
                RouteComparison routeComparison = storedRouteComparison;
                storedRouteComparison = null;
                openTrafficRerouteDialog(routeComparison);
            }
        };

        if (mAppSettingsManager.isDevTestMapviewer()) {
            testHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doMapviewerTest();
                    }
                    // Each test handler re-posts itself, so once started it keeps running as long
                    // as the main looper does. This one waits a random 1 to 4 s between runs.
                    testHandler.sendEmptyMessageDelayed(0, 1000 + (long) (Math.random() * 3000));
                }
            };
            testHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 2000));
        }

        if (mAppSettingsManager.isDevTestRoutingSimulation()) {
            testHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {

                    // Retries every 2 s until the API is initialized.
                    if (!ApiHelper.Instance().isApiInitialized()) {
                        testHandler.sendEmptyMessageDelayed(0, 2000);
                        return;
                    }

                    // Create a itinerary with 2 random waypoints and start guidance
                    if (!(ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.OFFBOARD)) {
                        Timber.d("DevTestRoutingSimulation start");

                        Waypoint start = null;
                        for (int k = 0; k < 10; k++) {
                            start = ApiTest.getRandomCity(0);
                            if (start != null) {
                                break;
                            }
                        }
                        Waypoint dest = null;
                        for (int k = 0; k < 10; k++) {
                            dest = ApiTest.getRandomCity(0);
                            if (dest != null) {
                                break;
                            }
                        }
                        // If either city lookup fails all 10 tries, it retries after 2 s without
                        // starting guidance.
                        if ((start == null) || (dest == null)) {
                            testHandler.sendEmptyMessageDelayed(0, 2000);
                            return;
                        }
                        Timber.d("RoutingSimulation start " + WaypointHelper.getSimpleAddressString(start));
                        Timber.d("RoutingSimulation dest " + WaypointHelper.getSimpleAddressString(dest));
                        Itinerary itinerary = new Itinerary();
                        itinerary.appendWaypoint(start);
                        itinerary.appendWaypoint(dest);
                        Timber.d("DevTestRoutingSimulation startGuidance");
                        startNavigation(itinerary, true);
                        Timber.d("DevTestRoutingSimulation end");

                    } else {

                        // The start position is fixed on the first run and reused, so each run
                        // only draws a new destination around the same start.
                        if (routingRandomStart == null) {
                            routingRandomStart = Position.createWGS84Position(19.41243, -99.1325633);
                        }
                        Waypoint start = new Waypoint();
                        start.setPosition(Projection.WGS84ToInternalCoordinates(routingRandomStart));

                        // The cast of a non-negative double gives a non-negative int, so the
                        // modulo is 0..29 and dif is 100000 to 3000000 in steps of 100000. For
                        // example, a remainder of 4 gives 500000.
                        int dif = ((int) (Math.random() * Integer.MAX_VALUE) % 30 + 1) * 100 * 1000;
                        routingRandomDest = ApiTest.getRandomLocation(routingRandomStart, dif);
                        Waypoint dest = new Waypoint();
                        dest.setPosition(Projection.WGS84ToInternalCoordinates(routingRandomDest));

                        Itinerary itinerary = new Itinerary();
                        itinerary.appendWaypoint(start);
                        itinerary.appendWaypoint(dest);
                        Timber.d("DevTestRoutingSimulation startGuidance");
                        startNavigation(itinerary, true);
                    }
                }
            };
            testHandler.sendEmptyMessageDelayed(0, 2000);
        }

        if (mAppSettingsManager.isDeveloperTestNewMapviewer()) {
            // create a new mapviewer test
            newmapviewerTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    // Runs the new-mapviewer test on every page of the adapter, every 10 to 15 s.
                    for (int k = 0; k < viewPagerAdapter.getCount(); k++) {
                        viewPagerAdapter.getItem(k).devTestNewMapviewer();
                    }
                    newmapviewerTestHandler.sendEmptyMessageDelayed(0, 10000 + (long) (Math.random() * 5000));
                }
            };
            newmapviewerTestHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 5000));
        }

        if (mAppSettingsManager.isDevTestPoiWarner()) {
            poiWarnerTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    // Flips the blitzer warner on and off every 5 to 10 s.
                    mBlitzerWarner.setEnabled(!mBlitzerWarner.isEnabled());
                    poiWarnerTestHandler.sendEmptyMessageDelayed(0, 5000 + (long) (Math.random() * 5000));
                }
            };
            poiWarnerTestHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 5000));
        }

        if (mAppSettingsManager.isDevTestFuelstation()) {
            fuelstationTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    mFuelStationSearchManager.searchNow();
                    fuelstationTestHandler.sendEmptyMessageDelayed(0, 10000 + (long) (Math.random() * 5000));
                }
            };
            fuelstationTestHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 5000));
        }

        if (mAppSettingsManager.isDevTestVHP()) {
            vhpTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doVHPTest();
                    }
                    vhpTestHandler.sendEmptyMessageDelayed(0, 10000 + (long) (Math.random() * 5000));
                }
            };
            vhpTestHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 5000));
        }

        if (mAppSettingsManager.isDevTestMapviewerZoom()) {
            testHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {

                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doMapviewerJumpTest();
                    }

                    String filename = "test";
                    ApiTest.saveMapviewerScreenShot(filename);

                    // Jumps and screenshots every 20 s, with the first run after 5 s.
                    testHandler.sendEmptyMessageDelayed(0, 1000 * 20);
                }
            };
            testHandler.sendEmptyMessageDelayed(0, 1000 * 5);
        }

        if (mAppSettingsManager.isDevTestMapviewerBigCities()) {
            testHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {

                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doMapviewerBigCitiesTest();
                    }

                    // After a 10 s delay, this runs every 100 ms.
                    testHandler.sendEmptyMessageDelayed(0, 100);
                }
            };
            testHandler.sendEmptyMessageDelayed(0, 1000 * 10);
        }

        if (mAppSettingsManager.isDevTestBlitzer()) {
            blitzerTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {

                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doBlitzerTest(mRouteGuidanceManager);
                    }

                    blitzerTestHandler.sendEmptyMessageDelayed(0, 2000);
                }
            };
            // Starts after 30 s, then runs every 2 s.
            blitzerTestHandler.sendEmptyMessageDelayed(0, 30000);
        }

        if (mAppSettingsManager.isDevTestOrientationChange()) {
            orientationChangeTestHandler = new Handler(Looper.getMainLooper()) {
                // toggle starts false, so the first switch goes to portrait, then it alternates
                // every 30 s.
                private boolean toggle = false;

                @Override
                public void handleMessage(final Message msg) {
                    if (toggle) {
                        CompanionActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        CompanionActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    toggle = !toggle;
                    orientationChangeTestHandler.sendEmptyMessageDelayed(0, 30000);
                }
            };
            orientationChangeTestHandler.sendEmptyMessageDelayed(0, 30000);
        }

        if (mAppSettingsManager.isDevMemoryLogging()) {

            memoryLogHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(final Message msg) {

                    mMemoryLogger.log();

                    // Logs memory once per second.
                    memoryLogHandler.sendEmptyMessageDelayed(0, DateUtils.SECOND_IN_MILLIS);
                }
            };
            memoryLogHandler.sendEmptyMessageDelayed(0, DateUtils.SECOND_IN_MILLIS);
        }

        if (mAppSettingsManager.isDevDumpNativeHeapEnabled()) {
            dumpNativeHeapHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(final Message msg) {

                    String timeStamp;
                    // The timestamp makes each dump a separate file. kk is the hour in the 1 to 24
                    // form.
                    timeStamp = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();
                    String logDir;
                    logDir = mSystemManager.searchMaptripRootDir() + "/" + SystemManager.getMaptripDir() + "/" + "user" + "/logs/";
                    String filename = logDir + "native_" + timeStamp + ".txt";

                    File file = new File(filename);
                    // Creates the logs directory if it does not exist yet.
                    file.getParentFile().mkdirs();
                    OutputStream out = null;
                    try {
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        out = new BufferedOutputStream(fos);
                        // The dump is written straight to the file descriptor. The buffered stream
                        // is only closed, and closing it also closes fos.
                        mSystemManager.debugNativeHeap(fos.getFD());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                                /* ignore */
                            }
                        }
                    }

                    // Dumps every 5 minutes (300000 ms), with the first one after 10 s.
                    dumpNativeHeapHandler.sendEmptyMessageDelayed(0, 1000 * 60 * 5);
                }
            };
            dumpNativeHeapHandler.sendEmptyMessageDelayed(0, 1000 * 10);
        }

        hideDestinationArrowHandler = new TimeoutHandler("HideDestinationArrowHandler", new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                // On timeout, destination arrows are hidden on every map view and the stored arrow
                // waypoint is reset.
                IwMapView[] iwMapViews = IwMapViewManager.Instance().getAllIwMapViews();
                for (IwMapView view : iwMapViews) {
                    MapviewerHelper.hideAllDestinationArrows(view.getMapviewer());
                }
                MapviewerHelper.resetDestinationArrowWaypoint();
            }
        });

        // connection warnings
        badConnectionHandler = new TimeoutHandler("BadConnectionTimeout", new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                double quality = HttpStatisticsManager.getConnectionQuality();
                double readDelay = HttpStatisticsManager.getConnectionAvgReadDelay();
                // If no new HTTP connections were counted since the last check, the statistics are
                // stale, so the handler re-arms without judging quality and no warning is
                // repeated.
                if (HttpStatisticsManager.getConnectionCnt() == httpStatisticsConnectionCnt) {
                    badConnectionHandler.start(20000);
                    return;
                }
                // A quality of exactly 0 means no network. A quality above -1 and below 0.8, or an
                // average read delay over 1000, means bad network. A quality of -1 or lower with a
                // short delay raises no toast.
                if (quality == 0) {
                    Toast.makeText(CompanionActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
                    // The connection lists are reset after each warning, so the next verdict is
                    // based only on new samples.
                    HttpStatisticsManager.resetConnectionLists();
                } else if ((quality > -1 && quality < 0.8) || (readDelay > 1000)) {
                    Toast.makeText(CompanionActivity.this, R.string.bad_network, Toast.LENGTH_LONG).show();
                    HttpStatisticsManager.resetConnectionLists();
                }
                httpStatisticsConnectionCnt = HttpStatisticsManager.getConnectionCnt();
                badConnectionHandler.start(20000);
            }
        });
        // The first check runs after 10 s and every later one after 20 s. The handler is always
        // created but only started when connection warnings are enabled.
        if (mAppSettingsManager.doConnectionWarnings()) {
            badConnectionHandler.start(10000);
        }

    }

}
