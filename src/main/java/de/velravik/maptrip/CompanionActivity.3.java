package de.velravik.maptrip;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Toast;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.FollowMeRouteInterval;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Licence;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PostObject;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.GeneralCallbackType;
import de.velravik.android.api.enums.OlrclientState;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.postobject.PostObjectExtensionKt;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.mti.MTIJsonData;
import de.velravik.mti.MTIReceiver;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.TimeoutHandler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Main screen hosting map pages in a swipeable pager. It receives API, navigation, warning and
 * OpenLR callbacks and applies actions requested by the launching intent.
 */
public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView> implements ApiInitListener, 
        ApiLicenseListener, ApiNativeExceptionListener,
        ViewPager.OnPageChangeListener, SpeedWarnerListener, 
        VehicleWarnerListener, RouteDataListener, NavigationStateListener, FollowMeStateListener,
        BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener, ANRWatchDog.ANRListener,
        HorizontListener, PlayServicesClientListener, DayEventListener, ApiListener, RefRouteControllerListener, CompanionView,
        BoschWDWListener, PoiSearcherManagerListener, DialogInterface.OnDismissListener {

    /**
     * Static, so the selected page survives activity recreation and is shared by all instances.
     */
    private static int currentViewPagerIndex = 0;

    private CompanionPagerAdapter viewPagerAdapter;
    @Inject
    protected MaptripTTSManager mMaptripTTSManager;
    @Inject
    protected NavigationController mNavigationController;
    @Inject
    protected RouteDataManager mRouteDataManager;
    @Inject
    protected RouteGuidanceManager mRouteGuidanceManager;
    @Inject
    protected FeatureManager mFeatureManager;
    @Inject
    protected FuelStationSearchManager mFuelStationSearchManager;
    @Inject
    protected FollowMeController mFollowMeController;
    @Inject
    protected BlitzerWarner mBlitzerWarner;
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected MTIReceiver mMTIReceiver;
    private BezelSwipeViewPager viewPager;

    private static boolean doNotShowOpenLRClientLoginErrorAgain = false;
    private static OlrclientState lastShownOpenLRClientError = OlrclientState.STARTED;
    private CompanionViewModel mViewModel;

    @Override
    public int general(GeneralCallbackType type, String text, double number) {
        Timber.d("general " + type + " text: " + text + " number: " + number);

        switch (type) {
            case NEW_MOST_PROBABLE_PATH:
                mRouteDataManager.newMPP();
                if (mFeatureManager.hasFeature(Feature.CLEVER_TANKEN_MPP)) {
                    mFuelStationSearchManager.onNewMPP();
                }
                break;

            case ENTERING_UNLOCKED_DESTINATION_AREA:
                mNavigationController.setInBluelightZone(true);
                // Speech and dialogs are posted to the UI thread, because general() is not assumed
                // to run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMaptripTTSManager.speak(getString(R.string.beginning_of_blaulicht_routing), false, true);
                    }
                });
                break;

            case ENTERING_TUNNEL:
                // The night switch applies only in automatic mode, so a fixed day or night choice
                // is left alone. The saved mode is therefore always AUTOMATIC_DAY_NIGHT_MODE.
                if (Mapviewer.getDayNightMode() == DayNightMode.AUTOMATIC_DAY_NIGHT_MODE) {
                    mAppSettingsManager.setBeforeTunnelDayNightMode(Mapviewer.getDayNightMode());
                    Mapviewer.setDayNightMode(DayNightMode.NIGHT_MODE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAppSettingsManager.isDevOptionsEnabled()) {
                                Toast.makeText(CompanionActivity.this, "ENTERING TUNNEL", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;

            case LEAVING_TUNNEL:
                // A null saved mode means there is nothing to restore. Leaving a tunnel without
                // entering one, or leaving twice, does not change the mode. Clearing it after
                // restoring keeps the restore to one time per tunnel.
                DayNightMode beforeTunnelMode = mAppSettingsManager.getBeforeTunnelDayNightMode();
                if (beforeTunnelMode != null) {
                    Mapviewer.setDayNightMode(beforeTunnelMode);
                    mAppSettingsManager.setBeforeTunnelDayNightMode(null);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAppSettingsManager.isDevOptionsEnabled()) {
                            Toast.makeText(CompanionActivity.this, "LEAVING TUNNEL", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;

            case NEW_POST_AVAILABLE:
                // Only posts of type "mtiJson" are handled; others are left as they are. Each one
                // with JSON gets its own non-cancelable dialog. Execute marks it read but keeps
                // it, Cancel marks it read and deletes it. A post without JSON is deleted right
                // away without asking.
                for (final PostObject fpo : PostObject.getPostObjects(true)) {
                    if (fpo.getType().equals("mtiJson")) {
                        final String json = PostObjectExtensionKt.getMTIJson(fpo);
                        if (json != null) {
                            MTIJsonData data = new MTIJsonData(json);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
                                    builder.setTitle("Online API");
                                    builder.setMessage(data.getCommandId());
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Execute",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mMTIReceiver.processCommand(json, CompanionActivity.this.getApplicationContext(), true);
                                                    fpo.markAsRead();
                                                }
                                            });
                                    builder.setNegativeButton(R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    fpo.markAsRead();
                                                    fpo.deleteObject();

                                                }
                                            });
                                    builder.show();
                                }
                            });
                        } else {
                            fpo.markAsRead();
                            fpo.deleteObject();
                        }
                    }
                }
                break;

            case OLR_STATUS_UPDATE:
                // The state arrives as the double argument and is truncated to int before lookup.
                OlrclientState olrClientState = OlrclientState.getByInt((int) number);
                // The first ERROR_LOGIN of the process takes this branch and sets a static flag,
                // so the blocking dialog appears at most once per process. The flag is set even
                // when OpenLR status display is off, so the dialog is never shown later either.
                // Later ERROR_LOGIN updates fall through to the toast branch below.
                if (olrClientState == OlrclientState.ERROR_LOGIN && !doNotShowOpenLRClientLoginErrorAgain) {
                    doNotShowOpenLRClientLoginErrorAgain = true;
                    if (mAppSettingsManager.getShowOpenLRStatus()) {
                        lastShownOpenLRClientError = olrClientState;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this)
                                        .setMessage(R.string.openlr_server_login_failed)
                                        .setTitle("OpenLR Events")
                                        .setCancelable(false)
                                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                try {
                                    builder.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else if (((olrClientState == OlrclientState.ERROR_DATA_REQUEST
                        || olrClientState == OlrclientState.ERROR_FILE_REQUEST
                        || olrClientState == OlrclientState.ERROR_INTERNAL
                        || olrClientState == OlrclientState.ERROR_NOT_INITIALIZED
                        || olrClientState == OlrclientState.ERROR_OLR_DECODING
                        || olrClientState == OlrclientState.ERROR_LOGIN)
                        && olrClientState != lastShownOpenLRClientError)
                        || (olrClientState == OlrclientState.LOGIN_OK
                        && lastShownOpenLRClientError == OlrclientState.ERROR_LOGIN)) {
                    // a new error, or a successful login after a failed one
                    lastShownOpenLRClientError = olrClientState;
                    if (mAppSettingsManager.getShowOpenLRStatus()) {
                        final String text2;
                        if (olrClientState == OlrclientState.ERROR_LOGIN) {
                            text2 = getString(R.string.openlr_server_login_failed);
                        } else if (olrClientState == OlrclientState.LOGIN_OK) {
                            text2 = getString(R.string.openlr_server_login_ok);
                        } else {
                            String errorCode = Integer.toString(olrClientState.getIntVal());
                            text2 = getString(R.string.openlr_server_error_code) + errorCode;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CompanionActivity.this, text2, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else if ((olrClientState == OlrclientState.DATA_REQUEST_OK
                        || olrClientState == OlrclientState.FILE_REQUEST_OK)
                        && (lastShownOpenLRClientError == OlrclientState.ERROR_DATA_REQUEST
                        || lastShownOpenLRClientError == OlrclientState.ERROR_FILE_REQUEST
                        || lastShownOpenLRClientError == OlrclientState.ERROR_INTERNAL
                        || lastShownOpenLRClientError == OlrclientState.ERROR_NOT_INITIALIZED
                        || lastShownOpenLRClientError == OlrclientState.ERROR_OLR_DECODING)) {
                    lastShownOpenLRClientError = olrClientState;
                }
                break;
        }
        // Every callback type returns 0, including unhandled ones.
        return 0;
    }

    public CompanionFragment getActiveFragment() {
        if (viewPagerAdapter == null) {
            return null;
        }
        // Returns the page at the remembered index, or null before the adapter exists.
        return viewPagerAdapter.getItem(currentViewPagerIndex);
    }

    public IwMapView getActiveMapView() {
        CompanionFragment activeFragment = getActiveFragment();
        if (activeFragment == null) {
            return null;
        }
        return activeFragment.getMapView();
    }

    public Mapviewer getActiveMapviewer() {
        IwMapView activeMapView = getActiveMapView();
        if (activeMapView == null) {
            return null;
        }
        return activeMapView.getMapviewer();
    }

    @Override
    public CompanionViewModel getViewModel() {
        return mViewModel;
    }

    public int getViewPageCount() {
        if (viewPagerAdapter == null) {
            // Zero pages before the adapter is set.
            return 0;
        } else {
            return viewPagerAdapter.getCount();
        }
    }

    @Override
    public void gpsFix(boolean bGPSFix) {
        // Forwards the fix state to every page, not only the visible one.
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            if (viewPagerAdapter.getItem(i) != null) {
                viewPagerAdapter.getItem(i).apiGPSFix(bGPSFix);
            }
        }
    }

    // Pending actions requested by the launching intent, processed in handleIntent()
    private Itinerary intentItinerary;
    private FollowMeRouteInterval intentFollowMeInterval;
    private String intentFollowMeRoute;
    private Waypoint intentWaypoint;
    private boolean intentSimulation;
    private boolean intentAlternative;
    private String intentRefRoute;
    private boolean intentFollowMeContinue;
    private boolean intentFollowMePause;
    private boolean intentRefRouteIgnoreStart;
    private boolean intentRefRouteShowAdvice;
    private boolean intentAfterMissedStreets;
    private boolean intentStopFollowMe;
    private boolean intentStopNavigation;
    private boolean intentShowEvacRoute;

    private static boolean skipEvacuationActivity = false;
    private Handler handlerIntentProcessor;
    private TimeoutHandler hideDestinationArrowHandler;
    private boolean intentMTI;

    /**
     * Applies the pending intent actions once the API is ready. Each action is cleared as it is
     * consumed, so a repeated call does not start it twice.
     */
    public void handleIntent() {
        final boolean callMTI = intentMTI;
        intentMTI = false;
        Timber.d("onMapviewCreated");
        // Without an initialized API nothing is consumed except the MTI flag above. All other
        // pending intent fields stay set for a later call.
        if (!ApiHelper.Instance().isApiInitialized()) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBlitzerWarner.updateCategories();
                if (intentWaypoint != null) {
                    startNavigation(intentWaypoint, intentSimulation, intentAlternative);
                    intentWaypoint = null;
                    // intentSimulation and intentAlternative are shared by every pending start.
                    // Whichever start runs first resets them. If a waypoint and an itinerary
                    // arrive together, the itinerary, which runs one second later, sees the reset
                    // values.
                    intentSimulation = false;
                    // Alternatives fall back to the user setting, not to false, after each
                    // consumed start.
                    intentAlternative = mAppSettingsManager.getCalcAlternativeRoutes();
                }
                if (intentItinerary != null) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (intentItinerary == null) {
                                return;
                            }
                            startNavigation(intentItinerary, intentSimulation, intentAlternative);
                            intentItinerary = null;
                            intentSimulation = false;
                            intentAlternative = mAppSettingsManager.getCalcAlternativeRoutes();
                        }
                    }, 1000);
                }

                if (intentFollowMeRoute != null) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (intentFollowMeRoute == null) {
                                return;
                            }
                            startFollowMe(intentFollowMeRoute, intentSimulation);
                            intentFollowMeRoute = null;
                        }
                    }, 1000);
                }

                if (intentFollowMeInterval != null) {
                    // startFollowMeInterval runs on an io thread. The field is cleared there once
                    // the call returns, whatever result it gives.
                    Single.fromCallable(() -> mFollowMeController.startFollowMeInterval(intentFollowMeInterval))
                            .subscribeOn(Schedulers.io())
                            .subscribe((b) -> intentFollowMeInterval = null);
                }

                if (intentShowEvacRoute) {
                    openEvacuateRouteDialogAndStartEvacuation();
                    intentShowEvacRoute = false;
                }

                if (intentRefRoute != null) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (intentRefRoute == null) {
                                return;
                            }
                            // This reads intentSimulation and the ref-route flags as they are one
                            // second later, not as they were when handleIntent() ran. It does not
                            // reset intentSimulation.
                            startRefRoute(intentRefRoute, intentSimulation, intentRefRouteIgnoreStart, intentRefRouteShowAdvice);
                            intentRefRoute = null;
                        }
                    }, 1000);
                }

                if (intentFollowMeContinue) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A failed continue shows an error dialog and terminates follow-me
                            // rather than leaving it half-started.
                            if (mFollowMeController.continueFollowMeRoute() != ApiError.OK) {
                                CommonDialogs.showFollowStartedErrorDialog(CompanionActivity.this);
                                mFollowMeController.terminate();
                            }
                            intentFollowMeContinue = false;
                        }
                    }, 1000);
                }

                if (intentFollowMePause) {
                    mFollowMeController.pauseFollowMeRoute();
                    intentFollowMePause = false;
                }

                if (intentStopNavigation) {
                    intentStopNavigation = false;
                    if (mFollowMeController.isRouteGuidanceActive()) {
                        if (!stopFollowMeRightNowOrShowMissedStreets()) {
                            // This return leaves the whole runnable, so every later step is
                            // skipped: the missed-streets dialog, follow-me stop, evacuation
                            // dialog, map loader and the handlerIntentProcessor message. The
                            // intentStopNavigation flag is already cleared, so the stop is not
                            // retried.
                            return;
                        }
                    }
                    mRouteGuidanceManager.stopRouteGuidance();
                    ItineraryHelper.deleteTemporaryItinerary();
                    if (hideDestinationArrowHandler != null) {
                        // The destination arrow is hidden through the timeout handler only if one
                        // exists.
                        hideDestinationArrowHandler.start(1);
                    }
                    getActiveFragment().showRouteSelection(false, null);
                }

                if (intentAfterMissedStreets) {
                    intentAfterMissedStreets = false;

                    CommonDialogs.showFollowReallyEndDialog(CompanionActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            mRouteGuidanceManager.stopRouteGuidance();
                            ItineraryHelper.deleteTemporaryItinerary();
                        }
                    });
                }
                if (intentStopFollowMe) {
                    abortFollowMeRoute();
                    intentStopFollowMe = false;
                }

                boolean callMapLoader = false;
                // Without a valid licence the evacuation dialog is suppressed for the rest of the
                // process, because the flag is static.
                if (Licence.checkLicence() != ApiError.OK) {
                    skipEvacuationActivity = true;
                }

                // The evacuation dialog and the map loader that follows one second later appear
                // only on the first successful pass per process.
                if (!skipEvacuationActivity) {
                    openEvacuationDialog();
                    skipEvacuationActivity = true;
                    callMapLoader = true;
                }

                if (callMapLoader) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMapLoaderDialog(false);
                        }
                    }, 1000);
                }
                // Signals the intent processor after all pending actions have been handled or
                // scheduled. Delayed starts may still be pending at this point.
                handlerIntentProcessor.sendEmptyMessage(0);
            }
        });
    }

    public boolean isSwipeEventsDisabled() {
        if (viewPager == null) {
            // Reports swipes as enabled until the view pager exists.
            return false;
        }
        return viewPager.isSwipeEventsDisabled();
    }

    /**
     * True when the Espresso test framework is on the classpath, which is detected by loading its
     * class by name.
     */
    public boolean isTestRunning() {
        try {
            Class.forName("android.support.test.espresso.Espresso");
            return true;
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }
}
