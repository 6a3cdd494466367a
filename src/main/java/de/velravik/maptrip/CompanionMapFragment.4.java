package de.velravik.maptrip;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.IwMapviewerConfig;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.Position;
import de.velravik.android.api.Sound;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.Orientation;
import de.velravik.external.eventbus.FollowMeRecMessageEvent;
import de.velravik.external.eventbus.MTIMessageEvent;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.companion.view.helper.CompanionHelper;
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.pedestrian.PedestrianNavigation;
import de.velravik.onlinegeocoder.OnlineGeocoder;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class CompanionMapFragment extends CompanionFragment implements PoiSearcherManagerListener, NavigationStateListener, FollowMeStateListener,
        MapTripSpeechRecognizerListener, IwOnMapSingleTapListener, IwOnMapLongPressListener, DayEventListener, IwOnLocationTrackingPauseStateListener,
        FreeParkingLotsSearch.FreeParkingLotsSearchListener {

    /**
     * Static, so shared by all instances of this fragment.
     */
    private static PedestrianNavigation pedestrianNavi;
    protected Orientation currentOrientation;
    protected boolean isFragmentMute;
    @Inject
    protected AppConfigManager mAppConfigManager;
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected BlitzerWarner mBlitzerWarner;
    @Inject
    protected FollowMeController mFollowMeController;
    @Inject
    protected MaptripTTSManager mMaptripTTSManager;
    @Inject
    protected RouteGuidanceManager mRouteGuidanceManager;
    @Inject
    @NonNull
    protected SystemManager mSystemManager;

    private Unbinder mUnbinder;
    private boolean isFmrRecordingMode;

    private CompanionViewModel mViewModel;
    private Task<Iterable<Waypoint>> singleTapTask;
    protected boolean isFollowmeJumpViewShown;
    protected boolean isFollowmeRecorderViewShown;
    FreeParkingLotsSearch freeParkingLotsSearcher;
    ArrayList<Waypoint> mFreeParkingLots;
    private Navigation selectableRoute;
    private boolean isSelectMapPosition;
    private boolean isSelectMapPositionForDestination;
    private boolean isSelectMapPositionForFavorite;
    private boolean isSelectFollowMePositionForDestination;
    private boolean isSelectMapPositionForItinerary;
    private boolean isFollowMeDiscardPoints;
    private boolean willFragmentBeRecreatedAfterDestroy;
    private Waypoint mapCenter;
    private boolean showRouteOverview;
    private boolean exitApplication;
    private boolean startFollowMeRec;
    private boolean firstStart;

    private boolean isFollowMeMoveArrow;

    private String current_street_name;

    private double speedLimit;

    private boolean isRealityViewActive;

    private boolean finshedActivity;

    private static MapPerspective mPreviousMapPerspective = null;
    private String mPreviousColorProfile = null;

    @Subscribe
    public void onMTIMessageEvent(MTIMessageEvent event) {
        // Only event code 50 is handled. Messages other than the four below are ignored.
        if (event.getEvent() == 50) {
            if(event.getMessage().equals("show_message_button")) {
                mViewModel.setHasMTIMessage(true);
            }
            if(event.getMessage().equals("hide_message_button")) {
                mViewModel.setHasMTIMessage(false);
            }
            if(event.getMessage().equals("show_sos_button")) {
                mViewModel.setHasMTISOSButton(true);
            }
            if(event.getMessage().equals("hide_sos_button")) {
                mViewModel.setHasMTISOSButton(false);
            }
        }
    }

    @Subscribe
    public void onFollowMeRecMessageEvent(FollowMeRecMessageEvent event) {
        // Only event code 400 is handled; it hides the follow-me recorder views.
        if (event.getEvent() == 400) {
            showFollowMeRecorderViews(false);
        }
    }

    @OnClick(R.id.txt_muted)
    @Optional
    public void onMutePressed() {
        if (!isFragmentActive()) {
            // don't do anything when the user is currently interacting with another fragment.
            return;
        }

        // The new mute state is persisted per fragment type only when the STOREMUTE config or the
        // store-mute setting is on. Otherwise muting is not persisted.
        if(mAppConfigManager.hasConfig(AppConfig.STOREMUTE) || AppSettingsManager.Instance().isStoreMute()) {
            switch (getFragmentType()) {
                case MAPFRAGMENT:
                    // The value written is the state after toggling, computed before setMute flips
                    // isFragmentMute.
                    mAppSettingsManager.setMuteCompMap(!isFragmentMute);
                    break;
                case TRAFFICFRAGMENT:
                    mAppSettingsManager.setMuteCompTraffic(!isFragmentMute);
                    break;
                case CAMERAFRAGMENT:
                    mAppSettingsManager.setMuteCompCamera(!isFragmentMute);
                    break;
                default:
                    break;
            }
        }


        setMute(!isFragmentMute);
        updateMuteButtonState();

        if (!isFragmentMute) {
            // repeat the current TTS if we unmuted
            Sound.repeatAudioAdvice();
        }
    }

    @Override
    public void onPause() {
        Timber.d("onPause");
        super.onPause();
        // Pending map-position selections are cleared when leaving the fragment. They are set
        // again only through onNewIntent.
        isSelectMapPosition = false;
        isSelectMapPositionForItinerary = false;
        isSelectMapPositionForFavorite = false;
        isSelectMapPositionForDestination = false;
        isSelectFollowMePositionForDestination = false;

        // While the follow-me recorder view is shown, the map keeps its current perspective
        // instead of the one from the settings.
        if (!isFollowmeRecorderViewShown) {
            IwMapviewerConfig currentConfig = getMapviewerConfig();
            currentConfig.setPerspective(mAppSettingsManager.getMapviewerMapPerspective());
            getMapView().setMapviewerConfig(currentConfig);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");

        updateBlitzerBoxVisibility();
        updateBluelightButtonVisibility();
        updateReportRouteButtonVisibility();

        // Button visibility is refreshed even when the activity is finishing; everything after
        // this point is skipped.
        if (finshedActivity) {
            return;
        }


        currentOrientation = mSystemManager.getOrientation(false);

        if (ApiHelper.Instance().isApiInitialized()) {

            IwMapviewerConfig currentConfig = getMapviewerConfig();
            if (currentConfig != null) {
                currentConfig.setPerspective(mAppSettingsManager.getMapviewerMapPerspective());

                String colorProfile = mAppSettingsManager.getMapColorProfile();

                // The color profile is reapplied only when it changed. getMapColorProfile must not
                // return null here because equals is called on it.
                if (!colorProfile.equals(mPreviousColorProfile)) {
                    currentConfig.setColorProfile(colorProfile);
                    mPreviousColorProfile = colorProfile;
                }

                //Set Reality view mode
                currentConfig.setRealityView(mAppSettingsManager.isRealityViewEnabled());
                currentConfig.setSignPosts(mAppSettingsManager.isRealityViewSignpostEnabled());

                getMapView().setMapviewerConfig(currentConfig);

                // Day/night mode is only pushed when it is not controlled externally and the
                // stored mode differs from the active one. While a before-tunnel mode is stored,
                // the active mode is left unchanged.
                if (!MapviewerHelper.isUseExternalDayNightMode() && mAppSettingsManager.getMapviewerDayNightMode() != Mapviewer.getDayNightMode()) {
                    if (mAppSettingsManager.getBeforeTunnelDayNightMode() == null) {
                        Mapviewer.setDayNightMode(mAppSettingsManager.getMapviewerDayNightMode());
                    }
                }
            }
            showPoiSources();
        }

        loadNavigationDataTypes();

        // These global modes are reset on every resume, so an add or set-address flow does not
        // stay active after returning to the map.
        Globals.ADD_NEW_FAVORITE = false;
        Globals.ADD_NEW_STOPOVER = false;
        Globals.SET_HOME_ADDRESS = false;
        Globals.SET_WORK_ADDRESS = false;
        Globals.SET_EXPRESSFAV1_ADDRESS = false;
        Globals.SET_EXPRESSFAV2_ADDRESS = false;

        willFragmentBeRecreatedAfterDestroy = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Timber.d("restore Map");

        // These keys must match the ones used when the state was saved. getParcelableArrayList
        // returns null for a missing key, leaving mFreeParkingLots null.
        current_street_name = savedInstanceState.getString("current_street_name");
        isFragmentMute = savedInstanceState.getBoolean("COMPANION_MAP_IS_MUTE");
        speedLimit = savedInstanceState.getDouble("speed_limit");
        isFmrRecordingMode = savedInstanceState.getBoolean("fmrrecordingmode");
        isFollowmeRecorderViewShown = savedInstanceState.getBoolean("fmrshown");
        isFollowmeJumpViewShown = savedInstanceState.getBoolean("fmrjump");
        selectableRoute = savedInstanceState.getParcelable("selectableRoute");
        mFreeParkingLots = savedInstanceState.getParcelableArrayList("FreeParkingLots");

        // super runs after the fields are restored, so it already sees the restored values.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Timber.d("onNewIntent");

        if (intent.getExtras() != null) {
            Timber.d("onNewIntent with extras");
            // The extras are checked in priority order. exit_application_direct, start and
            // followme_rec are exclusive; show_position can be combined with one of the selection
            // extras below.
            if (intent.hasExtra("exit_application_direct")) {
                exitApplication = true;
            } else if (intent.hasExtra("start")) {
                firstStart = true;
            } else if (intent.hasExtra("followme_rec")) {
                startFollowMeRec = true;
            } else {
                if (intent.hasExtra("show_position")) {
                    mapCenter = (Waypoint) intent.getExtras().get("show_position");
                }

                if (intent.hasExtra("route_overview")) {
                    showRouteOverview = true;
                } else if (intent.hasExtra("select_map_destination_itinerary")) {
                    isSelectMapPositionForItinerary = true;
                } else if (intent.hasExtra("select_map_destination_favorite")) {
                    isSelectMapPositionForFavorite = true;
                } else if (intent.hasExtra("select_map_destination")) {
                    isSelectMapPositionForDestination = true;
                } else if (intent.hasExtra("select_followme_destination")) {
                    isSelectFollowMePositionForDestination = true;
                } else if(intent.hasExtra("followme_discard")) {
                    isFollowMeDiscardPoints = true;
                } else if (intent.hasExtra("fmr_move_arrow")) {
                    isFollowMeMoveArrow = true;
                } else
                    if(intent.hasExtra("gpx_recording_started")) {
                    showGpxRecordingButton(true);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Views are unbound before super.onDestroyView.
        mUnbinder.unbind();
        super.onDestroyView();
    }


    /**
     * Callback when the MAPVIEWER is ready.
     */
    @Override
    public void onMapviewerReady() {
        super.onMapviewerReady();

        Orientation currentOrientation = mSystemManager.getOrientation();

        // An orientation override takes precedence over the system orientation when positioning
        // the car icon.
        if (orientationOverride != null) {
            currentOrientation = orientationOverride;
        }

        MapviewerHelper.setCarIconDefaultPosition(getMapView(), getApplicationContext(), currentOrientation, getScaleVal());

        if (getMapviewer() != null) {
            getMapviewer().setColorProfile(mAppSettingsManager.getMapColorProfile());
        }

        // Swipes stay disabled while the recorder view is shown on the active fragment.
        if (isFragmentActive() && isFollowmeRecorderViewShown) {
            setSwipeEventsDisabled(true);
        }

        // perspective
        if (ApiHelper.Instance().isApiInitialized() && getMapView() != null) {
            IwMapviewerConfig currentConfig = getMapView().getMapviewerConfig();

            MapPerspective currentPerspective = mAppSettingsManager.getMapviewerMapPerspective();

            // mPreviousMapPerspective is static, so it is shared by every instance of this
            // fragment. A new instance whose settings match the perspective last applied by any
            // instance skips setPerspective here.
            if (currentPerspective != mPreviousMapPerspective) {
                currentConfig.setPerspective(currentPerspective);
                mPreviousMapPerspective = currentPerspective;
            }

            //Set Color Profile
            String colorProfile = mAppSettingsManager.getMapColorProfile();
            if (!colorProfile.equals(mPreviousColorProfile)) {
                currentConfig.setColorProfile(colorProfile);
                mPreviousColorProfile = colorProfile;
            }

            //Set Reality view mode
            currentConfig.setRealityView(mAppSettingsManager.isRealityViewEnabled());
            currentConfig.setSignPosts(mAppSettingsManager.isRealityViewSignpostEnabled());

            getMapView().setMapviewerConfig(currentConfig);
        }

        // reset car icon
        MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getActivity(), getScaleVal());

        Mapviewer mapviewer = getMapviewer();

        mBlitzerWarner.showPoiCategories(mapviewer);

        showPoiSources();
    }

    @Override
    public void onNavigationStopped() {

        MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getApplicationContext(), getScaleVal());
        // pedestrianNavi is static and is stopped whenever navigation stops.
        pedestrianNavi.stop();
        showCarIcon("");
        // View updates are posted to the UI thread because this callback is not guaranteed to
        // arrive on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowPredestrianButton(false);
                doShowCallDestinationButton(false);
                cleanupAfterNavigation();
                updateMuteButtonState();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean granted = false;
        int i = 0;
        // i keeps grantResults aligned with permissions, since both arrays share the same index.
        for(String p : permissions) {
            if(p.equals(Manifest.permission.RECORD_AUDIO) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            i++;
        }
        // Speech recognition starts only if RECORD_AUDIO was granted for request code 6. Grants
        // for other permissions in the same result are ignored.
        if(granted == true && requestCode == 6) {
            startSpeechRecognitionPermitted();
        }
    }

    @Override
    public void onRecognizerResults(int resultCode, ArrayList<String> matches) {


        if (matches == null) {
            return;
        }

        String result = "";


        // Results with any other code are dropped. This check runs after the null check, so a null
        // match list returns first whatever the code.
        if (123454 != resultCode) {
            return;
        }


        // Only the first match that is a known command is acted on. Each branch ends the loop with
        // break.
        for (int i = 0; i < matches.size(); i++) {

            // Matching is done on the lowercased text against lowercase German phrases.
            String curr = matches.get(i).toLowerCase();
            Timber.d("result " + matches.get(i));
            result += matches.get(i);

            if (curr.equals("karte 2d")) {
                mMaptripTTSManager.speak("karte 2d", false);
                this.getMapviewer().setPerspective(MapPerspective.PERSPECTIVE_2D_DRIVING_DIRECTION);
                break;
            }

            if (curr.equals("karte 3d")) {
                mMaptripTTSManager.speak("karte 3d", false);
                this.getMapviewer().setPerspective(MapPerspective.PERSPECTIVE_3D);
                break;
            }

            if (curr.startsWith("navigation")) {
                // replace removes every occurrence of "navigation" and keeps the remaining
                // whitespace. For example, "navigation berlin" becomes " berlin".
                String ziel = curr.replace("navigation", "");
                Toast.makeText(getApplicationContext(), "Navigation nach " + ziel, Toast.LENGTH_SHORT).show();

                Waypoint waypoint = new Waypoint();
                waypoint.setUserAttribute("expression", ziel);

                OnlineGeocodingFinishedListener onlineGeocodingFinishedListener = new OnlineGeocodingFinishedListener() {
                    @Override
                    public void onGeocodingFinished(List<Waypoint> waypoints) {

                        // A null or empty geocoder result does nothing. Otherwise only the first
                        // hit is passed to the map activity.
                        if (waypoints != null && !waypoints.isEmpty()) {
                            mMaptripTTSManager.speak("starte navigation", false);

                            Intent newmapIntent = new Intent(getActivity(), MaptripApplication.getMapActivity());
                            newmapIntent.putExtra("waypoint", waypoints.get(0));

                            startActivity(newmapIntent);
                        }
                    }

                };

                new OnlineGeocoder(waypoint, onlineGeocodingFinishedListener, this.getActivity()).doQuery();

                break;
            }
        }


    }

    public void stopFreeParkingLotsSearch() {
        // The searcher is nulled after stopping, so a second call does nothing.
        if (freeParkingLotsSearcher != null) {
            freeParkingLotsSearcher.stopSearch();
            freeParkingLotsSearcher = null;
        }
    }

    @Override
    public void onFreeParkingLots(ArrayList<Waypoint> freeParkingLots) {
        // hide the previous lots, then show the new ones
        for (Waypoint waypoint : mFreeParkingLots) {
            if (getMapviewer() != null) {
                getMapviewer().showWaypoint(waypoint, false);
            }
        }
        // The stored list is replaced so that the next update hides exactly this set.
        mFreeParkingLots = freeParkingLots;
        for (Waypoint waypoint : freeParkingLots) {
            if (getMapviewer() != null) {
                getMapviewer().showWaypoint(waypoint, true);
            }
        }
    }

    @Override
    public void onLocationTrackingResumedAfterTimeout() {
        // While the follow-me jump view is shown, the map config and perspective are left
        // untouched.
        if (isFollowmeJumpViewShown) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreMapviewerConfig();
                showAutozoomButton(false);
                // apply the configured perspective if the map shows a different one
                MapPerspective mapviewerPerspective = mAppSettingsManager.getMapviewerMapPerspective();
                if (getMapviewer().getPerspective() != mapviewerPerspective) {
                    getMapviewer().setPerspective(mapviewerPerspective);
                }
            }
        });
    }

    @Override
    public void onLocationTrackingPausedByGesture() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the fragment has been detached, so it does nothing in
                // that case.
                if (!isAdded()) {
                    return;
                }

                //in reality view we don't show the autozoom button, but resume tracking shortly after.
                if (!isRealityViewActive) {
                    showAutozoomButton(true);
                } else {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // In reality view, tracking is resumed 300 ms after the gesture paused it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMapviewer().resumeLocationTracking();
                        }
                    }, 300);
                }
            }
        });
    }

    @Override
    public void onMapSingleTap(float x, float y) {

        if (!isGuiUpdateAllowed()) {
            // don't update the ui when it is not the active fragment
            return;
        }

        Position currentPos = new Position(x, y);
        final Position geoCoord = getMapviewer().getGeoCoordFromFrameCoord(currentPos);

        // The listener is registered before searchPoisAroundPoint is called. singleTapTask is
        // assigned only after the search has been started.
        PoiSearchMultipleTaskListener.registerTaskListener(new TaskListener() {
            @Override
            public void taskProgress(BaseTask baseTask) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void taskFinished(BaseTask baseTask) {

                // Every tap registers its own listener, but singleTapTask always holds the search
                // from the latest tap, so results of earlier searches are ignored. Only the
                // listener whose task matches removes itself.
                if (!baseTask.equals(singleTapTask)) {
                    return;
                }

                PoiSearchMultipleTaskListener.removeTaskListener(this);
                Task<Iterable<Waypoint>> task = (Task<Iterable<Waypoint>>) baseTask;

                final Iterable<Waypoint> poiResult = task.getResult();

                if (poiResult == null) {
                    return;
                }

                // Only the first POI found is shown in the dialog.
                if (poiResult.iterator().hasNext()) {
                    final Waypoint wpt = poiResult.iterator().next();

                    // The dialog is posted to the UI thread because views may only be touched
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CompanionHelper.showPoiClickedDialog(wpt, getActivity());
                        }
                    });
                }
            }
        });


        ArrayList<PoiCategory> categoryArrayList = new ArrayList<>();
        // With no visible category, the search runs with an empty category list.
        PoiCategory visibleCategory = PoiCategory.getCurrentlyVisibleCategory(getMapviewer());

        if (visibleCategory != null) {

            List<PoiCategory> categoryList = visibleCategory.getSubCategories();

            for (PoiCategory poiCat : categoryList) {
                categoryArrayList.add(poiCat);
            }

        }
        // This derives the search radius from the current zoom and screen density. For example, a
        // ground resolution of 0.5 and a density factor of 2.0 give 0.5 * 100 * 2.0 = 100. The int
        // cast truncates, so 0.33 * 100 * 1.5 = 49.5 becomes 49.
        double groundResolution = getMapviewer().getGroundResolution() * 100;

        double displayDensityFactor = mSystemManager.getDisplayDensityFactor();

        int ar_millimeter = (int) (groundResolution * displayDensityFactor);

        singleTapTask = PoiSearch.searchPoisAroundPoint(geoCoord, ar_millimeter, categoryArrayList, "");


    }


    @Override
    public void onMapLongPress(float x, float y) {
        if (!isGuiUpdateAllowed()) {
            return;
        }

        if (mFollowMeController.isRouteGuidanceActive() && !isSelectFollowMePositionForDestination) {
            // don't do long press when followme is running, unless a followme destination is being selected
            return;
        }

        final Position longPressPoint = getMapviewer().getGeoCoordFromFrameCoord(new Position(x, y));
        Timber.d("onLongPress " + longPressPoint.toString());
        Waypoint waypoint = null;

        // No address lookup is done while a follow-me destination is being selected, so waypoint
        // stays null in that case.
        if (!isSelectFollowMePositionForDestination) {
            final Task<Iterable<Waypoint>> reverseGeocoderTask = Geocoder.getNearestAddressByCount(longPressPoint, 1);


            if (reverseGeocoderTask != null) {
                // join blocks the thread that delivered the long press until the reverse geocoder
                // finishes. If the task is null or returns nothing, waypoint stays null and the
                // dialog gets only the raw map position.
                reverseGeocoderTask.join();
                final Iterable<Waypoint> result = reverseGeocoderTask.getResult();
                if (result != null && result.iterator().hasNext()) {
                    waypoint = result.iterator().next();
                }
            }
        }

        Waypoint mapPositionWpt = new Waypoint();
        mapPositionWpt.setPosition(longPressPoint);
        mapPositionWpt.setName(getResources().getString(R.string.position_from_map));


        Statistics.Instance().trackActivity("QM_SelectMapPosition_longpress");
        // The plain map-position selection mode ends before the dialog is shown.
        isSelectMapPosition = false;
        showMapClickedDialog(waypoint, mapPositionWpt);
    }
}
