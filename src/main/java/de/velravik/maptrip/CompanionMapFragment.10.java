package de.velravik.maptrip;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.LaneInfoHelper;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.FontTextView;
import de.velravik.gui.GUIHelper;
import de.velravik.gui.LaneInfoBitmap;
import de.velravik.gui.helper.ViewHelperKt;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.view.helper.CompanionHelper;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.util.BackgroundRunnable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionMapFragment extends CompanionFragment implements PoiSearcherManagerListener,
                                                                       NavigationStateListener,
                                                                       FollowMeStateListener,
                                                                       MapTripSpeechRecognizerListener,
                                                                       IwOnMapSingleTapListener,
                                                                       IwOnMapLongPressListener,
                                                                       DayEventListener,
                                                                       IwOnLocationTrackingPauseStateListener,
                                                                       FreeParkingLotsSearch.FreeParkingLotsSearchListener {

    @Nullable @BindView(R.id.next_street_text) FontTextView nextStreetText;

    @Nullable
    @BindView(R.id.street_text)
    FontTextView streetText;

    protected boolean isFollowmeRecorderViewShown;
    /**
     * Negative means no warning level; 0 to 12 select the big symbol image.
     */
    private int showingBlitzerWarningLevel;
    private boolean showingBlitzerWarning;
    private double speedLimit;
    private boolean speedWarningColorHighlight;
    private boolean showingBlitzerWarningBox;
    private NavigationDataType navDataOne;
    private NavigationDataType navDataTwo;
    private NavigationDataType navDataThree;
    /**
     * Set when a slot's data type changes, then consumed and cleared by updateNavigationData.
     */
    private boolean navDataOneChanged;
    private boolean navDataTwoChanged;
    private boolean navDataThreeChanged;
    @Inject protected NavigationController mNavigationController;
    @Inject protected FollowMeController mFollowMeController;
    @Inject protected RouteDataManager mRouteDataManager;
    @Inject protected BlitzerWarner mBlitzerWarner;
    private boolean isFmrRecordingMode;

    @Nullable
    @BindView(R.id.blaulicht_button)
    iwImageView blaulichtButton;

    @Nullable
    @BindView(R.id.offboard_text)
    TextView navigationInfoText;

    @Nullable
    @BindView(R.id.navigation_data_one)
    View NavigationDataOne;
    @Nullable
    @BindView(R.id.navigation_data_one_image)
    iwImageView NavigationDataOneImage;
    @Nullable
    @BindView(R.id.navigation_data_one_text)
    FontTextView NavigationDataOneText;
    @Nullable
    @BindView(R.id.navigation_data_one_text_unit)
    FontTextView NavigationDataOneTextUnit;

    @Nullable
    @BindView(R.id.navigation_data_two)
    View NavigationDataTwo;
    @Nullable
    @BindView(R.id.navigation_data_two_image)
    iwImageView NavigationDataTwoImage;
    @Nullable
    @BindView(R.id.navigation_data_two_text)
    FontTextView NavigationDataTwoText;
    @Nullable
    @BindView(R.id.navigation_data_two_text_unit)
    FontTextView NavigationDataTwoTextUnit;

    @Nullable
    @BindView(R.id.navigation_data_three)
    View NavigationDataThree;
    @Nullable
    @BindView(R.id.navigation_data_three_image)
    iwImageView NavigationDataThreeImage;
    @Nullable
    @BindView(R.id.navigation_data_three_text)
    FontTextView NavigationDataThreeText;
    @Nullable
    @BindView(R.id.navigation_data_three_text_unit)
    FontTextView NavigationDataThreeTextUnit;

    private LaneInfoBitmap laneInfoBitmap;
    @Nullable @BindView(R.id.laneinfo_image) ImageView laneInfoImage;
    @Nullable @BindView(R.id.laneinfo_background_view) View laneInfoBackgroundView;
    @Nullable @BindView(R.id.laneinfo_view) View laneInfoView;
    @Nullable @BindView(R.id.journey_layout_2) View journeyLayout2;
    private LaneInfoHelper laneInfoHelper;
    /**
     * Static, so every instance of this fragment shares it.
     */
    private static Bitmap bitmapLaneInfo;

    @Nullable
    @BindView(R.id.report_route_button)
    iwImageView reportRouteButton;

    @Inject protected RxNavigationListener mRxNavigationListener;
    @Inject protected AppSettingsManager mAppSettingsManager;
    @Inject protected FeatureManager mFeatureManager;

    @Nullable
    @BindView(R.id.speedlimit_text)
    FontTextView speedLimitText;

    @Nullable
    @BindView(R.id.speedlimit_view)
    View speedLimitView;

    @Nullable
    @BindView(R.id.speedlimit_box)
    View speedLimitBox;

    /**
     * Listens for the lane info, parks the prepared helper on the Fragment.
     */
    private void subscribeToNavigationListener() {
        manageViewDisposable(mRxNavigationListener.getLaneInfoObservable()
                .filter(data -> isFragmentActive()) // skip updates while the fragment is inactive
                .map(data -> {
                        // This map runs before observeOn, so the field is written on the emitting
                        // thread, not the main thread. updateLaneInfo reads the field, not the
                        // value handed to subscribe, so a newer helper written in between is the
                        // one that gets drawn.
                        laneInfoHelper = new LaneInfoHelper(data.getAllArrows(), data.getDivider(), data.getRelevantArrows());
                    return laneInfoHelper;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(laneInfoHelper -> updateLaneInfo()));
    }

    /**
     * Listens for route data updates from the {@link RouteDataManager}.
     */
    private void subscribeToRouteDataManager() {
        // The navigation info text is refreshed only for fresh route data, and only when dev
        // options or the dev navi info view setting is on.
        manageViewDisposable(mRouteDataManager.getRouteDataUpdateObservable()
                .filter(routeData -> routeData.getNewData()) // only interested in fresh data
                // filter that checks beforehand if even necessary to execute below lambda, no access to routeData
                .filter(routeData -> mAppSettingsManager.isDevOptionsEnabled()
                         || mAppSettingsManager.isDevNaviInfoView())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(routeData -> CompanionHelper.updateNavigationInfo(navigationInfoText,
                                                                             mNavigationController,
                                                                             mRouteDataManager)));
    }

    /**
     * Toggles text highlight between red and white, or resets it to black.
     */
    private void toggleSpeedLimitTextColor(boolean reset) {
        final TextView textViewToBrlink = (TextView)findViewById(R.id.speedlimit_text);

        if (textViewToBrlink == null) {
            return;
        }

        // Reset does not touch speedWarningColorHighlight, so the next toggle carries on the
        // red/white sequence where it stopped. Starting from false the toggles give red, white,
        // red, and so on.
        if (reset) {
            textViewToBrlink.setTextColor(getResources().getColor(R.color.black));
            return;
        }
        if (speedWarningColorHighlight) {
            textViewToBrlink.setTextColor(getResources().getColor(R.color.white));
        } else {
            textViewToBrlink.setTextColor(getResources().getColor(R.color.red));
        }
        speedWarningColorHighlight = !speedWarningColorHighlight;
    }

    private void updateBlitzerBoxVisibility() {
        // The blitzer box is shown only outside FMR recording mode and only while the warner is
        // enabled.
        showingBlitzerWarningBox = !isFmrRecordingMode && mBlitzerWarner.isEnabled();
        updateBlitzerSymbol();
    }

    private void updateBlitzerSymbol() {
        // Must be called on the UI thread, because it changes views directly.
        de.velravik.config.BuildConfig.checkUIThread();

        ImageView blitzerSymbolBig = (ImageView)findViewById(R.id.trafficam_view_grand);
        ImageView blitzerSymbolSmall = (ImageView)findViewById(R.id.trafficam_view_petit);
        ImageView radarSymbol = (ImageView)findViewById(R.id.trafficam_radar_fixed_symbol);
        RelativeLayout blitzerBoxBig = (RelativeLayout)findViewById(R.id.trafficam_box_grand);
        RelativeLayout blitzerBoxSmall = (RelativeLayout)findViewById(R.id.trafficam_box_petit);

        /*
         * With the warning box enabled and no warning level set, the "petit" box shows whether
         * blitzer categories are available and the mobile blitzer data is up to date.
         * While a blitzer warning is active, the "grand" box shows the symbol for the current warning level.
         */
        if (!showingBlitzerWarningBox) {
            ViewHelperKt.setVisibilityWithCheck(blitzerBoxBig, View.INVISIBLE);
            ViewHelperKt.setVisibilityWithCheck(blitzerBoxSmall, View.GONE);
            ViewHelperKt.setVisibilityWithCheck(blitzerSymbolBig, View.INVISIBLE);
            ViewHelperKt.setVisibilityWithCheck(blitzerSymbolSmall, View.GONE);
            ViewHelperKt.setVisibilityWithCheck(radarSymbol, View.INVISIBLE);
        } else if (showingBlitzerWarningLevel < 0) {
            ViewHelperKt.setVisibilityWithCheck(blitzerBoxBig, View.INVISIBLE);
            ViewHelperKt.setVisibilityWithCheck(blitzerBoxSmall, View.VISIBLE);
            ViewHelperKt.setVisibilityWithCheck(blitzerSymbolBig, View.INVISIBLE);
            ViewHelperKt.setVisibilityWithCheck(radarSymbol, View.INVISIBLE);
            if (blitzerSymbolSmall != null) {
                if (mBlitzerWarner.hasBlitzerPoiCategories()) {
                    if (mBlitzerWarner.isMobileBlitzerUp2Date()) {
                        blitzerSymbolSmall.setImageResource(R.drawable.ic_map_radar_gn_fixed);
                    } else {
                        blitzerSymbolSmall.setImageResource(R.drawable.ic_map_no_radar);
                    }
                } else {
                    // the icon to display when no blitzer categories are available
                    blitzerSymbolSmall.setImageResource(R.drawable.ic_map_no_radar);
                }

                ViewHelperKt.setVisibilityWithCheck(blitzerSymbolSmall, View.VISIBLE);
            }
        } else if (!showingBlitzerWarning) {
             ViewHelperKt.setVisibilityWithCheck(blitzerBoxBig, View.INVISIBLE);
            ViewHelperKt.setVisibilityWithCheck(radarSymbol, View.INVISIBLE);
            ViewHelperKt.setVisibilityWithCheck(blitzerSymbolBig, View.INVISIBLE);
        }
        else {
            ViewHelperKt.setVisibilityWithCheck(blitzerBoxSmall, View.GONE);
            ViewHelperKt.setVisibilityWithCheck(blitzerSymbolSmall, View.GONE);
            if (radarSymbol != null) {
                // The radar symbol goes with levels 0 to 11 only. At level 12 or above it is
                // hidden while the big symbol stays visible.
                if (showingBlitzerWarningLevel >= 0 && showingBlitzerWarningLevel <= 11) {
                    ViewHelperKt.setVisibilityWithCheck(radarSymbol, View.VISIBLE);
                } else {
                    ViewHelperKt.setVisibilityWithCheck(radarSymbol, View.INVISIBLE);
                }
            }

            if (blitzerSymbolBig != null) {
                // Levels map to drawables offset by one from level 1 on: level 0 shows progress_0,
                // level 1 shows progress_2, level 5 shows progress_6, level 11 shows progress_12.
                // Level 12 shows the fixed_ro image. Any other level keeps the image set earlier
                // but still makes the symbol visible.
                switch (showingBlitzerWarningLevel) {
                    case 0:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_0);
                            break;

                    case 1:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_2);
                            break;

                    case 2:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_3);
                            break;

                    case 3:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_4);
                            break;

                    case 4:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_5);
                            break;

                    case 5:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_6);
                            break;

                    case 6:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_7);
                            break;

                    case 7:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_8);
                            break;

                    case 8:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_9);
                            break;

                    case 9:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_10);
                            break;

                    case 10:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_11);
                            break;

                    case 11:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_progress_12);
                            break;

                    case 12:
                            blitzerSymbolBig.setImageResource(R.drawable.ic_map_radar_fixed_ro);
                            break;

                    default:
                            break;
                }
                ViewHelperKt.setVisibilityWithCheck(blitzerSymbolBig, View.VISIBLE);
            }
            ViewHelperKt.setVisibilityWithCheck(blitzerBoxBig, View.VISIBLE);
        }
    }

    private void updateBluelightButtonVisibility() {
        if ( mFeatureManager.hasFeature(Feature.API_BLUELIGHT_ROUTING)
                && !isFollowmeRecorderViewShown
                && !mFollowMeController.isRouteGuidanceActive()
                ) {
            ViewHelperKt.setVisibilityWithCheck(blaulichtButton, View.VISIBLE);
            // Before the API is initialized the button is shown with whatever icon it already has.
            // A reckless radius above zero counts as on. Blinking is stopped only in the off
            // state.
            if (ApiHelper.Instance().isApiInitialized()) {
                if (Navigation.getRouteRecklessRadiusMeters() > 0) {
                    if (blaulichtButton != null) {
                        blaulichtButton.setImageResource(R.drawable.button_bluelight_on,
                                R.drawable.button_bluelight_on_alt);
                    }
                } else {
                    if (blaulichtButton != null) {
                        blaulichtButton.setImageResource(R.drawable.button_bluelight_off,
                                R.drawable.button_bluelight_off_alt);
                    }
                    setBlaulichtBlinking(false);
                }
            }
        } else {
            ViewHelperKt.setVisibilityWithCheck(blaulichtButton, View.GONE);
        }
    }

    /** Updates lane info. Will be called by {@link #mRxNavigationListener}.*/
    private void updateLaneInfo() {
        de.velravik.config.BuildConfig.checkUIThread();
        // Cleared first so a bitmap from an earlier run is never shown again. If the helper is
        // null the method returns here, and the lane views keep their current visibility.
        bitmapLaneInfo = null;

        if (laneInfoHelper == null) {
            return;
        }

        // build the lane info bitmap in the background, then show it on the UI thread
        new BackgroundRunnable(new Runnable() {
            @Override
            public void run() {
                // The field is read again here and may already hold a newer helper than the one
                // that started this run. An empty helper or a missing context leaves the bitmap
                // null, and the UI step treats that as no lane info.
                if (laneInfoHelper != null && !laneInfoHelper.isEmpty()) {
                    Context context = getApplicationContext();
                    if (context != null) {
                        laneInfoBitmap = new LaneInfoBitmap(context);
                        laneInfoBitmap.setAlternativeIcons(GUIHelper.isUseAlternativeColorTheme());
                        bitmapLaneInfo = laneInfoBitmap.getLaneInfoBitmap(laneInfoHelper.getLaneObjects());
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (bitmapLaneInfo != null) {
                    if (laneInfoImage != null) {
                        laneInfoImage.setImageBitmap(bitmapLaneInfo);
                    }
                    ViewHelperKt.setVisibilityWithCheck(laneInfoView, View.VISIBLE);
                    ViewHelperKt.setVisibilityWithCheck(laneInfoBackgroundView, View.VISIBLE);
                    ViewHelperKt.setVisibilityWithCheck(journeyLayout2, View.INVISIBLE);
                } else {
                    // The no-lane-info layout is applied only when the lane image view is bound.
                    if (laneInfoImage != null) {
                        ViewHelperKt.setVisibilityWithCheck(laneInfoView, View.GONE);
                        ViewHelperKt.setVisibilityWithCheck(laneInfoBackgroundView, View.GONE);
                        ViewHelperKt.setVisibilityWithCheck(journeyLayout2, View.VISIBLE);
                    }
                }
            }
        });
    }

    private void updateNavigationData() {
        CompanionHelper.updateNavigationDataLayout(navDataOne,
                NavigationDataOneText,
                NavigationDataOneTextUnit,
                NavigationDataOneImage,
                NavigationDataOne,
                null,
                navDataOneChanged,
                mFollowMeController.isRouteGuidanceActive());

        CompanionHelper.updateNavigationDataLayout(navDataTwo,
                NavigationDataTwoText,
                NavigationDataTwoTextUnit,
                NavigationDataTwoImage,
                NavigationDataTwo,
                null,
                navDataTwoChanged,
                mFollowMeController.isRouteGuidanceActive());

        CompanionHelper.updateNavigationDataLayout(navDataThree,
                NavigationDataThreeText,
                NavigationDataThreeTextUnit,
                NavigationDataThreeImage,
                NavigationDataThree,
                null,
                navDataThreeChanged,
                mFollowMeController.isRouteGuidanceActive());

        // Cleared only after all three slots are updated, so each change reaches the layout once.
        navDataOneChanged = false;
        navDataTwoChanged = false;
        navDataThreeChanged = false;
    }

    @Override
    public void onPoiSearchError(ApiError apiError) {

    }

    @Override
    public void onPoiSearchStarted() {

    }

    private void updateReportRouteButtonVisibility() {
        Timber.d("updateReportRouteButtonVisibility");
        if (reportRouteButton == null) {
            return;
        }

        // Shown only during route guidance, and only with dev options or route feedback enabled.
        if ((mAppSettingsManager.isDevOptionsEnabled() || mAppSettingsManager.isRouteFeedbackEnabled())
                && mNavigationController.isRouteGuidanceActive()) {
            reportRouteButton.setVisibility(View.VISIBLE);
        } else {
            reportRouteButton.setVisibility(View.GONE);
        }
    }

    private void updateRouteProgress(double percentage) {
        de.velravik.config.BuildConfig.checkUIThread();

        if (!isAdded()) {
            return;
        }

        String routeProgressText = "";
        /*
         * Below 100% the calculation text is shown; in offboard mode it carries no percentage.
         */
        final boolean is100pct = percentage >= 100;
        if (!is100pct) {
            if (ApiHelper.Instance().getInitParameters().navigation == ComputationSite.OFFBOARD) {
                routeProgressText = getString(R.string.map_calc_route);
            } else if (percentage == -1) {
                routeProgressText = getString(R.string.map_calc_route_percent).replace("%d%%", "");
            } else {
                // Rounded to the nearest whole percent, so 42.6 shows as 43.
                routeProgressText = String.format(getString(R.string.map_calc_route_percent), (int) Math.round(percentage));
            }
        }

        Timber.d("updateRouteProgress %f", percentage);
        setStreetTextView(routeProgressText);
        // Layouts without the street text view show the progress in the next street view instead.
        if (streetText == null && nextStreetText != null) {
            nextStreetText.setText(routeProgressText);
        }
    }

    /**
     * Stores the new speed limit and refreshes the speed limit views.
     */
    private void updateSpeedLimit(final double speedLimit) {
        // Stored even when the views are not updated, so a later call to updateSpeedLimit() shows
        // it.
        this.speedLimit = speedLimit;
        updateSpeedLimit();
    }

    private void updateSpeedLimit() {
        de.velravik.config.BuildConfig.checkUIThread();

        // These early returns leave the speed limit views as they are and do not hide them.
        if (!isGuiUpdateAllowed()) {
            return;
        }

        if (isFollowmeRecorderViewShown) {
            return;
        }

        if (mAppSettingsManager != null && mAppSettingsManager.showSpeedlimit()) {
            // Limits of 0.01 or below, including 0, count as no limit. The cast truncates, so 49.9
            // shows as 49.
            if (speedLimit > 0.01 ) {
                if (speedLimitText != null) {
                    speedLimitText.setTextIfDifferent(Integer.toString((int) speedLimit));
                }
                ViewHelperKt.setVisibilityWithCheck(speedLimitText, View.VISIBLE);
                ViewHelperKt.setVisibilityWithCheck(speedLimitBox, View.VISIBLE);
                ViewHelperKt.setVisibilityWithCheck(speedLimitView, View.VISIBLE);

                return;
            }
        }
        ViewHelperKt.setVisibilityWithCheck(speedLimitText, View.INVISIBLE);
        ViewHelperKt.setVisibilityWithCheck(speedLimitView, View.INVISIBLE);
        // The box is GONE and frees its space, while the text and view stay INVISIBLE and keep
        // theirs.
        ViewHelperKt.setVisibilityWithCheck(speedLimitBox, View.GONE);
    }

    @Override
    public void onDayEventCategoryAvailable() {}

    @Override
    public void onBlitzerPassed(String blitzerPos, String blitzerHeading, BlitzerType blitzerType) { }

    @Override
    public void onRouteDataUpdateStarted() {

    }

    @Override
    public void onBeforeNavigationIsStarted(final boolean isAutostart) { }

    @Override
    public void onExitApplication() { }
}
