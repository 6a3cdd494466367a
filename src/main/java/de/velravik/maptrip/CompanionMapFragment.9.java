package de.velravik.maptrip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Waypoint;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.AnimationHelper;
import de.velravik.gui.helper.ViewHelperKt;
import de.velravik.gui.iwImageView;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MapTripSpeechRecognizer;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.util.Globals;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionMapFragment extends CompanionFragment implements
        PoiSearcherManagerListener,
        NavigationStateListener,
        FollowMeStateListener,
        MapTripSpeechRecognizerListener,
        IwOnMapSingleTapListener,
        IwOnMapLongPressListener,
        DayEventListener,
        IwOnLocationTrackingPauseStateListener,
        FreeParkingLotsSearch.FreeParkingLotsSearchListener {

    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected EmergencyNavigationController mEmergencyNavigationController;
    @Inject
    protected FeatureManager mFeatureManager;
    @Inject
    protected FollowMeController mFollowMeController;
    @Inject
    protected LicenseManager mLicenseManager;
    @Inject
    protected NavigationController mNavigationController;
    @Inject
    protected ResourceManager mResourceManager;
    @Inject
    protected RxApiHelper mRxApiHelper;
    @Inject
    protected SpecialNavigationController mSpecialNavigationController;

    @Nullable
    @BindView(R.id.speed_box)
    View speedBox;

    @Nullable
    @BindView(R.id.imageview_followme_collect_left)
    iwImageView followmeCollectLeft;
    @Nullable
    @BindView(R.id.imageview_followme_collect_right)
    iwImageView followmeCollectRight;

    private boolean isSelectMapPosition;

    private boolean isSelectMapPositionForItinerary;
    private boolean isSelectMapPositionForFavorite;
    private boolean isSelectMapPositionForDestination;
    private boolean isSelectFollowMePositionForDestination;

    private TimeoutHandler followMeArrowFlashingTimer;
    private boolean isFollowMeArrowHighlited;
    private TimeoutHandler guiElementHeaderHandler;

    private void showFollowMeDestinationArrow() {
        Waypoint followMeWaypoint = mFollowMeController.getFollowMeDestination();

        final Mapviewer mapviewer = getMapView().getMapviewer();
        if (mapviewer != null && followMeWaypoint != null) {
            MapviewerHelper.showDestinationArrow(mapviewer, followMeWaypoint.getPosition());
        }
    }

    private void showGeocodingErrorDialog() {
        AlertDialog.Builder dlg = AlertDialogBuilderFactory.createAlertDialog(getActivity());
        dlg.setMessage(R.string.map_no_destination)
                .setTitle(R.string.destination)
                .setCancelable(false)
                .setNeutralButton(R.string.ok, null);

        try {
            dlg.show();
        } catch (final Exception ignored) {
        }
    }

    private void showHeader(boolean show) {
        showHeader(show, true);
    }

    /**
     * Shows or hides the header, speed box, settings and quick-menu buttons together. With
     * animation, a show waits 700 ms and a hide runs on the next timeout with 0 delay. A later
     * opposite request in that window replaces the pending one.
     */
    private void showHeader(boolean show, boolean animate) {
        de.velravik.config.BuildConfig.checkUIThread();
        Timber.d("showHeader %b", show);

        // In widget mode the header is hidden without animation; the speed box still follows the requested state.
        boolean requestedShow = show;
        if (isWidgetMode()) {
            requestedShow = animate = false;
        }
        final boolean doShow = requestedShow;

        final int visibility = doShow ? View.VISIBLE : View.GONE;

        // Animation runs only while the fragment is active. Otherwise all views are set directly.
        if (isFragmentActive() && animate) {

            // Do not execute animation again if the pending request has the same visibility state.
            if (guiElementHeaderHandler != null && guiElementHeaderHandler.isWaiting()) {
                final Boolean lastExecutionVisibility = (Boolean) guiElementHeaderHandler.getData();
                // A pending request with no stored state or the same state is left to run, so
                // repeated calls do not restart the 700 ms delay.
                if (lastExecutionVisibility == null || lastExecutionVisibility == doShow) {
                    // The visibility state will positively arrive.
                    return;
                }
                // Interrupt the timeout handler in all other cases.
                guiElementHeaderHandler.reset();
            }

            Timber.d("showHeader %b execute", doShow);

            guiElementHeaderHandler = new TimeoutHandler(new TimeoutHandlerListener() {

                @Override
                public void timeout() {

                    // The state is checked again when the timer fires, because the views may have
                    // changed during the delay.
                    if (isHeaderVisible() == doShow) {
                        // There is no need for animation because nothing has changed
                        return;
                    }

                    final ArrayList<Animator> animatorList = new ArrayList<>();

                    if (doShow) {
                        animatorList.add(AnimationHelper.topIn(headerLayout));
                        animatorList.add(AnimationHelper.rightIn(speedBox));
                    } else {
                        animatorList.add(AnimationHelper.topOut(headerLayout));
                        animatorList.add(AnimationHelper.rightOut(speedBox));
                    }

                    // Remove null elements
                    animatorList.removeAll(Collections.singleton(null));

                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animatorList);
                    animatorSet.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // On show, views become visible at the start so the slide-in can be
                            // seen. On hide, they stay visible until the end so the slide-out can
                            // be seen.
                            if (doShow) {
                                // set visibility on start animation when entering otherwise only after finish
                                ViewHelperKt.setVisibilityWithCheck(headerLayout, visibility);
                                ViewHelperKt.setVisibilityWithCheck(speedBox, visibility);
                                setVisibilityById(R.id.full_settings_button, visibility);
                                // With the evacuation feature, the quick menu button stays hidden
                                // whatever the requested state.
                                setVisibilityById(R.id.quick_menu_button, mFeatureManager.hasFeature(Feature.EVACUATION) ? View.GONE : visibility);
                            }
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            if (doShow) {
                                // After sliding in, translations are cleared so the views sit at
                                // their layout positions.
                                AnimationHelper.resetTranslation(headerLayout);
                                AnimationHelper.resetTranslation(speedBox);
                                AnimationHelper.resetTranslation(findViewById(R.id.full_settings_button));
                                AnimationHelper.resetTranslation(findViewById(R.id.quick_menu_button));
                            } else {
                                ViewHelperKt.setVisibilityWithCheck(headerLayout, visibility);
                                ViewHelperKt.setVisibilityWithCheck(speedBox, visibility);
                                setVisibilityById(R.id.full_settings_button, visibility);
                                setVisibilityById(R.id.quick_menu_button, mFeatureManager.hasFeature(Feature.EVACUATION) ? View.GONE : visibility);
                            }
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {
                            // A cancelled animation still applies the final visibility and
                            // translation, so an interrupted hide or show does not leave views
                            // half-moved.
                            onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {
                            // do nothing
                        }
                    });
                    animatorSet.setDuration(700);
                    animatorSet.start();
                }
            });
            // The stored state is what the duplicate check above compares against.
            guiElementHeaderHandler.setData(doShow);
            guiElementHeaderHandler.start(doShow ? 700 : 0);
        } else {
            ViewHelperKt.setVisibilityWithCheck(headerLayout, visibility);
            // The speed box is hidden only when the caller asked to hide. In widget mode a show
            // request hides the header but keeps the speed box visible.
            ViewHelperKt.setVisibilityWithCheck(speedBox, !show ? visibility : View.VISIBLE);
            setVisibilityById(R.id.full_settings_button, visibility);
            setVisibilityById(R.id.quick_menu_button, mFeatureManager.hasFeature(Feature.EVACUATION) ? View.GONE : visibility);

            if (doShow) {
                // set back when show
                AnimationHelper.resetTranslation(headerLayout);
                AnimationHelper.resetTranslation(speedBox);
                AnimationHelper.resetTranslation(findViewById(R.id.full_settings_button));
                AnimationHelper.resetTranslation(findViewById(R.id.quick_menu_button));
            } else if (guiElementHeaderHandler != null) {
                guiElementHeaderHandler.stop();
            }
        }
    }

    /**
     * Offers the tapped address or POI (wpt) and the raw map position (mapWpt) as a destination.
     * The choice is routed by the selection flags.
     */
    private void showMapClickedDialog(final Waypoint wpt, final Waypoint mapWpt) {
        de.velravik.config.BuildConfig.checkUIThread();

        // Map clicking requires guidance allowance.
        if (!this.mLicenseManager.isGuidanceAllowed()) {
            return;
        }

        // With neither waypoint, there is nothing to offer.
        if (wpt == null && mapWpt == null) {
            return;
        }

        // Follow-me destination selection skips the dialog and uses the map position directly. The
        // flag is cleared, so this happens once per selection.
        if (this.isSelectFollowMePositionForDestination) {
            Intent intent = new Intent(getActivity(), MaptripApplication.getMapActivity());
            intent.putExtra("waypoint", mapWpt);
            startActivity(intent);
            this.isSelectFollowMePositionForDestination = false;
            return;
        }

        AlertDialog.Builder builder;
        builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());

        String strTitle = getString(R.string.destination_from_map);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dlgLayout = inflater.inflate(R.layout.mapclicked_view, null);

        final Button addressButton = (Button) dlgLayout.findViewById(R.id.address_button);
        final Button mapCoordinatesButton = (Button) dlgLayout.findViewById(R.id.position_button);

        // set button background
        int buttonBackground = this.mResourceManager.getButtonBackgroundDrawableRes(6);
        // -1 means no custom background; the layout's default is kept.
        if (buttonBackground != -1) {
            addressButton.setBackgroundResource(buttonBackground);
            mapCoordinatesButton.setBackgroundResource(buttonBackground);
        }

        // Without wpt only the coordinate button is offered. The coordinate button is always
        // shown.
        if (wpt == null) {
            addressButton.setVisibility(View.GONE);
        } else {
            addressButton.setText(WaypointHelper.getAddressStringWithName(wpt));

            // For a POI, the title becomes its category name and the detail line shows the POI
            // name.
            if (wpt.getPoiCategory() != null) {
                TextView detailViewInfo = (TextView) dlgLayout.findViewById(R.id.detail_view_info);
                detailViewInfo.setText(wpt.getName());
                strTitle = wpt.getPoiCategory().getName();
            }
        }

        mapCoordinatesButton.setText(WaypointHelper.getAddressStringWithName(mapWpt));

        final View.OnClickListener btnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();

                Waypoint newMapWpt;
                if (v.getId() == R.id.address_button) {
                    newMapWpt = wpt;
                } else {
                    newMapWpt = mapWpt;
                }

                final double viewingDistance = getMapviewer().getViewingDistance();

                // If both itinerary and favorite flags are set, the favorite intent wins because
                // it is assigned last. Both flags are cleared even when no waypoint was chosen.
                if (isSelectMapPositionForItinerary || isSelectMapPositionForFavorite) {

                    if (newMapWpt != null) {
                        Intent intent = null;
                        if (isSelectMapPositionForItinerary) {
                            // The global flags tell the started activity to add the passed
                            // waypoint as a new entry.
                            Globals.ADD_NEW_STOPOVER = true;
                            intent = new Intent(getActivity(), ItineraryActivity.class);
                        }
                        if (isSelectMapPositionForFavorite) {
                            Globals.ADD_NEW_FAVORITE = true;
                            intent = new Intent(getActivity(), FavoritesSaveActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        }

                        if (intent != null) {
                            intent.putExtra("waypoint", newMapWpt);
                            intent.putExtra("viewing_distance", viewingDistance);
                            startActivity(intent);
                        }

                    }
                    isSelectMapPositionForFavorite = false;
                    isSelectMapPositionForItinerary = false;

                } else {
                    // A normal destination choice first ends special navigation, then opens the
                    // map activity with the waypoint.
                    mSpecialNavigationController.setActive(false);
                    MapviewerHelper.setIsSpecialNavigationActive(false);

                    Intent intent2 = new Intent(getActivity(), MaptripApplication.getMapActivity());
                    intent2.putExtra("waypoint", newMapWpt);
                    startActivity(intent2);
                }

            }
        };

        addressButton.setOnClickListener(btnListener);
        mapCoordinatesButton.setOnClickListener(btnListener);

        builder.setNeutralButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel returns to the itinerary when the selection started there, and
                        // clears every selection flag.
                        if (isSelectMapPositionForItinerary) {
                            Intent intent = new Intent(getActivity(), ItineraryActivity.class);
                            startActivity(intent);
                        }
                        isSelectMapPosition = false;
                        isSelectMapPositionForFavorite = false;
                        isSelectMapPositionForItinerary = false;
                        isSelectMapPositionForDestination = false;
                        dialog.dismiss();
                    }
                });

        builder.setTitle(strTitle);
        builder.setView(dlgLayout);
        builder.setCancelable(false);

        final Dialog alert = AlertDialogBuilderFactory.createDialog(builder);
        alert.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press dismisses once. Back only
                // dismisses; the selection flags are left as they are.
                if (event != null && (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        addressButton.setTag(alert);
        mapCoordinatesButton.setTag(alert);

        // Any exception from show is swallowed; the dialog then simply does not appear.
        try {
            alert.show();
        } catch (final Exception ignored) {
        }
    }

    private void showPoiChildSources(Mapviewer mapviewer, PoiSource parentSource, boolean isVisible) {
        for (PoiSource source : parentSource.getChildSources()) {
            mapviewer.showPoiSource(source, isVisible);
        }
    }

    /**
     * Runs on the API call queue. Each source is checked against all three content types
     * independently.
     */
    private void showPoiSources() {
        ApiHelper.Instance().queueApiCall(new Runnable() {
            @Override
            public void run() {
                Mapviewer mapviewer = getMapviewer();
                if (mapviewer != null) {

                    Iterable<PoiSource> poiSourcesIterator = PoiSource.getPoiSources();
                    if (poiSourcesIterator != null) {
                        Iterator<PoiSource> iterator = poiSourcesIterator.iterator();
                        if (iterator != null) {
                            for (PoiSource poiSource : poiSourcesIterator) {
                                if (PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.STANDARD)) {
                                    mapviewer.showPoiSource(poiSource, true);
                                }
                                if (PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.FILIALISTEN)) {
                                    // Filialisten sources are shown only when that feature is
                                    // present.
                                    mapviewer.showPoiSource(poiSource, mFeatureManager.hasFeature(Feature.FILIALISTEN));
                                }
                                if (PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.TRAFFIC)) {
                                    // Traffic is visible only in the VNAVI app version, with the
                                    // traffic-flow feature, and when the setting is on. Its child
                                    // sources follow the same value.
                                    boolean visible = MaptripApplication.getAppVersion() == AppVersion.VNAVI
                                            && mFeatureManager.hasFeature(Feature.TRAFFIC_FLOW)
                                            && mAppSettingsManager.isTrafficflowVisible();
                                    mapviewer.showPoiSource(poiSource, visible);
                                    showPoiChildSources(mapviewer, poiSource, visible);
                                }

                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Toggles the follow-me collect arrows between light and dark drawables every second while
     * active. It always returns true.
     */
    private boolean startFlashingCollectionArrows(boolean start) {
        de.velravik.config.BuildConfig.checkUIThread();

        // Follow-me lite never flashes; a start request becomes a stop.
        if (mAppSettingsManager.isFollowMeLite()) {
            start = false;
        }

        // The timer is created once and reused across start and stop calls.
        if (followMeArrowFlashingTimer == null) {
            followMeArrowFlashingTimer = new TimeoutHandler(new TimeoutHandlerListener() {
                @Override
                public void timeout() {

                    if (CompanionMapFragment.this.isFollowMeArrowHighlited) {

                        if (followmeCollectRight != null) {
                            followmeCollectRight.setBackgroundResource(R.drawable.button_fmr_collect_right_light);
                        }
                        if (followmeCollectLeft != null) {
                            followmeCollectLeft.setBackgroundResource(R.drawable.button_fmr_collect_left_light);
                        }

                        CompanionMapFragment.this.isFollowMeArrowHighlited = false;

                    } else {

                        if (followmeCollectRight != null) {
                            followmeCollectRight.setBackgroundResource(R.drawable.button_fmr_collect_right_dark);
                        }
                        if (followmeCollectLeft != null) {
                            followmeCollectLeft.setBackgroundResource(R.drawable.button_fmr_collect_left_dark);
                        }
                        CompanionMapFragment.this.isFollowMeArrowHighlited = true;
                    }

                    // Re-arms itself, so each drawable lasts 1000 ms and one light-dark cycle
                    // takes 2 s.
                    followMeArrowFlashingTimer.start(1000);
                }
            });
        }

        if (start) {
            // An already waiting timer is not restarted, so repeated start calls keep the current
            // rhythm.
            if (!followMeArrowFlashingTimer.isWaiting()) {
                followMeArrowFlashingTimer.start(1000);
            }
        } else {
            // Stopping always leaves both arrows on the light drawables.
            followMeArrowFlashingTimer.stop();
            if (followmeCollectRight != null) {
                followmeCollectRight.setBackgroundResource(R.drawable.button_fmr_collect_right_light);
            }
            if (followmeCollectLeft != null) {
                followmeCollectLeft.setBackgroundResource(R.drawable.button_fmr_collect_left_light);
            }
        }

        return true;
    }

    private void startSpeechRecognitionPermitted() {
        if (MapTripSpeechRecognizer.Instance() != null) {
            MapTripSpeechRecognizer.Instance().startSpeechRecognition(123454);
        }
    }

    /**
     * Hides the follow-me event buttons, then saves the current recording under the given name.
     * The user is asked first if another file would be overwritten.
     */
    private void stopFollowMeRecording(String dstFileName, final boolean onlyPause, TextView detailInfoText) {
        de.velravik.config.BuildConfig.checkUIThread();

        // The buttons are hidden even when the name turns out to be empty and nothing is saved.
        setVisibilityById(R.id.button_followme_events, View.GONE);
        setVisibilityById(R.id.button_followme_events1, View.GONE);
        setVisibilityById(R.id.button_followme_events2, View.GONE);

        final String recordedFileName = GpsHelper.getRecordingFile() + ".nmea";

        // A blank or whitespace-only name saves nothing.
        dstFileName = dstFileName.trim();
        if (0 == dstFileName.length()) {
            return;
        }

        String userDataPath = ApiHelper.Instance().getUserDataPath();
        userDataPath = mAppSettingsManager.getFollowMeRoutesRecordPath() + "/";

        // The name is passed through Util.encodeFilename, so the file name on disk can differ from
        // the typed text.
        final File newFile = new File(userDataPath + Util.encodeFilename(dstFileName) + ".nmea");
        // Confirmation is asked only for a final stop with a detail view, when the target exists
        // and is not the recording file itself. Otherwise the save happens directly.
        if (!onlyPause && detailInfoText != null && newFile.exists()
                && newFile.getAbsolutePath().compareTo(recordedFileName) != 0) { //Some other file with same name exists
            AlertDialog.Builder dlg = AlertDialogBuilderFactory.createAlertDialog(getContext());
            dlg.setMessage(R.string.file_exists_override)
                    .setTitle(R.string.attention);
            dlg.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    // Yes overwrites the existing file; No leaves both files untouched.
                    saveFollowMeRecording(onlyPause, recordedFileName, newFile); //Overwrite the existing file
                }
            });
            dlg.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    //dont save file
                }
            });
            final Dialog alertDialog = AlertDialogBuilderFactory.createDialog(dlg);
            alertDialog.show();

        } else {
            saveFollowMeRecording(onlyPause, recordedFileName, newFile);
        }
    }

    private void stopNavigation() {
        Timber.d("stopNavigation");

        if (mNavigationController != null) {
            mNavigationController.stopRouteGuidance();
        }
    }

    private void subscribeToApiHelper() {
        // The updates run on the main thread after the API is initialized, and the subscription is
        // bound to the view's lifetime.
        manageViewDisposable(mRxApiHelper.getApiInitializedObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object -> {
                    Timber.d("apiInitialized");
                    updateBlitzerBoxVisibility();
                    updateBluelightButtonVisibility();
                    updateReportRouteButtonVisibility();
                    returnToAutoZoomMode();
                    setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));
                }));
    }

    private void subscribeToEmergencyNavigationController() {
        // Blink events drive the blue-light blinking on the main thread for as long as the view
        // exists.
        manageViewDisposable(mEmergencyNavigationController.getEmergencyNavigationBlinkingTimerObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(blinkEvent -> setBlaulichtBlinking(blinkEvent.getBlinking())));
    }

}
