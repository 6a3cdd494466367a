package de.velravik.maptrip;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.IwMapviewerConfig;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.dialogs.PhoneNumberSelectDialog;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.FlowBarView;
import de.velravik.gui.FontTextView;
import de.velravik.gui.helper.ViewHelperKt;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerListenerIAP;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.maptrip.pedestrian.PedestrianNavigation;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MapTripSpeechRecognizer;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.takebreak.TakeABreakAction;
import de.velravik.takebreak.TakeABreakSuggestor;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The map companion screen. It reacts to navigation, follow-me, speech, day and parking-lot
 * events, and to map gestures, and keeps its display state across recreation through the saved
 * instance state.
 */
public class CompanionMapFragment extends CompanionFragment implements PoiSearcherManagerListener,
        NavigationStateListener, FollowMeStateListener, MapTripSpeechRecognizerListener, IwOnMapSingleTapListener, IwOnMapLongPressListener,
        DayEventListener, IwOnLocationTrackingPauseStateListener, FreeParkingLotsSearch.FreeParkingLotsSearchListener
{
    /**
     * Static, so it is shared by every instance of this fragment.
     */
    private static PedestrianNavigation pedestrianNavi;

    @Inject protected FeatureManager mFeatureManager;


    @Inject protected FollowMeController mFollowMeController;
    @Inject protected DayEventManager mDayEventManager;
    @Inject protected LicenseManager mLicenseManager;
    @Inject protected RouteGuidanceManager mRouteGuidanceManager;
    @Inject protected AppSettingsManager mAppSettingsManager;
    @Inject protected AppConfigManager mAppConfigManager;
    @Inject protected ResourceManager mResourceManager;

    @Nullable @BindView(R.id.direction_view) View directionView;


    @Nullable @BindView(R.id.speedlimit_box) View speedLimitBox;
    @Nullable @BindView(R.id.speedlimit_view) View speedLimitView;
    @Nullable @BindView(R.id.speedlimit_text) FontTextView speedLimitText;
    @Nullable @BindView(R.id.next_street_layout) View nextStreetLayout;
    @Nullable @BindView(R.id.flow_bar) FlowBarView flowBarView;
    @Nullable @BindView(R.id.navigation_data_one_text) FontTextView NavigationDataOneText;
    @Nullable @BindView(R.id.navigation_data_one_text_unit) FontTextView NavigationDataOneTextUnit;
    @Nullable @BindView(R.id.navigation_data_two_text) FontTextView NavigationDataTwoText;
    @Nullable @BindView(R.id.navigation_data_two_text_unit) FontTextView NavigationDataTwoTextUnit;
    @Nullable @BindView(R.id.navigation_data_three_text) FontTextView NavigationDataThreeText;
    @Nullable @BindView(R.id.navigation_data_three_text_unit) FontTextView NavigationDataThreeTextUnit;

    protected boolean isFollowmeRecorderViewShown;
    protected boolean isFollowmeJumpViewShown;

    protected boolean isFragmentMute;


    private String current_street_name;
    private String next_street_name;

    private boolean routeOverviewActive;

    private boolean finshedActivity;
    private boolean firstStart;
    private double speedLimit;



    private boolean isRealityViewActive;
    private boolean doLogRouteCalculation;

    private FmrActionType currentFmrAction;

    private String customFollowMeCollectString;

    private TakeABreakSuggestor breakSuggestor;

    private Navigation selectableRoute;


    private boolean isFmrRecordingMode;
    private int layoutResId;
    private boolean showRouteOverview;
    private boolean willFragmentBeRecreatedAfterDestroy;

    ArrayList<Waypoint> mFreeParkingLots;

    @Inject protected NavigationController mNavigationController;

    @Override
    public void onRouteDataUpdate(RouteData data, double remainingRouteTimeSeconds, boolean displayRouteLine) {
        Timber.d("onRouteDataUpdate");
        super.onRouteDataUpdate(data, remainingRouteTimeSeconds, displayRouteLine);


        if (!isFragmentActive())
            return;

        // The flow bar is drawn only when the developer flag is set. If settings were not
        // injected, the update still goes ahead.
        if ((mAppSettingsManager != null) && (!mAppSettingsManager.isDevFlowBarEverywhere())) {
            return;
        }

        // Values are copied into finals before posting to the UI thread. With no data, the bar
        // gets a null list and a length of -1.
        final List flowData = (data != null) ? data.flowData : null;
        final double flowDataLength = (data != null) ? data.flowDataLength : -1;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flowBarView != null) {
                    flowBarView.setFlowData(flowData, flowDataLength, mAppSettingsManager.getFlowDataMaxLength());
                    flowBarView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Timber.d("onSaveInstanceState");
        outState.putDouble("speed_limit", speedLimit);
        outState.putCharSequence("street_name", next_street_name);
        outState.putCharSequence("current_street_name", current_street_name);
        outState.putBoolean("routeoverview_active", routeOverviewActive);
        outState.putBoolean("COMPANION_MAP_IS_MUTE", isFragmentMute);
        outState.putBoolean("fmrrecordingmode", isFmrRecordingMode);
        outState.putBoolean("fmrshown", isFollowmeRecorderViewShown);
        outState.putBoolean("fmrjump", isFollowmeJumpViewShown);
        outState.putInt("layout", layoutResId);

        // Visibility is only saved for views present in the current layout.
        if (directionView != null) {
            outState.putInt("direction_view_visibility", directionView.getVisibility());
        }

        if (nextStreetLayout != null) {
            outState.putInt("next_street_layout_visibility", nextStreetLayout.getVisibility());
        }


        outState.putParcelable("selectableRoute", selectableRoute);

        super.onSaveInstanceState(outState);

        setUserVisibleHint(true);

        if (mFollowMeController.isRouteGuidanceActive()) {
            if (currentFmrAction != null) {
                // Stored only while follow-me guidance is active and an action exists. On restore,
                // onViewCreated reads 0 as "no action", so a real action must not encode as 0.
                outState.putInt("currentfmraction", currentFmrAction.getIntVal());
            }
        }

        // Set once state has been saved, so the fragment is expected to be recreated after
        // destroy.
        willFragmentBeRecreatedAfterDestroy = true;

        outState.putParcelableArrayList("FreeParkingLots", mFreeParkingLots);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        setMute(isFragmentMute);

        Timber.d("onSelected");

        ApiHelper.Instance().queueApiCall(new Runnable() {
                @Override
                public void run() {
                    // Runs on the API call queue. The car icon is left alone while pedestrian
                    // navigation is active.
                    if (!pedestrianNavi.isActive()) {
                        MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getActivity(), getScaleVal());
                    }
                }
            }
        );

        runOnUiThread(
            new Runnable() {
                @Override
                public void run() {

                    try {
                        if (!routeOverviewActive && !isFollowmeRecorderViewShown) {
                            setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));
                        }
                    }
                    catch (Exception ex) {

                    }

                    if (isGuiVisible) {
                        showHeader(!isRealityViewActive && !isFollowmeRecorderViewShown && !isFollowmeJumpViewShown, false);
                    }
                    updateSpeedLimit();
                    updateLaneInfo();

                    setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));

                    // Swiping between companions is blocked while follow-me route guidance is
                    // active.
                    if (mFollowMeController.isRouteGuidanceActive()) {
                        setSwipeEventsDisabled(true);

                    }
                }
            }
        );

        // Widget mode does not record itself as the active companion.
        if (!isWidgetMode()) {
            mAppSettingsManager.setActiveCompanion(FragmentType.MAPFRAGMENT);
        }

        updateBlitzerSymbol();

        drawDestinationPanel();

        drawDirectionPanel();
    }


    @Override
    public void onSpeedWarning(boolean gpsAccuracyOk, boolean isSpeedlimitCritical, double currentSpeed, double speedLimit) {

        if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
            // Stored before the active and recorder checks so that onSaveInstanceState keeps the
            // latest limit even while this fragment is hidden.
            this.speedLimit = speedLimit;

            if (!isFragmentActive())
                return;

            if (isFollowmeRecorderViewShown) {
                return;
            }

            if (speedLimitBox != null) {
                if (mAppSettingsManager.showSpeedlimit() && speedLimit > 0) {
                    speedLimitBox.setVisibility(View.VISIBLE);
                }
                else {
                    speedLimitBox.setVisibility(View.GONE);
                }
            }

            if (speedLimitView != null) {
                // Hiding this view returns early, so speedLimitText keeps its previous visibility
                // and colour when there is no limit to show.
                if (!mAppSettingsManager.showSpeedlimit() || speedLimit <= 0) {
                    speedLimitView.setVisibility(View.GONE);
                    return;
                }
                else {
                    speedLimitView.setVisibility(View.VISIBLE);
                }
            }

            if (speedLimitText != null) {
                if (mAppSettingsManager.showSpeedlimit() && speedLimit > 0) {
                    speedLimitText.setVisibility(View.VISIBLE);
                    // Poor GPS accuracy takes precedence, so the text stays black even when the
                    // limit is also critical.
                    if (!gpsAccuracyOk) {
                        speedLimitText.setTextColor(getResources().getColor(R.color.black));
                    }
                    else {
                        if (isSpeedlimitCritical) {
                            speedLimitText.setTextColor(getResources().getColor(R.color.red));
                        }
                        else {
                            speedLimitText.setTextColor(getResources().getColor(R.color.white));
                        }
                    }

                    // The limit is truncated, not rounded, for display; 49.9 becomes "49".
                    speedLimitText.setText(Integer.toString((int) this.speedLimit));
                }
                else {
                    speedLimitText.setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            updateSpeedLimit(speedLimit);

            //hide the speed limit box while follow-me route guidance is active
            if (mFollowMeController != null && mFollowMeController.isRouteGuidanceActive()) {
                ViewHelperKt.setVisibilityWithCheck(speedLimitBox, View.GONE);
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Returns early when injection has not happened. In that case no listeners are added, and
        // nothing here assumes otherwise.
        if (mAppSettingsManager == null) {
            Timber.e("restart Activity");
            return;
        }


        // The recognizer is created lazily with the application context so it does not hold on to
        // this activity.
        if (MapTripSpeechRecognizer.Instance() == null) {
            MapTripSpeechRecognizer.createMapTripSpeechRecognizer(getActivity().getApplicationContext());
        }

        // These listeners are removed again in onStop, so each start and stop pair stays balanced.
        MapTripSpeechRecognizer.Instance().addListener(this);
        mDayEventManager.addDayEventListener(this);

        Timber.w("onStart");

        // The license hooks and the in-app purchase dialog are set up only when firstStart is set.
        if (firstStart) {
            mLicenseManager.onMapActivityStart();

            mLicenseManager.setIAPListener(new LicenseManagerListenerIAP() {

                @Override
                public boolean iapResponse(String description) {
                    // Returning false reports that no dialog was shown: the activity has finished,
                    // there is no text, or show() threw.
                    if (finshedActivity || description == null)
                        return false;
                    AlertDialog.Builder b = AlertDialogBuilderFactory.createAlertDialog(getActivity());
                    b.setTitle(getString(R.string.info));
                    b.setMessage(description);
                    b.setNeutralButton(R.string.ok, null);
                    try {
                        b.show();
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }
            });
        }

        Timber.w("onStart");
    }

    @Override
    public void onStop() {
        Timber.d("onStop");

        if (MapTripSpeechRecognizer.Instance() != null)
            MapTripSpeechRecognizer.Instance().removeListener(this);

        mDayEventManager.removeDayEventListener(this);

        super.onStop();

        EventBusHelper.register(this);
    }

    @Override
    public void onUnselected() {
        // Auto zoom and tracking are restored before the base class handles deselection.
        returnToAutoZoomMode();
        super.onUnselected();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        if (mAppConfigManager.hasConfig(AppConfig.FOLLOWMECOLLECT)) {
            customFollowMeCollectString = mAppConfigManager.getConfig(AppConfig.FOLLOWMECOLLECT).trim();
        }

        // A text from the app settings overrides the configured follow-me collect text. Only the
        // configured value is trimmed.
        if (mAppSettingsManager.getFollowMeCollectText() != null) {
            customFollowMeCollectString = mAppSettingsManager.getFollowMeCollectText();
        }


        if (savedInstanceState != null) {
            // A stored value of 0 means no follow-me action was saved, because getInt returns 0
            // for a missing key. The key is only written while follow-me route guidance was active
            // and an action was set.
            int fmrActionInt = savedInstanceState.getInt("currentfmraction");
            if (fmrActionInt != 0) {
                currentFmrAction = FmrActionType.getByInt(fmrActionInt);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFollowMeViewArrows(currentFmrAction);
                    }
                });
            }
        }

        if (mNavigationController.isRouteGuidanceActive()) {
            doShowCallDestinationButton(true);
            updateReportRouteButtonVisibility();
        }

        // The break button stays hidden until the suggestor fires. The suggestor needs the
        // navigation controller to decide when.
        if (mAppSettingsManager.doMakeBreakSuggestions()) {
            final View takeABreakView = findViewById(R.id.take_a_break_button);
            takeABreakView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new TakeABreakAction().execute(getContext());
                }
            });

            breakSuggestor = new TakeABreakSuggestor(new TakeABreakSuggestor.ITakeABreakListener() {
                @Override
                public void onBreakSuggestion() {
                    takeABreakView.setVisibility(View.VISIBLE);
                }
            }, mNavigationController);

            breakSuggestor.run();
        }


        IwMapView mapView = getMapView();

        // The tap, long-press and tracking-pause callbacks are only wired when a map view exists.
        if (mapView != null) {
            mapView.setOnMapSingleTapListener(this);
            mapView.setOnMapLongPressListener(this);
            mapView.setOnLocationTrackingPauseStateListener(this);
        }



        if (isWidgetMode()) {
            showHeader(false, false);
            setVisibilityById(R.id.widget_margin, View.VISIBLE);
        }

        String navigationFontName = mResourceManager.getNavigationDataFontName();
        // A null font name keeps the layout fonts.
        if (navigationFontName != null) {
            NavigationDataOneText.setFont(navigationFontName);
            NavigationDataTwoText.setFont(navigationFontName);
            NavigationDataThreeText.setFont(navigationFontName);

            NavigationDataOneTextUnit.setFont(navigationFontName);
            NavigationDataTwoTextUnit.setFont(navigationFontName);
            NavigationDataThreeTextUnit.setFont(navigationFontName);

            ((FontTextView)findViewById(R.id.next_street_text)).setFont(navigationFontName);
            ((FontTextView)findViewById(R.id.direction_text)).setFont(navigationFontName);
            ((FontTextView)findViewById(R.id.direction_text_unit)).setFont(navigationFontName);

            ((FontTextView)findViewById(R.id.text__route_stats_start_navigation)).setFont(navigationFontName);
            ((FontTextView)findViewById(R.id.text_route_stats_arrival_time)).setFont(navigationFontName);
            ((FontTextView)findViewById(R.id.text_route_stats_duration)).setFont(navigationFontName);
            ((FontTextView)findViewById(R.id.text_route_stats_length)).setFont(navigationFontName);
            ((FontTextView)findViewById(R.id.speedlimit_text)).setFont(navigationFontName);
        }

        int navigationColor = mResourceManager.getNavigationDataTextColorRes();
        // A value of -1 means no custom colour resource, and the layout colours stay as they are.
        if (navigationColor != -1) {
            NavigationDataOneText.setTextColor(getResources().getColor(navigationColor));
            NavigationDataTwoText.setTextColor(getResources().getColor(navigationColor));
            NavigationDataThreeText.setTextColor(getResources().getColor(navigationColor));

            NavigationDataOneTextUnit.setTextColor(getResources().getColor(navigationColor));
            NavigationDataTwoTextUnit.setTextColor(getResources().getColor(navigationColor));
            NavigationDataThreeTextUnit.setTextColor(getResources().getColor(navigationColor));

            ((FontTextView)findViewById(R.id.next_street_text)).setTextColor(getResources().getColor(navigationColor));
            ((FontTextView)findViewById(R.id.direction_text)).setTextColor(getResources().getColor(navigationColor));
            ((FontTextView)findViewById(R.id.direction_text_unit)).setTextColor(getResources().getColor(navigationColor));

            ((FontTextView)findViewById(R.id.text__route_stats_start_navigation)).setTextColor(getResources().getColor(navigationColor));
            ((FontTextView)findViewById(R.id.text_route_stats_arrival_time)).setTextColor(getResources().getColor(navigationColor));
            ((FontTextView)findViewById(R.id.text_route_stats_duration)).setTextColor(getResources().getColor(navigationColor));
            ((FontTextView)findViewById(R.id.text_route_stats_length)).setTextColor(getResources().getColor(navigationColor));
        }

        updateReportRouteButtonVisibility();
    }

    /**
     * Optional because the phone button is not present in every layout.
     */
    @Optional
    @OnClick(R.id.phone_button)
    public void phoneButtonClicked(View v) {
        ArrayList<String> phoneNumbers = WaypointHelper.getPhoneNumbers(mNavigationController.getCurrentDestination());
        // The dialog opens only when the current destination has at least one phone number.
        // Otherwise the click does nothing.
        if (!phoneNumbers.isEmpty()) {
            new PhoneNumberSelectDialog();
            PhoneNumberSelectDialog.newInstance(mNavigationController.getCurrentDestination().getName(), phoneNumbers)
                    .show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void referenceRouteStarted(final ApiError result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mute button is only shown on success. A failed start leaves it as it was.
                if (result == ApiError.OK) {
                    setVisibilityById(R.id.mute_button, View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void rerouting(Task<Void> task) {
        // Resets the stored pictogram to its marker value when a reroute begins.
        previousPictogram = "nopicto";
    }

    @Override
    public void reroutingFinished(BaseTask t) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMuteButtonState();
            }
        });
    }


    public void returnToAutoZoomMode() {
        IwMapviewerConfig mapviewerConfig = getMapviewerConfig();

        if (mapviewerConfig != null) {
            // Without a map viewer, or with tracking switched off, tracking and guidance are
            // re-enabled by reapplying the whole config. Otherwise the running viewer resumes
            // tracking directly.
            if (!mapviewerConfig.getIsLocationTrackingEnabled() || getMapviewer() == null) {

                mapviewerConfig.setIsLocationTrackingEnabled(true);
                mapviewerConfig.setRouteGuidanceEnabled(true);

                getMapView().setMapviewerConfig(mapviewerConfig);

            } else {

                getMapviewer().resumeLocationTracking();
                // The route overview and follow-me views set their own perspective, so the
                // configured one is only restored when none of them is showing.
                if (getMapviewer() != null && !routeOverviewActive && !isFollowmeRecorderViewShown && !isFollowmeJumpViewShown) {
                    getMapviewer().setPerspective(mapviewerConfig.getPerspective());
                }
            }
        }

        showAutozoomButton(false);
        // Returning to auto zoom also closes the route overview, so both never stay active
        // together.
        if (routeOverviewActive) {
            showRouteOverview(false, mNavigationController.getNavigation());
        }
    }


    @Override
    public void routeCalculationResult(final boolean bCalcAlternateRoute,
                                       final ApiError iRouteCalculationResult,
                                       final List<ApiError> lAtGuidancePointErrors) {


        if (!isFragmentActive())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (bCalcAlternateRoute) {
                    //hide the destination arrows on all map views
                    IwMapView[] allMaps = IwMapViewManager.Instance().getAllIwMapViews();
                    for (IwMapView iwMapView : allMaps) {
                        MapviewerHelper.hideAllDestinationArrows(iwMapView.getMapviewer());
                    }
                }

                Timber.d("routeCalculationResult alternative " + bCalcAlternateRoute + " error " + iRouteCalculationResult + " overview: " + routeOverviewActive);

                if (NavigationHelper.isRouteOK(iRouteCalculationResult)) {
                    setStreetTextView("");
                } else {
                    // A failed calculation only gives feedback here when an alternative was
                    // requested from the route overview. Other failures pass silently.
                    if (routeOverviewActive && bCalcAlternateRoute) {
                        Toast.makeText(getActivity(), R.string.map_toast_no_alternative_route, Toast.LENGTH_SHORT).show();
                    }
                }

                // Only a main route calculation sets the logging flag. Alternative routes leave it
                // unchanged.
                if (!bCalcAlternateRoute) {
                    doLogRouteCalculation = true;
                }
            }
        });


    }
}
