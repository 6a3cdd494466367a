package de.velravik.maptrip;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import de.velravik.FameworkUtils.PresenterCache;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.Orientation;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.external.eventbus.CompanionMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.pedestrian.PedestrianNavigation;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.takebreak.TakeABreakSuggestor;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionMapFragment extends CompanionFragment implements PoiSearcherManagerListener, NavigationStateListener, FollowMeStateListener, MapTripSpeechRecognizerListener, IwOnMapSingleTapListener, IwOnMapLongPressListener, DayEventListener, IwOnLocationTrackingPauseStateListener, FreeParkingLotsSearch.FreeParkingLotsSearchListener {

    /**
     * Set at the end of onActivityCreated and cleared first in onDestroy. Callers of
     * getActiveInstance must expect null before, between and after instances.
     */
    private static CompanionMapFragment activeInstance;

    /**
     * Static, so it outlives any single fragment. onCreate builds it once from the first
     * instance's NavigationController and never replaces it.
     */
    private static PedestrianNavigation pedestrianNavi = null;
    protected boolean isFragmentMute;
    protected boolean isFollowmeRecorderViewShown;
    /**
     * decides whether the follow me jump view should be shown
     */
    protected boolean isFollowmeJumpViewShown;

    private boolean exitApplication;
    private boolean showingBlitzerWarning;
    private boolean showingBlitzerWarningBox;
    private int showingBlitzerWarningLevel;
    private double showingBlitzerWarningSpeed;
    private BlitzerType showingBlitzerWarningType;
    // freeParkingLotsSearch
    FreeParkingLotsSearch freeParkingLotsSearcher;

    private int layoutResId;
    @Inject
    protected BlitzerWarner mBlitzerWarner;
    @Inject
    protected MaptripTTSManager mMaptripTTSManager;
    @Inject
    protected FollowMeController mFollowMeController;
    @Inject
    protected NavigationController mNavigationController;
    @Inject
    protected SpecialNavigationController mSpecialNavigationController;
    @Inject
    protected AppConfigManager mAppConfigManager;
    @Inject
    protected ResourceManager mResourceManager;
    @Inject
    protected FeatureManager mFeatureManager;
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    /**
     * traffic handling mode read from the API in handleIntent
     */
    private TrafficMode trafficMode;

    @Nullable
    @BindView(R.id.headline)
    ViewGroup headlineViewGroup;
    @Nullable
    @BindView(R.id.mute_button)
    iwImageView muteButton;

    // follow me
    /**
     * true if previous follow me points should be discarded on the next handleIntent
     */
    private boolean isFollowMeDiscardPoints;
    /**
     * true if followme arrow(the cursor placed on the road by the follow me engine) should be moved after start follow me
     */
    private boolean isFollowMeMoveArrow;
    private String customFollowMeCollectString;
    private Waypoint mapCenter;
    private boolean showRouteOverview;
    private boolean isSelectMapPositionForFavorite;
    private boolean isSelectMapPositionForItinerary;
    private boolean isSelectMapPositionForDestination;
    private boolean isSelectFollowMePositionForDestination;

    // FMR
    private boolean isFmrRecordingMode;

    /**
     * view handler to handle the timeouts to hide some controls
     */
    private TimeoutHandler guiElementHandler = null;
    /**
     * view handler to handle the timeouts to hide the headline
     */
    private TimeoutHandler guiElementHeaderHandler = null;
    /**
     * view handler to handle the timeout to hide the message button
     */
    private TimeoutHandler messageButtonTimeoutHandler = null;

    private TakeABreakSuggestor breakSuggestor = null;

    private TimeoutHandler followMeJumpHandler;

    private boolean startFollowMeRec;
    private boolean isRealityViewActive;
    private boolean firstStart;
    private @Nullable
    CompanionComponent mComponent;
    private Unbinder mUnbinder;
    private boolean routeOverviewActive;
    private boolean willFragmentBeRecreatedAfterDestroy;

    /**
     * Must run on the UI thread. messageButtonTimeoutHandler is used without a null check, so this
     * must not be called before it has been assigned.
     */
    public void enableMessageButton(boolean onOff) {
        de.velravik.config.BuildConfig.checkUIThread();

        if (!onOff) {
            setVisibilityById(R.id.message_button, View.GONE);
            // Stopping the handler when hiding keeps a pending timeout from acting on the hidden
            // button.
            messageButtonTimeoutHandler.stop();
            return;
        }

        ImageView btnView = (ImageView) findViewById(R.id.message_button);

        // Showing an already visible button is a no-op, so repeated calls do not restart the
        // timeout.
        if (btnView.getVisibility() == View.VISIBLE) {
            return;
        }

        messageButtonTimeoutHandler.start(0);
    }

    public void enableSOSButton(boolean onOff) {
        setVisibilityById(R.id.sos_button, onOff ? View.VISIBLE : View.GONE);
    }

    /**
     * updates the follow me view and announces the collect action
     *
     * @param fmrAction
     */
    @Override
    public void followMeAction(final FmrActionType fmrAction, final String collectString) {
        if (!isFragmentActive())
            return;

        if (mAppSettingsManager.isFollowMeLite())
            return;

        // The posted runnable may run after the fragment has become inactive, so activity is
        // checked again inside it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFragmentActive())
                    return;

                updateFollowMeView(fmrAction);
                if (isFragmentMute) {
                    return;
                }
                String str;
                if (customFollowMeCollectString == null) {
                    switch (fmrAction) {
                        case COLLECT_BOTH:
                            str = getString(R.string.map_fmr_event_collect_bothsides);
                            break;
                        case COLLECT_RIGHT:
                            str = getString(R.string.map_fmr_event_collect_rightside);
                            break;
                        case COLLECT_LEFT:
                            str = getString(R.string.map_fmr_event_collect_leftside);
                            break;
                        case COLLECT_UNKNOWN:
                            str = getString(R.string.map_fmr_event_collect_noside);
                            break;
                        case COLLECT_START:
                            str = getString(R.string.map_fmr_event_collect_start);
                            break;
                        case TRANSFER_START:
                            str = getString(R.string.map_fmr_event_transfer_start);
                            break;
                        default:
                            str = "";
                            break;
                    }
                } else {
                    // With a custom prefix, each side text is appended after it. For example, the
                    // custom string plus " " plus the both-sides text. An action not listed here
                    // leaves only the prefix and a trailing space.
                    str = customFollowMeCollectString + " ";
                    switch (fmrAction) {
                        case COLLECT_BOTH:
                            str += getString(R.string.map_fmr_event_bothsides);
                            break;
                        case COLLECT_RIGHT:
                            str += getString(R.string.map_fmr_event_rightside);
                            break;
                        case COLLECT_LEFT:
                            str += getString(R.string.map_fmr_event_leftside);
                            break;
                        case COLLECT_UNKNOWN:
                            str += getString(R.string.map_fmr_event_noside);
                            break;
                        case COLLECT_START:
                            str += getString(R.string.fmr_start);
                            break;
                        case TRANSFER_START:
                            // TRANSFER_START replaces the whole string, dropping the custom
                            // prefix.
                            str = getString(R.string.map_fmr_event_transfer_start);
                            break;
                    }
                }

                if (!isFragmentMute)
                    mMaptripTTSManager.speak(str, false, true);
            }
        });

    }

    /**
     * speaks and displays follow me events of category 1 and 65537 only
     */
    @Override
    public void followMeEvent(final int eventCatCode, final String eventString) {
        if (!isFragmentActive())
            return;

        if (mAppSettingsManager.isFollowMeLite())
            return;
        // Any other category code is dropped silently, with neither speech nor display.
        if (eventCatCode != 1 && eventCatCode != 65537) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!isFragmentMute) {
                    mMaptripTTSManager.speak(eventString, false, true);
                }
                // The display time scales with the setting. A setting of 2 gives 5000 * 2 = 10000,
                // and a setting of 0 gives 0.
                displayInfoText(eventString, 5000 * mAppSettingsManager.getDisplayFollowMeEventsDuration());
            }
        });
    }

    /**
     * shows the follow me route progress on the map
     *
     * @param progress current route progress
     */
    @Override
    public void followMeRouteProgress(final double progress) {
        if (!isFragmentActive())
            return;

        Timber.d("followMeRouteProgress " + progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                updateRouteProgress(progress);
            }
        });
    }

    @OnClick(R.id.route_fussgaengerlogo)
    @Optional
    public void fussgaengerButton(View v) {
        startPedestrianNavi();
    }

    /**
     * May return null; see activeInstance.
     */
    public static CompanionMapFragment getActiveInstance() {
        return activeInstance;
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.MAPFRAGMENT;
    }

    @Override
    public iwImageView getMuteButton() {
        return muteButton;
    }

    @Override
    public void handleIntent() {
        // Exit takes precedence. It posts event 110 and skips all other pending requests.
        if (exitApplication) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBusHelper.post(new CompanionMessageEvent(110));
                }
            });
            return;
        }

        if (!ApiHelper.Instance().isApiInitialized()) {
            return;
        }

        // If the traffic mode cannot be read, the exception is swallowed and trafficMode keeps its
        // previous value.
        try {
            trafficMode = Traffic.getHandlingMode();
        } catch (Exception e) {

        }

        // The mapviewer configuration is stored before the view is changed so that
        // restoreMapviewerConfig can return to it later. mapCenter is consumed once and cleared.
        if (mapCenter != null) {
            storeMapviewerConfig();

            pauseLocationTracking();
            showAutozoomButton(true);

            getMapviewer().setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
            getMapviewer().setCenterPoint(mapCenter.getPosition());
            getMapviewer().setViewingDistance(2000, false);

            mapCenter = null;

        }
        // The selection flags are not cleared here, so every handleIntent repeats the selection
        // while one of them stays set.
        if (isSelectMapPositionForFavorite || isSelectMapPositionForItinerary || isSelectMapPositionForDestination || isSelectFollowMePositionForDestination) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doSelectDestinationFromMap();
                }
            });
        }

        // Discarding is one-shot. The argument is the inverse of the jump-here-discard setting.
        if (isFollowMeDiscardPoints) {
            mFollowMeController.discardPrevioiusPoints(!mAppSettingsManager.isFollowMeJumpHereDiscard());
            isFollowMeDiscardPoints = false;
        }

        // isFollowMeMoveArrow is one-shot, but isFollowmeJumpViewShown is not reset. The jump
        // views are shown again on every handleIntent while it holds.
        if (isFollowMeMoveArrow || isFollowmeJumpViewShown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFollowMeJumpViews(true);
                }
            });
            // These one-shot flags are cleared on the calling thread, before the posted runnable
            // has run.
            isFollowMeMoveArrow = false;
        }

        // During special navigation the overall navigation is shown instead of the controller's
        // own.
        if (showRouteOverview) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Navigation navigation;
                    if (mSpecialNavigationController.isActive()) {
                        navigation = mSpecialNavigationController.getOverallNavigation();
                        showRouteOverview(true, navigation);
                    } else {
                        showRouteOverview(true, mNavigationController.getNavigation());
                    }
                }
            });
            showRouteOverview = false;
        }

        // The order matters. Navigation stops and destination arrows are cleared before any
        // running follow me is terminated and the recorder views appear.
        if (startFollowMeRec) {
            runOnUiThread(new Runnable() {
                public void run() {
                    stopNavigationByUser();

                    // hide all destination arrows on every map view
                    IwMapView allIwMapViews[] = IwMapViewManager.Instance().getAllIwMapViews();
                    for (IwMapView v : allIwMapViews) {
                        MapviewerHelper.hideAllDestinationArrows(v.getMapviewer());
                    }
                    MapviewerHelper.resetDestinationArrowWaypoint();
                    if (GpsHelper.isGpsRecordingPaused()) {
                        GpsHelper.continueGpsRecording();
                    }

                    // terminate any running follow me instance
                    mFollowMeController.terminate();

                    showFollowMeRecorderViews(true);
                }
            });
            startFollowMeRec = false;
        } else if (isFollowmeRecorderViewShown) {
            if (GpsHelper.isGpsRecordingPaused()) {
                GpsHelper.continueGpsRecording();
            }
            showFollowMeRecorderViews(true);
        }
        // Refreshed only when a mapviewer exists. Otherwise the last value is kept.
        if (getMapviewer() != null)
            isRealityViewActive = getMapviewer().isRealityViewActive();
        return;
    }

    /**
     * Both built-in headlines are hidden first, so only the one configured by the ResourceManager
     * ends up visible.
     */
    public void initHeadline() {
        if (headlineViewGroup != null) {
            headlineViewGroup.setVisibility(View.GONE);
        }
        View view = findViewById(R.id.headline_tb);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // show the configured headline
        int hl = mResourceManager.getHeadlineResId();
        view = findViewById(hl);
        if (view != null) {
            view.setVisibility((View.VISIBLE));
        }
        // The calling-app logo is wired only for the headline_tb variant. A missing logo view is
        // skipped.
        if (hl == R.id.headline_tb) {
            // set callingapp
            Intent callingAppLaunchIntent = CallingApp.getCallingAppLaunchIntent(getActivity().getPackageManager(), "de.dastelefonbuch.android", true);
            ImageView calling_app_logo_tb = (ImageView) findViewById(R.id.calling_app_logo_tb);

            if (calling_app_logo_tb != null)
                calling_app_logo_tb.setOnClickListener(new LaunchCallingApp(callingAppLaunchIntent, getActivity()));
        }
    }

    @Override
    public boolean isFollowMeRecViewShown() {
        return isFollowmeRecorderViewShown;
    }

    @Override
    public boolean isMute() {
        return this.isFragmentMute;
    }

    public boolean isRouteOverviewEnabled() {
        return this.routeOverviewActive;
    }

    @Override
    public void navigationStarted() {
        Timber.d("navigationStarted ");
        // Resets the remembered pictogram to a marker value at the start of each navigation.
        previousPictogram = "nopicto";

        // Undoes any view changes made while browsing the map before guidance takes over.
        restoreMapviewerConfig();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                returnToAutoZoomMode();

                // just started navi
                if (mNavigationController.isRouteGuidanceActive()) {

                    doShowCallDestinationButton(true);
                }

                updateReportRouteButtonVisibility();
                updateMuteButtonState();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null injected field means onCreate did not inject. The method returns with no
        // listeners registered and no views initialised.
        if (mAppSettingsManager == null) {
            Timber.e("restart Activity");
            return;
        }
        Timber.d("onActivityCreated " + savedInstanceState);

        firstStart = true;

        // In widget mode this fragment does not listen to follow me. onDestroy still removes it
        // unconditionally.
        if (!isWidgetMode()) {
            mFollowMeController.addListener(this);
        }
        mBlitzerWarner.addBlitzerWarnerListener(this);
        mNavigationController.addListener(this);

        loadNavigationDataTypes();
        initViewsAndClickables();
        initHandler();

        if (mFollowMeController.isRouteGuidanceActive()) {
            showFollowMeView(true);
        }
        // Published only after listeners, views and handlers are set up.
        activeInstance = this;

        setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));
    }

    @Override
    public void onBlitzerCategoryAvailable() {
        mBlitzerWarner.showPoiCategories(getMapviewer());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBlitzerBoxVisibility();
            }
        });
    }

    /**
     * acoustic blitzer warning, suppressed while follow me recording
     *
     * @param play
     * @param afd
     */
    @Override
    public void onBlitzerWarnerAcoustic(boolean play, AssetFileDescriptor afd) {
        // Acoustic warnings are muted while follow me recording is active or its recorder view is
        // shown.
        if (isFmrRecordingMode || isFollowmeRecorderViewShown) {
            return;
        }
        super.onBlitzerWarnerAcoustic(play, afd);
    }


    @Override
    public void onBlitzerWarningVisual(boolean show, boolean blink, int level, BlitzerType blitzerType, double maxSpeed) {
        Timber.d("CompanionMap show %b blink %b level %d speed %f", show, blink, level, maxSpeed);
        boolean showBox = mBlitzerWarner.isEnabled();
        // Only an enabled warner shows the symbol, and then only when show is false or blink is
        // true. For example, enabled with show=true and blink=false gives false, while show=false
        // gives true.
        boolean visual = showBox && (!show || blink);
        // The state is stored before posting, so the UI runnable draws the latest values even if
        // several calls queue up.
        showingBlitzerWarning = visual;
        showingBlitzerWarningBox = showBox;
        showingBlitzerWarningLevel = level;
        showingBlitzerWarningType = blitzerType;
        showingBlitzerWarningSpeed = maxSpeed;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!isFragmentActive())
                    return;

                updateBlitzerSymbol();
            }
        });
    }


    public void onCheckTrafficOnRoute(boolean hasTrafficOnRoute) {
        // Copied to a final local so the anonymous Runnable can capture it.
        final boolean aHasTrafficOnRoute = hasTrafficOnRoute;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View view = findViewById(R.id.traffic_button);
                if (view == null) {
                    return;
                }

                // A red TMC background marks traffic on the route. Otherwise the normal background
                // is used.
                final int backgroundResID = aHasTrafficOnRoute ? R.drawable.button_tmc_red : R.drawable.button_tmc;
                view.setBackgroundResource(backgroundResID);
            }
        });
    }

    /**
     * click implementation of traffic button click listeners in view layer
     */
    @Override
    @OnClick({R.id.traffic_button, R.id.watchMyCtrips_stop, R.id.watchMyCtrips_failmark_stop})
    @Optional
    public void onClickButtonTraffic() {
        super.onClickButtonTraffic();
    }

    @OnClick(R.id.jump_back_button)
    @Optional
    public void onClickFollowMeJumpBack() {
        // -1 moves the highlight one segment back; 615 uses +1 to move it forward.
        mFollowMeController.moveSegmentHighlight(-1, getMapView());
    }

    @OnClick(R.id.jump_forward_button)
    @Optional
    public void onClickFollowMeJumpForward() {
        mFollowMeController.moveSegmentHighlight(1, getMapView());
    }

    @OnClick(R.id.jump_here_button)
    @Optional
    public void onClickFollowMeJumpSelect() {
        // Selecting ends jump mode and restores the mapviewer configuration saved before jumping.
        mFollowMeController.selectCurHighlightedSegment();
        showFollowMeJumpViews(false);
        restoreMapviewerConfig();
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The component must exist before inject, and injection must precede the subscriptions,
        // which run after the injected fields are set.
        initializeInjector();
        mComponent.inject(this);
        subscribeToViewModel();
        subscribeToNavigationListener();
        subscribeToApiHelper();

        subscribeToRouteDataManager();
        subscribeToEmergencyNavigationController();

        // Created only by the first instance. Later instances reuse it with the first
        // NavigationController.
        if (pedestrianNavi == null)
            pedestrianNavi = new PedestrianNavigation(mNavigationController);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        isFragmentMute = false;
        generateGLScreenshot = false;

        // Without injection no view is created and null is returned.
        if (mResourceManager == null) {
            return null;
        }

        // variable savedInstanceState contains null when we create the fragment from code
        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments() != null ? getArguments() : null;
        }

        layoutResId = mResourceManager.getMapViewLayoutResId();

        if (args != null) {
            layoutResId = args.getInt("layout", layoutResId);
            if (args.containsKey("orientation")) {
                // override orientation from arguments
                orientationOverride = Orientation.getByInt(args.getInt("orientation"));
            }
        }

        // mute button state
        if(mAppConfigManager.hasConfig(AppConfig.STOREMUTE) ||
               AppSettingsManager.Instance().isStoreMute()) {
            isFragmentMute = mAppSettingsManager.isMuteCompMap();
        }

        View view = inflater.inflate(layoutResId, container, false);
        // The Unbinder is kept so the bindings can be released later.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDayEvent(final int event, final String dateTime, final String headline, final String description) {
        // Builds "dateTime headline description", joined by single spaces, and routes it through
        // the follow me event path with its own category code.
        String eventString = dateTime + " ";
        eventString += headline;
        eventString += " ";
        eventString += description;
        int eventCatCode = 1100000;
        mFollowMeController.followMeEvent(eventCatCode, eventString);
        return;
    }

    @Override
    public void onDestroy() {
        // reset singleton instance
        activeInstance = null;

        // The shared pedestrian navigation is stopped only when the activity is finishing. On a
        // configuration change it keeps running, and the next instance reuses it.
        if (getActivity().isFinishing()) {
            // kill the pedestrian navi stuff
            pedestrianNavi.stop();
        }
        // cancel FreeParkingLotsSpot search if active
        if (freeParkingLotsSearcher != null) {
            freeParkingLotsSearcher.stopSearch();
            freeParkingLotsSearcher = null;
        }

        Timber.d("onDestroy");
        // Resetting each TimeoutHandler keeps pending timeouts from touching views after
        // destruction.
        if (messageButtonTimeoutHandler != null) {
            messageButtonTimeoutHandler.reset();
        }

        if (followMeJumpHandler != null) {
            followMeJumpHandler.reset();
        }

        if (guiElementHandler != null) {
            guiElementHandler.reset();
        }

        if (guiElementHeaderHandler != null) {
            guiElementHeaderHandler.reset();
        }

        mFollowMeController.removeListener(this);

        mNavigationController.removeListener(this);

        Statistics.Instance().onDestroy();

        mBlitzerWarner.removeBlitzerWarnerListener(this);

        if (breakSuggestor != null) breakSuggestor.stop();

        super.onDestroy();
        // Unregistered after super.onDestroy so event delivery continues up to that point.
        EventBusHelper.unregister(this);

        // The cached presenter is removed only when this fragment will not be recreated, so a
        // recreated instance can pick it up again.
        if (!willFragmentBeRecreatedAfterDestroy) {
            PresenterCache.getInstance().removePresenter("CompanionMapFragment");
        }
    }


}
