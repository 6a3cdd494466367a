package de.velravik.maptrip;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.caverock.androidsvg.SVG;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapviewerConfig;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.LaneInfoHelper;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.mti.enums.FmrStopMode;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.FontTextView;
import de.velravik.gui.helper.ViewHelperKt;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalActivity;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.pedestrian.PedestrianNavigation;
import de.velravik.maptrip.settings.start.view.SettingsStartActivity;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.velravik.util.ViewUtils;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionMapFragment extends CompanionFragment implements PoiSearcherManagerListener,
        NavigationStateListener, FollowMeStateListener, MapTripSpeechRecognizerListener, IwOnMapSingleTapListener,
        IwOnMapLongPressListener, DayEventListener, IwOnLocationTrackingPauseStateListener,
        FreeParkingLotsSearch.FreeParkingLotsSearchListener {

    /**
     * Set while the user selects a destination on the map.
     */
    private boolean isSelectMapPosition;
    /**
     * When set, the remaining follow-me points are shown while a map position is selected.
     */
    private boolean isSelectFollowMePositionForDestination;

    /**
     * Whether the follow-me recorder view is shown; the back key is suppressed then.
     */
    protected boolean isFollowmeRecorderViewShown;

    @BindView(R.id.layout_route_stats)
    @Nullable RelativeLayout routeStatsLayout;

    @Nullable
    @BindView(R.id.image_call_destination) ImageView callDestinationButton;

    @Nullable
    @BindView(R.id.image_predestrian_route) ImageView predestrianModeButton;

    @Nullable
    @BindView(R.id.shadowViewBottom) View shadowViewBottom;

    @Nullable
    @BindView(R.id.bottom_bg) View bottomBg;

    @Nullable
    @BindView(R.id.journey_layout_1) View journeyLayout1;

    @Nullable
    @BindView(R.id.journey_layout_2) View journeyLayout2;

    @Nullable
    @BindView(R.id.journey_layout_default) View journeyLayoutDefault;

    @Nullable
    @BindView(R.id.direction_view) View directionView;

    @Nullable
    @BindView(R.id.next_street_layout) View nextStreetLayout;

    @Nullable
    @BindView(R.id.direction_view_image) iwImageView directionViewImage;

    @Nullable
    @BindView(R.id.street_text) FontTextView streetText;

    @Nullable
    @BindView(R.id.next_street_text) FontTextView nextStreetText;

    /**
     * Container showing remaining distance and ETA.
     */
    @Nullable
    @BindView(R.id.journey_layout) View journeyLayout;

    /**
     * Container containing turn image and distance to it.
     */
    @Nullable
    @BindView(R.id.navigation_layout) View navigationLayout;

    /**
     * Background for the lane info.
     */
    @Nullable
    @BindView(R.id.laneinfo_background_view) View laneInfoBackgroundView;

    /**
     * Mute button.
     */
    @Nullable
    @BindView(R.id.mute_button) iwImageView muteButton;

    /**
     * Views to show lane information, can be null if the ressource has not been loaded or is not available.
     */
    @Nullable
    @BindView(R.id.laneinfo_view) View laneInfoView;

    private LaneInfoHelper laneInfoHelper;

    private String current_street_name;
    /**
     * Starts at 0, so the first crossing update compares against zero in the 200 m check.
     */
    private double previousMetersToCrossing;
    private String next_street_name;

    private double distanceNextPictogram;
    private String nextPictogram;

    private boolean isGpsFixAvailable;

    private Navigation selectableRoute;

    FreeParkingLotsSearch freeParkingLotsSearcher;

    /**
     * Static, so all fragment instances share one pedestrian navigation.
     */
    private static PedestrianNavigation pedestrianNavi;

    /**
     * Once the length has been logged, this is cleared so only one route length is recorded.
     */
    private boolean doLogRouteCalculation;

    @Inject protected NavigationController mNavigationController;
    @Inject protected FollowMeController mFollowMeController;
    @Inject protected RouteGuidanceManager mRouteGuidanceManager;
    @Inject protected ResourceManager mResourceManager;
    @Inject protected SpecialNavigationController mSpecialNavigationController;
    @Inject protected AppSettingsManager mAppSettingsManager;
    @Inject protected FeatureManager mFeatureManager;
    @Inject protected DayEventManager mDayEventManager;
    @Inject protected BlitzerWarner mBlitzerWarner;
    @Inject protected MTIHandlerFollowMeRoute mMTIHandlerFollowMeRoute;

    /**
     * Called when the follow-me route guidance has stopped.
     */
    @Override
    public void OnFollowMeStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                showFollowMeView(false);
                showFollowMeJumpViews(false);

                setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));
                updateBluelightButtonVisibility();
                updateReportRouteButtonVisibility();

                MapviewerHelper.hideAllDestinationArrows(getMapviewer());
                MapviewerHelper.resetDestinationArrowWaypoint();

                // The uncollected length in meters decides whether anything is left to ask about.
                // Zero or less skips all stop-mode handling.
                int remainingPointsLengthMeters = mFollowMeController.getNotCollectedLength();
                boolean showNotCollectedPointsDialog = false;

                FmrStopMode stopMode = mMTIHandlerFollowMeRoute.getFmrStopMode();


                // A simulation never asks about uncollected points and is always discarded,
                // whatever stop mode is configured.
                if(mFollowMeController.isSimulation()) {
                    stopMode = FmrStopMode.DISCARD;
                }   else if (remainingPointsLengthMeters > 0) {
                    showNotCollectedPointsDialog = true;
                    // A null stop mode keeps the dialog. DISCARD and COLLECT each decide without
                    // asking.
                    if (stopMode == null) {
                        // not initialised yet
                    } else if (stopMode == FmrStopMode.DISCARD) {
                        mFollowMeController.terminate();
                        showNotCollectedPointsDialog=false;
                    } else if (stopMode == FmrStopMode.COLLECT) {
                        mFollowMeController.showRemainingCollectionPoints(true, getMapviewer());
                        showNotCollectedPointsDialog=false;
                    }

                    // This setting suppresses the dialog even with a null stop mode. That case
                    // then falls through to termination below.
                    if (AppSettingsManager.Instance().isAlwaysDiscardRemainingFMRPoints()) {
                        showNotCollectedPointsDialog = false;
                    }
                }


                if (showNotCollectedPointsDialog){
                    AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory
                            .createAlertDialog(getActivity());

                    alertDialogBuilder.setMessage(
                            getResources().getString(R.string.followme_not_all_points_collected_meters_msg
                                    , remainingPointsLengthMeters));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle(R.string.followme_not_all_points_collected_title);

                    alertDialogBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final Intent intent = new Intent(getActivity(), FollowMeIntervalActivity.class);
                                    startActivity(intent);
                                }
                            });

                    alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mFollowMeController.terminate();
                            cleanupAfterNavigation();
                        }
                    });
                    try {
                        alertDialogBuilder.show();
                    } catch (Exception e) {
                        // the dialog can not be shown if the activity is already gone
                    }
                    // When the dialog is shown, the method stops here, and termination and cleanup
                    // are left to the buttons. "Yes" only opens FollowMeIntervalActivity. "No"
                    // terminates and cleans up. If show() throws, nothing is cleaned up.
                    return;
                }

                // With COLLECT the session is neither terminated nor cleaned up; the remaining
                // collection points stay on the map. Every other mode, including null and the
                // forced DISCARD of a simulation, ends the session here.
                if (stopMode != FmrStopMode.COLLECT) {

                    mDayEventManager.stopWarner(getMapviewer());
                    mFollowMeController.terminate();

                    MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getApplicationContext(), getScaleVal());

                    cleanupAfterNavigation();

                }
            }
        });

    }

    /**
     * Called when the follow-me session has been terminated.
     */
    @Override
    public void OnFollowMeTerminated() {
        // These two calls run on the calling thread. Only the visibility update is posted to the
        // UI thread.
        mDayEventManager.deleteCustomEvents(this.getMapviewer());
        mBlitzerWarner.setEnabled(true);

        runOnUiThread(this::updateBlitzerBoxVisibility);


    }

    /**
     * This callback is called when starting the follow-me task was unsuccessful.
     */
    @Override
    public void OnStartFollowMeError(ApiError error) {
        mBlitzerWarner.setEnabled(true);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the fragment is detached, neither the dialog nor terminate() runs.
                if (getActivity() != null) {

                    CommonDialogs.showFollowStartedErrorDialog(getActivity());
                    mFollowMeController.terminate();
                }
            }
        });

    }

    /**
     * shows/activates the followme collection arrows
     */
    public void activateFollowMeCollectionArrows(int visibility) {
        de.velravik.config.BuildConfig.checkUIThread();
        RelativeLayout followMe = (RelativeLayout) findViewById(R.id.layout_followme);
        // The layout changes only when its visibility differs, so flashing starts or stops once
        // per change. Without the layout this does nothing.
        if (followMe != null && followMe.getVisibility() != visibility) {
            followMe.setVisibility(visibility);
            // Arrows flash only for VISIBLE. INVISIBLE and GONE both stop them.
            startFlashingCollectionArrows(visibility == View.VISIBLE);
        }
    }


    @Override
    public void afterOnMapviewerReadyAndOnResume() {
        // The pending intent and the route selection are handled only when the fragment is active.
        // The truck attributes below are queued regardless.
        if (isFragmentActive()) {

            // handle the pending intent
            this.handleIntent();

            // show the route selection again
            if (selectableRoute != null
                    && routeStatsLayout != null
                    && routeStatsLayout.getVisibility() == View.GONE) {

                this.showRouteSelection(true, selectableRoute);
            }
        }

        // show the truck attributes on the map
        if (mFeatureManager.hasFeature(Feature.TRUCK)) {

            // This runs through the API call queue, not directly on the calling thread.
            ApiHelper.Instance().queueApiCall(new Runnable() {
                @Override
                public void run() {
                    TruckProfileMgr.Instance().showTruckAttributes(getMapviewer());
                }

            });
        }

    }


    @Override
    public void apiGPSLocation(final Location location) {

        if (location == null)
            return;

        if (!isGuiUpdateAllowed())
            return;

    }

    @Override
    public void apiGPSFix(boolean gpsFix) {
        // The fix state is stored before the active check, so crossingInfoReceived uses the
        // current fix even after an inactive period.
        this.isGpsFixAvailable = gpsFix;
        if (!isFragmentActive())
            return;

        de.velravik.config.BuildConfig.checkUIThread();

        updateNavigationData();

        // The waiting-for-GPS text appears only during real, non-simulated guidance. It goes to
        // streetText, or to nextStreetText when streetText is absent.
        if (!gpsFix && mRouteGuidanceManager.isRouteGuidanceActive() && !mRouteGuidanceManager.isSimulation()) {
            // set the GPS lost text
            if (streetText != null)
                streetText.setText(R.string.map_waiting_gps);
            else if (nextStreetText != null)
                nextStreetText.setText(R.string.map_waiting_gps);

        }

    }

    @Override
    public void apiNavigationDestinationInfoReceived(double secToDest, double distanceInMeters, double trafficInfo) {
        if (!isGuiUpdateAllowed()) {
            return;
        }

        drawDestinationPanel();

        // The route length is logged once, on the first positive distance, in whole kilometres
        // (12,345 m gives 12). The flag marks an onboard computation.
        if (doLogRouteCalculation) {
            if (distanceInMeters > 0) {
                Statistics.Instance().trackRouteLength(ApiHelper.Instance().getInitParameters().navigation.equals(ComputationSite.ONBOARD) ? true:false, (int) (distanceInMeters / 1000.0));
                doLogRouteCalculation = false;
            }
        }

        // pedestrianNavi is static and shared by all instances. It must be set whenever pedestrian
        // mode is enabled.
        if (mAppSettingsManager.isPredestrianNavigationModeEnabled() && pedestrianNavi.shouldSuggestPredestrianNavigation(distanceInMeters)) {
            doShowPredestrianButton(true);
        }

        final Mapviewer mapviewer = getMapviewer();

        // The parking search is created only once, on the first update within the activation
        // distance. It stays non-null afterwards.
        if (mFeatureManager.hasFeature(Feature.SHOW_FREE_PARKING_LOTS)
                && distanceInMeters <= FreeParkingLotsSearch.getActivationDistanceInMeters()
                && freeParkingLotsSearcher == null && mapviewer != null) {

            freeParkingLotsSearcher = new FreeParkingLotsSearch();
            final Waypoint destination = mNavigationController.getItineraryNextDestination();
            freeParkingLotsSearcher.initSearch(this, mapviewer, destination);

        }

        int adviceDistance = mAppSettingsManager.getDestinationAdviceDistance();
        // A distance of -1 never triggers the advice. The advice is marked shown even when the
        // name is empty and no text appears, so it fires once.
        if (mSpecialNavigationController.isActive() && distanceInMeters <= adviceDistance && distanceInMeters != -1 && !mSpecialNavigationController.isAdviceShown()) {
            if (!mSpecialNavigationController.currentDestination.getName().equals("")) {
                displayInfoText(mSpecialNavigationController.currentDestination.getName(),
                        mAppSettingsManager.getDestinationAdviceDuration());
            }

            mSpecialNavigationController.setAdviceShown(true);
        }


    }

    @Override
    public void crossingInfoReceived(String actualStreet,
                                     String nextStreet, String pictoFilename, CrosswayStreetType type,
                                     double metersToCrossing, double nextCrossingInformationDistanceInMeters) {
        // The pictogram and its distance are stored before the GUI check, so they stay current
        // while updates are blocked. pictoFilename must not be null.
        this.nextPictogram = pictoFilename.toLowerCase(Locale.US);
        this.distanceNextPictogram = metersToCrossing;

        if (!isGuiUpdateAllowed()) {
            return;
        }

        if(getMapviewer() != null) {
            handleRealityViewActive( getMapviewer().isRealityViewActive() );
        }

        Timber.v("crossingInfoReceived nextstreet: %s metersToCrossing: %f pictoFileName: %s actualStreetName: %s",
                nextStreet, metersToCrossing, pictoFilename, actualStreet);

        // the street data is only valid while no route is being calculated
        if( !mNavigationController.isRouteCalculating() &&
            !mFollowMeController.isRouteCalculating() &&
            isGpsFixAvailable ) {
            setStreetTextView(actualStreet);

            if(streetText == null && nextStreetText != null && !mRouteGuidanceManager.isRouteGuidanceActive()) {
                // It's a special case where we are in preview mode and there is no
                // separate streetText widget on screen.
                // So we need to show the street name in the nextStreetText widget
                // which is hacked to be usable for preview mode as well.
                nextStreetText.setTextIfDifferent(actualStreet);
            }
        }

        if (mAppSettingsManager.isDevCoiSVG()) {
            // The crossing SVG is rendered again only on a jump of more than 200 m against the
            // previous update, or a new next street. Example: 150 m then 400 m is a rise of 250,
            // so it renders.
            if ((metersToCrossing - previousMetersToCrossing  > 200.0)
                    || !nextStreet.equals(next_street_name)) {
                String coi = mNavigationController.getNextCrosswaySVG();
                if (coi != null) {
                    try {
                        ImageView coiImageView = (ImageView) this.findViewById(R.id.svg_coi_view);
                        SVG svg = SVG.getFromString(coi);
                        // A document width of -1 means the SVG gives no width, so no bitmap is
                        // built and the previous image stays.
                        if (svg.getDocumentWidth() != -1) {
                            // The size is rounded up, so 120.3 by 80.1 becomes a 121 by 81 bitmap.
                            Bitmap largePrimaryIconBitmap = Bitmap.createBitmap(
                                    (int) Math.ceil(svg.getDocumentWidth()),
                                    (int) Math.ceil(svg.getDocumentHeight()),
                                    Bitmap.Config.ARGB_8888);

                            Canvas largePrimaryIconCanvas = new Canvas(largePrimaryIconBitmap);
                            // The bitmap is filled white first so transparent SVG areas are not
                            // drawn see-through.
                            largePrimaryIconCanvas.drawRGB(255, 255, 255);
                            svg.renderToCanvas(largePrimaryIconCanvas);
                            coiImageView.setImageBitmap(largePrimaryIconBitmap);
                        }
                        coiImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }

        }
        // This is updated on every call, even when the SVG option is off, so the 200 m check
        // always compares with the latest update.
        previousMetersToCrossing = metersToCrossing;

        // Set the sign post offset if there is a header layout (otherwise it would overlap with the
        // header layout) and the street name has not changed since the last crossing update
        if (current_street_name.equals(actualStreet)) {
            if (mResourceManager.isHeaderVisibleAtRealityView()
                    && headerLayout != null
                    && getMapviewer() != null) {
                // calculate vertical offset
                final int offsetAddend;
                if (!actualStreet.isEmpty()) {
                    offsetAddend = R.dimen.realityview_signpost_offset_y_withCurrentStreet;
                } else {
                    offsetAddend = R.dimen.realityview_signpost_offset_y;
                }
                try {
                    // Vertical offset = header height + a dimension chosen by whether a current
                    // street name exists.
                    getMapviewer().setSignPostOffset(getResources().getDimensionPixelSize(R.dimen.realityview_signpost_offset_x),
                            headerLayout.getHeight()
                                    + getResources().getDimensionPixelSize(offsetAddend));
                } catch (NullPointerException e) {
                    Timber.e(e);
                }
            }
        }

        // These are stored only after the comparison above, so that check sees the previous
        // update.
        current_street_name = actualStreet;
        next_street_name = nextStreet;

        drawDirectionPanel();

        drawDestinationPanel();
    }

    @Override
    public void destinationReached(int destinationIndex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A running follow-me session is stopped first. Cleanup happens only when no
                // further destination remains.
                if (mFollowMeController.isRouteGuidanceActive()) {
                    stopFollowMe();
                }
                if (mNavigationController.getCurrentDestination() == null) {
                    cleanupAfterNavigation();
                }
            }
        });
    }

    public void checkTrafficLicence() {
        setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));
        showPoiSources();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!isFragmentActive())
            return false;

        Timber.d("dispatchKeyEvent code " + event.getKeyCode() + " event " + event.getAction());

        int iKeyCode = event.getKeyCode();

        // configured hardware keys
        if (KeyHandling.isInitialized()) {

            if (iKeyCode == KeyHandling.keycode_settings && event.getAction() == KeyEvent.ACTION_UP) {

                Intent i = new Intent(getActivity(), SettingsStartActivity.class);
                startActivity(i);

                return true;

            } else if (iKeyCode == KeyHandling.keycode_menu && event.getAction() == KeyEvent.ACTION_UP) {

                Intent i = new Intent(getActivity(), MenuActivity.class);
                startActivity(i);

                return true;

            } else if (iKeyCode == KeyHandling.keycode_click && event.getAction() == KeyEvent.ACTION_UP) {

                returnToAutoZoomMode();

                return true;

            }

        }


        // Configured keys act on key-up. Every other key-up is not consumed, including the back
        // key-up while the recorder view is shown.
        if (event.getAction() == KeyEvent.ACTION_UP)
            return false;

        // keys for zooming
        if (KeyHandling.isInitialized() && event.getAction() == KeyEvent.ACTION_DOWN ) {
            if (iKeyCode == KeyHandling.keycode_zoom_in ) {
                MapviewerHelper.zoomIn(getMapviewer());
                return true;
            } else if (iKeyCode == KeyHandling.keycode_zoom_out ) {
                MapviewerHelper.zoomOut(getMapviewer());
                return true;
            }
        }

        // suppress the back key while the follow me recorder view is shown
        if (iKeyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Timber.d("Back Button pressed");

            // Only the key-down of back is consumed, and only while the recorder view is shown.
            if (isFollowmeRecorderViewShown) {
                return true;
            }
        }

        return false;
    }

    public void doSelectDestinationFromMap() {
        de.velravik.config.BuildConfig.checkUIThread();
        if (!isFragmentActive())
            return;
        Toast.makeText(getApplicationContext(), R.string.map_toast_select_map_position, Toast.LENGTH_LONG).show();

        isSelectMapPosition = true;

        // The current configuration is stored before the perspective and tracking are changed.
        storeMapviewerConfig();
        disableLocationTracking();

        IwMapviewerConfig config = getMapviewerConfig();
        config.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
        getMapView().setMapviewerConfig(config);

        // The extent of the remaining follow-me points is shown only when selecting for a
        // follow-me destination.
        if (isSelectFollowMePositionForDestination) {
            MapviewerHelper.showPolygon(getMapviewer(), mFollowMeController.getRemainingPointsExtent(), 0.05);
        }
    }

    public void disableNavigationViews() {
        de.velravik.config.BuildConfig.checkUIThread();
        // Dropping the helper here means lane info stays off until a new helper is set.
        laneInfoHelper = null;

        // lane information
        ViewHelperKt.setVisibilityWithCheck(laneInfoView,View.GONE);
        ViewHelperKt.setVisibilityWithCheck(laneInfoBackgroundView,View.GONE);

        ViewHelperKt.setVisibilityWithCheck(nextStreetLayout,View.GONE);
        ViewHelperKt.setVisibilityWithCheck(shadowViewBottom,View.GONE);
        ViewHelperKt.setVisibilityWithCheck(bottomBg,View.GONE);
        ViewHelperKt.setVisibilityWithCheck(journeyLayout,View.GONE);
        ViewHelperKt.setVisibilityWithCheck(journeyLayout1,View.GONE);
        ViewHelperKt.setVisibilityWithCheck(journeyLayout2,View.GONE);
        ViewHelperKt.setVisibilityWithCheck(navigationLayout,View.GONE);

        // journeyLayoutDefault is the only view made visible; all other navigation views are
        // hidden.
        ViewHelperKt.setVisibilityWithCheck(journeyLayoutDefault,View.VISIBLE);

        ViewHelperKt.setVisibilityWithCheck(directionView,View.GONE);
        ViewHelperKt.setVisibilityWithCheck(directionViewImage,View.GONE);
        setVisibilityById(R.id.layout_info_text, View.GONE);
        setStreetTextView("");
        setTextById(R.id.next_street_text, "");

        ViewHelperKt.setVisibilityWithCheck(muteButton, View.GONE);
        // reset the direction image
        if (directionViewImage != null) {
            // Both the stored resource ids and the drawable are cleared, so no old turn image
            // comes back.
            directionViewImage.resetImageResourceIds();
            directionViewImage.setImageDrawable(null);
        }


    }

    public void doShowCallDestinationButton(boolean showButton) {

        // The button is shown only when requested and the current destination has at least one
        // phone number.
        ViewUtils.setViewVisibility(callDestinationButton, (WaypointHelper.getPhoneNumbers(mNavigationController.getCurrentDestination()).isEmpty() || showButton == false) ? View.GONE : View.VISIBLE);
    }

    public void doShowPredestrianButton(boolean showButton) {
        ViewUtils.setViewVisibility( predestrianModeButton, showButton == true ? View.VISIBLE : View.GONE);
    }

    public void disableLocationTracking() {
        IwMapviewerConfig config = getMapviewerConfig();
        // Without a configuration, tracking stays unchanged.
        if (config == null)
            return;
        config.setIsLocationTrackingEnabled(false);
        getMapView().setMapviewerConfig(config);
    }

}
