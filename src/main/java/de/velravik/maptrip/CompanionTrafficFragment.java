package de.velravik.maptrip;

import static de.velravik.gui.helper.ViewHelperKt.setVisibilityWithCheck;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.IwLocationManagerGPS;
import de.velravik.android.api.IwLocationManagerLog;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapviewerConfig;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.LocationLogMode;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Position;
import de.velravik.android.api.Sound;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.Orientation;
import de.velravik.android.api.enums.TrafficLayer;
import de.velravik.external.eventbus.DialogMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.AnimationHelper;
import de.velravik.gui.FlowBarView;
import de.velravik.gui.FontTextView;
import de.velravik.gui.GUIHelper;
import de.velravik.gui.IconContextMenu;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.companion.injection.DaggerCompanionComponent;
import de.velravik.maptrip.companion.view.helper.CompanionHelper;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.fuel.view.FuelActivity;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.prepark.view.PreparkActivity;
import de.velravik.maptrip.settings.start.view.SettingsStartActivity;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.util.Constants;
import de.velravik.util.FileUtil;
import de.velravik.util.KeyHandling;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The single instance serves as listener for API init, map taps, POI search managers and
 * navigation state, so the same object is passed to each addListener call in onActivityCreated and
 * removed in onDestroy.
 */
public class CompanionTrafficFragment extends CompanionFragment implements ApiInitListener, IwOnMapSingleTapListener,
        PoiSearcherManagerListener, NavigationStateListener {
    /**
     * Read through isMute and changed by setMute; onCreateView forces it to true before it may
     * load the stored per-companion value, and it survives recreation through the
     * COMPANION_TRAFFIC_IS_MUTE bundle key.
     */
    protected boolean isFragmentMute;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState; the two
     * blitzer keys restore the warning flag and level so updateBlitzerSymbol can redraw the same
     * box state.
     */
    private static final String SHOWING_BLITZER_WARNING = "SHOWING_BLITZER_WARNING";
    private static final String SHOWING_BLITZER_WARNING_LEVEL = "SHOWING_BLITZER_WARNING_LEVEL";
    private static final String COMPANION_TRAFFIC_IS_MUTE = "COMPANION_TRAFFIC_IS_MUTE";
    /**
     * Period in milliseconds used when the overview timer is first started, after a map touch ends
     * and when the companion is selected; initHandler shortens the next period to 15000 ms when
     * the reported distance to destination is below 10000.
     */
    private static final int ROUTEOVERVIEWUPDATE_INTERVAL = 30000; // 30 sec.

    /**
     * The current speed of the user.
     * A negative value means the speed is unknown and is not shown in the GUI.
     */
    private double currentSpeed = -1;

    // Handles the timing of view element visibility changes.
    private TimeoutHandler guiElementHandler = null;

    /**
     * Shared by apiGPSFix and routeProgress: the first writes the waiting-for-GPS text, the second
     * writes the route calculation percentage, and cleanupAfterNavigation empties it.
     */
    @Nullable
    @BindView(R.id.progress_view)
    FontTextView progressView;
    /**
     * The limit speed of the current street.
     */
    private double speedLimit = -1;
    /**
     * Metres to the next crossing from the previous crossingInfoReceived call; a rise of more than
     * 200 between two calls rearms the highway blink, and -1 means no call has been seen yet.
     */
    private double prevMetersToCrossing = -1;
    @Nullable
    @BindView(R.id.direction_text_traffic)
    de.velravik.gui.FontTextView directionTextTraffic;
    @Nullable
    @BindView(R.id.direction_text_unit_traffic)
    de.velravik.gui.FontTextView directionTextUnitTraffic;
    /**
     * Handler for the routeoverview.
     * This TimoutHandler shows the routeoverview every 30 sec (every 15 sec near the destination).
     */
    private TimeoutHandler updateRouteOverviewHandler = null;

    /**
     * All injected fields are filled by mComponent.inject in onCreate; until then they are null,
     * which is why onActivityCreated, onCreateView and onViewCreated check one of them before
     * doing any work.
     */
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected AppConfigManager mAppConfigManager;
    @Inject
    protected FeatureManager mFeatureManager;
    @Inject
    protected PreparkSearchManager mPreparkSearchManager;
    @Inject
    protected FuelStationSearchManager mFuelStationSearchManager;
    @Inject
    protected EmergencyNavigationController mEmergencyNavigationController;
    @Inject
    protected HorizontController mHorizontController;

    @Inject
    protected BlitzerWarner mBlitzerWarner;
    @Inject
    protected MaptripMediaQueue mMaptripMediaQueue;
    @Inject
    protected MaptripTTSManager mMaptripTTSManager;
    @Inject
    protected SpecialNavigationController mSpecialNavigationController;
    @Inject
    protected ResourceManager mResourceManager;
    @Inject
    protected NavigationController mNavigationController;
    @Inject
    protected SystemManager mSystemManager;
    @Inject
    protected RouteGuidanceManager mRouteGuidanceManager;
    @Inject
    protected RouteDataManager mRouteDataManager;
    @Inject
    protected RxNavigationListener mRxNavigationListener;

    /**
     * Container of the direction pictogram and distance text; drawDirectionPanel hides it when
     * there is no route guidance or no distance to the next pictogram.
     */
    @Nullable
    @BindView(R.id.traffic_direction_view)
    View trafficDirectionView;
    /**
     * Lowercased pictogram file name of the next crossing, set in crossingInfoReceived;
     * drawDirectionPanel compares it with previousPictogram so the image is only reloaded when the
     * name changes.
     */
    private String nextPictogram = "";
    @Nullable
    @BindView(R.id.traffic_direction_view_image)
    iwImageView trafficDirectionViewImage;

    @BindView(R.id.currentspeed_value)
    @Nullable
    FontTextView speedText;

    /**
     * Box and text for the speed limit; updateSpeedLimit shows the box only for a limit above 0.01
     * and writes the limit truncated to an integer.
     */
    @BindView(R.id.speedlimit_box)
    @Nullable
    View speedLimitBox;
    @BindView(R.id.speedlimit_text)
    @Nullable
    FontTextView speedLimitText;

    @BindView(R.id.speed_box_container)
    @Nullable
    View speedBoxContainer;

    @BindView(R.id.currentspeed_view)
    @Nullable
    iwImageView speedImage;

    /**
     * Upper navigation data views (description, value and icon) that
     * CompanionHelper.updateNavigationDataLayout fills according to
     * companionTrafficUpperPreference.
     */
    @Nullable
    @BindView(R.id.navigation_data_traffic_descr)
    FontTextView navigationDataTrafficDescr;

    @Nullable
    @BindView(R.id.navigation_data_traffic_text)
    FontTextView navigationDataTrafficText;

    @Nullable
    @BindView(R.id.navigation_data_traffic_image)
    iwImageView navigationDataTrafficImage;

    /**
     * Developer navigation info text, updated from the route data observable only when developer
     * options or the dev navigation info view are enabled.
     */
    @Nullable
    @BindView(R.id.offboard_text)
    TextView navigationInfoText;

    /**
     * Image that setBlaulichtBlinking switches between the on and off drawables, each with an
     * alternative-theme variant.
     */
    @BindView(R.id.blaulicht_button)
    @Nullable
    iwImageView blaulichtImageView;

    /**
     * Container of the navigation panels; setAllGuiElementsVisible animates its layout weight
     * between 0 and the traffic_weight_navi_container resource and slides its visible children in
     * or out.
     */
    @BindView(R.id.CompTrafficContainer)
    @Nullable
    ViewGroup compTrafficContainer;

    @BindView(R.id.mute_layout)
    @Nullable
    ViewGroup muteLayout;

    @BindView(R.id.traffic_button_layout)
    @Nullable
    ViewGroup trafficButtonLayout;

    @BindView(R.id.info_button_layout)
    @Nullable
    ViewGroup infoButtonLayout;

    /**
     * Holds the ButterKnife binding created in onCreateView; onDestroyView calls unbind on it,
     * which assumes onCreateView reached the bind call.
     */
    private Unbinder mUnbinder = null;

    @BindView(R.id.overview_layout)
    @Nullable
    View overviewLayout;

    /**
     * Headline and data view that setBlaulichtBlinking tints blue while blinking and resets to the
     * theme background otherwise; useAlternativeTheme resets only dataView.
     */
    @BindView(R.id.headline_traffic)
    @Nullable
    protected View headlineTraffic;

    @BindView(R.id.data_view)
    @Nullable
    protected View dataView;

    /**
     * Next horizon waypoint, seeded from mHorizontController in onViewCreated and replaced by
     * nextHorizontWaypoint; null hides the horizon panel.
     */
    private HorizontWaypoint currentNextHorizonWpt = null;
    /**
     * Last distance from apiNavigationDestinationInfoReceived; drawHorizonPanel treats the initial
     * -1 as unknown and hides the panel, otherwise subtracts the waypoint's own
     * distanceToDestination from it.
     */
    private double distanceToDestination = -1;
    /**
     * Set from the COMP_TRAFFIC_HORIZON_VIEW feature in onViewCreated; while false
     * drawHorizonPanel returns before touching any view.
     */
    private boolean showHorizonView = false;

    /**
     * Chosen content of the upper data panel, loaded in onResume and after the setting dialog
     * closes; the changed flag starts true so the first drawDestinationPanel call passes a change,
     * and the call then clears it.
     */
    private NavigationDataType companionTrafficUpperPreference;
    private boolean companionTrafficUpperPreferenceChanged = true;

    /**
     * Metres to the next pictogram from crossingInfoReceived; negative values, including the
     * initial -1, make drawDirectionPanel hide the direction view.
     */
    private double distanceNextPictogram = -1;

    /**
     * Blitzer display state shared by onBlitzerWarningVisual, updateBlitzerBoxVisibility and
     * updateBlitzerSymbol: the box flag decides whether any box is shown, a level below 0 selects
     * the small box, and the warning flag decides whether the large box is drawn for levels 0 and
     * up.
     */
    private boolean showingBlitzerWarning = true;
    private boolean showingBlitzerWarningBox = false;
    private int showingBlitzerWarningLevel = -1;

    /**
     * Timer for the blinking of the color theme before a highway crossing.
     */
    private Handler blinkUIHandler;
    /**
     * Holds whichever blink step is pending: first the step that switches to the opposite theme,
     * then the step that restores the original one, so resetBlinkGUI can cancel the current step.
     */
    private Runnable blinkUIRunnable;
    /**
     * Set after a highway crossing distance window has been handled in crossingInfoReceived, so
     * later updates in the same window do not blink again.
     */
    private boolean hasBlinked = false;

    private boolean prevIsBluelightZone = false;

    /**
     * Latest POI search started by a map tap; the task listener compares finished tasks against it
     * and ignores any other task.
     */
    private Task<Iterable<Waypoint>> singleTapTask;

    /**
     * Dagger component built in initializeInjector during onCreate and used right away to inject
     * this fragment.
     */
    @Nullable
    private CompanionComponent mComponent;

    /**
     * Returns the fragment's own mute flag, which setMute and onMutePressed change and
     * onCreateView may load from settings.
     */
    @Override
    public boolean isMute() {
        return isFragmentMute;
    }

    /**
     * Flips the color theme to its opposite, then flips it back 1000 ms later; it does nothing
     * when the blink setting is off or the fragment is inactive.
     */
    public void bwBlinkGUI() {
        if (!mAppSettingsManager.isBlinkGuiEnabled()) {
            return;
        }

        if (!isFragmentActive()) {
            return;
        }

        // The theme in use at the start is captured once, so the restore step returns to it even
        // if the flag changes in between.
        final boolean useAlternativeColorTheme = GUIHelper.isUseAlternativeColorTheme();

        // A main-looper handler is used because GUIHelper.useAlternativeColorTheme changes views
        // of the activity, and the first step is posted without delay.
        blinkUIHandler = new Handler(Looper.getMainLooper());
        blinkUIRunnable = new Runnable() {
            @Override
            public void run() {
                GUIHelper.useAlternativeColorTheme(getActivity(), !useAlternativeColorTheme);
                // The field is replaced by the restore step before it is posted, so resetBlinkGUI
                // removes the pending restore rather than the step that already ran.
                blinkUIRunnable = new Runnable() {
                    @Override
                    public void run() {
                        blinkUIHandler = null;
                        blinkUIRunnable = null;
                        GUIHelper.useAlternativeColorTheme(getActivity(), useAlternativeColorTheme);
                    }
                };
                blinkUIHandler.postDelayed(blinkUIRunnable, 1000L);
            }
        };

        blinkUIHandler.post(blinkUIRunnable);
    }

    @Override
    public void apiGPSFix(boolean fix) {
        // The GPS waiting text is shown only while a real (non-simulated) route guidance runs
        // without a fix.
        de.velravik.config.BuildConfig.checkUIThread();

        if (progressView == null) {
            return;
        }

        if (!fix && mRouteGuidanceManager.isRouteGuidanceActive() && !mRouteGuidanceManager.isSimulation()) {
            progressView.setText(R.string.map_waiting_gps);
        } else {
            // Clearing only when the view shows exactly the waiting text keeps a route calculation
            // percentage written by routeProgress from being erased by a fix event.
            if (progressView.getText().equals(getString(R.string.map_waiting_gps))) {
                progressView.setText("");
            }
        }
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.TRAFFICFRAGMENT;
    }

    @Override
    public iwImageView getMuteButton() {
        return (iwImageView) findViewById(R.id.mute_button_traffic);
    }

    /**
     * Shows or hides all GUI elements of the fragment, animated while the fragment is active.
     *
     * @param visible true when GUI should be set visible
     */
    @Override
    public void setAllGuiElementsVisible(final boolean visible) {
        // The visible and visibility values and the traffic-button flag are captured by the
        // delayed timeout and animator callbacks below, so they must stay final.
        de.velravik.config.BuildConfig.checkUIThread();
        Timber.d("setAllGuiElementsVisible " + visible);
        super.setAllGuiElementsVisible(visible);

        final int visibility = visible ? View.VISIBLE : View.GONE;

        // Read once so the show and hide paths agree on whether the traffic button takes part;
        // when the layout has an info button, that button is used instead.
        final boolean trafficbuttonvisible = isTrafficAvailable();

        // An inactive fragment is not on screen, so visibility is applied at once and any
        // translations or weights left by earlier animations are reset instead of animated.
        if (!isFragmentActive()) {
            // Inactive fragment: apply the visibility directly without animation
            setVisibilityWithCheck(compTrafficContainer, visibility);
            setVisibilityWithCheck(speedBoxContainer, visibility);
            if (mAppSettingsManager.isTouchAvailable()) {
                setVisibilityWithCheck(muteLayout, visibility);
                setVisibilityWithCheck(overviewLayout, visibility);
            }
            if (mResourceManager != null) {
                if (mResourceManager.hasInfoButtonCompTraffic()) {
                    setVisibilityWithCheck(infoButtonLayout, visibility);
                } else {
                    setVisibilityWithCheck(trafficButtonLayout, trafficbuttonvisible ? visibility : View.GONE);
                }
            }
            setVisibilityWithCheck(headerLayout, visibility);

            // Children slid out by an earlier hide animation keep their translation, so they are
            // reset here or they would stay off position when shown again.
            if (visible && compTrafficContainer != null) {
                for (int i = 0; i < compTrafficContainer.getChildCount(); i++) {
                    AnimationHelper.resetTranslation(compTrafficContainer.getChildAt(i));
                }
            }

            if (visible) {
                // Any exception while reading the weight resource or applying it is ignored, so
                // the translation resets below still run.
                try {
                    int weightNaviContainer = getResources().getInteger(R.integer.traffic_weight_navi_container);
                    AnimationHelper.resetWeight(compTrafficContainer, weightNaviContainer);
                } catch (Exception e) {
                }
                AnimationHelper.resetTranslation(getMapView());
                AnimationHelper.resetTranslation(headerLayout);
                AnimationHelper.resetTranslation(speedBoxContainer);
                AnimationHelper.resetTranslation(muteLayout);
                AnimationHelper.resetTranslation(overviewLayout);
                AnimationHelper.resetTranslation(infoButtonLayout);
                AnimationHelper.resetTranslation(trafficButtonLayout);
            }
            return;
        }

        // A pending change with the same target is left to run, and a request without stored data
        // also returns; only a request for the opposite visibility cancels the pending timer and
        // schedules a new one.
        if (guiElementHandler != null && guiElementHandler.isWaiting()) {
            Boolean lastSettingDoShow = (Boolean) guiElementHandler.getData();
            Timber.d("setAllGuiElementsVisible  guiElementHandler isWaiting lastSettingDoShow " + lastSettingDoShow);
            if (lastSettingDoShow == null) {
                return;
            }
            if (lastSettingDoShow == visible) {
                return;
            }
            Timber.d("setAllGuiElementsVisible  guiElementHandler.reset");
            guiElementHandler.reset();
        }

        // The animation is built only when the timer fires, after 100 ms for show and 200 ms for
        // hide, so quick opposite requests replace each other before anything moves.
        guiElementHandler = new TimeoutHandler(new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                // Check if there are any changes
                final boolean isHeaderVisible = isHeaderVisible();
                // The header visibility stands for the current state; when it already matches the
                // request no animation is started, and the handler field stays set until a later
                // call replaces it.
                if (visible == isHeaderVisible) { // No changes
                    return;
                }

                // Orientation picks the slide directions and scale axis: in landscape the speed
                // box enters from the left and the overview from the bottom, in portrait the speed
                // box enters from the bottom and the overview from the left.
                Orientation o = mSystemManager.getOrientation();
                boolean isLandscape = o == Orientation.LANDSCAPE_LEFT || o == Orientation.LANDSCAPE_RIGHT;

                List<Animator> animationList = new ArrayList<>();
                // The map is scaled by (weight + 100) / 100 while the container weight animates,
                // so with a weight of 40 the map scales between 1.4 and 1; showing shrinks it from
                // that factor to 1 and hiding grows it from 1.
                int weightNaviContainer = getResources().getInteger(R.integer.traffic_weight_navi_container);
                if (visible) {
                    animationList.add(AnimationHelper.weightAnimator(compTrafficContainer, 0.0f,
                            (float) weightNaviContainer));

                    if (isLandscape) {
                        float scaleXFrom = (weightNaviContainer + 100) / 100f;
                        float scaleXTo = 1;
                        animationList.add(AnimationHelper.yScale(getMapView(), scaleXFrom, scaleXTo, 0));

                        animationList.add(AnimationHelper.leftIn(speedBoxContainer));

                        if (mAppSettingsManager.isTouchAvailable()) {
                            animationList.add(AnimationHelper.bottomIn(overviewLayout));
                            animationList.add(AnimationHelper.rightIn(((View) muteLayout)));
                        }

                        if (mResourceManager.hasInfoButtonCompTraffic()) {
                            animationList.add(AnimationHelper.rightIn(((View) infoButtonLayout)));
                        } else if (trafficbuttonvisible) {
                            animationList.add(AnimationHelper.rightIn(((View) trafficButtonLayout)));
                        }

                        animationList.add(AnimationHelper.topIn(findViewById(R.id.header_layout)));

                        // In landscape each visible child is set INVISIBLE and slides in from the
                        // left with a 600 ms start delay; its listener makes it visible when its
                        // own animation starts, so it is not seen at its final place during the
                        // delay.
                        if (compTrafficContainer != null) {
                            for (int i = 0; i < compTrafficContainer.getChildCount(); i++) {
                                final View v = compTrafficContainer.getChildAt(i);
                                if (v.getVisibility() == View.VISIBLE) {
                                    Animator anim = AnimationHelper.leftIn(v);
                                    anim.setStartDelay(600);
                                    anim.setDuration(300);
                                    v.setVisibility(View.INVISIBLE);
                                    anim.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            v.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    animationList.add(anim);
                                }
                            }
                        }
                    } else {
                        // The portrait show path uses xScale with no start delay and lets the
                        // visible children rise from the bottom together with the other panels.
                        float scaleYFrom = (weightNaviContainer + 100) / 100f;
                        float scaleYTo = 1;
                        animationList.add(AnimationHelper.xScale(getMapView(), scaleYFrom, scaleYTo, 0));

                        animationList.add(AnimationHelper.bottomIn(speedBoxContainer));

                        if (mAppSettingsManager.isTouchAvailable()) {
                            animationList.add(AnimationHelper.leftIn(overviewLayout));
                            animationList.add(AnimationHelper.rightIn(((View) muteLayout)));
                        }

                        if (mResourceManager.hasInfoButtonCompTraffic()) {
                            animationList.add(AnimationHelper.rightIn(((View) infoButtonLayout)));
                        } else if (trafficbuttonvisible) {
                            animationList.add(AnimationHelper.rightIn(((View) trafficButtonLayout)));
                        }

                        animationList.add(AnimationHelper.topIn(headerLayout));
                        if (compTrafficContainer != null) {
                            for (int i = 0; i < compTrafficContainer.getChildCount(); i++) {
                                View v = compTrafficContainer.getChildAt(i);
                                if (v.getVisibility() == View.VISIBLE) {
                                    animationList.add(AnimationHelper.bottomIn(v));
                                }
                            }
                        }
                    }
                } else {
                    // The hide paths give the map scale and the weight animation a 300 argument,
                    // slide the children out first in list order and then move the surrounding
                    // controls out toward the edges.
                    if (isLandscape) {
                        float scaleYFrom = 1;
                        float scaleYTo = (weightNaviContainer + 100) / 100f;
                        animationList.add(AnimationHelper.yScale(getMapView(), scaleYFrom, scaleYTo, 300));

                        if (compTrafficContainer != null) {
                            for (int i = 0; i < compTrafficContainer.getChildCount(); i++) {
                                View v = compTrafficContainer.getChildAt(i);
                                if (v.getVisibility() == View.VISIBLE) {
                                    animationList.add(AnimationHelper.leftOut(v));
                                }
                            }
                        }

                        animationList
                              .add(AnimationHelper.weightAnimator(compTrafficContainer, weightNaviContainer, 0.0f,
                                    300));
                        animationList.add(AnimationHelper.leftOut(speedBoxContainer));
                        animationList.add(AnimationHelper.bottomOut(overviewLayout));
                        animationList.add(AnimationHelper.rightOut(((View) muteLayout)));
                        if (mResourceManager.hasInfoButtonCompTraffic()) {
                            animationList.add(AnimationHelper.rightOut(((View) infoButtonLayout)));
                        } else if (trafficbuttonvisible) {
                            animationList.add(AnimationHelper.rightOut(((View) trafficButtonLayout)));
                        }
                        animationList.add(AnimationHelper.topOut(headerLayout));
                    } else {
                        float scaleYFrom = 1;
                        float scaleYTo = (weightNaviContainer + 100) / 100f;
                        animationList.add(AnimationHelper.xScale(getMapView(), scaleYFrom, scaleYTo, 300));

                        if (compTrafficContainer != null) {
                            for (int i = 0; i < compTrafficContainer.getChildCount(); i++) {
                                View v = compTrafficContainer.getChildAt(i);
                                if (v.getVisibility() == View.VISIBLE) {
                                    animationList.add(AnimationHelper.bottomOut(v).setDuration(200));
                                }
                            }
                        }

                        animationList
                              .add(AnimationHelper.weightAnimator(compTrafficContainer, weightNaviContainer, 0.0f,
                                    300));

                        animationList.add(AnimationHelper.bottomOut(speedBoxContainer));
                        animationList.add(AnimationHelper.leftOut(overviewLayout));
                        animationList.add(AnimationHelper.rightOut(((View) muteLayout)));
                        if (mResourceManager.hasInfoButtonCompTraffic()) {
                            animationList.add(AnimationHelper.rightOut(((View) infoButtonLayout)));
                        } else if (trafficbuttonvisible) {
                            animationList.add(AnimationHelper.rightOut(((View) trafficButtonLayout)));
                        }
                        animationList.add(AnimationHelper.topOut(headerLayout));
                    }
                }
                // Null entries are removed so the AnimatorSet receives only real animators.
                animationList.removeAll(Collections.singleton(null));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animationList);

                // Views become visible at the start of a show and are hidden at the end of a hide,
                // so they are on screen for the whole movement in both directions.
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Timber.d("setAllGuiElementsVisible startAnimation");

                        // Map rendering is paused when a hide begins and resumed only at the end
                        // of a show, so rendering stays paused while the panels are hidden.
                        if (getMapView() != null && !visible) {
                            getMapView().pauseRendering();
                        }

                        if (visible) {
                            setVisibilityWithCheck(compTrafficContainer, visibility);
                            setVisibilityWithCheck(speedBoxContainer, visibility);
                            if (mAppSettingsManager.isTouchAvailable()) {
                                setVisibilityWithCheck(muteLayout, visibility);
                                setVisibilityWithCheck(overviewLayout, visibility);
                            }
                            if (mResourceManager.hasInfoButtonCompTraffic()) {
                                setVisibilityWithCheck(infoButtonLayout, visibility);
                            } else {
                                setVisibilityWithCheck(trafficButtonLayout, trafficbuttonvisible ? visibility
                                        : View.GONE);
                            }
                            setVisibilityWithCheck(headerLayout, visibility);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!visible) {
                            setVisibilityWithCheck(compTrafficContainer, visibility);
                            setVisibilityWithCheck(speedBoxContainer, visibility);
                            if (mAppSettingsManager.isTouchAvailable()) {
                                setVisibilityWithCheck(muteLayout, visibility);
                                setVisibilityWithCheck(overviewLayout, visibility);
                            }
                            if (mResourceManager.hasInfoButtonCompTraffic()) {
                                setVisibilityWithCheck(infoButtonLayout, visibility);
                            } else {
                                setVisibilityWithCheck(trafficButtonLayout,
                                        trafficbuttonvisible ? visibility : View.GONE);
                            }
                            setVisibilityWithCheck(headerLayout, visibility);
                        }

                        if (visible) {
                            if (compTrafficContainer != null) {
                                for (int i = 0; i < compTrafficContainer.getChildCount(); i++) {
                                    AnimationHelper.resetTranslation(compTrafficContainer.getChildAt(i));
                                }
                            }
                        }

                        if (getMapView() != null && visible) {
                            getMapView().resumeRendering();
                            AnimationHelper.resetTranslation(getMapView());
                        }
                        // Clearing the handler marks that no change is pending, so the next call
                        // does not compare against a finished request.
                        guiElementHandler = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled animation is treated as finished, so the final visibility,
                        // rendering state and handler reset are still applied.
                        onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // The set duration of 1000 ms is applied to the whole set after the individual
                // animators were configured.
                animatorSet.setDuration(1000);
                animatorSet.start();
            }
        });
        // The requested visibility is stored as the handler's data so the next call can tell
        // whether it asks for the same or the opposite change.
        guiElementHandler.setData(visible);
        int delay = visible ? 100 : 200;
        guiElementHandler.start(delay);
    }

    public void setBlaulichtBlinking(boolean blinking) {
        de.velravik.config.BuildConfig.checkUIThread();

        // Resources and colors need an attached activity, so a call that arrives after detaching
        // is only logged.
        if (isAdded()) {

            if (blaulichtImageView != null) {
                if (blinking) {
                    blaulichtImageView.setImageResource(R.drawable.button_bluelight_on, R.drawable.button_bluelight_on_alt);
                } else {
                    blaulichtImageView.setImageResource(R.drawable.button_bluelight_off, R.drawable.button_bluelight_off_alt);
                }
            }

            // The non-blinking background follows the current theme, background_2 in the
            // alternative theme and background otherwise.
            int weekColor = GUIHelper.isUseAlternativeColorTheme() ? getResources().getColor(R.color.background_2) : getResources()
                  .getColor(R.color.background);
            if (headlineTraffic != null) {
                headlineTraffic.setBackgroundColor(blinking ? getResources().getColor(R.color.blue) : weekColor);
            }
            if (dataView != null) {
                dataView.setBackgroundColor(blinking ? getResources().getColor(R.color.blue) : weekColor);
            }
        } else {
            Timber.d("Fragment is not attached to Activity when setBlaulichtBlinking was called");
        }
    }

    /**
     * Muting stops whichever output is in use, the TTS manager when TTS is enabled and the media
     * queue otherwise, with any exception ignored; unmuting only changes the flag here, and
     * onMutePressed replays the audio advice.
     */
    public void setMute(boolean isMute) {

        isFragmentMute = isMute;

        if (isMute) {
            try {
                if (mAppSettingsManager.isTTSEnabled()) {
                    mMaptripTTSManager.stop();
                } else {
                    mMaptripMediaQueue.stop();
                }
            } catch (Exception e) {
            }
        }
    }

    public void showRouteOverviewLengthDialog() {
        de.velravik.config.BuildConfig.checkUIThread();

        // Each string in route_overview_length_array becomes an item whose id equals its index,
        // and the stored index is shown as selected.
        IconContextMenu iconContextMenu = new IconContextMenu(getActivity(), R.layout.cm_radio_list_item_view, 20);
        int selected = mAppSettingsManager.getRouteOverviewMaxLengthIndex();
        String[] routeOverviewMaxLengthValues = getResources().getStringArray(R.array.route_overview_length_array);
        for (int index = 0; index < routeOverviewMaxLengthValues.length; index++) {
            iconContextMenu.addItem(routeOverviewMaxLengthValues[index], -1, index, selected == index);
        }
        iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
            @Override
            public void onClick(int menuId) {
                // The chosen id is stored as the new length index even when the fragment is
                // inactive; the overview is only redrawn while it is active.
                mAppSettingsManager.setRouteOverviewMaxLengthIndex(menuId);
                if (!isFragmentActive()) {
                    return;
                }
                showCurrentRouteOverview();
            }

            @Override
            public void onCancel() {
            }
        });
        iconContextMenu.createMenu(getString(R.string.settings_route_overview_length)).show();
    }

    @Override
    public void useAlternativeTheme(boolean alternative) {
        // A pending blink step is cancelled first so it cannot switch the theme back after this
        // theme change, then the data view takes the background of the theme GUIHelper reports.
        resetBlinkGUI();
        int weekColor = GUIHelper.isUseAlternativeColorTheme() ? getResources().getColor(R.color.background_2) : getResources()
              .getColor(R.color.background);
        if (dataView != null) {
            dataView.setBackgroundColor(weekColor);
        }
    }

    protected void onFuelstationButtonClicked() {
        Intent intent = new Intent(getActivity(), FuelActivity.class);
        // The cheapest station is passed to the activity as the waypoint extra only during route
        // guidance, when one exists and the route feature is present; otherwise the activity
        // starts without it.
        if (mRouteGuidanceManager.isRouteGuidanceActive() && mFuelStationSearchManager.getCheapestFuelstation() != null
              && mFeatureManager.hasFeature(Feature.CLEVER_TANKEN_ROUTE)) {
            intent.putExtra("waypoint", mFuelStationSearchManager.getCheapestFuelstation());
        }

        startActivity(intent);
    }

    protected void onPreparkButtonClicked() {
        Intent intent = new Intent(getActivity(), PreparkActivity.class);
        // The nearest prepark waypoint is handed over only during route guidance, when one exists
        // and the PREPARK feature is present.
        if (mRouteGuidanceManager.isRouteGuidanceActive() && mPreparkSearchManager.getNearestWaypoint() != null &&
              mFeatureManager.hasFeature(Feature.PREPARK)) {
            intent.putExtra("waypoint", mPreparkSearchManager.getNearestWaypoint());
        }

        startActivity(intent);
    }

    @Override
    protected void updateMuteButtonState() {

        // The button may be updated from callback threads, so the work is posted to the UI thread;
        // the mute button is hidden without route guidance and otherwise shows the mute or no-mute
        // drawable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iwImageView iwImageView = getMuteButton();
                if (iwImageView == null) {
                    return;
                }

                if (mRouteGuidanceManager.isRouteGuidanceActive()) {
                    iwImageView.setVisibility(View.VISIBLE);
                    if (isFragmentMute) {
                        iwImageView.setImageResource(R.drawable.button_mute, R.drawable.button_mute_alt);
                    } else {
                        iwImageView.setImageResource(R.drawable.button_no_mute, R.drawable.button_no_mute_alt);
                    }
                } else {
                    iwImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Index 0 of the length array is a fixed length and is left alone by up, while down jumps from
     * it to the last index; with four entries, up moves 1 to 2 and 3 to 0, and down moves 0 to 3,
     * 3 to 2, 2 to 1 and leaves 1 unchanged.
     */
    private void changeRouteOverviewMaxLength(boolean isScrollUp) {
        int preIndex = mAppSettingsManager.getRouteOverviewMaxLengthIndex();
        int maxCount = getResources().getStringArray(R.array.route_overview_length_array).length;

        //Up: 0 fix - 1 2 3 -> 0
        //Down: 0 fix - ... - max -> max
        if (isScrollUp) {
            if (preIndex == 0) { //don't change fix length
                return;
            }
            // Reaching maxCount wraps to 0, the fixed length, so repeated up steps end there and
            // stay.
            preIndex += 1;
            if (preIndex == maxCount) {
                preIndex = 0;
            }
        } else {
            // Down leaves index 1 unchanged, so it is the smallest variable length reachable by
            // turning.
            if (preIndex == 0) {
                preIndex = maxCount - 1;
            } else if (preIndex > 1) {
                preIndex -= 1;
            }
        }

        // The new index is saved even when the fragment is inactive, so the next shown overview
        // uses it.
        mAppSettingsManager.setRouteOverviewMaxLengthIndex(preIndex);

        if (!isFragmentActive()) {
            return;
        }
        showCurrentRouteOverview();
    }

    private void cleanupAfterNavigation() {
        de.velravik.config.BuildConfig.checkUIThread();

        // A sentinel that differs from the next pictogram name forces drawDirectionPanel to reload
        // the image on the next guidance.
        previousPictogram = "noPicto";

        setVisibilityById(R.id.navigation_data_view, View.INVISIBLE);
        setVisibilityById(R.id.traffic_direction_view, View.GONE);
        setVisibilityById(R.id.traffic_direction_view_image, View.GONE);
        if (progressView != null) {
            progressView.setText("");
        }

        // The overview redraw is queued through ApiHelper's call queue rather than run directly,
        // and only when GUI updates are allowed.
        if (isGuiUpdateAllowed()) {
            ApiHelper.Instance().queueApiCall(new Runnable() {
                @Override
                public void run() {
                    showCurrentRouteOverview();
                }
            });
        }
    }

    private void drawDestinationPanel() {
        de.velravik.config.BuildConfig.checkUIThread();
        if (!isGuiUpdateAllowed()) {
            return;
        }
        if (!mRouteGuidanceManager.isRouteGuidanceActive()) {
            return;
        }
        // The changed flag is passed and then cleared, so the helper gets a change signal only on
        // the first draw and after the upper-setting dialog closed.
        CompanionHelper.updateNavigationDataLayout(companionTrafficUpperPreference, navigationDataTrafficText,
              navigationDataTrafficDescr, navigationDataTrafficImage, null, NavigationDataTrafficETA,
              companionTrafficUpperPreferenceChanged, false);
        companionTrafficUpperPreferenceChanged = false;

        if (findViewById(R.id.navigation_data_view) != null) {
            findViewById(R.id.navigation_data_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zeigt die Routing-Pictos an.
     */
    private void drawDirectionPanel() {

        // Direction panel updates require the UI thread and allowed GUI updates.
        de.velravik.config.BuildConfig.checkUIThread();
        if (!isGuiUpdateAllowed()) {
            return;
        }
        // Without route guidance or with a negative distance the whole direction view is hidden
        // and the texts keep their last values.
        if (!mRouteGuidanceManager.isRouteGuidanceActive() || distanceNextPictogram < 0) {
            setVisibilityWithCheck(trafficDirectionView, View.GONE);
            return;
        }
        setVisibilityWithCheck(trafficDirectionView, View.VISIBLE);

        // Pictogramm setzen
        if (!previousPictogram.equals(nextPictogram)) {
            // The normal and alternative-theme pictogram resources are looked up by name; an image
            // is set only when the normal resource is above 0, while previousPictogram is updated
            // either way.
            int pictoRes = mResourceManager.getPictogramResource(nextPictogram, false);
            int directionPictoResAlternative = mResourceManager.getPictogramResource(nextPictogram, true);
            if (pictoRes > 0 && trafficDirectionViewImage != null) {
                trafficDirectionViewImage.setImageResource(pictoRes, directionPictoResAlternative);
                setVisibilityWithCheck(trafficDirectionViewImage, View.VISIBLE);
            }
            previousPictogram = nextPictogram;
        }

        if (distanceNextPictogram >= 0) {
            if (directionTextTraffic != null) {
                // Distance and unit are written separately, both derived from the same metre value
                // by Util, and setTextIfDifferent skips text that has not changed.
                directionTextTraffic.setTextIfDifferent(Util.formatLengthWithoutUnit(distanceNextPictogram));
            }
            if (directionTextUnitTraffic != null) {
                directionTextUnitTraffic.setTextIfDifferent(Util.getLengthUnit(distanceNextPictogram));
            }
        } else {
            if (directionTextTraffic != null) {
                directionTextTraffic.setTextIfDifferent("");
            }
            if (directionTextUnitTraffic != null) {
                directionTextUnitTraffic.setTextIfDifferent("");
            }
        }
    }

    private void drawHorizonPanel() {

        // The horizon panel is shown only with the feature on, without active route guidance, with
        // a known waypoint and a known distance to destination; any missing condition hides all
        // four views.
        de.velravik.config.BuildConfig.checkUIThread();
        if (!showHorizonView) {
            return;
        }
        if (!isGuiUpdateAllowed()) {
            return;
        }
        if (currentNextHorizonWpt == null || mRouteGuidanceManager.isRouteGuidanceActive()
              || distanceToDestination == -1) {
            setVisibilityById(R.id.traffic_horizon_view, View.GONE);
            setVisibilityById(R.id.horizon_text_traffic, View.GONE);
            setVisibilityById(R.id.horizon_text_unit_traffic, View.GONE);
            setVisibilityById(R.id.horizon_view_image, View.GONE);
            return;
        }
        // The distance to the horizon waypoint is the current distance to destination minus the
        // waypoint's own distance to destination, for example 5000 - 3800 = 1200.
        double horizonDistance = distanceToDestination -
              currentNextHorizonWpt.distanceToDestination;

        // A waypoint farther away than the horizon COI distance setting is hidden; at 1200 with a
        // setting of 1500 the panel shows, with 1000 it is hidden.
        if (horizonDistance > mAppSettingsManager.getHorizonCOIDistance()) {
            setVisibilityById(R.id.traffic_horizon_view, View.GONE);
            setVisibilityById(R.id.horizon_text_traffic, View.GONE);
            setVisibilityById(R.id.horizon_text_unit_traffic, View.GONE);
            setVisibilityById(R.id.horizon_view_image, View.GONE);
        } else {
            setVisibilityById(R.id.traffic_horizon_view, View.VISIBLE);
            setVisibilityById(R.id.horizon_text_traffic, View.VISIBLE);
            setVisibilityById(R.id.horizon_text_unit_traffic, View.VISIBLE);
            // A negative difference, with the waypoint already passed, keeps the panel visible but
            // with empty texts.
            if (horizonDistance >= 0) {
                setTextById(R.id.horizon_text_traffic, Util.formatLengthWithoutUnit(horizonDistance));
                setTextById(R.id.horizon_text_unit_traffic, Util.getLengthUnit(horizonDistance));
            } else {
                setTextById(R.id.horizon_text_traffic, "");
                setTextById(R.id.horizon_text_unit_traffic, "");
            }

            // An icon value of -1 from HorizontHelper hides the image while the distance texts
            // stay visible.
            int directionResource = HorizontHelper.getHorizontIcon(currentNextHorizonWpt);
            if (findViewById(R.id.horizon_view_image) != null && directionResource != -1) {
                ((ImageView) findViewById(R.id.horizon_view_image)).setImageResource(directionResource);
                findViewById(R.id.horizon_view_image).setVisibility(View.VISIBLE);
            } else {
                setVisibilityById(R.id.horizon_view_image, View.GONE);
            }
        }
    }

    private void initHandler() {
        // The timer restarts itself on each timeout, so it keeps running after the first start
        // until reset or stop is called on it.
        updateRouteOverviewHandler = new TimeoutHandler(new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                // The overview redraw is queued through ApiHelper only while the fragment is
                // active, but the timer is rescheduled either way.
                if (isFragmentActive()) {
                    ApiHelper.Instance().queueApiCall(new Runnable() {
                        @Override
                        public void run() {
                            showCurrentRouteOverview();
                        }
                    });
                }
                int timeout = ROUTEOVERVIEWUPDATE_INTERVAL;
                // Below 10000 reported distance to destination the next period is 15000 ms instead
                // of 30000 ms.
                if (NavigationData.getDistanceToDestination() < 10000) {
                    timeout = 15000; // 15 sec.
                }
                updateRouteOverviewHandler.start(timeout);
            }
        });
        updateRouteOverviewHandler.start(ROUTEOVERVIEWUPDATE_INTERVAL);
    }

    private void initViewsAndClickables() {
        // Sets the mute button state, wires the fuel, prepark, overview and data panel clicks and
        // picks which optional buttons exist for this layout and input type.
        updateMuteButtonState();

        View fs = findViewById(R.id.fuelstation_layout);
        if (fs != null) {
            fs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFuelstationButtonClicked();
                }
            });
        }

        View pp = findViewById(R.id.prepark_layout);
        if (pp != null) {
            pp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPreparkButtonClicked();
                }
            });
        }

        // The overview button opens the length selection dialog, whose choice is saved and redrawn
        // at once.
        final View overview_btn = findViewById(R.id.btn_overview);
        if (overview_btn != null) {
            overview_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRouteOverviewLengthDialog();
                }
            });
        }

        // The info button and the traffic button take the same place: with an info button the
        // traffic button and its touch area are hidden, otherwise the info button and its touch
        // area are hidden.
        if (mResourceManager.hasInfoButtonCompTraffic()) {
            setVisibilityWithCheck(trafficButtonLayout, View.GONE);
            setVisibilityById(R.id.traffic_button_touch, View.GONE);
            setVisibilityById(R.id.info_button_layout, View.VISIBLE);
            setVisibilityById(R.id.info_button_touch, View.VISIBLE);
        } else {
            setVisibilityById(R.id.info_button_layout, View.GONE);
            setVisibilityById(R.id.info_button_touch, View.GONE);
        }
        if (mResourceManager.showMenuButtonCompTrafficLandscape()) {
            setVisibilityById(R.id.menu_data_view, View.VISIBLE);
        }

        // Without touch input the controls are made INVISIBLE rather than GONE, so they stop being
        // visible but keep their layout space.
        if (!mAppSettingsManager.isTouchAvailable()) {
            setVisibilityById(R.id.mute_layout, View.INVISIBLE);
            setVisibilityById(R.id.overview_layout, View.INVISIBLE);
        }

        if (!mAppSettingsManager.isTouchAvailable()) {
            setVisibilityWithCheck(trafficButtonLayout, View.INVISIBLE);
            setVisibilityById(R.id.btn_menu_traffic, View.INVISIBLE);
        }

        // Tapping the data panel opens the upper-setting dialog with that view as source;
        // onDismissDialogFragment reloads the preference when the dialog closes.
        final View navDataView = findViewById(R.id.navigation_data_view);
        if (navDataView != null) {
            navDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompanionTrafficUpperSettingFragment dialog = new CompanionTrafficUpperSettingFragment();
                    dialog.setSource(navDataView);
                    dialog.show(getActivity().getSupportFragmentManager(), "navdatadialog");

                }
            });
        }
    }

    private void initializeInjector() {
        // The component is built from the application component plus an activity module for the
        // current activity, so it needs an attached activity and must run before inject in
        // onCreate.
        mComponent = DaggerCompanionComponent.builder().applicationComponent(
              getApplicationComponent()).activityModule(
              new ActivityModule(getActivity())).build();
    }

    private boolean isTrafficAvailable() {
        // Traffic counts as available when either the traffic helper reports it or a traffic POI
        // source is available.
        return TrafficHelper.isTrafficAvailable() ||
              PoiSourceHelper.isAvailableInit(PoiSourceContentType.TRAFFIC_POI);
    }

    private void resetBlinkGUI() {
        // Only the blink step currently stored in the field is removed from the handler; a step
        // that has already run cannot be undone here.
        if (blinkUIHandler != null && blinkUIRunnable != null) {
            blinkUIHandler.removeCallbacks(blinkUIRunnable);
        }
    }

    private void showCurrentRouteOverview() {
        // May run on ApiHelper's call queue as well as the UI thread, so the overview button
        // visibility is always posted with runOnUiThread while the map calls run on the caller's
        // thread.
        IwMapviewerConfig config = getMapviewerConfig();
        // With route guidance the map stops following the location and shows the route at the
        // stored maximum overview length; without it location tracking is turned back on and the
        // viewing distance comes from a resource.
        if (mRouteGuidanceManager.isRouteGuidanceActive()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibilityById(R.id.btn_overview, View.VISIBLE);
                }
            });

            Navigation currentNavigation = mNavigationController.getNavigation();
            if (currentNavigation != null) {
                if (config != null) {
                    config.setIsLocationTrackingEnabled(false);
                    getMapView().setMapviewerConfig(config);
                }
                // The route overview is requested only once the API is initialized, since it works
                // on the mapviewer and the current navigation.
                if (ApiHelper.Instance().isApiInitialized()) {
                    MapviewerHelper.showRouteOverview(getMapviewer(), currentNavigation,
                            mAppSettingsManager.getRouteOverviewMaxLength());
                }
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibilityById(R.id.btn_overview, View.GONE);
                }
            });
            if (config != null) {
                config.setIsLocationTrackingEnabled(true);
                getMapView().setMapviewerConfig(config);
            }
            if (ApiHelper.Instance().isApiInitialized() && getMapviewer() != null) {
                getMapviewer().setViewingDistance(getResources().getInteger(R.integer.comp_traffic_viewing_distance),
                        false);
            }
        }
    }

    private void subscribeToEmergencyNavigationController() {
        // Each blinking tick from the emergency controller is observed on the main thread and
        // passed to setBlaulichtBlinking, and the subscription is handed to manageViewDisposable.
        manageViewDisposable(mEmergencyNavigationController.getEmergencyNavigationBlinkingTimerObservable()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(emergencyBlinkingData ->
                    setBlaulichtBlinking(emergencyBlinkingData.getBlinking())));
    }

    private void subscribeToNavigationListener() {
        // When navigation starts the overview is redrawn, the mute button shown and the pictogram
        // sentinel reset so the first crossing reloads its image.
        manageViewDisposable(mRxNavigationListener.getNavigationStartedObservable()
              .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                  showCurrentRouteOverview();
                  updateMuteButtonState();
                  previousPictogram = "nopicto";
              }));
    }

    private void subscribeToRouteDataManager() {
        // Only updates that carry new data pass, and only when developer options or the dev
        // navigation info view are enabled, before the info text is rewritten on the main thread.
        manageViewDisposable(mRouteDataManager.getRouteDataUpdateObservable()
              .filter(routeDataUpdateData -> routeDataUpdateData.getNewData())
              .filter(routeDataUpdateData -> mAppSettingsManager.isDevOptionsEnabled() || mAppSettingsManager.isDevNaviInfoView())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(routeDataUpdateData ->
                    CompanionHelper.updateNavigationInfo(navigationInfoText, mNavigationController,
                          mRouteDataManager)));
    }

    private void updateBlitzerBoxVisibility() {
        // The box flag follows whether the blitzer warner is enabled, then the boxes are redrawn
        // with the stored level.
        showingBlitzerWarningBox = mBlitzerWarner.isEnabled();
        updateBlitzerSymbol();
    }

    /**
     * Zeigt aktuelle Speedcam-Warter-Icons an.
     */
    private void updateBlitzerSymbol() {
        // With the box flag off every blitzer view is hidden; otherwise a level below 0 shows the
        // small box, a cleared warning flag hides the large box, and the remaining case shows the
        // large box for the stored level.
        de.velravik.config.BuildConfig.checkUIThread();
        ImageView blitzerWarningImageGrand = (ImageView) findViewById(R.id.trafficam_view_grand);
        ImageView blitzerWarningImagePetit = (ImageView) findViewById(R.id.trafficam_view_petit);
        ImageView blitzerWarningImageSymbol = (ImageView) findViewById(R.id.trafficam_radar_fixed_symbol);
        RelativeLayout blitzerWarningMenuBaseGrand = (RelativeLayout) findViewById(R.id.trafficam_box_grand);
        RelativeLayout blitzerWarningMenuBasePetit = (RelativeLayout) findViewById(R.id.trafficam_box_petit);

        if (!showingBlitzerWarningBox) {
            if (blitzerWarningMenuBaseGrand != null) blitzerWarningMenuBaseGrand.setVisibility(View.INVISIBLE);
            if (blitzerWarningMenuBasePetit != null) blitzerWarningMenuBasePetit.setVisibility(View.INVISIBLE);
            if (blitzerWarningImageGrand != null) blitzerWarningImageGrand.setVisibility(View.GONE);
            if (blitzerWarningImagePetit != null) blitzerWarningImagePetit.setVisibility(View.INVISIBLE);
            if (blitzerWarningImageSymbol != null) blitzerWarningImageSymbol.setVisibility(View.GONE);
        } else {
            //no radar flash nearest
            if (showingBlitzerWarningLevel < 0) {
                // In the small box the icon shows the available state only when the warner has POI
                // categories and its mobile data is up to date, otherwise the no-data icon.
                if (blitzerWarningMenuBaseGrand != null) blitzerWarningMenuBaseGrand.setVisibility(View.GONE);
                if (blitzerWarningImageGrand != null) blitzerWarningImageGrand.setVisibility(View.GONE);
                if (blitzerWarningMenuBasePetit != null) blitzerWarningMenuBasePetit.setVisibility(View.VISIBLE);
                if (blitzerWarningImagePetit != null) {
                    if (mBlitzerWarner.hasBlitzerPoiCategories() && mBlitzerWarner.isMobileBlitzerUp2Date()) {
                        blitzerWarningImagePetit.setImageResource(R.drawable.ic_tra_radar_fixed_gn);
                    } else {
                        blitzerWarningImagePetit.setImageResource(R.drawable.ic_tra_no_radar);
                    }
                    blitzerWarningImagePetit.setVisibility(View.VISIBLE);
                }
                if (blitzerWarningImageSymbol != null) {
                    blitzerWarningImageSymbol.setVisibility(View.GONE);
                }
            }
            //no radar show flash
            else if (!showingBlitzerWarning) {
                // With the warning flag cleared the large image, symbol and box become INVISIBLE
                // while the small box keeps whatever state it had.
                if (blitzerWarningImageGrand != null) blitzerWarningImageGrand.setVisibility(View.INVISIBLE);
                if (blitzerWarningImageSymbol != null) blitzerWarningImageSymbol.setVisibility(View.INVISIBLE);
                if (blitzerWarningMenuBaseGrand != null) blitzerWarningMenuBaseGrand.setVisibility(View.INVISIBLE);
            }
            //radar show flash
            else {
                if (blitzerWarningMenuBasePetit != null) blitzerWarningMenuBasePetit.setVisibility(View.INVISIBLE);
                if (blitzerWarningImagePetit != null) blitzerWarningImagePetit.setVisibility(View.INVISIBLE);
                if (blitzerWarningImageSymbol != null) {
                    // The symbol overlay is shown for levels 0 to 11 and hidden for 12 and above,
                    // where the large image itself carries the fixed icon.
                    if (showingBlitzerWarningLevel >= 0 && showingBlitzerWarningLevel <= 11) {
                        blitzerWarningImageSymbol.setVisibility(View.VISIBLE);
                    } else {
                        blitzerWarningImageSymbol.setVisibility(View.GONE);
                    }
                }

                if (blitzerWarningImageGrand != null) {
                    // Level n maps to progress image n + 1 except level 0, which uses progress_0,
                    // and level 12 uses the fixed icon; a level outside 0 to 12 keeps the previous
                    // image but still makes it visible.
                    switch (showingBlitzerWarningLevel) {
                        case 0:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_0);
                            break;
                        case 1:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_2);
                            break;
                        case 2:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_3);
                            break;
                        case 3:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_4);
                            break;
                        case 4:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_5);
                            break;
                        case 5:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_6);
                            break;
                        case 6:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_7);
                            break;
                        case 7:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_8);
                            break;
                        case 8:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_9);
                            break;
                        case 9:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_10);
                            break;
                        case 10:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_11);
                            break;
                        case 11:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_progress_12);
                            break;
                        case 12:
                            blitzerWarningImageGrand.setImageResource(R.drawable.ic_tra_radar_fixed_ro);
                            break;
                    }
                    blitzerWarningImageGrand.setVisibility(View.VISIBLE);
                }
                if (blitzerWarningMenuBaseGrand != null) blitzerWarningMenuBaseGrand.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only turns the fuel or prepark layout visible; a lower preference of 1 selects prepark and
     * any other value selects fuel, and hiding the other layout is left to onNewPois.
     */
    private void updatePreparkFuelView() {
        // show fuel station layout only when the service is available and the preferred service is not parking
        if (mFeatureManager.hasFeature(Feature.CLEVER_TANKEN)
              && PoiSourceHelper.isAvailableInit(PoiSourceContentType.CLEVER_TANKEN)
              && mAppSettingsManager.getCompanionTrafficLowerPreference() != 1) {
            setVisibilityById(R.id.fuelstation_layout, View.VISIBLE);
        }

        // show prepark layout only when the service is available and the preferred service is parking
        if (mFeatureManager.hasFeature(Feature.PREPARK)
              && PoiSourceHelper.isAvailableInit(PoiSourceContentType.PREPARK)
              && mAppSettingsManager.getCompanionTrafficLowerPreference() == 1) {
            setVisibilityById(R.id.prepark_layout, View.VISIBLE);
        }
    }

    private void updateSpeedLimit() {
        // The local limit stays 0 when the speed limit setting is off, which hides the limit box
        // and turns off the warning color below.
        double speedLimit = 0;
        if (!isGuiUpdateAllowed()) {
            return;
        }
        if (mAppSettingsManager.showSpeedlimit()) {
            speedLimit = this.speedLimit;
        }

        if (speedText != null) {
            // A negative speed shows a dash; otherwise the speed is rounded by adding 0.5 and
            // truncating, so 49.6 is shown as 50.
            if (currentSpeed < 0) {
                speedText.setTextIfDifferent("-");
            } else {
                speedText.setTextIfDifferent(Integer.toString((int) (currentSpeed + 0.5)));
            }
            speedText.setTextColor(getResources().getColor(R.color.black));
        }

        int value = R.drawable.speed_tra_gn;
        // The warning needs a limit above 0 and a speed at least 0.5 above it: with a limit of 50,
        // 50.4 stays green and 50.5 turns red when the visual warning setting is above 0.
        boolean warnVisible = speedLimit > 0 && speedLimit + 0.5 <= currentSpeed;
        if (warnVisible && mAppSettingsManager.getSpeedWarningVisual() > 0) {
            value = R.drawable.speed_tra_ro;
        }
        if (speedImage != null) {
            speedImage.setImageResourceIfDifferent(value);
        }

        // The limit text is truncated rather than rounded, so 50 km/h converted to 31.07 mph is
        // shown as 31.
        if (speedLimit > 0.01) {
            if (speedLimitText != null) {
                speedLimitText.setTextIfDifferent(Integer.toString((int) speedLimit));
            }
            if (speedLimitBox != null) speedLimitBox.setVisibility(View.VISIBLE);
        } else {
            if (speedLimitBox != null) speedLimitBox.setVisibility(View.GONE);
        }
    }

    /**
     * Zeigt das Verkehrssymbol an, falls Verkehrsdaten verfuegbar sind.
     */
    private void updateTrafficSymbol() {
        // The traffic button is shown only while the fragment is active and traffic is available;
        // missing availability returns without hiding it.
        de.velravik.config.BuildConfig.checkUIThread();
        if (!isFragmentActive()) {
            return;
        }
        if (!isTrafficAvailable()) {
            return;
        }

        final iwImageView traffic_button = (iwImageView) findViewById(R.id.btn_traffic);
        if (traffic_button == null) {
            return;
        }

        setVisibilityWithCheck(trafficButtonLayout, View.VISIBLE);
        setVisibilityById(R.id.traffic_button_touch, View.VISIBLE);
        setVisibilityById(R.id.btn_traffic, View.VISIBLE);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The default icon is set here; onCheckTrafficOnRoute later switches to the red
                // icon when traffic lies on the route.
                traffic_button.setImageResource(R.drawable.button_tmc, R.drawable.button_tmc_alt);
            }
        });
    }

    @Override
    public void apiNavigationDestinationInfoReceived(double timeMinutes, double distance, double duration) {
        // The distance is stored before the GUI check so a later drawHorizonPanel, for example
        // from nextHorizontWaypoint, uses the newest value.
        distanceToDestination = distance;
        if (!isGuiUpdateAllowed()) {
            return;
        }
        drawHorizonPanel();
    }

    @Override
    public void crossingInfoReceived(final String name, final String nextCrossingInfo, String crosswayPictoFileName, CrosswayStreetType type, double metersToCrossing, double metersToDestination) {
        // The file name is lowercased with Locale.US so the result does not depend on the device
        // locale before it is compared and used as a resource name.
        nextPictogram = crosswayPictoFileName.toLowerCase(Locale.US);
        distanceNextPictogram = metersToCrossing;

        if (!isGuiUpdateAllowed()) {
            return;
        }

        Timber.v("crossingInfoReceived nextstreet: %s metersToCrossing: %f pictoFileName: %s actualStreetName: %s", nextCrossingInfo, metersToCrossing, crosswayPictoFileName, name);

        // The direction and destination panels are redrawn on every crossing update that passes
        // the GUI check.
        drawDirectionPanel();
        drawDestinationPanel();
        if (!hasBlinked) {
            // A highway or highway exit/entrance crossing blinks once when the distance falls in
            // 2900 to 3100 or in 900 to 1100; hasBlinked is set even when the companion blink
            // setting is off, so that window counts as handled.
            if ((type == CrosswayStreetType.HIGHWAY || type == CrosswayStreetType.HIGHWAY_EXIT_ENTRANCE)
                    && ((metersToCrossing >= 2900 && metersToCrossing <= 3100)
                    || (metersToCrossing >= 900 && metersToCrossing <= 1100))) {

                if (mAppSettingsManager.isCompanionTrafficBlinkGuiEnabled()) {
                    bwBlinkGUI();
                }

                hasBlinked = true;
            }
        } else if (metersToCrossing - prevMetersToCrossing > 200) {
            // Once hasBlinked is set, only a rise of more than 200 since the previous update
            // rearms it: 950 after 3000 does not, while 2500 after 400 does, so after a blink at
            // 3000 the 1000 window of the same approach does not blink.
            hasBlinked = false;
        }

        // Stored on every call that passes the GUI check so the next call can detect the jump to a
        // new crossing.
        prevMetersToCrossing = metersToCrossing;
    }

    @Override
    public void destinationReached(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen is cleaned up only when no further destination remains, so reaching
                // an intermediate stop keeps the guidance panels.
                if (mNavigationController.getCurrentDestination() == null) {
                    cleanupAfterNavigation();
                }
            }
        });
    }

    /**
     * Diese Methode wird beim Druecken einer Hardwaretaste aufgerufen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // An inactive fragment returns false so the key can be handled elsewhere.
        if (!isFragmentActive()) {
            return false;
        }
        Timber.d("dispatchKeyEvent code " + event.getKeyCode() + " event " + event.getAction());

        // Settings and menu keys act on key up and start their activities; the two turn keys act
        // on key down, left mapping to the up direction and right to the down direction of
        // changeRouteOverviewMaxLength, and each handled key returns true to consume the event.
        int keyCode = event.getKeyCode();
        // Die Tasten nur behandeln, falls fuer das aktuelle Geraet freigeschaltet
        if (mAppSettingsManager.useKeyEvents()) {
            // Einstellungen -> Aktivitaet "SettingsStartActivity"
            if (keyCode == KeyHandling.keycode_settings && event.getAction() == KeyEvent.ACTION_UP) {
                final Intent startSettingsActivity = new Intent(getActivity(), SettingsStartActivity.class);
                startActivity(startSettingsActivity);
                return true;
            }
            // Menue -> Aktivitaet "MenuActivity"
            if (keyCode == KeyHandling.keycode_menu && event.getAction() == KeyEvent.ACTION_UP) {
                final Intent menuActivity = new Intent(getActivity(), MenuActivity.class);
                startActivity(menuActivity);
                return true;
            }

            // Laenge der Routenuebersicht "waehlen"
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyHandling.keycode_turn_left) {
                    changeRouteOverviewMaxLength(true);
                    return true;
                }

                if (keyCode == KeyHandling.keycode_turn_right) {
                    changeRouteOverviewMaxLength(false);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void nextHorizontWaypoint(HorizontWaypoint wpt) {
        // The waypoint is stored on the caller's thread and the panel drawn on the UI thread.
        currentNextHorizonWpt = wpt;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                drawHorizonPanel();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("onCreate " + savedInstanceState);

        // Failsafe
        if (mAppSettingsManager == null) {
            // Without injection the fragment returns before wiring views, starting the overview
            // timer or registering listeners.
            Timber.e("restart Activity");
            return;
        }

        initViewsAndClickables();
        initHandler();

        // The four registrations here are undone in onDestroy; the init listener is also added in
        // onStart and removed in onStop.
        mFuelStationSearchManager.addListener(this);
        mPreparkSearchManager.addListener(this);
        mBlitzerWarner.addBlitzerWarnerListener(this);
        mNavigationController.addListener(this);

        ApiHelper.Instance().addInitListener(this);
    }

    @Override
    public void onApiInitError(ApiError e, String details) {

    }

    @Override
    public void onApiInitialized() {
        // API init may be reported off the UI thread, so the blitzer box and traffic symbol are
        // refreshed through runOnUiThread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBlitzerBoxVisibility();
                updateTrafficSymbol();
            }
        });
    }

    @Override
    public void onApiUninitialized() {

    }

    @Override
    public void onBeforeNavigationIsStarted(boolean isResume) {

    }

    @Override
    public void onBlitzerCategoryAvailable() {
        // The blitzer categories are shown on the map on the calling thread, and only the box
        // update is posted to the UI thread.
        mBlitzerWarner.showPoiCategories(getMapviewer());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBlitzerBoxVisibility();
            }
        });
    }

    @Override
    public void onBlitzerPassed(String name, String type, BlitzerType blitzerType) {

    }

    @Override
    public void onBlitzerWarningVisual(boolean defaultVisualVisible, boolean ttsVisible, int progress, BlitzerType blitzerType, double distance) {
        final boolean warning = mBlitzerWarner.isEnabled();
        // The large warning is shown when the warner is enabled and either the default visual is
        // not visible or TTS is visible; enabled with the default visual shown and TTS off gives
        // false.
        showingBlitzerWarning = warning && (!defaultVisualVisible || ttsVisible);
        showingBlitzerWarningBox = warning;
        // The progress value is stored as the level updateBlitzerSymbol maps to an image.
        showingBlitzerWarningLevel = progress;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stored state is drawn only when GUI updates are allowed at that moment;
                // otherwise it waits for the next update.
                if (isGuiUpdateAllowed()) {
                    updateBlitzerSymbol();
                }
            }
        });
    }

    public void onCheckTrafficOnRoute(final boolean isTrafficOnRoute) {
        if (!isFragmentActive()) {
            return;
        }

        // The button is looked up on the calling thread and only its image change is posted to the
        // UI thread.
        final iwImageView traffic_button = (iwImageView) findViewById(R.id.btn_traffic);
        if (traffic_button == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isTrafficOnRoute) {
                    // The red icon is used for both themes, while the normal icon has an
                    // alternative-theme variant.
                    traffic_button.setImageResource(R.drawable.button_tmc_red, R.drawable.button_tmc_red);
                } else {
                    traffic_button.setImageResource(R.drawable.button_tmc, R.drawable.button_tmc_alt);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the subscriptions, which use the injected controllers and
        // managers.
        initializeInjector();

        mComponent.inject(this);

        subscribeToNavigationListener();
        subscribeToRouteDataManager();
        subscribeToEmergencyNavigationController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mute flag starts true and the method returns no view when injection did not happen.
        super.onCreateView(inflater, container, savedInstanceState);

        // Failsafe
        isFragmentMute = true;

        if (mResourceManager == null) {
            return null;
        }

        // The stored mute value is loaded only when the STOREMUTE config is present or the
        // store-mute setting is on; otherwise the fragment starts muted.
        if (mAppConfigManager.hasConfig(AppConfig.STOREMUTE) || AppSettingsManager.Instance().isStoreMute()) {
            isFragmentMute = mAppSettingsManager.isMuteCompTraffic();
        }

        // The resource manager chooses the layout, and ButterKnife binds the annotated fields to
        // it, leaving optional fields null when their view is absent.
        int layoutId = mResourceManager.getCompanionTrafficLayoutResId();
        final View result = inflater.inflate(layoutId, container, false);
        mUnbinder = ButterKnife.bind(this, result);
        IwMapView iwMapView = (IwMapView) result.findViewById(de.mapandroute.android.vnavi.R.id.map_view);
        if (iwMapView != null) {
            iwMapView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    onMapTouchEvent(motionEvent);
                    // Returning false lets the map view still handle the touch after
                    // onMapTouchEvent has seen it.
                    return false;
                }
            });
            iwMapView.setOnMapSingleTapListener(this);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
        // Both timers are reset and cleared so they cannot fire after the fragment is gone, then
        // the listeners registered in onActivityCreated are removed.
        if (updateRouteOverviewHandler != null) {
            updateRouteOverviewHandler.reset();
            updateRouteOverviewHandler = null;
        }
        if (guiElementHandler != null) {
            guiElementHandler.reset();
            guiElementHandler = null;
        }
        mFuelStationSearchManager.removeListener(this);
        mPreparkSearchManager.removeListener(this);
        mBlitzerWarner.removeBlitzerWarnerListener(this);
        mNavigationController.removeListener(this);

        ApiHelper.Instance().removeInitListener(this);
    }

    @Override
    public void onDestroyView() {
        // The bound views are released before the superclass tears down the view.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDismissDialogFragment(int requestCode) {
        // Closing the upper-setting dialog reloads the preference and sets the changed flag so
        // drawDestinationPanel rebuilds the panel for the new choice.
        if (requestCode == Constants.DIALOG_FRAGMENT_COMP_TRAFFIC_UPPER_SETTING) {
            companionTrafficUpperPreference = NavigationDataType
                  .getByInt(mAppSettingsManager.getCompanionTrafficUpperPreference());
            companionTrafficUpperPreferenceChanged = true;
            drawDestinationPanel();
        }
    }

    @Override
    public void onExitApplication() {
        // The route overview timer is reset and cleared; onMapTouchEvent creates it again on a
        // later touch.
        if (updateRouteOverviewHandler != null) {
            updateRouteOverviewHandler.reset();
            updateRouteOverviewHandler = null;
        }
    }

    @Override
    public void onMapSingleTap(float x, float y) {
        if (!isGuiUpdateAllowed()) {
            return;
        }

        // Frame coordinates of the tap are converted into a geographic position for the POI
        // search.
        final Position tappedPosition = getMapviewer().getGeoCoordFromFrameCoord(new Position(x, y));
        // The listener is registered before the search starts, so a fast finish is not missed.
        PoiSearchMultipleTaskListener.registerTaskListener(new TaskListener() {
            @Override
            public void taskProgress(BaseTask task) {
            }

            @Override
            public void taskFinished(BaseTask task) {
                // Finished tasks other than the latest tap search are ignored; a match removes the
                // listener and shows a dialog for the first waypoint, while a null or empty result
                // shows nothing.
                if (!task.equals(singleTapTask)) {
                    return;
                }

                PoiSearchMultipleTaskListener.removeTaskListener(this);

                Iterable<Waypoint> result = ((Task<Iterable<Waypoint>>) task).getResult();
                if (result == null) {
                    return;
                }

                Iterator<Waypoint> iter = result.iterator();
                if (!iter.hasNext()) {
                    return;
                }

                final Waypoint wpt = iter.next();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CompanionHelper.showPoiClickedDialog(wpt, getActivity());
                    }
                });
            }
        });
        // The search covers the subcategories of the currently visible POI category, or an empty
        // category list when none is visible.
        List<PoiCategory> selectedCategories = new ArrayList<>();
        PoiCategory poiCategory = PoiCategory.getCurrentlyVisibleCategory(getMapviewer());
        if (poiCategory != null) {
            for (PoiCategory pc : poiCategory.getSubCategories()) {
                selectedCategories.add(pc);
            }
        }

        // The search radius is the ground resolution times 100, truncated to an integer, so 2.5
        // gives 250.
        singleTapTask = PoiSearch.searchPoisAroundPoint(tappedPosition,
                (int) (getMapviewer().getGroundResolution() * 100), selectedCategories, "");
    }

    public void onMapTouchEvent(MotionEvent event) {
        if (!isGuiUpdateAllowed()) {
            return;
        }
        // The action is read once; only the finger-up action restarts the overview timer.
        int eventaction = event.getAction();

        // Wenn der Handler nicht mehr aktiv ist, dann neu starten
        if (updateRouteOverviewHandler == null) {
            // A timer cleared by onExitApplication is created again here, which also starts it.
            initHandler();
        }

        // The timer is started again with the normal interval when a touch ends.
        if (eventaction == MotionEvent.ACTION_UP) {
            if (updateRouteOverviewHandler != null) {
                updateRouteOverviewHandler.start(ROUTEOVERVIEWUPDATE_INTERVAL);
            }
        }
    }

    @Override
    public void onMapviewerReady() {
        super.onMapviewerReady();

        // The overview, traffic POIs and car icon are set up once the mapviewer exists, and the
        // map's own traffic layer is turned off.
        showCurrentRouteOverview();
        MapviewerHelper.showTrafficPois(getMapviewer(), mAppSettingsManager.isCompanionTrafficTrafficPOIsEnabled());
        Mapviewer mapviewer = getMapviewer();
        MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getActivity(), getScaleVal());
        if (mapviewer != null) {
            mapviewer.showTrafficInfo(TrafficLayer.NONE);
        }
    }

    /**
     * Ein Click auf den Mute-Button aktiviert oder deaktiviert den Ton.
     */
    @Optional
    @OnClick(R.id.mute_button_traffic)
    public void onMutePressed() {

        // Inactive fragments ignore the press.
        if (!isFragmentActive()) {
            return;
        }

        // The new mute value is stored for the fragment type this instance reports, and only when
        // the STOREMUTE config or the store-mute setting is active.
        if (mAppConfigManager.hasConfig(AppConfig.STOREMUTE) || AppSettingsManager.Instance().isStoreMute()) {
            switch (this.getFragmentType()) {
                case CAMERAFRAGMENT:
                    mAppSettingsManager.setMuteCompCamera(!isFragmentMute);
                    break;
                case TRAFFICFRAGMENT:
                    mAppSettingsManager.setMuteCompTraffic(!isFragmentMute);
                    break;
                case MAPFRAGMENT:
                    mAppSettingsManager.setMuteCompMap(!isFragmentMute);
                    break;
                default:
                    break;
            }
        }

        // The flag is toggled through setMute, which stops any playing speech when muting, and
        // unmuting replays the current audio advice.
        setMute(!isFragmentMute);
        updateMuteButtonState();
        if (!isFragmentMute) {
            Sound.repeatAudioAdvice();
        }
    }

    @Override
    public void onNavigationStopped() {
        // The car icon is updated on the calling thread, then the screen cleanup and mute button
        // update run on the UI thread.
        MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getApplicationContext(), getScaleVal());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cleanupAfterNavigation();
                updateMuteButtonState();
            }
        });
    }

    @Override
    public void onNewPoiSource(PoiSource source) {
        super.onNewPoiSource(source);
        // A traffic POI source refreshes the traffic symbol, and a fuel or prepark source
        // refreshes the service layout.
        if (PoiSourceHelper.isContentType(source, PoiSourceContentType.TRAFFIC_POI)) {
            runOnUiThread(CompanionTrafficFragment.this::updateTrafficSymbol);
        }

        if (PoiSourceHelper.isContentType(source, PoiSourceContentType.CLEVER_TANKEN)
              || PoiSourceHelper.isContentType(source, PoiSourceContentType.PREPARK)) {
            runOnUiThread(CompanionTrafficFragment.this::updatePreparkFuelView);
        }
    }

    @Override
    public void onNewPois(boolean isCleared, final PoiCategory category) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null category, as passed from onResume and onSelected, makes both the fuel and
                // the prepark blocks below run.
                PoiType poiType = PoiCategoryHelper.getPoiType(category);

                // Hide the layout of the service that is not preferred
                if (mAppSettingsManager.getCompanionTrafficLowerPreference() == 0) {
                    // A lower preference of 0 hides the prepark layout and any other value hides
                    // the fuel layout before the preferred one is filled in.
                    setVisibilityById(R.id.prepark_layout, View.GONE);
                } else {
                    setVisibilityById(R.id.fuelstation_layout, View.GONE);
                }

                // First check if we have an update for fuel stations
                if (poiType == null || poiType == PoiType.CLEVER_TANKEN) {
                    // Fuel type and price come from the cheapest station when one exists, or stay
                    // empty.
                    Timber.d("onNewPois CLEVER_TANKEN");

                    //  check if there is a cheapest fuel station waypoint available
                    String fuelType;
                    String price;
                    if (mFuelStationSearchManager.getCheapestFuelstation() != null) {
                        fuelType = mAppSettingsManager.getPreferredFueltype() != null ? mAppSettingsManager.getPreferredFueltype().name() : "";
                        price = WaypointHelper.getPreferredFuelPriceWithoutTypeText(
                              mFuelStationSearchManager.getCheapestFuelstation());
                    } else {
                        fuelType = "";
                        price = "";
                    }

                    // Without a price the fuel type is not shown either.
                    if (price.isEmpty()) {
                        // A missing price also blanks the fuel type, which in turn selects the off
                        // icon below.
                        fuelType = "";
                    }

                    final TextView fuelPriceTextView = (TextView) findViewById(R.id.fuelstation_price_traffic);
                    if (fuelPriceTextView != null) {
                        fuelPriceTextView.setText(price);
                    }

                    final TextView fuelTypeTextView = (TextView) findViewById(R.id.fuelstation_type_traffic);
                    if (fuelTypeTextView != null) {
                        fuelTypeTextView.setText(fuelType);
                    }

                    final iwImageView fuelStationButton = (iwImageView) findViewById(R.id.fuelstation_button);

                    // The fuel button is handled only when the lower preference is 0, and its
                    // layout is shown only when the feature and its POI source are available.
                    if (fuelStationButton != null
                          && mAppSettingsManager.getCompanionTrafficLowerPreference() == 0) {
                        fuelStationButton.setVisibility(View.VISIBLE);
                        // Show the fuel station layout only when the service is available
                        if (mFeatureManager.hasFeature(Feature.CLEVER_TANKEN)
                              && PoiSourceHelper.isAvailableInit(PoiSourceContentType.CLEVER_TANKEN)) {
                            setVisibilityById(R.id.fuelstation_layout, View.VISIBLE);
                        }

                        if (!fuelType.isEmpty()) {
                            fuelStationButton.setImageResource(R.drawable.button_fuelstation);
                        } else {
                            fuelStationButton.setImageResource(R.drawable.button_fuelstation_off);
                        }
                    }
                }

                // Then check if we have an update for parking locations
                if (poiType == null || poiType == PoiType.PREPARK) {
                    Timber.d("onNewPois PREPARK");
                    String distance;
                    // The prepark distance text comes from the nearest waypoint, or is empty, and
                    // an empty text selects the off icon when the preference is 1.
                    if (mPreparkSearchManager.getNearestWaypoint() != null) {
                        distance = WaypointHelper.getPreferredPreparkText(mPreparkSearchManager.getNearestWaypoint());
                    } else {
                        distance = "";
                    }
                    final TextView preparkDistanceTv = (TextView) findViewById(R.id.prepark_distance_traffic);
                    if (preparkDistanceTv != null) {
                        preparkDistanceTv.setText(distance);
                    }

                    final iwImageView preparkButton = (iwImageView) findViewById(R.id.prepark_button);
                    if (preparkButton != null
                          && mAppSettingsManager.getCompanionTrafficLowerPreference() == 1) {
                        preparkButton.setVisibility(View.VISIBLE);

                        if (mFeatureManager.hasFeature(Feature.PREPARK)
                              && PoiSourceHelper.isAvailableInit(PoiSourceContentType.PREPARK)) {
                            setVisibilityById(R.id.prepark_layout, View.VISIBLE);
                        }
                        if (!distance.isEmpty()) {
                            preparkButton.setImageResource(R.drawable.ic_poi_prepark);
                        } else {
                            preparkButton.setImageResource(R.drawable.ic_logo_prepark_off);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPoiSearchError(ApiError e) {
    }

    @Override
    public void onPoiSearchStarted() {
    }

    @Override
    public void onRouteDataUpdateStarted() {
    }

    @Override
    public void rerouting(Task<Void> task) {
        // Resetting the sentinel makes the first crossing after rerouting reload its pictogram.
        previousPictogram = "nopicto";
    }

    @Override
    public void reroutingFinished(final BaseTask task) {
        // The mute button is updated even when the fragment is inactive; the overview is redrawn
        // only when it is active.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CompanionTrafficFragment.this.updateMuteButtonState();
            }
        });

        if (!isFragmentActive()) {
            return;
        }

        Timber.d("reroutingFinished ");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCurrentRouteOverview();
            }
        });
    }

    @Override
    public void routeProgress(final double kmProgress) {

        if (!isFragmentActive()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressView == null) {
                    return;
                }

                // The value is rounded to a whole number for the percent text, for example 42.6
                // becomes 43, and at 100 or above the text is cleared.
                int progress = (int) Math.round(kmProgress);
                String text = String.format(getString(R.string.map_calc_route_percent), progress);

                if (kmProgress >= 100) {
                    text = "";
                }
                progressView.setText(text);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause");
        // The overview timer is stopped while paused; onSelected starts it again.
        if (updateRouteOverviewHandler != null) {
            updateRouteOverviewHandler.stop();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved blitzer state and mute flag are read before the superclass restores its own
        // state.
        showingBlitzerWarning = savedInstanceState.getBoolean(SHOWING_BLITZER_WARNING);
        showingBlitzerWarningLevel = savedInstanceState.getInt(SHOWING_BLITZER_WARNING_LEVEL);
        isFragmentMute = savedInstanceState.getBoolean(COMPANION_TRAFFIC_IS_MUTE);

        Timber.d("restoreTraffic");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        Timber.d("onResume");

        // The upper preference is reloaded, then the blitzer box, traffic POIs and service layouts
        // are refreshed for settings that may have changed.
        companionTrafficUpperPreference = NavigationDataType
              .getByInt(mAppSettingsManager.getCompanionTrafficUpperPreference());
        updateBlitzerBoxVisibility();
        MapviewerHelper.showTrafficPois(getMapviewer(), mAppSettingsManager.isCompanionTrafficTrafficPOIsEnabled());
        updatePreparkFuelView();
        onNewPois(mNavigationController.isRouteGuidanceActive(), null);
    }

    @Override
    public void onRouteDataUpdate(final RouteData data, final double distanceChange, final boolean newUpdate) {

        super.onRouteDataUpdate(data, distanceChange, newUpdate);

        if (!isFragmentActive()) {
            return;
        }

        // The flow bar is filled only for an active fragment with the dev flow-bar option set;
        // null data gives a null list and a length of -1.
        if (!mAppSettingsManager.isDevFlowBarEverywhere()) {
            return;
        }

        final List flowData = data != null ? data.flowData : null;
        final double flowDataLength = data != null ? data.flowDataLength : -1;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlowBarView flowBarView = (FlowBarView) findViewById(R.id.flow_bar);
                if (flowBarView != null) {
                    flowBarView.setFlowData(flowData, flowDataLength, mAppSettingsManager.getFlowDataMaxLength());
                    flowBarView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The blitzer warning flag, level and mute flag are saved under the keys read back in
        // onRestoreInstanceState.
        outState.putBoolean(SHOWING_BLITZER_WARNING, showingBlitzerWarning);
        outState.putInt(SHOWING_BLITZER_WARNING_LEVEL, showingBlitzerWarningLevel);
        outState.putBoolean(COMPANION_TRAFFIC_IS_MUTE, isFragmentMute);
        setUserVisibleHint(true);
    }

    @Override
    public void onSelected() { // Traffic-Companion
        super.onSelected();

        // Read before setActiveCompanion overwrites it, so the dialog is posted only when
        // switching here from the map companion.
        boolean showRatingDialog = mAppSettingsManager.getActiveCompanion() == FragmentType.MAPFRAGMENT;

        MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getActivity(), getScaleVal());

        mAppSettingsManager.setActiveCompanion(FragmentType.TRAFFICFRAGMENT);
        // Selecting the companion refreshes every panel from the stored fields and reapplies the
        // mute flag.
        onNewPois(mNavigationController.isRouteGuidanceActive(), null);
        updateBlitzerBoxVisibility();
        updateTrafficSymbol();
        updateSpeedLimit();
        updatePreparkFuelView();

        setMute(isFragmentMute);
        drawDirectionPanel();
        drawDestinationPanel();
        drawHorizonPanel();

        // Wait a little bit before displaying rating dialog.
        if (showRatingDialog) {
            // The dialog event is posted on the main looper after 2000 ms.
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(() -> EventBusHelper.post(new DialogMessageEvent(
                    3, Constants.DIALOG_FRAGMENT_UPGRADE,
                    UpgradeInfoEnum.TRAFFIC_TEST)), 2000);
        }

        // The overview and its timer need an initialized API, so without one selection stops here.
        if (!ApiHelper.Instance().isApiInitialized()) {
            return;
        }

        showCurrentRouteOverview();

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (updateRouteOverviewHandler != null) {
                    updateRouteOverviewHandler.start(ROUTEOVERVIEWUPDATE_INTERVAL);
                }
            }
        });
    }

    @Override
    public void onSpeedWarning(final boolean warningEnabled, final boolean warningVisual, final double speed,
          final double speedLimit) {
        // Speed and limit are stored as delivered and converted before updateSpeedLimit reads
        // them.
        currentSpeed = speed;
        this.speedLimit = speedLimit;

        // With a non-metric unit system both are divided by 1.609, so 50 km/h becomes about 31.07.
        if (!mAppSettingsManager.isUnitSystemMeters()) {
            // The current speed and the stored speed limit are converted, for example 100 km/h
            // becomes about 62.2 mph.
            currentSpeed /= 1.609; // convert km/h to mph
            this.speedLimit /= 1.609;
        }

        updateSpeedLimit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The init listener is added while started and removed in onStop, in addition to the
        // registration in onActivityCreated.
        ApiHelper.Instance().addInitListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApiHelper.Instance().removeInitListener(this);
    }

    @Override
    public void onUnselected() {
        super.onUnselected();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The screenshot delay is set before the superclass call.
        screenshotDelay = 300;
        super.onViewCreated(view, savedInstanceState);

        if (mResourceManager == null) {
            return;
        }

        // The horizon feature flag and the first horizon waypoint are read here, before any
        // horizon callback arrives.
        showHorizonView = mFeatureManager.hasFeature(Feature.COMP_TRAFFIC_HORIZON_VIEW);
        currentNextHorizonWpt = mHorizontController.getNextWaypoint();

        if (mResourceManager.hasInfoButtonCompTraffic()) {
            View infoButton = findViewById(R.id.info_button_touch);
            if (infoButton != null) {
                infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In the curve warner app version the info button shows an asset text in
                        // the device language with a button that switches the location source;
                        // other versions open the settings info page.
                        if (MaptripApplication.getAppVersion() == AppVersion.MAPTRIP_CURVEWARNER) {
                            Locale locale = Locale.getDefault();
                            String text = FileUtil.getAssetText(getActivity(), "info", locale.getLanguage());

                            AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
                            builder.setTitle("Info");
                            builder.setMessage(text);
                            // With the GPS location manager in use the dialog offers to replay
                            // demo2.log from the application path, and with any other manager it
                            // offers to switch back to GPS; either choice enables updates on the
                            // new manager.
                            if (ApiHelper.Instance().getLocationManager() instanceof IwLocationManagerGPS) {
                                builder.setNeutralButton("START DEMO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        IwLocationManagerLog locationManagerLog = new IwLocationManagerLog(ApiHelper.Instance().getApplicationPath() + "/demo2.log",
                                                LocationLogMode.APP, true);
                                        ApiHelper.Instance().setLocationManager(locationManagerLog);
                                        locationManagerLog.enableLocationUpdates();
                                    }
                                });
                            } else {
                                builder.setNeutralButton("STOP DEMO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        IwLocationManagerGPS locationManagerGPS = new IwLocationManagerGPS(getActivity());
                                        ApiHelper.Instance().setLocationManager(locationManagerGPS);
                                        locationManagerGPS.enableLocationUpdates();
                                    }
                                });
                            }
                            builder.show();
                        } else {
                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                            intent.putExtra("pref_info", true);
                            startActivity(intent);
                        }
                    }
                });

                // A long press opening the settings start screen is added only with developer
                // options enabled or a debug build.
                if (mAppSettingsManager.isDevOptionsEnabled() || de.velravik.config.BuildConfig.isDebug()) {
                    infoButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Intent intent = new Intent(getActivity(), SettingsStartActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showRouteSelection(boolean show, Navigation navi) {
    }
}
