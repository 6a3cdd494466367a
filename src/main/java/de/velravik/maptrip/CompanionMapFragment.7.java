package de.velravik.maptrip;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.FollowMeState;
import de.velravik.android.api.enums.Orientation;
import de.velravik.external.eventbus.CompanionMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.FontTextView;
import de.velravik.gui.helper.ViewHelperKt;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.Direction;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;
import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionMapFragment extends CompanionFragment implements PoiSearcherManagerListener, NavigationStateListener,
    FollowMeStateListener, MapTripSpeechRecognizerListener, IwOnMapSingleTapListener, IwOnMapLongPressListener, DayEventListener, IwOnLocationTrackingPauseStateListener, FreeParkingLotsSearch.FreeParkingLotsSearchListener {


    @Nullable
    @BindView(R.id.bottom_bg)
    View bottomBg;

    @Nullable
    @BindView(R.id.shadowViewBottom)
    View shadowViewBottom;

    @Nullable
    @BindView(R.id.navigation_layout)
    View navigationLayout;

    @Nullable
    @BindView(R.id.journey_layout)
    View journeyLayout;

    @Nullable
    @BindView(R.id.next_street_layout)
    View nextStreetLayout;

    @Nullable
    @BindView(R.id.journey_layout_1)
    View journeyLayout1;

    @Nullable
    @BindView(R.id.journey_layout_2)
    View journeyLayout2;

    @Nullable
    @BindView(R.id.journey_layout_default)
    View journeyLayoutDefault;

    @Inject
    protected AppSettingsManager mAppSettingsManager;

    @Inject
    protected FollowMeController mFollowMeController;

    @Inject
    protected RouteGuidanceManager mRouteGuidanceManager;

    @Inject
    protected ResourceManager mResourceManager;

    @Inject
    @NonNull
    protected SystemManager mSystemManager;

    @Inject
    protected MaptripTTSManager mMaptripTTSManager;

    FreeParkingLotsSearch freeParkingLotsSearcher;

    private FmrActionType currentFmrAction;

    private Navigation selectableRoute;

    private boolean isGpsFixAvailable;

    private CompanionViewModel mViewModel;

    ArrayList<Waypoint> mFreeParkingLots;

    @Nullable
    @BindView(R.id.mute_button)
    iwImageView muteButton;

    private double distanceNextPictogram;

    /**
     * Guidance is stopped before the UI is reset, and itinerary directories are rescanned last.
     */
    public void stopFollowMe() {
        mFollowMeController.stopRouteGuidance();
        stopNavigationByUser();
        ItineraryHelper.rescanItinerayDirs(mSystemManager);
    }

    @OnClick(R.id.stop_gpx_recording)
    @Optional
    public void stopGpxRecording() {
        AlertDialog.Builder dialog = AlertDialogBuilderFactory.createAlertDialog(getActivity());
        dialog.setTitle(R.string.stop_gpx_recording);
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GpsHelper.stopGpsRecording(mSystemManager);
                showGpxRecordingButton(false);
                // Rescans the itinerary directories once recording has stopped.
                ItineraryHelper.rescanItinerayDirs(mSystemManager);
            }
        });
        Dialog dlg = AlertDialogBuilderFactory.createDialog(dialog);
        // Dialog.show can throw if the activity window is no longer valid. In that case the dialog
        // is just not shown.
        try {
            dlg.show();
        }
        catch (Exception ex) {
            // ignore
        }
    }

    public void stopNavigationByUser() {
        stopNavigation();
        returnToAutoZoomMode();
    }

    public void subscribeToViewModel() {
        // The ViewModel is scoped to the activity and shared with its other fragments. The
        // observers below follow this fragment's lifecycle.
        mViewModel = ViewModelProviders.of(getActivity()).get(CompanionViewModel.class);
        mViewModel.getRouteLength().observe(this, length -> Timber.d("%s", length));

        Observer<Boolean> hasMTIMessage = hasMessages -> enableMessageButton(hasMessages);
        mViewModel.hasMTIMessage().observe(this, hasMTIMessage);

        Observer<Boolean> hasMTISOSButton = hasSOS -> enableSOSButton(hasSOS);
        mViewModel.hasMTISOSButton().observe(this, hasMTISOSButton);
    }

    public void updateFollowMeView(FmrActionType fmrAction) {
        de.velravik.config.BuildConfig.checkUIThread();

        currentFmrAction = fmrAction;

        String speechText = updateFollowMeViewArrows(fmrAction);
        // Only actions that produce text are spoken, and nothing is spoken while the fragment is
        // muted. COLLECT and unmatched actions stay silent.
        if (!speechText.isEmpty() && !isFragmentMute) {
            mMaptripTTSManager.speak(speechText, true);
        }
    }

    /**
     * Every matched action sets both arrows explicitly so no arrow from an earlier action stays
     * visible. The returned text is empty for COLLECT and for any action not listed.
     */
    public String updateFollowMeViewArrows(FmrActionType fmrAction) {
        String speechText = "";
        if (fmrAction == FmrActionType.COLLECT_LEFT) {
            showFmrCollectionArrow(true, Direction.LEFT);
            showFmrCollectionArrow(false, Direction.RIGHT);
            speechText = getResources().getString(R.string.followme_event_collect_left);
        }
        else if (fmrAction == FmrActionType.COLLECT_RIGHT) {
            showFmrCollectionArrow(false, Direction.LEFT);
            showFmrCollectionArrow(true, Direction.RIGHT);
            speechText= getResources().getString(R.string.followme_event_collect_right);
        }
        else if (fmrAction == FmrActionType.COLLECT_BOTH) {
            showFmrCollectionArrow(true, Direction.LEFT);
            showFmrCollectionArrow(true, Direction.RIGHT);
            speechText= getResources().getString(R.string.followme_event_collect_both);
        }
        else if (fmrAction == FmrActionType.COLLECT_UNKNOWN) {
            showFmrCollectionArrow(false, Direction.LEFT);
            showFmrCollectionArrow(false, Direction.RIGHT);
            speechText= getResources().getString(R.string.followme_event_collect_none);
        }
        else if (fmrAction == FmrActionType.COLLECT_START) {
            showFmrCollectionArrow(false, Direction.LEFT);
            showFmrCollectionArrow(false, Direction.RIGHT);
            speechText= getResources().getString(R.string.followme_event_collect_mode);
        }
        else if (fmrAction == FmrActionType.TRANSFER_START) {
            speechText = getResources().getString(R.string.followme_event_transfer_mode);
            showFmrCollectionArrow(false, Direction.LEFT);
            showFmrCollectionArrow(false, Direction.RIGHT);
        }
        else if (fmrAction == FmrActionType.COLLECT) {
            showFmrCollectionArrow(false, Direction.LEFT);
            showFmrCollectionArrow(false, Direction.RIGHT);
        }

        // If the action is transfer start you don't need to show any collection arrows.
        if (fmrAction == FmrActionType.TRANSFER_START)
            activateFollowMeCollectionArrows(View.GONE);
        else
            activateFollowMeCollectionArrows(View.VISIBLE);
        return speechText;
    }


    @Override
    public void useAlternativeTheme(boolean useAlternativeTheme) {
        de.velravik.config.BuildConfig.checkUIThread();

        updateLaneInfo();

        if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
            if (streetText != null) {
                // In the VNAVI version, street text is white in night mode and black otherwise.
                if (Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE) {
                    streetText.setTextColor(Color.WHITE);
                } else {
                    streetText.setTextColor(Color.BLACK);
                }
            }
        }
    }

    @OnClick(R.id.button_mute)
    @Optional
    protected void onClickButtonBlaulichtRoute() {
        EventBusHelper.post(new CompanionMessageEvent(105));
        // The icon follows the current reckless radius: on above zero, otherwise off with blinking
        // stopped.
        if (Navigation.getRouteRecklessRadiusMeters() > 0) {
            if (blaulichtButton != null){
                blaulichtButton.setImageResource(R.drawable.button_bluelight_on, R.drawable.button_bluelight_on_alt);
            }
        } else {
            if (blaulichtButton != null){
                blaulichtButton.setImageResource(R.drawable.button_bluelight_off, R.drawable.button_bluelight_off_alt);
            }
            setBlaulichtBlinking(false);
        }
    }

    @OnClick(R.id.button_report)
    @Optional
    protected void onClickButtonReportRoute() {
        EventBusHelper.post(new CompanionMessageEvent(115));
    }

    @OnClick(R.id.start_navigation)
    @Optional
    protected void startNavigation() {
        // The last waypoint of the selectable route is taken as the destination passed to the map
        // activity.
        Iterator<Waypoint> it = selectableRoute.getItinerary().getWaypointIterator().iterator();
        Waypoint lastWaypoint = null;
        while (it.hasNext())
            lastWaypoint = it.next();

        // Route selection is closed even when the route has no waypoint, in which case no activity
        // is started.
        showRouteSelection(false, null);

        if (lastWaypoint != null) {
            Intent i = new Intent(getActivity(), MaptripApplication.getMapActivity());
            i.putExtra("waypoint", lastWaypoint);
            startActivity(i);
        }
    }

    @OnClick(R.id.text_route_stats_arrival_time)
    @Optional
    protected void startNavigation_text_route_stats_arrival_time() {
        startNavigation();
    }

    @OnClick(R.id.text_route_stats_duration)
    @Optional
    protected void startNavigation_text_route_stats_duration() {
        startNavigation();
    }

    @OnClick(R.id.text_route_stats_length)
    @Optional
    protected void startNavigation_text_route_stats_length() {
        startNavigation();
    }

    @Override
    protected void updateMuteButtonState() {
        // Posted to the UI thread, so this may be called from any thread. The button is only shown
        // while route guidance is active.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iwImageView muteButton = getMuteButton();
                if (muteButton == null)
                    return;

                if (mRouteGuidanceManager.isRouteGuidanceActive()) {
                    muteButton.setVisibility(View.VISIBLE);
                    if (isFragmentMute)
                        muteButton.setImageResource(R.drawable.button_mute, R.drawable.button_mute_alt);
                    else
                        muteButton.setImageResource(R.drawable.button_no_mute, R.drawable.button_no_mute_alt);
                } else {
                    muteButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void cleanupAfterNavigation() {
        // Resets per-route state so the next guidance starts from empty street names and a forced
        // pictogram reload.
        routeOverviewActive = false;
        next_street_name = "";
        previousPictogram = "noPicto";

        disableNavigationViews();

        showFollowMeView(false);

        // The header is only restored while the GUI is visible.
        if (isGuiVisible) {
            showHeader(true);
        }

        // Waypoints are only hidden from the map when a parking-lot search was running. The
        // searcher is dropped first, so a second cleanup skips this block.
        if (freeParkingLotsSearcher != null) {
            freeParkingLotsSearcher.stopSearch();
            freeParkingLotsSearcher = null;
            for (Waypoint waypoint : mFreeParkingLots) {
                Mapviewer mapviewer = getMapviewer();
                if (mapviewer != null) {
                    mapviewer.showWaypoint(waypoint, false);
                }
            }
        }

        updateReportRouteButtonVisibility();
    }

    private void displayInfoText(String infoText, int showSeconds) {

        // Returns before the UI-thread check when the fragment is inactive.
        if (!isFragmentActive())
            return;

        de.velravik.config.BuildConfig.checkUIThread();

        // Zero means nothing is shown. A negative value shows the text with no timeout, so it
        // stays until tapped.
        if (showSeconds == 0)
            return;

        // In follow-me lite mode no info text is shown.
        if (mAppSettingsManager.isFollowMeLite())
            return;

        final View infoTextView = findViewById(R.id.layout_info_text);
        if (infoTextView == null)
            return;

        // Removes everything from "{ESC}" through the next backslash, every occurrence of that
        // exact text. The backslash search starts one character past the 5-character marker. For
        // example, "A{ESC}xy\B" gives startInd 1, finds the backslash at 8, removes "{ESC}xy\" and
        // leaves "AB".
        if (infoText.contains("{ESC}")) {
            int startInd = infoText.indexOf("{ESC}");
            int endInd = infoText.indexOf("\\", startInd + 6);
            String sub = infoText.substring(startInd, endInd + 1);

            infoText = infoText.replace(sub, "");
        }

        infoTextView.setVisibility(View.VISIBLE);

        // Make the toast text clickable to hide it
        infoTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                infoTextView.setVisibility(View.GONE);
            }
        });

        TextView eventText = (TextView) findViewById(R.id.followme_event_text);
        eventText.setText(infoText);

        // Only a positive duration arms the auto-hide timer.
        if (showSeconds > 0) {
            // hide the message after the given time
            new TimeoutHandler(new TimeoutHandlerListener() {

                @Override
                public void timeout() {
                    infoTextView.setVisibility(View.GONE);
                }
            }).start(showSeconds);
        }
    }

    private void drawDestinationPanel() {
        de.velravik.config.BuildConfig.checkUIThread();

        // Drawing is skipped while GUI updates are blocked or the fragment is detached.
        if (!isGuiUpdateAllowed())
            return;

        if (!isAdded())
            return;

        if (!mRouteGuidanceManager.isRouteGuidanceActive()) {
            // inactive navigation
            return;
        }

        if (!mRouteGuidanceManager.isRouteGuidanceActive()) {
            ViewHelperKt.setVisibilityWithCheck(journeyLayout, View.GONE);
            ViewHelperKt.setVisibilityWithCheck(journeyLayout1, View.GONE);
            ViewHelperKt.setVisibilityWithCheck(journeyLayout2, View.GONE);
            ViewHelperKt.setVisibilityWithCheck(journeyLayoutDefault, View.VISIBLE);
            return;
        }
        else {
            ViewHelperKt.setVisibilityWithCheck(journeyLayout, View.VISIBLE);
            ViewHelperKt.setVisibilityWithCheck(journeyLayout1, View.VISIBLE);
            ViewHelperKt.setVisibilityWithCheck(journeyLayoutDefault, View.GONE);
            // journeyLayout2 is only switched on from GONE, so an INVISIBLE state set elsewhere is
            // kept.
            if (journeyLayout2 != null && journeyLayout2.getVisibility() == View.GONE)
                ViewHelperKt.setVisibilityWithCheck(journeyLayout2, View.VISIBLE);
        }
        updateNavigationData();
        ViewHelperKt.setVisibilityWithCheck(nextStreetLayout, View.VISIBLE);
        ViewHelperKt.setVisibilityWithCheck(shadowViewBottom, View.VISIBLE);
        ViewHelperKt.setVisibilityWithCheck(bottomBg, View.VISIBLE);
        ViewHelperKt.setVisibilityWithCheck(navigationLayout, View.VISIBLE);

        String stateText = "";
        // follow-me state prefix in developer mode
        if (mAppSettingsManager.isDevOptionsEnabled() && mFollowMeController.isRouteGuidanceActive()) {
            FollowMeState state = mFollowMeController.getState();
            if (state != null) {
                switch (state) {
                    case ACTIVE_GUIDANCE:
                        stateText = "(A/G) ";
                        break;
                    case APPROACHING:
                        stateText = "(APR) ";
                        break;
                    case LEFT_ROUTE:
                        stateText = "(L/R) ";
                        break;
                    case COLLECTING_REMAINING_EVENTS:
                        stateText = "(COLL) ";
                        break;
                    case TERMINATED:
                        stateText = "(TERM) ";
                        break;
                    case PAUSED:
                        stateText = "(PAUSED) ";
                        break;
                    case UNKNOWN:
                        stateText = "(UKN) ";
                        break;
                }
            }
        }
        // Off the route, the next-street text is replaced by the route-left message and the
        // collection arrows stop flashing.
        if (mFollowMeController.isRouteGuidanceActive() && mFollowMeController.getState() == FollowMeState.LEFT_ROUTE) {
            // route left: show special text
            setText(nextStreetText, stateText + getString(R.string.map_fmr_route_left));

            // Any orientation other than the two portrait ones, including a null orientation, is
            // treated as landscape here.
            if (currentOrientation != Orientation.PORTRAIT && currentOrientation != Orientation.PORTRAIT_UPSIDEDOWN) {
                // in landscape mode, show it in the street text too
                setText(streetText, stateText + getString(R.string.map_fmr_route_left));
            }

            startFlashingCollectionArrows(false);
        }
        else {
            if (mFollowMeController.isRouteGuidanceActive())
                startFlashingCollectionArrows(true);

            // GPS fix available -> normal FollowMe/Navi screen
            if (isGpsFixAvailable)
                setStreetTextView(stateText + current_street_name);

            setText(nextStreetText, stateText + next_street_name);
        }
    }

    private void drawDirectionPanel() {

        if (!isAdded())
            return;

        de.velravik.config.BuildConfig.checkUIThread();

        // These views are optional in the layout. Without any of them the panel is not drawn at
        // all.
        if (directionView == null || directionViewImage == null || directionText == null || directionTextUnit == null)
            return;

        if (!isGuiUpdateAllowed())
            return;

        if (!mRouteGuidanceManager.isRouteGuidanceActive()) {
            // inactive navigation
            ViewHelperKt.setVisibilityWithCheck(directionView, View.GONE);
            ViewHelperKt.setVisibilityWithCheck(directionViewImage, View.GONE);
            return;
        }

        ViewHelperKt.setVisibilityWithCheck(directionView, View.VISIBLE);

        // the image is only shown while the GUI is visible
        if (isGuiVisible) {
            ViewHelperKt.setVisibilityWithCheck(directionViewImage, View.VISIBLE);
        }

        // The image is reloaded only when the pictogram name changes. cleanupAfterNavigation
        // resets previousPictogram to "noPicto" so the first pictogram of the next guidance is
        // always loaded. If no resource is found, the old image stays and no retry happens until
        // the name changes again.
        if (!(previousPictogram.equals(nextPictogram))) {
            int resId = mResourceManager.getPictogramResource(nextPictogram, false);
            int resIdAlt = mResourceManager.getPictogramResource(nextPictogram, true);
            if (resId > 0)
                directionViewImage.setImageResource(resId, resIdAlt);
            previousPictogram = nextPictogram;
        }

        // A negative distance clears both the value and the unit text.
        if (distanceNextPictogram >= 0.0) {

            String distance = Util.formatLengthWithoutUnit(distanceNextPictogram);
            // Unit of measurement
            String unit = Util.getLengthUnit(distanceNextPictogram);

            MaptripApplication.Instance();
            if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
                // Shrinks the text to 90% for whole numbers of three or more digits with a unit of
                // two or more characters. For example, "250" with a two-letter unit shrinks, while
                // "2.5" keeps its original size.
                boolean isLongText = unit.length() >= 2 && distance.length() >= 3
                        && !distance.contains(".") && !distance.contains(",");
                if (isLongText)
                    FontTextView.resizeByFactor(directionTextLayout, 0.9);
                else
                    FontTextView.resizeToOriginalSize(directionTextLayout);
            }

            directionText.setTextIfDifferent(distance);
            directionTextUnit.setTextIfDifferent(unit);
        } else {
            directionText.setTextIfDifferent("");
            directionTextUnit.setTextIfDifferent("");
        }
    }

    private void getRecordAudioPermissionAndStartSpeechRecognition() {
        String[] requiredPermissions = new String[]{
                Manifest.permission.RECORD_AUDIO
        };
        // Below Android M, permissions are granted at install time, so recognition starts
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // no permission checking necessary < Android M
            startSpeechRecognitionPermitted();
        }
        else {
            // From Android M on, RECORD_AUDIO is a runtime permission and must be granted before
            // recognition starts.
            int speechRecPermission = getActivity().checkSelfPermission(requiredPermissions[0]);
            if (speechRecPermission == PackageManager.PERMISSION_GRANTED) {
                startSpeechRecognitionPermitted();
            } else {
                // ask for the permission
                getActivity().requestPermissions(requiredPermissions, 6);
            }
        }
    }

    private void handleRealityViewActive(boolean realityViewActive) {
        if (!isFragmentActive())
            return;

        isRealityViewActive = realityViewActive;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the update if the header already matches the reality-view state. The
                // runnable reads the field when it runs, so the latest call wins.
                if (isHeaderVisible() == !isRealityViewActive)
                    return;

                if(!isGuiVisible)
                    return;

                // The header stays hidden while the reality view, the follow-me recorder view or
                // the jump view is shown.
                showHeader(!isRealityViewActive && !isFollowmeRecorderViewShown && !isFollowmeJumpViewShown);
            }
        });
    }

    protected boolean isFragmentMute;

    private boolean routeOverviewActive;

    private boolean isRealityViewActive;

    protected boolean isFollowmeRecorderViewShown;
    protected boolean isFollowmeJumpViewShown;
    @Nullable
    @BindView(R.id.direction_view)
    View directionView;

    @Nullable
    @BindView(R.id.direction_text_layout)
    RelativeLayout directionTextLayout;

    @Nullable
    @BindView(R.id.direction_text_unit)
    FontTextView directionTextUnit;
    @Nullable
    @BindView(R.id.next_street_text)
    FontTextView nextStreetText;

    @Nullable
    @BindView(R.id.blaulicht_button)
    iwImageView blaulichtButton;

    @Nullable
    @BindView(R.id.direction_view_image)
    iwImageView directionViewImage;
    @Nullable
    @BindView(R.id.street_text)
    FontTextView streetText;
    @Nullable
    @BindView(R.id.direction_text)
    FontTextView directionText;

    protected Orientation currentOrientation;
    private String nextPictogram;
    private String next_street_name;
    private String current_street_name;
}
