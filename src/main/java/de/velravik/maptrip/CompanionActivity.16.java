package de.velravik.maptrip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwLocationManager;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.MapLoaderDialogFragment;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerListener;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarner;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.SoundHelper;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
        implements
        ApiInitListener,
        ApiLicenseListener,
        ApiNativeExceptionListener,
        ViewPager.OnPageChangeListener,
        SpeedWarnerListener,
        VehicleWarnerListener,
        RouteDataListener,
        NavigationStateListener,
        FollowMeStateListener,
        BlitzerWarnerListener,
        ICameraReportConfirmListener,
        IwLocationListener,
        ANRWatchDog.ANRListener,
        HorizontListener,
        PlayServicesClientListener,
        DayEventListener,
        ApiListener,
        RefRouteControllerListener,
        CompanionView,
        BoschWDWListener,
        PoiSearcherManagerListener,
        DialogInterface.OnDismissListener {

    /**
     * Index of the next calling-app banner to show. It wraps to 0 once it runs past the list.
     */
    public int callingAppIndex;
    @Inject
    protected LicenseManager mLicenseManager;
    @Inject
    protected ResourceManager mResourceManager;
    @Inject
    protected NavigationController mNavigationController;
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected FeatureManager mFeatureManager;
    @Inject
    protected SpeedWarner mSpeedWarner;
    @Inject
    protected VehicleWarner mVehicleWarner;
    @Inject
    protected SoundHelper mSoundHelper;
    @Inject
    protected RxNavigationListener mRxNavigationListener;
    @Inject
    protected MaptripStatisticsManager mMaptripStatisticsManager;
    @Inject
    protected SystemManager mSystemManager;
    @Inject
    MapTripBroadcastReceiver mBroadcastReceiver;
    @Inject
    protected FollowMeController mFollowMeController;
    private CompanionPagerAdapter viewPagerAdapter;
    /**
     * Static, so it persists across activity instances within the process. It limits the map
     * loader dialog to the first start.
     */
    private static boolean firstApiInit = true;
    private List<CallingApp> bannerToShowList;
    private TimeoutHandler delayBeforeContinueNavigation;
    private String fuelstationbrand;
    private TimeoutHandler hideViewPagerArrowsHandler;
    private double originalPricePerLiter;
    private double savingPerLiterOnFuelstop;
    private static boolean phoneCallActive = false;
    private MapLoaderDialogFragment mapLoaderDialog;

    /**
     * Resets any pending hide timer first, so an earlier timeout cannot fade out the arrows being
     * shown now. Arrows appear for 200 ms, stay for 2000 ms, then fade and slide out over 700 ms.
     */
    private void showAndDisableViewPagerArrows(final int currentPage) {
        if (hideViewPagerArrowsHandler != null) hideViewPagerArrowsHandler.reset();

        // With fewer than two pages there is nowhere to swipe. The arrows are also suppressed
        // during follow-me guidance or recording.
        if ((viewPagerAdapter.getCount() - 1) < 1
                || mFollowMeController.isRouteGuidanceActive()
                || GpsHelper.isFollowmeRecording()) {
            hideViewPagerArrows();
            return;
        }

        // For example, with 3 pages: page 0 shows only the right arrow, page 1 shows both, and
        // page 2 shows only the left arrow. With two or more pages, at least one arrow is always
        // visible.
        final boolean rightVisible = currentPage < viewPagerAdapter.getCount() - 1;
        final boolean leftVisible = currentPage > 0;

        Timber.d("showAndDisableViewPagerArrows " + currentPage + " leftVisible " + leftVisible + " rightVisible " + rightVisible);

        final View arrowRight = findViewById(R.id.viewpager_arrow_right);
        final View arrowLeft = findViewById(R.id.viewpager_arrow_left);

        if (arrowRight == null || arrowLeft == null) return;

        // The hide animation slides each arrow out by its own width, so the offset must be cleared
        // before fading back in.
        arrowRight.setTranslationX(0);
        arrowLeft.setTranslationX(0);

        ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(arrowRight, View.ALPHA, 0f, 1f);
        rightAlpha.setDuration(200);
        ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(arrowLeft, View.ALPHA, 0f, 1f);
        leftAlpha.setDuration(200);

        AnimatorSet animSet = new AnimatorSet();

        if (leftVisible) {
            animSet.play(leftAlpha);
        }
        if (rightVisible) {
            animSet.play(rightAlpha);
        }
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                // Visibility is applied when the fade-in starts. An arrow that should not show is
                // set to GONE rather than left transparent.
                arrowRight.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
                arrowLeft.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        animSet.start();

        hideViewPagerArrowsHandler = new TimeoutHandler(new TimeoutHandlerListener() {

            @Override
            public void timeout() {
                ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(arrowRight, View.ALPHA, 1f, 0f);
                rightAlpha.setDuration(700);
                // The right arrow slides right by its width and the left arrow slides left, so
                // each leaves toward its own screen edge.
                ObjectAnimator translateRight = ObjectAnimator.ofFloat(arrowRight, View.TRANSLATION_X, 0, arrowRight.getWidth());
                translateRight.setDuration(700);

                ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(arrowLeft, View.ALPHA, 1f, 0f);
                leftAlpha.setDuration(700);
                ObjectAnimator translateLeft = ObjectAnimator.ofFloat(arrowLeft, View.TRANSLATION_X, 0, -arrowLeft.getWidth());
                translateLeft.setDuration(700);

                AnimatorSet animSet = new AnimatorSet();

                if (leftVisible) {
                    animSet.play(leftAlpha);
                    animSet.play(translateLeft);
                }
                if (rightVisible) {
                    animSet.play(rightAlpha);
                    animSet.play(translateRight);
                }
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Both arrows end as GONE even though only the visible ones were animated.
                        arrowRight.setVisibility(View.GONE);
                        arrowLeft.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                animSet.start();

            }
        });
        hideViewPagerArrowsHandler.start(2000);
    }

    private void showContinueNavigationToNextDestinationAlert(final Waypoint currentDestination, final Waypoint nextDestination) {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.go_on_routing_title);

        String text = getResources().getText(R.string.go_on_routing_question).toString();
        String currentDestinationDescription = buildDescriptionString(currentDestination);
        String nextDestinationDescription = buildDescriptionString(nextDestination);
        // The resource text carries the literal placeholders %%1 for the reached destination and
        // %%2 for the next one.
        text = text.replace("%%1", currentDestinationDescription);
        text = text.replace("%%2", nextDestinationDescription);
        builder.setMessage(text);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                continueNavigationToNextDestination();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelNavigationToNextDestination();
            }
        });

        // The dialog cannot be cancelled, so the user must answer. Without an answer, the next
        // destination is taken automatically after 11 s.
        delayBeforeContinueNavigation = new TimeoutHandler(new TimeoutHandlerListener() {

            @Override
            public void timeout() {
                continueNavigationToNextDestination();
            }
        });
        delayBeforeContinueNavigation.start(11000);

        AlertDialog dlg = AlertDialogBuilderFactory.createDialog(builder);
        dlg.show();
    }

    private void showFuelsaverDialog() {
        // Without the FUEL_SAVER feature, nothing is shown. An exception from show is swallowed,
        // so the dialog then does not appear.
        if (!mFeatureManager.hasFeature(Feature.FUEL_SAVER)) return;
        FuelsaverDlgFragment fragment = new FuelsaverDlgFragment();
        fragment.setCancelable(false);
        fragment.setSavingPerLiter(savingPerLiterOnFuelstop);
        fragment.setOriginalPricePerLiter(originalPricePerLiter);
        fragment.setFueltype(mAppSettingsManager.getPreferredFueltype().toString());
        fragment.setFuelsationBrand(fuelstationbrand);

        try {
            fragment.show(getSupportFragmentManager(), "fuelsaverdialog");
        } catch (Exception e) {
        }
    }

    /**
     * The dialog cannot be cancelled. Its only button exits the application.
     */
    private void showInitErrorDialog() {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setMessage(getString(R.string.init_error)).setTitle(getString(R.string.error))
                .setCancelable(false)
                .setNeutralButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Timber.i("ExitApplication: showInitErrorDialog");
                                exitApplication();
                            }
                        });
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * As with the init error, the only way out of this dialog exits the application.
     */
    private void showLibraryErrorDialog() {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setMessage(getString(R.string.library_error)).setTitle(getString(R.string.error)).setCancelable(false)
               .setNeutralButton(R.string.ok,
               new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timber.i("ExitApplication: showLibraryErrorDialog");
                exitApplication();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    private void showMapLoaderDialog(boolean shown) {
        Timber.d("showMapLoaderDialog " + shown);

        // Any existing loader dialog is removed first, so at most one instance is held. The field
        // is cleared even if dismissal throws.
        if (mapLoaderDialog != null) {
            try {
                mapLoaderDialog.dismiss();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(mapLoaderDialog);
                ft.commit();
            } catch (Exception ex) {
                Timber.w(ex);
            }
            mapLoaderDialog = null;
        }

        if (shown) {
            View view = findViewById(R.id.maploader);
            if(null != view) {
                view.setVisibility(View.VISIBLE);
            }
            // firstApiInit is static, so this survives activity recreation within the same
            // process. Later calls only reveal the in-layout loader view.
            if (!firstApiInit)
                return; // show the dialog only at the app start
            mapLoaderDialog = MapLoaderDialogFragment.Companion.create(
                    this.mAppSettingsManager.getSplashImageFile(mSystemManager.searchMaptripRootDir() + "/" + SystemManager.getMaptripDir()),
                    this.mResourceManager.getSplashScreenUri(),
                    this.mResourceManager.getColorProgressBar()
            );
            mapLoaderDialog.setCancelable(false);

            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // A fragment left under the same tag, for example one restored by the fragment
                // manager, is removed in the same transaction so two loaders never stack.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("mapLoaderDialog");
                if (fragment != null) {
                    ft.remove(fragment);
                }
                ft.addToBackStack(null);
                mapLoaderDialog.show(ft, "mapLoaderDialog");
            } catch (Exception ex) {
                Timber.w(ex);
            }
        } else {
            View view = findViewById(R.id.maploader);
            if(null != view) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void showNextCallingAppBanner() {
        if (bannerToShowList == null) return;
        if (bannerToShowList.size() == 0) return;

        // The banners rotate round-robin. With 3 entries the calls show index 0, 1, 2, 0, and so
        // on. The index advances only after a banner is set.
        if (callingAppIndex >= bannerToShowList.size()) {
            callingAppIndex = 0;
        }

        CallingApp app = bannerToShowList.get(callingAppIndex);
        if (app == null) return;
        Uri bannerUri = app.getBannerUri();
        String packageName = app.getPackageName();
        Intent intent = CallingApp.getCallingAppLaunchIntent(getPackageManager(), packageName, app.isInstalled(mSystemManager));
        this.setBanner(bannerUri, intent);

        callingAppIndex++;
    }

    private void showOnBoardRouteWarning() {
        boolean offboardRoute;
        offboardRoute = mNavigationController.isOffboardRoute();
        ComputationSite allowedCompoutationSite = Navigation.getAllowedComputationSite();
        // The toast appears only when onboard computation is allowed (BOTH or ONBOARD), the route
        // was computed onboard, and the feature is enabled.
        if (allowedCompoutationSite == ComputationSite.BOTH || allowedCompoutationSite == ComputationSite.ONBOARD) {
            if (!offboardRoute) {
                if (mFeatureManager.hasFeature(Feature.SHOW_ONBOARD_ROUTE_WARNING)) {
                    String msg;
                    msg = getString(R.string.no_network);
                    msg += " " + getString(R.string.traffic_not_considered) + "!";

                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void showWarningDialog(ApiError apiError) {
        // Each listed route warning maps to one dialog. Any other ApiError shows nothing.
        if (apiError == ApiError.WARNING_ROUTE_OBST_DEST_IN_BLOCKED_LEZ) {
            showLEZWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_TRUCKATT_VIOLATED) {
            showRouteTruckattViolationWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_VEHICLETYPE_VIOLATED) {
            showRouteVehicletypeViolationWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_DEST_IN_PED_ZONE) {
            showPedestrianZoneViolationWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_RESIDENT_ONLY_VIOLATED) {
            showResidentialRoadViolationWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_ROAD_CLOSED) {
            showRoadClosedWarningDialog();
        }
    }

    private boolean startGuidance(Itinerary itn, boolean simulate, boolean oldItinerary, boolean alternativeActive) {
        Timber.d("startGuidance sim " + simulate);
        // Only new itineraries are logged, so resuming an old itinerary does not log it again.
        // Every page fragment is told before navigation starts. The method returns true in every
        // case.
        if (!oldItinerary) mLicenseManager.doLogGuidance();

        mLicenseManager.navigationStarted();
        Statistics.Instance().trackActivity("Navigation_started");

        if (viewPagerAdapter != null) {
            for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                viewPagerAdapter.getItem(i).trackActiveFragment();
            }
        }

        Timber.d("startGuidance itinerary");
        mNavigationController.startItineraryNavigation(itn, simulate, alternativeActive);
        mAppSettingsManager.setHasNavigated();

        return true;
    }

    /**
     * Guidance starts asynchronously, only after the licence query answers. Each call replaces the
     * licence manager's listener.
     */
    private void startLicensedGuidance(final Itinerary itn, final boolean simulate, final boolean alternativeActive) {
        Timber.d("startLicensedGuidance");
        mLicenseManager.setListener(new LicenseManagerListener() {

            @Override
            public void queryResponse(boolean queried, boolean guidanceAllowed) {
                String queryMessage = mLicenseManager.getQueryMessage();
                // A non-empty query message means guidance is not started here. Confirming the
                // message stops route guidance.
                if (queryMessage.length() != 0) {
                    AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
                    builder.setMessage(queryMessage).setTitle(R.string.network_title).setCancelable(false)
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Timber.d("queryresponst message");
                                    mNavigationController.stopRouteGuidance();
                                }
                            });
                    try {
                        builder.show();
                    } catch (Exception e) {
                    }
                } else {
                    Timber.d("queryresponst no message");

                    if (mLicenseManager.killApp()) {
                        Timber.i("ExitApplication: mLicenseManager.killApp()");
                        exitApplication();
                    }
                    // The call passes oldItinerary false, so every licensed start is logged as a
                    // guidance.
                    if (mLicenseManager.isGuidanceAllowed()) startGuidance(itn, simulate, false, alternativeActive);
                }
            }

            @Override
            public void loggingResponse(boolean logged, boolean guidanceAllowed) {
            }
        });
        mLicenseManager.doQuery();
    }

    private void startNavigation(Itinerary itn, boolean simulate) {
        // The default keeps alternative routes active.
        startNavigation(itn, simulate, true);
    }

    private void startNavigation(Waypoint wp, boolean simulate, boolean alternativeActive) {
        if (wp == null) return;

        // The itinerary has exactly two points: the current GPS position as start and the given
        // waypoint as destination. A null waypoint starts nothing.
        Itinerary itinerary = new Itinerary();
        itinerary.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        itinerary.appendWaypoint(wp);

        startNavigation(itinerary, simulate, alternativeActive);
    }

    /**
     * Fragments are prepared and the start is counted in statistics before the licence query. A
     * start refused by the licence is therefore still counted.
     */
    private void startNavigation(Itinerary itn, boolean simulate, boolean alternativeActive) {
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            viewPagerAdapter.getItem(i).onBeforeNavigationIsStarted(simulate);
        }
        ItineraryHelper.log(itn);

        mMaptripStatisticsManager.inc(MaptripStatsType.STARTED_NAVIGATIONS, 1);

        startLicensedGuidance(itn, simulate, alternativeActive);
    }

    private void subscribeToMapTripBroadcastReceiver() {
        // Bluetooth audio changes are ignored while a call is active. When the call ends,
        // Bluetooth audio is re-applied below instead.
        manageViewDisposable(mBroadcastReceiver.getBluetoothAudioChanged()
                .filter(state -> !phoneCallActive)
                .subscribe(state -> mSoundHelper.setBluetoothAudio()));
        manageViewDisposable(mBroadcastReceiver.getLocationProviderChanged()
                .subscribe(o -> {
                    // The location provider is only reinitialised when both the API instance and
                    // its location manager exist.
                    if (ApiHelper.Instance() != null) {
                        IwLocationManager manager = ApiHelper.Instance().getLocationManager();
                        if (manager != null) manager.reInitLocationProvider();
                    }
                }));

        // phoneCallActive is static, so the call state is shared by every instance of this
        // activity.
        manageViewDisposable(mBroadcastReceiver.getPhoneCallActiveObservable().subscribe(active -> {
            phoneCallActive = active;
            if (!active) {
                mSoundHelper.setBluetoothAudio();
                setTemporaryMute(false);
            } else {
                // During a call, output is muted unless sound during calls is enabled. It is
                // unmuted again when the call ends.
                setTemporaryMute(!mAppSettingsManager.isSoundWhilePhoneEnabled());
                if (mAppSettingsManager.isReopenMapTripOnPhoneCall()) {
                    // bring this activity back to the front after a short delay
                    manageViewDisposable(Completable.complete().delay(4, TimeUnit.SECONDS).doOnComplete(() -> {
                        Intent startActivity = new Intent();
                        startActivity.setComponent(new ComponentName(getPackageName(), CompanionActivity.class.getName()));
                        // Starting an activity from the application context rather than an
                        // activity requires FLAG_ACTIVITY_NEW_TASK.
                        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(startActivity);
                    }).subscribe());
                }
            }
        }));
    }

    private void subscribeToNavigationListener() {
        manageViewDisposable(mRxNavigationListener.getSpeedLimitObservable()
                .subscribe(speedLimit -> mSpeedWarner.setMapSpeedlimit(speedLimit)));

        // Spoken advice is dropped when there is no active fragment or that fragment is muted.
        // Output runs on the main thread.
        manageViewDisposable(mRxNavigationListener.getBeforeAdviceStartsObservable()
                .filter(data -> getActiveFragment() != null)
                .filter(data -> !getActiveFragment().isMute())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> doAdviceOutput(data.getSentence(), data.getSpeechIndependentSentence())));
        // Vehicle restriction warnings are forwarded only while the setting to show them is on.
        manageViewDisposable(mRxNavigationListener.getVehicleWarningObservable().filter(data -> mAppSettingsManager.showVehicleWarnings()).subscribe(data ->
                mVehicleWarner.setVehicleWarningValues(data.getRestrictionType(), data.getRestrictionValue())
        ));
        manageViewDisposable(mRxNavigationListener.getRouteUpdateObservable().subscribe(this::onRouteUpdate));
        // The toast after rerouting must be shown on the main thread.
        manageViewDisposable(mNavigationController.getRelayReroutingFinished()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> showOnBoardRouteWarning()));
    }
}
