/*
 * Drives the companion map screen: it turns route guidance, follow-me guidance and recording,
 * speed-camera warnings, lane info, speech results and map touches into view changes, spoken
 * announcements and map viewer settings. onCreate injects the dependencies and subscribes to the
 * Rx streams, onCreateView picks and binds the layout, onActivityCreated registers this instance
 * as a listener and wires the views, and onStart/onStop add and remove the speech and day-event
 * listeners. onNewIntent only sets flags; handleIntent, run once the map viewer is ready and the
 * fragment resumed, acts on them and clears the one-shot ones. Callbacks that may arrive off the
 * UI thread switch to it with runOnUiThread, while view helpers assert it with checkUIThread.
 * Header and bottom elements are animated through TimeoutHandlers that carry the requested state,
 * so a repeated request for the same state is dropped.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.LaneInfoHelper;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.FollowMeState;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.Orientation;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.CustomAlertDialogBuilder;
import de.velravik.gui.FlowBarView;
import de.velravik.gui.FontTextView;
import de.velravik.gui.LaneInfoBitmap;
import de.velravik.gui.iwImageView;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.companion.view.sub.CompanionFollowMeRecFragment;
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.pedestrian.PedestrianNavigation;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTI;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.takebreak.TakeABreakSuggestor;
import de.velravik.util.TimeoutHandler;
import java.util.ArrayList;

import javax.inject.Inject;
import android.content.Intent;
import android.graphics.Canvas;
import android.location.Location;
import android.view.KeyEvent;
import android.widget.Toast;
import com.caverock.androidsvg.SVG;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapviewerConfig;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.mti.enums.FmrStopMode;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.feature.Feature;
import de.velravik.gui.helper.ViewHelperKt;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.followmeinterval.view.FollowMeIntervalActivity;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.settings.start.view.SettingsStartActivity;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.velravik.util.ViewUtils;
import java.util.Locale;
import timber.log.Timber;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.LayoutInflater;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import de.velravik.FameworkUtils.PresenterCache;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Traffic;
import de.velravik.external.eventbus.CompanionMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.FragmentType;
import android.Manifest;
import android.content.pm.PackageManager;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.Position;
import de.velravik.android.api.Sound;
import de.velravik.android.api.TaskListener;
import de.velravik.external.eventbus.FollowMeRecMessageEvent;
import de.velravik.external.eventbus.MTIMessageEvent;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;
import de.velravik.maptrip.companion.view.helper.CompanionHelper;
import de.velravik.onlinegeocoder.OnlineGeocoder;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.util.Globals;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import de.velravik.dialogs.PhoneNumberSelectDialog;
import de.velravik.license.LicenseManagerListenerIAP;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.sound.MapTripSpeechRecognizer;
import de.velravik.takebreak.TakeABreakAction;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.MotionEvent;
import de.velravik.android.api.enums.RouteColor;
import de.velravik.gui.AnimationHelper;
import de.velravik.gui.GUIHelper;
import de.velravik.maptrip.apihelper.NavigationStatistics;
import de.velravik.maptrip.enums.Direction;
import de.velravik.maptrip.followmeevent.view.FollowMeEventActivity;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;
import java.util.Collections;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Build;
import java.util.Iterator;
import android.os.Debug;
import de.velravik.android.api.IwLocationManagerLog;
import de.velravik.gui.IconContextMenu;
import de.velravik.gui.NavigationDataDialog;
import de.velravik.gui.OnSingleClickListener;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.companion.injection.DaggerCompanionComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.util.ApiTest;
import de.velravik.util.FileUtil;
import java.io.File;
import java.text.DecimalFormat;
import android.content.Context;
import android.widget.Button;
import de.velravik.android.api.PoiSource;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.favorites.view.FavoritesSaveActivity;
import de.velravik.maptrip.itinerary.ItineraryMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import de.velravik.util.BackgroundRunnable;

/**
 * One instance is registered with several sources at once: the follow-me controller (skipped in
 * widget mode), blitzer warner and navigation controller in onActivityCreated, the map view's tap,
 * long-press and tracking-pause listeners in onViewCreated, and the speech recognizer and
 * day-event manager in onStart. onDestroy and onStop remove them again, so any new registration
 * needs a matching removal there.
 */
public class CompanionMapFragment extends CompanionFragment implements PoiSearcherManagerListener, NavigationStateListener,
		FollowMeStateListener, MapTripSpeechRecognizerListener, IwOnMapSingleTapListener, IwOnMapLongPressListener,
		DayEventListener, IwOnLocationTrackingPauseStateListener, FreeParkingLotsSearch.FreeParkingLotsSearchListener {

	/**
	 * Set to true in onSaveInstanceState and back to false in onResume; onDestroy removes the
	 * cached presenter only while it is false, so a destroy that follows a state save keeps the
	 * presenter for the recreated fragment.
	 */
	private boolean								willFragmentBeRecreatedAfterDestroy	= false;

	public static final String					TAG									= "CompanionMapFragment";

	/**
	 * Bundle key for isFragmentMute, written in onSaveInstanceState and read back in
	 * onRestoreInstanceState; the other saved keys are plain string literals.
	 */
	private static final String					COMPANION_MAP_IS_MUTE				= "COMPANION_MAP_IS_MUTE";

	/**
	 * Static reference returned by getActiveInstance. onActivityCreated sets it to the instance
	 * being created and onDestroy sets it to null without checking which instance is being
	 * destroyed, so with two instances the later one wins and any destroy clears it.
	 */
	private static CompanionMapFragment			activeInstance;

	/**
	 * Shared by all instances because it is static; onCreate creates it only while it is still
	 * null. It is stopped in onNavigationStopped and in onDestroy, the latter only when the
	 * activity is finishing, so a configuration change keeps it running.
	 */
	private static PedestrianNavigation			pedestrianNavi;

	/**
	 * Refreshed in onResume from mSystemManager.getOrientation(false); drawDestinationPanel reads
	 * it to decide whether the route-left text also goes into the street text in landscape.
	 * onMapviewerReady uses a local variable of the same name, which does not touch this field.
	 */
	protected Orientation						currentOrientation;

	@Inject
	protected AppSettingsManager				mAppSettingsManager;
	@Inject
	protected AppConfigManager					mAppConfigManager;
	@Inject
	@NonNull
	protected SystemManager						mSystemManager;
	@Inject
	protected LicenseManager					mLicenseManager;
	@Inject
	protected FeatureManager					mFeatureManager;

	@Inject
	protected NavigationController				mNavigationController;
	@Inject
	protected SpecialNavigationController		mSpecialNavigationController;
	@Inject
	protected FollowMeController				mFollowMeController;
	@Inject
	protected EmergencyNavigationController		mEmergencyNavigationController;
	@Inject
	protected RouteGuidanceManager				mRouteGuidanceManager;
	@Inject
	protected MaptripTTSManager					mMaptripTTSManager;
	@Inject
	protected MaptripMediaQueue					mMaptripMediaQueue;
	@Inject
	protected RxApiHelper						mRxApiHelper;
	@Inject
	protected RxNavigationListener				mRxNavigationListener;
	@Inject
	protected DayEventManager					mDayEventManager;
	@Inject
	protected RouteDataManager					mRouteDataManager;
	@Inject
	protected ResourceManager					mResourceManager;
	@Inject
	protected BlitzerWarner						mBlitzerWarner;
	@Inject
	protected MTI								mMTI;

	/**
	 * Used for the SOS and message button intents in initViewsAndClickables; the separately
	 * injected mtiHandlerCustomFunction below is the one handed to NavigationDataDialog.
	 */
	@Inject
	protected MTIHandlerCustomFunction			mMTIHandlerCustomFunction;
	@Inject
	protected MTIHandlerFollowMeRoute			mMTIHandlerFollowMeRoute;

	@Inject
	protected MTIHandlerCustomFunction			mtiHandlerCustomFunction;

	/**
	 * Returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind before
	 * super.onDestroyView so the bound view fields no longer point at the destroyed view
	 * hierarchy.
	 */
	private Unbinder							mUnbinder;
	/**
	 * Built in initializeInjector from the application component and an ActivityModule for the
	 * current activity; null until onCreate has run.
	 */
	@Nullable
	private CompanionComponent					mComponent;

	/**
	 * Obtained with ViewModelProviders.of(getActivity()), so the same view model is shared by
	 * every fragment of the hosting activity; MTI events write its message and SOS flags, and the
	 * observers in subscribeToViewModel turn them into button visibility.
	 */
	private CompanionViewModel					mViewModel;

	@BindView(R.id.headline)
	@Nullable
	ViewGroup									headlineViewGroup;

	@Nullable
	@BindView(R.id.button_layout)
	View										buttonLayout;

	@Nullable
	@BindView(R.id.button_followme_remarks)
	View										buttonFollowMeRemarks;

	/**
	 * Left and right collection arrows shown by showFmrCollectionArrow and flashed by
	 * startFlashingCollectionArrows, which swaps their background between the light and dark
	 * drawables.
	 */
	@Nullable
	@BindView(R.id.imageview_followme_collect_left)
	iwImageView									followmeCollectLeft;

	@Nullable
	@BindView(R.id.imageview_followme_collect_right)
	iwImageView									followmeCollectRight;

	@Nullable
	@BindView(R.id.shadowViewBottom)
	View										shadowViewBottom;

	@Nullable
	@BindView(R.id.next_street_layout)
	View										nextStreetLayout;

	@Nullable
	@BindView(R.id.flow_bar)
	FlowBarView									flowBarView;

	/**
	 * Receives the lane bitmap built in the background step of updateLaneInfo; the lane views and
	 * journeyLayout2 are toggled against each other there.
	 */
	@Nullable
	@BindView(R.id.laneinfo_image)
	ImageView									laneInfoImage;

	@Nullable
	@BindView(R.id.laneinfo_view)
	View										laneInfoView;

	@Nullable
	@BindView(R.id.laneinfo_background_view)
	View										laneInfoBackgroundView;

	@Nullable
	@BindView(R.id.street_text)
	FontTextView								streetText;

	@Nullable
	@BindView(R.id.next_street_text)
	FontTextView								nextStreetText;

	@Nullable
	@BindView(R.id.direction_view)
	View										directionView;

	@Nullable
	@BindView(R.id.direction_view_image)
	iwImageView									directionViewImage;

	/**
	 * First of three navigation data slots (view, image, value text, unit text);
	 * updateNavigationData fills slot one with navDataOne, slot two with navDataTwo and slot three
	 * with navDataThree.
	 */
	@Nullable
	@BindView(R.id.navigation_data_one)
	View										NavigationDataOne;

	@Nullable
	@BindView(R.id.navigation_data_one_image)
	iwImageView									NavigationDataOneImage;

	@Nullable
	@BindView(R.id.navigation_data_one_text)
	FontTextView								NavigationDataOneText;

	@Nullable
	@BindView(R.id.navigation_data_one_text_unit)
	FontTextView								NavigationDataOneTextUnit;

	@Nullable
	@BindView(R.id.navigation_data_two)
	View										NavigationDataTwo;

	@Nullable
	@BindView(R.id.navigation_data_two_image)
	iwImageView									NavigationDataTwoImage;

	@Nullable
	@BindView(R.id.navigation_data_two_text)
	FontTextView								NavigationDataTwoText;

	@Nullable
	@BindView(R.id.navigation_data_two_text_unit)
	FontTextView								NavigationDataTwoTextUnit;

	@Nullable
	@BindView(R.id.navigation_data_three)
	View										NavigationDataThree;

	@Nullable
	@BindView(R.id.navigation_data_three_image)
	iwImageView									NavigationDataThreeImage;

	@Nullable
	@BindView(R.id.navigation_data_three_text)
	FontTextView								NavigationDataThreeText;

	@Nullable
	@BindView(R.id.navigation_data_three_text_unit)
	FontTextView								NavigationDataThreeTextUnit;

	@Nullable
	@BindView(R.id.speed_box)
	View										speedBox;

	@Nullable
	@BindView(R.id.speedlimit_view)
	View										speedLimitView;

	@Nullable
	@BindView(R.id.speedlimit_box)
	View										speedLimitBox;

	@Nullable
	@BindView(R.id.speedlimit_text)
	FontTextView								speedLimitText;

	/**
	 * Shown by showAutozoomButton while location tracking is paused or an overview is active; a
	 * click calls returnToAutoZoomMode. initViewsAndClickables uses this binding without a null
	 * check, so every layout must contain it.
	 */
	@Nullable
	@BindView(R.id.autozoom_button)
	View										autozoomButton;

	/**
	 * Horizontal variant of the auto-zoom button, preferred by showAutozoomButton on narrow
	 * displays when the bottom background is visible.
	 */
	@Nullable
	@BindView(R.id.autozoom_button_horz)
	View										autozoomButtonHorz;

	/**
	 * Visibility follows the bluelight routing feature and the follow-me state; its image shows
	 * whether the reckless radius of Navigation is above zero.
	 */
	@Nullable
	@BindView(R.id.blaulicht_button)
	iwImageView									blaulichtButton;

	@Nullable
	@BindView(R.id.image_call_destination)
	ImageView									callDestinationButton;

	@Nullable
	@BindView(R.id.image_predestrian_route)
	ImageView									predestrianModeButton;

	@Nullable
	@BindView(R.id.direction_text_layout)
	RelativeLayout								directionTextLayout;

	@Nullable
	@BindView(R.id.direction_text)
	FontTextView								directionText;

	@Nullable
	@BindView(R.id.direction_text_unit)
	FontTextView								directionTextUnit;

	/**
	 * drawDestinationPanel swaps journeyLayoutDefault against journeyLayout, journeyLayout1 and
	 * journeyLayout2 when guidance starts, and disableNavigationViews swaps them back.
	 */
	@Nullable
	@BindView(R.id.journey_layout)
	View										journeyLayout;

	@Nullable
	@BindView(R.id.journey_layout_default)
	View										journeyLayoutDefault;

	@Nullable
	@BindView(R.id.journey_layout_1)
	View										journeyLayout1;

	/**
	 * Also toggled by updateLaneInfo, which makes it INVISIBLE while a lane bitmap is shown and
	 * VISIBLE again when there is none.
	 */
	@Nullable
	@BindView(R.id.journey_layout_2)
	View										journeyLayout2;

	@Nullable
	@BindView(R.id.bottom_bg)
	View										bottomBg;

	/**
	 * Filled by CompanionHelper.updateNavigationInfo from subscribeToRouteDataManager, only when
	 * developer options or the navi info view setting are on.
	 */
	@Nullable
	@BindView(R.id.offboard_text)
	TextView									navigationInfoText;

	@Nullable
	@BindView(R.id.navigation_layout)
	View										navigationLayout;

	/**
	 * Visible while a selectable route is shown by showRouteSelection;
	 * afterOnMapviewerReadyAndOnResume uses its GONE state to detect that a stored selectableRoute
	 * must be shown again.
	 */
	@Nullable
	@BindView(R.id.layout_route_stats)
	RelativeLayout								routeStatsLayout;

	@Nullable
	@BindView(R.id.text_route_stats_duration)
	FontTextView								routeStatsDuration;

	@Nullable
	@BindView(R.id.mute_button)
	iwImageView									muteButton;

	@Nullable
	@BindView(R.id.text_route_stats_length)
	FontTextView								routeStatsLength;

	@Nullable
	@BindView(R.id.text_route_stats_arrival_time)
	FontTextView								routestatsArrivalTime;

	/**
	 * Shown by updateReportRouteButtonVisibility only during route guidance of the navigation
	 * controller and only with developer options or route feedback enabled.
	 */
	@Nullable
	@BindView(R.id.report_route_button)
	iwImageView									reportRouteButton;

	// ----------------------------------------------------------

	/** Sub view for follow me record. **/
	protected boolean							isFollowmeRecorderViewShown			= false;

	/** current state for follow me record. **/
	private boolean								startFollowMeRec					= false;

	/** Follow me record recorder, handles recording actions. **/
	private CompanionFollowMeRecFragment		mCompanionFollowMeRecFragment		= null;

	/** Sub view for follow me jump. **/
	protected boolean							isFollowmeJumpViewShown				= false;
	/**
	 * Static and written by the background step of updateLaneInfo, then read by its UI step;
	 * updateLaneInfo sets it to null first, so a run that builds nothing leads the UI step to hide
	 * the lane info.
	 */
	private static Bitmap						bitmapLaneInfo;
	/**
	 * Recreated on every background run of updateLaneInfo with the current application context and
	 * theme choice.
	 */
	private LaneInfoBitmap						laneInfoBitmap;
	/**
	 * Written in the map step of subscribeToNavigationListener, which runs before the switch to
	 * the main thread, and cleared by disableNavigationViews; while null, updateLaneInfo returns
	 * before any view change.
	 */
	private LaneInfoHelper						laneInfoHelper;

	/**
	 * Set by apiGPSFix even when the fragment is inactive, so the flag is current when it becomes
	 * active again; crossingInfoReceived and drawDestinationPanel only write the current street
	 * while it is true.
	 */
	private boolean								isGpsFixAvailable					= false;

	/**
	 * Holds the left-route dialog from OnFollowMeNewState; each of its buttons and its cancel
	 * listener set it back to null, and a dialog still showing blocks a second one from opening.
	 */
	private Dialog								followMeJumpDialog					= null;

	/**
	 * The latest POI search started by onMapSingleTap; the task listener ignores every finished
	 * task that is not this one, so after a second tap the first tap's result is dropped.
	 */
	private Task<Iterable<Waypoint>>			singleTapTask;

	// ----------------------------------------------------------

	FreeParkingLotsSearch						freeParkingLotsSearcher				= null;
	/**
	 * Parking-lot waypoints currently drawn on the map; onFreeParkingLots hides these before
	 * drawing the new list, and the list is saved and restored under the key "FreeParkingLots".
	 */
	ArrayList<Waypoint>							mFreeParkingLots					= new ArrayList<>();

	/**
	 * Created in onViewCreated only when break suggestions are enabled, and stopped in onDestroy
	 * if it exists.
	 */
	private TakeABreakSuggestor					breakSuggestor						= null;

	private DayNightMode						currentDayNightMode					= null;
	/**
	 * Flag, while current is selected position as next waypoint, or to be navi
	 * destination.
	 */
	private boolean								isSelectMapPositionForDestination	= false;

	/** True if muted. **/
	protected boolean							isFragmentMute;

	/**
	 * Flag, while current is selected position as destination, for follow me.
	 */
	private boolean								isSelectFollowMePositionForDestination	= false;
	/**
	 * Last follow-me action passed to updateFollowMeView; onSaveInstanceState stores its int value
	 * under "currentfmraction" only during follow-me guidance, and onViewCreated redraws the
	 * arrows from a non-zero stored value.
	 */
	private FmrActionType						currentFmrAction					= null;

	/**
	 * Current street name, appear in headline, for display, exclusively with
	 * next street.
	 */
	private String								current_street_name					= "";

	/**
	 * Null unless configured: onViewCreated takes the trimmed FOLLOWMECOLLECT app config and then
	 * lets a non-null settings text replace it. When set, followMeAction speaks this prefix
	 * followed by a side word instead of the full sentences.
	 */
	private String								customFollowMeCollectString			= null;

	/** Distance to the next pictogram. **/
	private double								distanceNextPictogram				= -1;

	/** Log enabled for route calculation. **/
	private boolean								doLogRouteCalculation				= false;

	/** Flag if to close the map. **/
	private boolean								exitApplication						= false;

	/**
	 * When true, onResume returns right after the visibility updates and the IAP listener in
	 * onStart refuses to show its dialog.
	 */
	private boolean								finshedActivity						= false;

	/**
	 * Indicates that first start happens.
	 */
	private boolean								firstStart							= true;

	/** Handler for timer to flash follow me arrow. **/
	private TimeoutHandler						followMeArrowFlashingTimer			= null;

	private final int							FOLLOW_ME_FLASHINGTIMER_INTERVAL	= 1000;

	private FmrActionType						fmrSelectedCollectionSide			= FmrActionType.COLLECT_UNKNOWN;
	/**
	 * Step passed to moveSegmentHighlight by the repeating jump handler: -1 while the back arrow
	 * is held, 1 while the forward arrow is held.
	 */
	private int									followMeJumpElementSpeed			= 1;
	/**
	 * Counts the repeats of followMeJumpHandler since the last touch down; initHandler shortens
	 * the repeat interval as it grows.
	 */
	private int									followMeJumpHandlerCallCnt			= 0;
	/**
	 * Created in initHandler; the jump arrows' touch listeners start it on ACTION_DOWN and stop it
	 * on ACTION_UP, and it reschedules itself after each step.
	 */
	private TimeoutHandler						followMeJumpHandler;

	/**
	 * While true, acoustic blitzer warnings are dropped and updateBlitzerBoxVisibility hides the
	 * blitzer box; it is saved and restored with the instance state.
	 */
	private boolean								isFmrRecordingMode					= false;
	/** Highlight follow me arrow. **/
	private boolean								isFollowMeArrowHighlited			= false;
	/** Discard follow me points. **/
	private boolean								isFollowMeDiscardPoints				= false;
	/**
	 * Set by the "fmr_move_arrow" intent extra and consumed by handleIntent, which opens the jump
	 * views and clears it.
	 */
	private boolean								isFollowMeMoveArrow					= false;
	/**
	 * Updated from the map viewer in handleIntent and handleRealityViewActive; while true the
	 * header stays hidden and a gesture pause resumes tracking on its own instead of showing the
	 * auto-zoom button.
	 */
	private boolean								isRealityViewActive					= false;
	private boolean								isSelectMapPosition					= false;
	/**
	 * Set by the "select_map_destination_favorite" intent extra; showMapClickedDialog then opens
	 * the favorite save screen instead of starting navigation. onPause and the dialog's cancel
	 * button clear it.
	 */
	private boolean								isSelectMapPositionForFavorite		= false;
	/**
	 * Set by the "select_map_destination_itinerary" intent extra; showMapClickedDialog then adds
	 * the chosen point as a stopover, and its cancel button returns to the itinerary screen.
	 */
	private boolean								isSelectMapPositionForItinerary		= false;
	/**
	 * -1 until onCreateView picks the layout; it is saved under "layout", which onCreateView reads
	 * back from the saved state so a recreated fragment inflates the same layout.
	 */
	private int									layoutResId							= -1;

	/** Remembers last color profile. **/
	private String								mPreviousColorProfile				= null;

	/** Latest valid map center. **/
	private Waypoint							mapCenter							= null;

	/** Is message button red?. **/
	private boolean								messageButtonRed					= false;

	/**
	 * Handlers for disable message button timeout handling.
	 */
	private TimeoutHandler						messageButtonTimeoutHandler;

	/** Navigation data shown in the journey layout. **/
	private NavigationDataType					navDataOne							= NavigationDataType.ARRIVAL_TIME;

	private boolean								navDataOneChanged					= true;

	private NavigationDataType					navDataThree						= NavigationDataType.DISTANCE_TO_DESTINATION;

	private boolean								navDataThreeChanged					= true;

	private NavigationDataType					navDataTwo							= NavigationDataType.TIME_TO_DESTINATION;
	/** Flag navigation data from next progress to changed forces UI update. **/
	private boolean								navDataTwoChanged					= true;
	/**
	 * Current Pictogram for navigation, appears left from street name, e.g.
	 * arrow.
	 */
	private String								nextPictogram						= "";
	/**
	 * Next street name, appear in headline, for display, exclusively with
	 * current street.
	 */
	private String								next_street_name					= "";
	/**
	 * Distance to the crossing from the previous crossingInfoReceived call, -1 before the first;
	 * only the developer SVG crossing view compares against it.
	 */
	private double								previousMetersToCrossing			= -1;

	/** Flag if route overview is active. **/
	private boolean								routeOverviewActive					= false;

	/** Used for calculated route. **/
	private Navigation							selectableRoute						= null;

	/**
	 * One-shot flag from the "route_overview" intent extra, consumed by handleIntent; it is
	 * unrelated to the showRouteOverview method of the same name.
	 */
	private boolean								showRouteOverview					= false;

	/** Used for enabling and disabling blitzer warning. **/
	private boolean								showingBlitzerWarning				= true;

	/** Used for enabling and disabling blitzer warning box. **/
	private boolean								showingBlitzerWarningBox			= false;

	/** Level of the currently shown blitzer warning. **/
	private int									showingBlitzerWarningLevel			= -1;

	/** speed remembered of blitzer warning. **/
	private double								showingBlitzerWarningSpeed			= 0;

	/** type of blitzer warning. **/
	private BlitzerType							showingBlitzerWarningType			= BlitzerType.UNDEFINED;

	/**
	 * Handlers for disable navigation data timeout handling.
	 */
	private TimeoutHandler						guiElementHandler;

	/**
	 * Timeout handler for the header elements.
	 */
	private TimeoutHandler						guiElementHeaderHandler;

	/**
	 * Timeout handler for the debug view.
	 */
	private TimeoutHandler						debugViewTimeoutHandler;

	/** remember speed limit for change detection of UI element. **/
	private double								speedLimit							= -1;

	/** Flag to highlight the speed, while current speed is higher. **/
	private boolean								speedWarningColorHighlight			= false;

	private boolean								toggleRealityView					= false;

	/**
	 * Static, so it keeps the last perspective applied by onMapviewerReady across instances;
	 * onMapviewerReady writes the perspective into the config only when the setting differs from
	 * it.
	 */
	private static MapPerspective				mPreviousMapPerspective;

	/**
	 * Read from Traffic.getHandlingMode in handleIntent and when the recorder closes, and set to
	 * DISABLE when follow-me or the recorder starts; setTrafficButtonIfAvailable reads
	 * Traffic.getHandlingMode directly rather than this field.
	 */
	private TrafficMode							trafficMode							= TrafficMode.DISABLE;

	/**
	 * The same value is written as a literal in startSpeechRecognitionPermitted and checked as a
	 * literal in onRecognizerResults, so all three must be changed together.
	 */
	private final int							SPEECH_RECOGNIZER_ID				= 123454;

	public String								BUNDLE_ID_TAKE_A_BREAK_SUGGESTOR	= "BUNDLE_ID_TAKE_A_BREAK_SUGGESTOR";

	/**
	 * Count of successful navigations until feedback.
	 */
	public double								SUCCESSFUL_NAVIGATIONS_TILL_FEEDBACK = 5;

	/**
	 * Brings the follow-me view back after a pause. All of the work is posted to the UI thread
	 * with runOnUiThread.
	 */
	@Override
	public void OnFollowMeContinued() {
		CompanionMapFragment.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Blitzer must always be disabled on follow me arrow mode.
				mBlitzerWarner.setEnabled(false);

				showFollowMeView(true);

				// Show the destination arrows, creating them if none exist yet.
				if (MapviewerHelper.isDestinationArrowsEmpty()) {
					showFollowMeDestinationArrow();
				} else {
					MapviewerHelper.showAllDestinationArrows(getMapviewer());
				}

				// Started here and stopped again in OnFollowMePaused and in the non-collect path
				// of OnFollowMeStopped.
				mDayEventManager.startWarner(getMapviewer());
			}
		});
	}

	/**
	 * Handles two follow-me state transitions: leaving the route during active guidance, which may
	 * open the left-route dialog, and reaching the route while approaching, which is announced.
	 */
	@Override
	public void OnFollowMeNewState(final FollowMeState followMeState) {
		// The previous state is read on the calling thread before posting, so it belongs to the
		// transition being reported even if the controller changes state again before the runnable
		// runs.
		final FollowMeState previousState = mFollowMeController.getPreviousState();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Only the change from ACTIVE_GUIDANCE to LEFT_ROUTE opens the dialog; leaving the
				// route while still APPROACHING does nothing here.
				if (followMeState == FollowMeState.LEFT_ROUTE
						&& previousState == FollowMeState.ACTIVE_GUIDANCE) {

					// A left-route dialog that is still showing makes a repeated LEFT_ROUTE report
					// return here, so dialogs are never stacked; isShowing also lets a dialog
					// whose show() failed be replaced.
					if (followMeJumpDialog != null && followMeJumpDialog.isShowing()) {
						return;
					}

					// The announcement comes before the developer shortcut, so it is spoken in
					// both paths unless the fragment is muted.
					if (!isFragmentMute) {
						mMaptripTTSManager.speak(
								getString(R.string.followme_left_route_speech), false);
					}

					// Developer setting: skips the dialog and recalculates the approaching route
					// at once.
					if(mAppSettingsManager.isDevTestFollowMeGreenArrow()){
						mFollowMeController.calcNewApproachingRoute();
						return;
					}

					// The cast below assumes AlertDialogBuilderFactory returns a
					// CustomAlertDialogBuilder; setCancelableByTouch(false) keeps a touch outside
					// the dialog from closing it.
					AlertDialog.Builder builder = AlertDialogBuilderFactory
							.createAlertDialog(CompanionMapFragment.this
									.getActivity());
					builder.setTitle(R.string.followme_title);
					((CustomAlertDialogBuilder) builder)
							.setCancelableByTouch(false);
					builder.setMessage(R.string.followme_left_route);
					// The positive button returns to the route by computing a new approaching
					// route; the negative button opens the jump views to pick another segment
					// instead.
					builder.setPositiveButton(R.string.followme_left_route_back,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cleared before the recalculation is posted, so a LEFT_ROUTE
									// report caused by the new route can open a fresh dialog.
									followMeJumpDialog = null;
									// Calculate the approaching route shortly after the dialog closes.
									new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
										@Override
										public void run() {
											mFollowMeController.calcNewApproachingRoute();
										}
									}, 50);
								}
							});
					builder.setNegativeButton(R.string.followme_left_route_jump,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Opens the segment selection; the dialog reference is cleared
									// afterwards for the same reason as in the positive button.
									showFollowMeJumpViews(true);
									followMeJumpDialog = null;
								}
							});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							followMeJumpDialog = null;
						}
					});
					// Exceptions from creating or showing the dialog, for example when the
					// activity is already gone, are swallowed; followMeJumpDialog may then hold a
					// dialog that is not showing, which the isShowing test tolerates.
					try {
						followMeJumpDialog = AlertDialogBuilderFactory
								.createDialog(builder);
						followMeJumpDialog.show();
					} catch (Exception exception) {
					}
				} else if (followMeState == FollowMeState.ACTIVE_GUIDANCE
						&& previousState == FollowMeState.APPROACHING) {
					if (!isFragmentMute) {
						mMaptripTTSManager.speak(
								getString(R.string.followme_reached_route), false);
					}
				}
			}
		});
	}

	/**
	 * Reverses OnFollowMeStarted without posting to the UI thread: checkUIThread asserts the
	 * caller is already on it. The warner is re-enabled before that check.
	 */
	@Override
	public void OnFollowMePaused() {

		mBlitzerWarner.setEnabled(true);
		de.velravik.config.BuildConfig.checkUIThread();

		showFollowMeView(false);

		showFollowMeJumpViews(false);

		// Passes true rather than the traffic feature flag, unlike OnFollowMeStopped; the button
		// still needs a licence and an enabled traffic mode inside setTrafficButtonIfAvailable.
		setTrafficButtonIfAvailable(true);

		updateBluelightButtonVisibility();

		updateReportRouteButtonVisibility();

		mDayEventManager.stopWarner(getMapviewer());

		// Restores the car icon that follow-me may have replaced, then hides the destination
		// arrows before the shared cleanup.
		MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager,
				getApplicationContext(), getScaleVal());

		MapviewerHelper.hideAllDestinationArrows(getMapviewer());

		cleanupAfterNavigation();

	}

	/**
	 * The warner is disabled on the calling thread right away, before the posted UI work, so no
	 * blitzer warning slips in while the view switches.
	 */
	@Override
	public void OnFollowMeStarted() {
		mBlitzerWarner.setEnabled(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Re-enables location tracking first so the follow-me view starts centred on the
				// car.
				returnToAutoZoomMode();

				showFollowMeView(true);
				updateMuteButtonState();

				showFollowMeDestinationArrow();

				ItineraryHelper.rescanItinerayDirs(mSystemManager);

				// Follow-me collection announcements need speech, so TTS is switched on here if
				// the user had it disabled.
				if (!mAppSettingsManager.isTTSEnabled()) {
					mMaptripTTSManager.enableTTS();
				}
				mDayEventManager.startWarner(getMapviewer());
			}
		});
	}

    /**
     * Called when the follow-me route guidance has stopped.
     */
    @Override
    public void OnFollowMeStopped() {
        // Everything, including the decision whether to terminate, runs on the UI thread because
        // it may open a dialog.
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

                // Length in meters of the follow-me points not yet collected; any value above zero
                // may lead to the not-collected dialog.
                int remainingPointsLengthMeters = mFollowMeController.getNotCollectedLength();
                boolean showNotCollectedPointsDialog = false;

                // The stop mode comes from the MTI follow-me handler; null means it has not been
                // set yet and is treated like asking the user.
                FmrStopMode stopMode = mMTIHandlerFollowMeRoute.getFmrStopMode();


                // A simulated run always discards: stopMode becomes DISCARD, no dialog is shown,
                // and the final block terminates because DISCARD is not COLLECT.
                if(mFollowMeController.isSimulation()) {
                    stopMode = FmrStopMode.DISCARD;
                }   else if (remainingPointsLengthMeters > 0) {
                    // Default with remaining points: ask the user. For example 120 m remaining
                    // with no stop mode and discard not forced shows the dialog with 120 in its
                    // message.
                    showNotCollectedPointsDialog = true;
                    if (stopMode == null) {
                        // not initialised yet
                    } else if (stopMode == FmrStopMode.DISCARD) {
                        // DISCARD terminates at once without asking; the final block below runs
                        // terminate again because DISCARD is not COLLECT.
                        mFollowMeController.terminate();
                        showNotCollectedPointsDialog=false;
                    } else if (stopMode == FmrStopMode.COLLECT) {
                        // COLLECT keeps the controller alive and shows the remaining points on the
                        // map; the final block is skipped for COLLECT, so nothing is terminated or
                        // cleaned up.
                        mFollowMeController.showRemainingCollectionPoints(true, getMapviewer());
                        showNotCollectedPointsDialog=false;
                    }

                    // The always-discard setting suppresses the dialog in every stop mode; with
                    // stop mode null this leads straight to terminate in the final block.
                    if (AppSettingsManager.Instance().isAlwaysDiscardRemainingFMRPoints()) {
                        showNotCollectedPointsDialog = false;
                    }
                }


                // From here the dialog owns the outcome: "yes" opens the interval screen without
                // terminating, "no" terminates and cleans up, and the return below skips the final
                // block.
                if (showNotCollectedPointsDialog){
                    AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory
                            .createAlertDialog(getActivity());

                    alertDialogBuilder.setMessage(
                            getResources().getString(R.string.followme_not_all_points_collected_meters_msg
                                    , remainingPointsLengthMeters));
                    // Not cancelable, so the user must choose one of the two answers.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle(R.string.followme_not_all_points_collected_title);

                    alertDialogBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens FollowMeIntervalActivity; the controller is left
                                    // running, so the remaining points can still be handled there.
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
                    // Shown inside try because show() throws when the activity is already gone;
                    // the exception is ignored and the controller then stays untouched.
                    try {
                        alertDialogBuilder.show();
                    } catch (Exception e) {
                        // the dialog can not be shown if the activity is already gone
                    }
                    return;
                }

                // Reached when no dialog was needed: no remaining points, a simulation, or a
                // forced discard. COLLECT skips termination so the collection points stay on the
                // map.
                if (stopMode != FmrStopMode.COLLECT) {

                    mDayEventManager.stopWarner(getMapviewer());
                    mFollowMeController.terminate();

                    // The car icon is reset after terminate so it reflects the state without
                    // follow-me.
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
        // Removes the custom day events from the map and turns the warner back on; the box
        // visibility depends on isEnabled, so it is refreshed on the UI thread afterwards.
        mDayEventManager.deleteCustomEvents(this.getMapviewer());
        mBlitzerWarner.setEnabled(true);

        runOnUiThread(this::updateBlitzerBoxVisibility);


    }

    /**
     * This callback is called when starting the follow-me task was unsuccessful.
     */
    @Override
    public void OnStartFollowMeError(ApiError error) {
        // The warner disabled by OnFollowMeStarted is re-enabled on the calling thread before the
        // error dialog is posted.
        mBlitzerWarner.setEnabled(true);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getActivity is null once the fragment is detached; the dialog and the terminate
                // are both skipped then.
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
        // Acts only when the requested visibility differs from the current one, so repeated calls
        // with the same value do not restart the flashing timer.
        de.velravik.config.BuildConfig.checkUIThread();
        RelativeLayout followMe = (RelativeLayout) findViewById(R.id.layout_followme);
        if (followMe != null && followMe.getVisibility() != visibility) {
            followMe.setVisibility(visibility);
            // Flashing runs only when the container becomes VISIBLE; INVISIBLE or GONE stops it
            // and resets the arrows to their light background.
            startFlashingCollectionArrows(visibility == View.VISIBLE);
        }
    }

    /**
     * Runs after the map viewer is ready and the fragment resumed; pending intent flags are acted
     * on here and a restored route selection is shown again.
     */
    @Override
    public void afterOnMapviewerReadyAndOnResume() {
        if (isFragmentActive()) {

            // handle the pending intent
            this.handleIntent();

            // show the route selection again
            if (selectableRoute != null
                    && routeStatsLayout != null
                    && routeStatsLayout.getVisibility() == View.GONE) {

                // selectableRoute may come from the saved state while the stats layout is still
                // GONE after recreation; showing the selection again redraws the route and the
                // stats.
                this.showRouteSelection(true, selectableRoute);
            }
        }

        // show the truck attributes on the map
        if (mFeatureManager.hasFeature(Feature.TRUCK)) {

            // Queued as an API call, so the truck attributes are drawn by whatever thread
            // ApiHelper uses for its queue.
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

        // A null location and a disallowed GUI update both end the call; no other work follows in
        // either case.
        if (location == null)
            return;

        if (!isGuiUpdateAllowed())
            return;

    }

    @Override
    public void apiGPSFix(boolean gpsFix) {
        // Stored before the active check so the flag is correct once the fragment becomes active
        // again.
        this.isGpsFixAvailable = gpsFix;
        if (!isFragmentActive())
            return;

        de.velravik.config.BuildConfig.checkUIThread();

        // Redraws the navigation data even when the fix is still there, so the slots follow every
        // fix change.
        updateNavigationData();

        // The waiting text only replaces the street during real guidance; a simulation needs no
        // GPS. It goes to streetText, or to nextStreetText in layouts without a separate street
        // view.
        if (!gpsFix && mRouteGuidanceManager.isRouteGuidanceActive() && !mRouteGuidanceManager.isSimulation()) {
            // set the GPS lost text
            if (streetText != null)
                streetText.setText(R.string.map_waiting_gps);
            else if (nextStreetText != null)
                nextStreetText.setText(R.string.map_waiting_gps);

        }

    }

    /**
     * Called with the remaining time and distance; besides redrawing the destination panel it
     * triggers one-time actions when the distance crosses thresholds.
     */
    @Override
    public void apiNavigationDestinationInfoReceived(double secToDest, double distanceInMeters, double trafficInfo) {
        if (!isGuiUpdateAllowed()) {
            return;
        }

        drawDestinationPanel();

        // doLogRouteCalculation is armed by routeCalculationResult for a normal route; the first
        // positive distance is logged once in whole km, e.g. 12,345 m becomes 12, flagged as
        // onboard or not.
        if (doLogRouteCalculation) {
            if (distanceInMeters > 0) {
                Statistics.Instance().trackRouteLength(ApiHelper.Instance().getInitParameters().navigation.equals(ComputationSite.ONBOARD) ? true:false, (int) (distanceInMeters / 1000.0));
                doLogRouteCalculation = false;
            }
        }

        // Shows the pedestrian button when the setting is on and the shared pedestrian navigation
        // decides the remaining distance suits walking.
        if (mAppSettingsManager.isPredestrianNavigationModeEnabled() && pedestrianNavi.shouldSuggestPredestrianNavigation(distanceInMeters)) {
            doShowPredestrianButton(true);
        }

        final Mapviewer mapviewer = getMapviewer();

        // Starts one free-parking search when the destination is within the activation distance;
        // while freeParkingLotsSearcher is non-null no second search starts, until cleanup or
        // stopFreeParkingLotsSearch sets it back to null.
        if (mFeatureManager.hasFeature(Feature.SHOW_FREE_PARKING_LOTS)
                && distanceInMeters <= FreeParkingLotsSearch.getActivationDistanceInMeters()
                && freeParkingLotsSearcher == null && mapviewer != null) {

            freeParkingLotsSearcher = new FreeParkingLotsSearch();
            final Waypoint destination = mNavigationController.getItineraryNextDestination();
            // This fragment is the search listener, so the results arrive in onFreeParkingLots.
            freeParkingLotsSearcher.initSearch(this, mapviewer, destination);

        }

        int adviceDistance = mAppSettingsManager.getDestinationAdviceDistance();
        // Special navigation shows the destination name once when within the advice distance; -1
        // means the distance is unknown. For example with an advice distance of 500 a distance of
        // 320 shows the text, and setAdviceShown(true) prevents a repeat.
        if (mSpecialNavigationController.isActive() && distanceInMeters <= adviceDistance && distanceInMeters != -1 && !mSpecialNavigationController.isAdviceShown()) {
            // An empty name shows nothing, but the advice is still marked as shown below.
            if (!mSpecialNavigationController.currentDestination.getName().equals("")) {
                displayInfoText(mSpecialNavigationController.currentDestination.getName(),
                        mAppSettingsManager.getDestinationAdviceDuration());
            }

            mSpecialNavigationController.setAdviceShown(true);
        }


    }

    /**
     * Receives each crossing update: stores the pictogram and distance, updates the street texts
     * and the reality view header state, then redraws both panels.
     */
    @Override
    public void crossingInfoReceived(String actualStreet,
                                     String nextStreet, String pictoFilename, CrosswayStreetType type,
                                     double metersToCrossing, double nextCrossingInformationDistanceInMeters) {
        // Stored before the GUI check so drawDirectionPanel uses the latest pictogram when the
        // fragment is drawn later; Locale.US keeps lower-casing independent of the device
        // language.
        this.nextPictogram = pictoFilename.toLowerCase(Locale.US);
        this.distanceNextPictogram = metersToCrossing;

        if (!isGuiUpdateAllowed()) {
            return;
        }

        if(getMapviewer() != null) {
            // Keeps the header in step with the reality view, which the map viewer may switch on
            // at a crossing.
            handleRealityViewActive( getMapviewer().isRealityViewActive() );
        }

        Timber.v("crossingInfoReceived nextstreet: %s metersToCrossing: %f pictoFileName: %s actualStreetName: %s",
                nextStreet, metersToCrossing, pictoFilename, actualStreet);

        // the street data is only valid while no route is being calculated
        if( !mNavigationController.isRouteCalculating() &&
            !mFollowMeController.isRouteCalculating() &&
            isGpsFixAvailable ) {
            // The current street is written only while no route is calculated (the street text
            // shows the progress then) and a GPS fix exists.
            setStreetTextView(actualStreet);

            if(streetText == null && nextStreetText != null && !mRouteGuidanceManager.isRouteGuidanceActive()) {
                // It's a special case where we are in preview mode and there is no
                // separate streetText widget on screen.
                // So we need to show the street name in the nextStreetText widget
                // which is hacked to be usable for preview mode as well.
                nextStreetText.setTextIfDifferent(actualStreet);
            }
        }

        // Developer option that renders the crossing SVG into svg_coi_view.
        if (mAppSettingsManager.isDevCoiSVG()) {
            // Refreshes when the distance grew by more than 200 m since the last update, which
            // happens when a new crossing replaces a passed one, or when the next street changed.
            // For example 15 m followed by 480 m gives 465, so the image is rebuilt.
            // next_street_name still holds the previous value here because it is updated further
            // down.
            if ((metersToCrossing - previousMetersToCrossing  > 200.0)
                    || !nextStreet.equals(next_street_name)) {
                String coi = mNavigationController.getNextCrosswaySVG();
                if (coi != null) {
                    try {
                        ImageView coiImageView = (ImageView) this.findViewById(R.id.svg_coi_view);
                        SVG svg = SVG.getFromString(coi);
                        // A document width of -1 leaves the old bitmap in place; the view is still
                        // made visible below.
                        if (svg.getDocumentWidth() != -1) {
                            // The bitmap takes the SVG document size rounded up, so a 120.4 × 80.2
                            // document becomes a 121 × 81 ARGB bitmap.
                            Bitmap largePrimaryIconBitmap = Bitmap.createBitmap(
                                    (int) Math.ceil(svg.getDocumentWidth()),
                                    (int) Math.ceil(svg.getDocumentHeight()),
                                    Bitmap.Config.ARGB_8888);

                            Canvas largePrimaryIconCanvas = new Canvas(largePrimaryIconBitmap);
                            // Fills the canvas white first, so transparent parts of the SVG show
                            // on white.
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
        // Updated only after the comparison above, which needs the previous distance.
        previousMetersToCrossing = metersToCrossing;

        // Set the sign post offset if there is a header layout (otherwise it would overlap with the
        // header layout) and the street name has not changed since the last crossing update
        if (current_street_name.equals(actualStreet)) {
            if (mResourceManager.isHeaderVisibleAtRealityView()
                    && headerLayout != null
                    && getMapviewer() != null) {
                // calculate vertical offset
                final int offsetAddend;
                // A visible current street takes more room in the header, so a larger vertical
                // offset resource is added.
                if (!actualStreet.isEmpty()) {
                    offsetAddend = R.dimen.realityview_signpost_offset_y_withCurrentStreet;
                } else {
                    offsetAddend = R.dimen.realityview_signpost_offset_y;
                }
                try {
                    // Horizontal offset is a fixed dimension; the vertical offset is the header
                    // height plus the chosen addend in pixels. A NullPointerException is logged
                    // and the offset left as it was.
                    getMapviewer().setSignPostOffset(getResources().getDimensionPixelSize(R.dimen.realityview_signpost_offset_x),
                            headerLayout.getHeight()
                                    + getResources().getDimensionPixelSize(offsetAddend));
                } catch (NullPointerException e) {
                    Timber.e(e);
                }
            }
        }

        // Updated last because the offset check above compares against the previous street name.
        current_street_name = actualStreet;
        next_street_name = nextStreet;

        drawDirectionPanel();

        drawDestinationPanel();
    }

    @Override
    public void destinationReached(int destinationIndex) {
        // Follow-me guidance ends at a destination; the general cleanup runs only when the
        // navigation controller has no further destination, so an intermediate stop keeps the
        // navigation views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFollowMeController.isRouteGuidanceActive()) {
                    stopFollowMe();
                }
                if (mNavigationController.getCurrentDestination() == null) {
                    cleanupAfterNavigation();
                }
            }
        });
    }

    /**
     * Refreshes the traffic button and the POI sources, whose traffic layer also depends on
     * feature checks.
     */
    public void checkTrafficLicence() {
        setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));
        showPoiSources();
    }

    /**
     * Handles hardware keys only while the fragment is active; returning true consumes the key,
     * false lets the activity handle it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!isFragmentActive())
            return false;

        Timber.d("dispatchKeyEvent code " + event.getKeyCode() + " event " + event.getAction());

        int iKeyCode = event.getKeyCode();

        // configured hardware keys
        if (KeyHandling.isInitialized()) {

            // The configured settings, menu and click keys act on ACTION_UP; if two configured
            // codes are equal, the first matching branch wins.
            if (iKeyCode == KeyHandling.keycode_settings && event.getAction() == KeyEvent.ACTION_UP) {

                Intent i = new Intent(getActivity(), SettingsStartActivity.class);
                startActivity(i);

                return true;

            } else if (iKeyCode == KeyHandling.keycode_menu && event.getAction() == KeyEvent.ACTION_UP) {

                Intent i = new Intent(getActivity(), MenuActivity.class);
                startActivity(i);

                return true;

            } else if (iKeyCode == KeyHandling.keycode_click && event.getAction() == KeyEvent.ACTION_UP) {

                // The configured click key recentres the map on the car.
                returnToAutoZoomMode();

                return true;

            }

        }


        // Every other key release is left unhandled, so the zoom and back handling below react to
        // presses only.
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
            // The back key is swallowed only while the recorder view is shown; otherwise it falls
            // through to return false.
            Timber.d("Back Button pressed");

            if (isFollowmeRecorderViewShown) {
                return true;
            }
        }

        return false;
    }

    /**
     * Switches the map into a position-picking state: tracking off, north-up 2D, and the long
     * press then opens showMapClickedDialog.
     */
    public void doSelectDestinationFromMap() {
        de.velravik.config.BuildConfig.checkUIThread();
        if (!isFragmentActive())
            return;
        Toast.makeText(getApplicationContext(), R.string.map_toast_select_map_position, Toast.LENGTH_LONG).show();

        isSelectMapPosition = true;

        // The current config is stored before tracking is turned off, so restoreMapviewerConfig
        // brings back the tracked view later.
        storeMapviewerConfig();
        disableLocationTracking();

        IwMapviewerConfig config = getMapviewerConfig();
        config.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
        getMapView().setMapviewerConfig(config);

        if (isSelectFollowMePositionForDestination) {
            // For a follow-me destination the map is fitted to the extent of the remaining points,
            // with 0.05 passed as the margin argument.
            MapviewerHelper.showPolygon(getMapviewer(), mFollowMeController.getRemainingPointsExtent(), 0.05);
        }
    }

    /**
     * Returns the guidance views to their idle state; lane info, next street, journey, navigation
     * and direction views are hidden and the default journey layout is shown.
     */
    public void disableNavigationViews() {
        de.velravik.config.BuildConfig.checkUIThread();
        // Clearing the helper makes a later updateLaneInfo hide the lane views instead of
        // redrawing an old bitmap.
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

        ViewHelperKt.setVisibilityWithCheck(journeyLayoutDefault,View.VISIBLE);

        ViewHelperKt.setVisibilityWithCheck(directionView,View.GONE);
        ViewHelperKt.setVisibilityWithCheck(directionViewImage,View.GONE);
        setVisibilityById(R.id.layout_info_text, View.GONE);
        setStreetTextView("");
        setTextById(R.id.next_street_text, "");

        ViewHelperKt.setVisibilityWithCheck(muteButton, View.GONE);
        // reset the direction image
        if (directionViewImage != null) {
            // Clears the stored resource ids as well as the drawable, so the old pictogram is not
            // shown again when the view is reused.
            directionViewImage.resetImageResourceIds();
            directionViewImage.setImageDrawable(null);
        }


    }

    /**
     * Shown only when showButton is true and the current destination has at least one phone
     * number; a destination with no numbers keeps the button GONE even for true.
     */
    public void doShowCallDestinationButton(boolean showButton) {

        ViewUtils.setViewVisibility(callDestinationButton, (WaypointHelper.getPhoneNumbers(mNavigationController.getCurrentDestination()).isEmpty() || showButton == false) ? View.GONE : View.VISIBLE);
    }

    public void doShowPredestrianButton(boolean showButton) {
        ViewUtils.setViewVisibility( predestrianModeButton, showButton == true ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing while no config exists, for example before the map viewer is ready.
     */
    public void disableLocationTracking() {
        IwMapviewerConfig config = getMapviewerConfig();
        if (config == null)
            return;
        config.setIsLocationTrackingEnabled(false);
        getMapView().setMapviewerConfig(config);
    }

    /**
     * Called by the hasMTIMessage observer; false hides the button and stops the blinking timer,
     * true starts the blinking defined in initHandler unless the button is already visible.
     */
    public void enableMessageButton(boolean onOff) {
        de.velravik.config.BuildConfig.checkUIThread();

        if (!onOff) {
            setVisibilityById(R.id.message_button, View.GONE);
            // The timer is created in initHandler during onActivityCreated, so this must not run
            // earlier.
            messageButtonTimeoutHandler.stop();
            return;
        }

        ImageView btnView = (ImageView) findViewById(R.id.message_button);

        // An already visible button is already blinking; restarting would reset the alternation.
        if (btnView.getVisibility() == View.VISIBLE) {
            return;
        }

        // Delay 0 makes the first timeout run at once, which shows the button; the timeout then
        // reschedules itself.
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
        // Checked twice, here and inside the runnable, because the fragment can become inactive
        // before the posted work runs.
        if (!isFragmentActive())
            return;

        // The lite follow-me mode has no collection view and no collection speech.
        if (mAppSettingsManager.isFollowMeLite())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFragmentActive())
                    return;

                // updateFollowMeView may queue its own announcement from the arrow texts; the text
                // built below is queued in addition.
                updateFollowMeView(fmrAction);
                if (isFragmentMute) {
                    return;
                }
                String str;
                // Without a custom prefix the full sentences are used; unlisted actions such as
                // COLLECT give an empty string.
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
                    // With a prefix the speech is prefix plus side word, e.g. prefix "X" and
                    // COLLECT_LEFT gives "X " followed by the left-side word. TRANSFER_START
                    // replaces the whole text, and an unlisted action leaves just the prefix and a
                    // space.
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
        // Only events with category code 1 or 65537 are spoken and shown; every other code returns
        // before any UI work.
        if (!isFragmentActive())
            return;

        if (mAppSettingsManager.isFollowMeLite())
            return;
        if (eventCatCode != 1 && eventCatCode != 65537) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!isFragmentMute) {
                    mMaptripTTSManager.speak(eventString, false, true);
                }
                // The display time is 5000 times the configured setting, e.g. 2 gives 10000; a
                // setting of 0 makes displayInfoText return without showing anything.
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
        // Follow-me progress reuses the route progress text of normal navigation.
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

    /**
     * Acts on the flags left by onNewIntent, in a fixed order: exit first, then API readiness, map
     * centre, selection modes, discard, jump views, route overview and recorder. One-shot flags
     * are cleared here; the selection flags stay set until onPause or the dialog clears them.
     */
    @Override
    public void handleIntent() {
        // An exit request posts event code 110 on the UI thread and skips everything else;
        // exitApplication itself is not cleared here.
        if (exitApplication) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBusHelper.post(new CompanionMessageEvent(110));
                }
            });
            return;
        }

        // Before the API is initialised every other flag stays pending for the next call.
        if (!ApiHelper.Instance().isApiInitialized()) {
            return;
        }

        try {
            // A failure while reading the traffic mode is ignored and leaves the previous value.
            trafficMode = Traffic.getHandlingMode();
        } catch (Exception e) {

        }

        // Shows a passed position once: config stored, tracking paused, auto-zoom button shown,
        // north-up at viewing distance 2000 centred on the position; mapCenter is then cleared so
        // it is not repeated.
        if (mapCenter != null) {
            storeMapviewerConfig();

            pauseLocationTracking();
            showAutozoomButton(true);

            getMapviewer().setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
            getMapviewer().setCenterPoint(mapCenter.getPosition());
            getMapviewer().setViewingDistance(2000, false);

            mapCenter = null;

        }
        // Any of the four selection modes enters map picking; the posted runnable runs after this
        // method returns.
        if (isSelectMapPositionForFavorite || isSelectMapPositionForItinerary || isSelectMapPositionForDestination || isSelectFollowMePositionForDestination) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doSelectDestinationFromMap();
                }
            });
        }

        if (isFollowMeDiscardPoints) {
            // The argument is the negation of the jump-here-discard setting, so with the setting
            // on false is passed.
            mFollowMeController.discardPrevioiusPoints(!mAppSettingsManager.isFollowMeJumpHereDiscard());
            isFollowMeDiscardPoints = false;
        }

        // A restored jump view, indicated by isFollowmeJumpViewShown, is reopened as well, not
        // only a fresh move-arrow request.
        if (isFollowMeMoveArrow || isFollowmeJumpViewShown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showFollowMeJumpViews(true);
                }
            });
            isFollowMeMoveArrow = false;
        }

        if (showRouteOverview) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Navigation navigation;
                    // Special navigation shows its overall route; otherwise the controller's
                    // navigation, which may be null, in which case showRouteOverview does nothing.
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

        if (startFollowMeRec) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Starting the recorder first ends any running navigation and follow-me, hides
                    // destination arrows on every map view, and resumes paused GPS recording.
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
        // Caches the reality view state for handleRealityViewActive and the tracking-pause
        // handling.
        if (getMapviewer() != null)
            isRealityViewActive = getMapviewer().isRealityViewActive();
        return;
    }

    /**
     * Hides both headline variants, then shows the one named by the resource manager, so exactly
     * the configured headline ends up visible if it exists.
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
        // The alternative headline carries a logo that launches a fixed calling app through
        // LaunchCallingApp; no listener is set when the logo view is absent.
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
        // Resetting previousPictogram to a name no pictogram has forces drawDirectionPanel to load
        // the image of the new route even if its pictogram name matches the old one.
        Timber.d("navigationStarted ");
        previousPictogram = "nopicto";

        // Runs on the calling thread, before the posted UI work.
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
        // A null injected field means onCreate did not inject (the activity is being restarted),
        // so setup is skipped.
        super.onActivityCreated(savedInstanceState);
        if (mAppSettingsManager == null) {
            Timber.e("restart Activity");
            return;
        }
        Timber.d("onActivityCreated " + savedInstanceState);

        firstStart = true;

        if (!isWidgetMode()) {
            // In widget mode this fragment does not listen to follow-me; onDestroy still calls
            // removeListener.
            mFollowMeController.addListener(this);
        }
        mBlitzerWarner.addBlitzerWarnerListener(this);
        mNavigationController.addListener(this);

        // Loads the saved slot types before the views are wired, so the first updateNavigationData
        // draws the configured data.
        loadNavigationDataTypes();
        initViewsAndClickables();
        // Must follow initViewsAndClickables, whose message button listener uses
        // messageButtonTimeoutHandler created here.
        initHandler();

        // When follow-me is already running (for example after recreation) its view is restored at
        // once.
        if (mFollowMeController.isRouteGuidanceActive()) {
            showFollowMeView(true);
        }
        activeInstance = this;

        setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));
    }

    @Override
    public void onBlitzerCategoryAvailable() {
        // The category display is queued on the calling thread; the box refresh is posted to the
        // UI thread because it touches views.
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
        // Recording mode and the recorder view both suppress the sound; the superclass plays it
        // otherwise.
        if (isFmrRecordingMode || isFollowmeRecorderViewShown) {
            return;
        }
        super.onBlitzerWarnerAcoustic(play, afd);
    }

    @Override
    public void onBlitzerWarningVisual(boolean show, boolean blink, int level, BlitzerType blitzerType, double maxSpeed) {
        // Stores the warning state on the calling thread and redraws on the UI thread. showBox
        // follows isEnabled; visual is showBox and (not show or blink), e.g. show true with blink
        // false gives visual false, and a level below 0 selects the small status box.
        Timber.d("CompanionMap show %b blink %b level %d speed %f", show, blink, level, maxSpeed);
        boolean showBox = mBlitzerWarner.isEnabled();
        boolean visual = showBox && (!show || blink);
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

    /**
     * The traffic button background turns red when traffic lies on the route; layouts without the
     * button ignore the call.
     */
    public void onCheckTrafficOnRoute(boolean hasTrafficOnRoute) {
        final boolean aHasTrafficOnRoute = hasTrafficOnRoute;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View view = findViewById(R.id.traffic_button);
                if (view == null) {
                    return;
                }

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
        // One handler for three button ids, all delegated to the superclass.
        super.onClickButtonTraffic();
    }

    @OnClick(R.id.jump_back_button)
    @Optional
    public void onClickFollowMeJumpBack() {
        // Moves the highlighted follow-me segment one step back; the forward button below moves it
        // one step ahead.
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
        // Applies the highlighted segment, closes the jump views (which resumes tracking) and
        // restores the map config stored when they opened.
        mFollowMeController.selectCurHighlightedSegment();
        showFollowMeJumpViews(false);
        restoreMapviewerConfig();
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the injector is built and applied before the subscriptions, which use the
        // injected fields.
        super.onCreate(savedInstanceState);

        initializeInjector();
        mComponent.inject(this);
        subscribeToViewModel();
        subscribeToNavigationListener();
        subscribeToApiHelper();

        subscribeToRouteDataManager();
        subscribeToEmergencyNavigationController();

        // Created once and shared by all instances, since the field is static.
        if (pedestrianNavi == null)
            pedestrianNavi = new PedestrianNavigation(mNavigationController);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks the layout and restores the mute state before inflating; a null resource manager
        // means injection did not happen, and null is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        isFragmentMute = false;
        generateGLScreenshot = false;

        if (mResourceManager == null) {
            return null;
        }

        // variable savedInstanceState contains null when we create the fragment from code
        Bundle args = savedInstanceState;
        // A fragment created from code has no saved state, so the arguments are used instead.
        if (args == null) {
            args = getArguments() != null ? getArguments() : null;
        }

        layoutResId = mResourceManager.getMapViewLayoutResId();

        if (args != null) {
            // "layout" overrides the default layout, e.g. a saved or passed id replaces
            // getMapViewLayoutResId; "orientation" sets the override used by onMapviewerReady.
            layoutResId = args.getInt("layout", layoutResId);
            if (args.containsKey("orientation")) {
                // override orientation from arguments
                orientationOverride = Orientation.getByInt(args.getInt("orientation"));
            }
        }

        // mute button state
        if(mAppConfigManager.hasConfig(AppConfig.STOREMUTE) ||
               AppSettingsManager.Instance().isStoreMute()) {
            // With the store-mute config or setting, the persisted mute flag replaces the false
            // set above.
            isFragmentMute = mAppSettingsManager.isMuteCompMap();
        }

        View view = inflater.inflate(layoutResId, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDayEvent(final int event, final String dateTime, final String headline, final String description) {
        // Builds "dateTime headline description" separated by single spaces and passes it to the
        // follow-me controller with category code 1100000.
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

        // Pedestrian navigation is stopped only when the activity is finishing, so a rotation
        // keeps it.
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
        // Each timer is reset so no pending timeout touches the destroyed views.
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

        if (debugViewTimeoutHandler != null) {
            debugViewTimeoutHandler.reset();
        }

        if (followMeArrowFlashingTimer != null) {
            followMeArrowFlashingTimer.reset();
        }

        mFollowMeController.removeListener(this);

        mNavigationController.removeListener(this);

        Statistics.Instance().onDestroy();

        mBlitzerWarner.removeBlitzerWarnerListener(this);

        if (breakSuggestor != null) breakSuggestor.stop();

        // super.onDestroy runs before the EventBus unregistration.
        super.onDestroy();
        EventBusHelper.unregister(this);

        // Keeps the cached presenter when onSaveInstanceState announced a recreation.
        if (!willFragmentBeRecreatedAfterDestroy) {
            PresenterCache.getInstance().removePresenter("CompanionMapFragment");
        }
    }

    @Subscribe
    public void onMTIMessageEvent(MTIMessageEvent event) {
        // Only event code 50 is handled; the four message strings set the view-model flags, whose
        // observers show or hide the message and SOS buttons. Other messages are ignored.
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
        // Event code 400 closes the recorder views.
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

        // With store-mute active, the toggled state is persisted for the fragment type; this class
        // reports MAPFRAGMENT, so the map setting is written unless a subclass changes
        // getFragmentType.
        if(mAppConfigManager.hasConfig(AppConfig.STOREMUTE) || AppSettingsManager.Instance().isStoreMute()) {
            switch (getFragmentType()) {
                case MAPFRAGMENT:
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


        // setMute stops the current audio when muting; the button image is refreshed right after.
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
        // Leaving the fragment cancels any map-picking mode, so returning does not reopen the
        // selection dialog.
        isSelectMapPosition = false;
        isSelectMapPositionForItinerary = false;
        isSelectMapPositionForFavorite = false;
        isSelectMapPositionForDestination = false;
        isSelectFollowMePositionForDestination = false;

        // Restores the configured perspective unless the recorder view, which keeps north-up, is
        // shown; a config is assumed to exist here.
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

        // These visibility updates run even when finshedActivity stops the rest of the method.
        updateBlitzerBoxVisibility();
        updateBluelightButtonVisibility();
        updateReportRouteButtonVisibility();

        if (finshedActivity) {
            return;
        }


        currentOrientation = mSystemManager.getOrientation(false);

        if (ApiHelper.Instance().isApiInitialized()) {

            IwMapviewerConfig currentConfig = getMapviewerConfig();
            if (currentConfig != null) {
                currentConfig.setPerspective(mAppSettingsManager.getMapviewerMapPerspective());

                String colorProfile = mAppSettingsManager.getMapColorProfile();

                // The colour profile is written only when it changed since the last apply, tracked
                // in mPreviousColorProfile.
                if (!colorProfile.equals(mPreviousColorProfile)) {
                    currentConfig.setColorProfile(colorProfile);
                    mPreviousColorProfile = colorProfile;
                }

                //Set Reality view mode
                currentConfig.setRealityView(mAppSettingsManager.isRealityViewEnabled());
                currentConfig.setSignPosts(mAppSettingsManager.isRealityViewSignpostEnabled());

                getMapView().setMapviewerConfig(currentConfig);

                // The day/night mode is applied only without external control, when it differs
                // from the active one, and while no before-tunnel mode is stored.
                if (!MapviewerHelper.isUseExternalDayNightMode() && mAppSettingsManager.getMapviewerDayNightMode() != Mapviewer.getDayNightMode()) {
                    if (mAppSettingsManager.getBeforeTunnelDayNightMode() == null) {
                        Mapviewer.setDayNightMode(mAppSettingsManager.getMapviewerDayNightMode());
                    }
                }
            }
            showPoiSources();
        }

        loadNavigationDataTypes();

        // Clears the global add/set flags so a later screen does not act on a request from an
        // earlier flow.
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
        // Reads the keys written by onSaveInstanceState before super runs; keys missing from the
        // bundle yield the Bundle defaults, such as false, 0.0 or null.
        Timber.d("restore Map");

        current_street_name = savedInstanceState.getString("current_street_name");
        isFragmentMute = savedInstanceState.getBoolean(COMPANION_MAP_IS_MUTE);
        speedLimit = savedInstanceState.getDouble("speed_limit");
        isFmrRecordingMode = savedInstanceState.getBoolean("fmrrecordingmode");
        isFollowmeRecorderViewShown = savedInstanceState.getBoolean("fmrshown");
        isFollowmeJumpViewShown = savedInstanceState.getBoolean("fmrjump");
        selectableRoute = savedInstanceState.getParcelable("selectableRoute");
        mFreeParkingLots = savedInstanceState.getParcelableArrayList("FreeParkingLots");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Timber.d("onNewIntent");

        // Only the first matching extra in each chain counts: exit, start and followme_rec exclude
        // the rest. show_position can combine with one of the selection extras, e.g. show_position
        // plus select_map_destination sets mapCenter and isSelectMapPositionForDestination.
        if (intent.getExtras() != null) {
            Timber.d("onNewIntent with extras");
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
        // Unbinding before super clears the ButterKnife fields while the views still exist.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Callback when the MAPVIEWER is ready.
     */
    @Override
    public void onMapviewerReady() {
        // Applies the car icon position, colour profile, perspective and reality view settings
        // once the map viewer exists.
        super.onMapviewerReady();

        // This local shadows the currentOrientation field and is replaced by orientationOverride
        // when the arguments carried an orientation.
        Orientation currentOrientation = mSystemManager.getOrientation();

        if (orientationOverride != null) {
            currentOrientation = orientationOverride;
        }

        MapviewerHelper.setCarIconDefaultPosition(getMapView(), getApplicationContext(), currentOrientation, getScaleVal());

        if (getMapviewer() != null) {
            getMapviewer().setColorProfile(mAppSettingsManager.getMapColorProfile());
        }

        // The recorder view keeps swipe events off after the map viewer is recreated.
        if (isFragmentActive() && isFollowmeRecorderViewShown) {
            setSwipeEventsDisabled(true);
        }

        // perspective
        if (ApiHelper.Instance().isApiInitialized() && getMapView() != null) {
            IwMapviewerConfig currentConfig = getMapView().getMapviewerConfig();

            MapPerspective currentPerspective = mAppSettingsManager.getMapviewerMapPerspective();

            // The perspective is written only when the setting differs from the static
            // mPreviousMapPerspective, e.g. after switching from 2D to 3D in settings.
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

        // Restores the normal car icon, stops pedestrian navigation and clears any custom icon on
        // the calling thread; the view cleanup is posted to the UI thread.
        MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getApplicationContext(), getScaleVal());
        pedestrianNavi.stop();
        showCarIcon("");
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
        // Walks permissions and grantResults by the same index i; granted becomes true when
        // RECORD_AUDIO was granted.
        boolean granted = false;
        int i = 0;
        for(String p : permissions) {
            if(p.equals(Manifest.permission.RECORD_AUDIO) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            i++;
        }
        // Recognition starts only for the request code used by
        // getRecordAudioPermissionAndStartSpeechRecognition.
        if(granted == true && requestCode == CompanionActivity.RECORD_AUDIO_FOR_SPEECH_RECOGNITION_REQUEST_CODE) {
            startSpeechRecognitionPermitted();
        }
    }

    @Override
    public void onRecognizerResults(int resultCode, ArrayList<String> matches) {


        // Null matches and a foreign result code are ignored; the code must equal the literal
        // passed to startSpeechRecognition.
        if (matches == null) {
            return;
        }

        String result = "";


        if (123454 != resultCode) {
            return;
        }


        // Takes the first match that names a command and stops there; matches are compared
        // lower-cased.
        for (int i = 0; i < matches.size(); i++) {

            String curr = matches.get(i).toLowerCase();
            Timber.d("result " + matches.get(i));
            result += matches.get(i);

            // "karte 2d" switches to the 2D driving-direction perspective and "karte 3d" to 3D,
            // each confirmed by speech.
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

            // Everything after the word is the query, e.g. "navigation berlin" gives " berlin"
            // with a leading space; replace removes every occurrence of the word.
            if (curr.startsWith("navigation")) {
                String ziel = curr.replace("navigation", "");
                Toast.makeText(getApplicationContext(), "Navigation nach " + ziel, Toast.LENGTH_SHORT).show();

                Waypoint waypoint = new Waypoint();
                // The query goes in the EXPRESSION user attribute; the online geocoder answers
                // through the listener below.
                waypoint.setUserAttribute("EXPRESSION", ziel);

                OnlineGeocodingFinishedListener onlineGeocodingFinishedListener = new OnlineGeocodingFinishedListener() {
                    @Override
                    public void onGeocodingFinished(List<Waypoint> waypoints) {

                        // The first geocoded waypoint opens the map activity with it under
                        // "waypoint"; an empty or null result does nothing.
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

    /**
     * Stops the search and drops it, so apiNavigationDestinationInfoReceived may start a new one
     * later.
     */
    public void stopFreeParkingLotsSearch() {
        if (freeParkingLotsSearcher != null) {
            freeParkingLotsSearcher.stopSearch();
            freeParkingLotsSearcher = null;
        }
    }

    /**
     * Hides the previous lots before drawing the new ones so lots missing from the new list
     * disappear; without a map viewer the list is still replaced.
     */
    @Override
    public void onFreeParkingLots(ArrayList<Waypoint> freeParkingLots) {
        // hide the previous lots, then show the new ones
        for (Waypoint waypoint : mFreeParkingLots) {
            if (getMapviewer() != null) {
                getMapviewer().showWaypoint(waypoint, false);
            }
        }
        mFreeParkingLots = freeParkingLots;
        for (Waypoint waypoint : freeParkingLots) {
            if (getMapviewer() != null) {
                getMapviewer().showWaypoint(waypoint, true);
            }
        }
    }

    @Override
    public void onLocationTrackingResumedAfterTimeout() {
        // While the jump views are open the map stays where the user moved it.
        if (isFollowmeJumpViewShown) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreMapviewerConfig();
                // Tracking is back, so the auto-zoom button is hidden and the configured
                // perspective reapplied.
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
                // Posted runnables may run after detaching; isAdded stops them from touching
                // views.
                if (!isAdded()) {
                    return;
                }

                //in reality view we don't show the autozoom button, but resume tracking shortly after.
                if (!isRealityViewActive) {
                    showAutozoomButton(true);
                } else {
                    // In reality view tracking resumes on its own after 300 ms on the main looper.
                    final Handler handler = new Handler(Looper.getMainLooper());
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

        // Searches POIs around the tapped point and shows the first hit; the listener is
        // registered before the search starts so its completion cannot be missed.
        if (!isGuiUpdateAllowed()) {
            // don't update the ui when it is not the active fragment
            return;
        }

        Position currentPos = new Position(x, y);
        final Position geoCoord = getMapviewer().getGeoCoordFromFrameCoord(currentPos);

        PoiSearchMultipleTaskListener.registerTaskListener(new TaskListener() {
            @Override
            public void taskProgress(BaseTask baseTask) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void taskFinished(BaseTask baseTask) {

                // Finished tasks other than the latest tap's are ignored, and their listener stays
                // registered.
                if (!baseTask.equals(singleTapTask)) {
                    return;
                }

                PoiSearchMultipleTaskListener.removeTaskListener(this);
                Task<Iterable<Waypoint>> task = (Task<Iterable<Waypoint>>) baseTask;

                final Iterable<Waypoint> poiResult = task.getResult();

                if (poiResult == null) {
                    return;
                }

                if (poiResult.iterator().hasNext()) {
                    final Waypoint wpt = poiResult.iterator().next();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CompanionHelper.showPoiClickedDialog(wpt, getActivity());
                        }
                    });
                }
            }
        });


        // Only subcategories of the currently visible category are searched; with none visible the
        // list stays empty.
        ArrayList<PoiCategory> categoryArrayList = new ArrayList<>();
        PoiCategory visibleCategory = PoiCategory.getCurrentlyVisibleCategory(getMapviewer());

        if (visibleCategory != null) {

            Iterable<PoiCategory> categoryList = visibleCategory.getSubCategories();

            for (PoiCategory poiCat : categoryList) {
                categoryArrayList.add(poiCat);
            }

        }
        // Search radius: ground resolution times 100 times the display density factor, truncated.
        // For example 0.5 × 100 = 50, and 50 × 2.0 = 100.
        double groundResolution = getMapviewer().getGroundResolution() * 100;

        double displayDensityFactor = mSystemManager.getDisplayDensityFactor();

        int ar_millimeter = (int) (groundResolution * displayDensityFactor);

        singleTapTask = PoiSearch.searchPoisAroundPoint(geoCoord, ar_millimeter, categoryArrayList, "");


    }

    @Override
    public void onMapLongPress(float x, float y) {
        // Offers the pressed point as a destination, with the nearest address when one is found.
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

        if (!isSelectFollowMePositionForDestination) {
            // Reverse geocoding is skipped for a follow-me destination, so the dialog there gets
            // only the map position.
            final Task<Iterable<Waypoint>> reverseGeocoderTask = Geocoder.getNearestAddressByCount(longPressPoint, 1);


            if (reverseGeocoderTask != null) {
                // join blocks the calling thread until the geocoder finishes.
                reverseGeocoderTask.join();
                final Iterable<Waypoint> result = reverseGeocoderTask.getResult();
                if (result != null && result.iterator().hasNext()) {
                    waypoint = result.iterator().next();
                }
            }
        }

        // The raw map position is always offered, named with the position_from_map string.
        Waypoint mapPositionWpt = new Waypoint();
        mapPositionWpt.setPosition(longPressPoint);
        mapPositionWpt.setName(getResources().getString(R.string.position_from_map));


        Statistics.Instance().trackActivity("QM_SelectMapPosition_longpress");
        isSelectMapPosition = false;
        showMapClickedDialog(waypoint, mapPositionWpt);
    }

    @Override
    public void onRouteDataUpdate(RouteData data, double remainingRouteTimeSeconds, boolean displayRouteLine) {
        // The superclass handles the update first; the flow bar is only drawn here when the
        // developer flow-bar-everywhere setting is on.
        Timber.d("onRouteDataUpdate");
        super.onRouteDataUpdate(data, remainingRouteTimeSeconds, displayRouteLine);


        if (!isFragmentActive())
            return;

        if ((mAppSettingsManager != null) && (!mAppSettingsManager.isDevFlowBarEverywhere())) {
            return;
        }

        // Without data the bar gets null flow data and length -1.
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

        // Writes the keys read by onRestoreInstanceState and onCreateView ("layout"); the street
        // name and visibility keys are written too.
        Timber.d("onSaveInstanceState");
        outState.putDouble("speed_limit", speedLimit);
        outState.putCharSequence("street_name", next_street_name);
        outState.putCharSequence("current_street_name", current_street_name);
        outState.putBoolean("routeoverview_active", routeOverviewActive);
        outState.putBoolean(COMPANION_MAP_IS_MUTE, isFragmentMute);
        outState.putBoolean("fmrrecordingmode", isFmrRecordingMode);
        outState.putBoolean("fmrshown", isFollowmeRecorderViewShown);
        outState.putBoolean("fmrjump", isFollowmeJumpViewShown);
        outState.putInt("layout", layoutResId);

        if (directionView != null) {
            outState.putInt("direction_view_visibility", directionView.getVisibility());
        }

        if (nextStreetLayout != null) {
            outState.putInt("next_street_layout_visibility", nextStreetLayout.getVisibility());
        }


        outState.putParcelable("selectableRoute", selectableRoute);

        super.onSaveInstanceState(outState);

        // Runs after super.onSaveInstanceState.
        setUserVisibleHint(true);

        // The follow-me action is saved only during follow-me guidance and when known;
        // onViewCreated treats 0 as absent.
        if (mFollowMeController.isRouteGuidanceActive()) {
            if (currentFmrAction != null) {
                outState.putInt("currentfmraction", currentFmrAction.getIntVal());
            }
        }

        // Tells onDestroy that the fragment will be recreated, so the cached presenter is kept.
        willFragmentBeRecreatedAfterDestroy = true;

        outState.putParcelableArrayList("FreeParkingLots", mFreeParkingLots);
    }

    @Override
    public void onSelected() {
        // Reapplies the mute state, which stops audio when muted, then refreshes car icon, header,
        // speed limit, lane info, traffic button and both panels.
        super.onSelected();
        setMute(isFragmentMute);

        Timber.d("onSelected");

        ApiHelper.Instance().queueApiCall(new Runnable() {
                @Override
                public void run() {
                    // The car icon is left alone while pedestrian navigation shows its own icon.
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

                    // The header appears only while the GUI is visible and no reality view,
                    // recorder or jump view hides it.
                    if (isGuiVisible) {
                        showHeader(!isRealityViewActive && !isFollowmeRecorderViewShown && !isFollowmeJumpViewShown, false);
                    }
                    updateSpeedLimit();
                    updateLaneInfo();

                    setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));

                    // Follow-me guidance disables swiping away from the map.
                    if (mFollowMeController.isRouteGuidanceActive()) {
                        setSwipeEventsDisabled(true);

                    }
                }
            }
        );

        if (!isWidgetMode()) {
            mAppSettingsManager.setActiveCompanion(FragmentType.MAPFRAGMENT);
        }

        // These calls run on the calling thread, and each checks the UI thread itself.
        updateBlitzerSymbol();

        drawDestinationPanel();

        drawDirectionPanel();
    }

    @Override
    public void onSpeedWarning(boolean gpsAccuracyOk, boolean isSpeedlimitCritical, double currentSpeed, double speedLimit) {

        // One version draws the speed limit here directly; the others go through updateSpeedLimit.
        if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
            // The limit is stored before the checks so updateSpeedLimit has it when the fragment
            // becomes active.
            this.speedLimit = speedLimit;

            if (!isFragmentActive())
                return;

            if (isFollowmeRecorderViewShown) {
                return;
            }

            if (speedLimitBox != null) {
                // The box and view appear only with the setting on and a limit above 0; otherwise
                // the view hides and the method returns before the text.
                if (mAppSettingsManager.showSpeedlimit() && speedLimit > 0) {
                    speedLimitBox.setVisibility(View.VISIBLE);
                }
                else {
                    speedLimitBox.setVisibility(View.GONE);
                }
            }

            if (speedLimitView != null) {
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
                    // Text colour: black with poor GPS accuracy, red when the limit is critical,
                    // white otherwise.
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

                    // The limit is truncated, e.g. 49.9 is shown as "49".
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
        // A null injected field means injection did not happen, and the setup is skipped.
        super.onStart();

        if (mAppSettingsManager == null) {
            Timber.e("restart Activity");
            return;
        }


        // The recognizer is created on first use with the application context and shared
        // afterwards.
        if (MapTripSpeechRecognizer.Instance() == null) {
            MapTripSpeechRecognizer.createMapTripSpeechRecognizer(getActivity().getApplicationContext());
        }

        MapTripSpeechRecognizer.Instance().addListener(this);
        mDayEventManager.addDayEventListener(this);

        Timber.w("onStart");

        // firstStart is set to true in onActivityCreated and for a "start" intent; the licence
        // start and IAP listener run only then.
        if (firstStart) {
            mLicenseManager.onMapActivityStart();

            mLicenseManager.setIAPListener(new LicenseManagerListenerIAP() {

                @Override
                public boolean iapResponse(String description) {
                    // Returns false when no dialog is shown: finished activity, null description,
                    // or show() throwing.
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

        // Removes the listeners added in onStart.
        if (MapTripSpeechRecognizer.Instance() != null)
            MapTripSpeechRecognizer.Instance().removeListener(this);

        mDayEventManager.removeDayEventListener(this);

        super.onStop();

        // EventBus registration happens here, after super.onStop, and unregistration in onDestroy,
        // so the @Subscribe methods receive events from the first stop onwards.
        EventBusHelper.register(this);
    }

    @Override
    public void onUnselected() {
        // Recentres the map on the car before the superclass handles the switch away.
        returnToAutoZoomMode();
        super.onUnselected();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // The settings text, when non-null, replaces the app config value.
        if (mAppConfigManager.hasConfig(AppConfig.FOLLOWMECOLLECT)) {
            customFollowMeCollectString = mAppConfigManager.getConfig(AppConfig.FOLLOWMECOLLECT).trim();
        }

        if (mAppSettingsManager.getFollowMeCollectText() != null) {
            customFollowMeCollectString = mAppSettingsManager.getFollowMeCollectText();
        }


        if (savedInstanceState != null) {
            // getInt returns 0 for a missing key, so 0 means no action was saved.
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

        // The suggestor shows the break button when it suggests a break; a click on the button
        // runs TakeABreakAction.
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

        if (mapView != null) {
            // This fragment receives taps, long presses and tracking pauses from the map view.
            mapView.setOnMapSingleTapListener(this);
            mapView.setOnMapLongPressListener(this);
            mapView.setOnLocationTrackingPauseStateListener(this);
        }



        // Widget mode hides the header without animation and shows the widget margin.
        if (isWidgetMode()) {
            showHeader(false, false);
            setVisibilityById(R.id.widget_margin, View.VISIBLE);
        }

        String navigationFontName = mResourceManager.getNavigationDataFontName();
        // With a custom font all navigation data views must exist, since they are used without
        // null checks.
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
        // -1 means no custom colour; the speed limit text keeps its own colour.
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

    @Optional
    @OnClick(R.id.phone_button)
    public void phoneButtonClicked(View v) {
        // The dialog lists the destination's numbers under its name; a destination without numbers
        // shows nothing.
        ArrayList<String> phoneNumbers = WaypointHelper.getPhoneNumbers(mNavigationController.getCurrentDestination());
        if (!phoneNumbers.isEmpty()) {
            new PhoneNumberSelectDialog();
            PhoneNumberSelectDialog.newInstance(mNavigationController.getCurrentDestination().getName(), phoneNumbers)
                    .show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void referenceRouteStarted(final ApiError result) {
        // The mute button is shown only when the reference route started without error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == ApiError.OK) {
                    setVisibilityById(R.id.mute_button, View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void rerouting(Task<Void> task) {
        // Forces drawDirectionPanel to reload the pictogram after rerouting.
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

    /**
     * Returns the map to following the car: tracking off (or no map viewer) is fixed through the
     * config, otherwise tracking resumes and the configured perspective is set unless an overview,
     * recorder or jump view is showing.
     */
    public void returnToAutoZoomMode() {
        IwMapviewerConfig mapviewerConfig = getMapviewerConfig();

        if (mapviewerConfig != null) {
            if (!mapviewerConfig.getIsLocationTrackingEnabled() || getMapviewer() == null) {

                mapviewerConfig.setIsLocationTrackingEnabled(true);
                mapviewerConfig.setRouteGuidanceEnabled(true);

                getMapView().setMapviewerConfig(mapviewerConfig);

            } else {

                getMapviewer().resumeLocationTracking();
                if (getMapviewer() != null && !routeOverviewActive && !isFollowmeRecorderViewShown && !isFollowmeJumpViewShown) {
                    getMapviewer().setPerspective(mapviewerConfig.getPerspective());
                }
            }
        }

        showAutozoomButton(false);
        // An active route overview ends as well, which restores the stored config.
        if (routeOverviewActive) {
            showRouteOverview(false, mNavigationController.getNavigation());
        }
    }

    @Override
    public void routeCalculationResult(final boolean bCalcAlternateRoute,
                                       final ApiError iRouteCalculationResult,
                                       final List<ApiError> lAtGuidancePointErrors) {


        // Ignored while the fragment is inactive.
        if (!isFragmentActive())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Alternative routes hide the destination arrows on every map view.
                if (bCalcAlternateRoute) {
                    //hide the destination arrows on all map views
                    IwMapView[] allMaps = IwMapViewManager.Instance().getAllIwMapViews();
                    for (IwMapView iwMapView : allMaps) {
                        MapviewerHelper.hideAllDestinationArrows(iwMapView.getMapviewer());
                    }
                }

                Timber.d("routeCalculationResult alternative " + bCalcAlternateRoute + " error " + iRouteCalculationResult + " overview: " + routeOverviewActive);

                // Success clears the street text, which showed the calculation progress.
                if (NavigationHelper.isRouteOK(iRouteCalculationResult)) {
                    setStreetTextView("");
                } else {
                    if (routeOverviewActive && bCalcAlternateRoute) {
                        Toast.makeText(getActivity(), R.string.map_toast_no_alternative_route, Toast.LENGTH_SHORT).show();
                    }
                }

                // A normal route arms the one-time route length logging in
                // apiNavigationDestinationInfoReceived.
                if (!bCalcAlternateRoute) {
                    doLogRouteCalculation = true;
                }
            }
        });


    }

	/**
	 * Toggles the bluelight look: blue headline and alternative car icon while blink is true,
	 * normal headline and car icon otherwise.
	 */
	public void setBlaulichtBlinking(boolean blink) {
		de.velravik.config.BuildConfig.checkUIThread();

		// This version has no bluelight look.
		if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
			return;
		}

		/**
		 * Toggle headline background
		 */
		if (headlineViewGroup != null) {
			int bgColor = GUIHelper.isUseAlternativeColorTheme() ? getResources().getColor(R.color.background_2) : getResources().getColor(R.color.background);
			headlineViewGroup.setBackgroundColor(blink ? getResources().getColor(R.color.blue) : bgColor);
		}

		// handle car icon
		String carIconName = mResourceManager.getAlternativeCarIconName();
		// Without an alternative car icon name the icon is left alone in both states.
		if( null != carIconName ){
			if(blink) {
				MapviewerHelper.setCarIcon(getMapviewer(), mRouteGuidanceManager, getApplicationContext(), carIconName);
			} else {
				carIconName = mResourceManager.getCarIconName();
				if(carIconName != null ) {
					MapviewerHelper.setCarIcon(getMapviewer(), mRouteGuidanceManager, getApplicationContext(), carIconName);
				}
			}
		}
	}

	@Override
	public void setAllGuiElementsVisible(final boolean visible) {
		de.velravik.config.BuildConfig.checkUIThread();

		final int visibility = visible ? View.VISIBLE : View.GONE;

		if (!isFollowmeRecorderViewShown && !isFollowmeJumpViewShown) {
			showHeader(visible);
		}

		// Final step shared by both paths: superclass update, bottom, direction image and (with
		// touch) button layout, with translations reset when shown.
		final Runnable atLast = new Runnable() {
			@Override
			public void run() {
				if (!isAdded()) {
					return;
				}
				CompanionMapFragment.super.setAllGuiElementsVisible(visible);


				ViewHelperKt.setVisibilityWithCheck(bottomLayout, visibility);
				ViewHelperKt.setVisibilityWithCheck(directionViewImage, visibility);
				if (mAppSettingsManager != null && mAppSettingsManager.isTouchAvailable()) {
					ViewHelperKt.setVisibilityWithCheck(buttonLayout, visibility);
				}


				if (visible) {
					AnimationHelper.resetTranslation(bottomLayout);
					AnimationHelper.resetTranslation(directionViewImage);
					AnimationHelper.resetTranslation(buttonLayout);
				}
			}
		};

		// Only an active fragment animates; otherwise atLast runs at once.
		if (isFragmentActive()) {

			// a pending change to the same state is left running
			if (guiElementHandler != null && guiElementHandler.isWaiting()) {
				Boolean data = (Boolean) guiElementHandler.getData();
				if (data == null) {
					return;
				}

				if (data == visible) {
					return;
				}
				guiElementHandler.reset();
			}

			guiElementHandler = new TimeoutHandler(new TimeoutHandlerListener() {
				@Override
				public void timeout() {
					// Nothing is animated when the bottom already has the requested state.
					if (visible == isBottomVisible()) {
						return;
					}

					ArrayList<Animator> animations = new ArrayList<>();
					boolean isRouteGuidanceActive = mRouteGuidanceManager.isRouteGuidanceActive();

					if (visible) {
						// The bottom slide runs only during route guidance; the side slide always.
						if (isRouteGuidanceActive) animations.add(AnimationHelper.bottomIn(buttonLayout));
						animations.add( AnimationHelper.rightIn(buttonLayout));
					} else {
						if (isRouteGuidanceActive) animations.add(AnimationHelper.bottomOut(buttonLayout));
						animations.add( AnimationHelper.rightOut(buttonLayout));
					}


					// Drops null entries so AnimatorSet gets only real animators.
					animations.removeAll(Collections.<Animator>singleton(null));

					final AnimatorSet set = new AnimatorSet();
					set.playTogether(animations);
					set.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							// Showing makes the views visible at the start so the slide-in is
							// seen; hiding leaves them to atLast at the end.
							if (visible) {
								ViewHelperKt.setVisibilityWithCheck(bottomLayout, visibility);
								ViewHelperKt.setVisibilityWithCheck(directionViewImage, visibility);
								if (mAppSettingsManager.isTouchAvailable()) {
									ViewHelperKt.setVisibilityWithCheck(buttonLayout, visibility);
								}
							}
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							atLast.run();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							// A cancelled animation finishes the same way, so the final state is
							// always applied.
							onAnimationEnd(animation);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
					set.setDuration(700L);
					set.start();
				}
			});
			// The requested state is stored for the coalescing check above.
			guiElementHandler.setData(visible);
			guiElementHandler.start(0);
		} else {
			atLast.run();
		}
	}

	/**
	 * Stores the flag and, when muting, stops TTS or the media queue depending on the TTS setting;
	 * exceptions while stopping are ignored.
	 */
	public void setMute(boolean isMute) {
		isFragmentMute = isMute;
		if (isMute) {
			// stop audio
			try {
				if (mAppSettingsManager.isTTSEnabled()) {
					mMaptripTTSManager.stop();
				} else {
					mMaptripMediaQueue.stop();
				}
			} catch (Exception e) { }
		}
	}

	/**
	 * Progress updates go to the UI thread; the log line runs on the calling thread.
	 */
	@Override
	public void routeProgress(final double progressPercent) {
		runOnUiThread(new Runnable() {
			public void run() {
				updateRouteProgress(progressPercent);
			}
		});
		Timber.v("Task progress %f", progressPercent);
	}

	public void showCarIcon(String iconName) {
		MapviewerHelper.setCarIcon(getMapviewer(), mRouteGuidanceManager, getContext(), iconName);
	}

	/**
	 * Opens or closes follow-me segment selection; the header hides while it is open.
	 */
	public void showFollowMeJumpViews(final boolean active) {
		de.velravik.config.BuildConfig.checkUIThread();

		isFollowmeJumpViewShown = active;
		showHeader(!active, false);

		Mapviewer mapviewer = getMapviewer();
		if (active) {
			// The config is stored first, then the view switches to north-up at twice the viewing
			// distance (e.g. 1500 becomes 3000) with tracking paused.
			storeMapviewerConfig();
			if (mapviewer != null) {
				mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
				mapviewer.setViewingDistance(mapviewer.getViewingDistance() * 2,
						false);

				pauseLocationTrackingWithoutReset();
			}
			// The two-argument form is used when opening, the one-argument form when closing.
			mFollowMeController.resetSegmentHighlight(mAppSettingsManager.isFollowMeZoomToArrow(), true);
			setVisibilityById(de.velravik.maptrip.R.id.layout_followme_jump, View.VISIBLE);

			findViewById(R.id.imageview_followme_jump_back)
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent motionEvent) {
							final int action = motionEvent.getAction();
							switch (action & MotionEvent.ACTION_MASK) {
								// A press moves one step at once and starts repeating after 500;
								// releasing stops it.
								case MotionEvent.ACTION_DOWN: {
									// first time
									mFollowMeController.moveSegmentHighlight(-1, getMapView());
									followMeJumpElementSpeed = -1;
									followMeJumpHandlerCallCnt = 0;
									followMeJumpHandler.start(500);
									break;
								}
								case MotionEvent.ACTION_UP: {
									followMeJumpHandler.stop();
									break;
								}
							}
							return true;
						}
					});

			findViewById(R.id.imageview_followme_jump_forward)
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent motionEvent) {
							final int action = motionEvent.getAction();
							switch (action & MotionEvent.ACTION_MASK) {
								case MotionEvent.ACTION_DOWN: {
									// first time
									mFollowMeController.moveSegmentHighlight(1, getMapView());
									followMeJumpElementSpeed = 1;
									followMeJumpHandlerCallCnt = 0;
									followMeJumpHandler.start(500);
									break;
								}
								case MotionEvent.ACTION_UP: {
									followMeJumpHandler.stop();
									break;
								}
							}
							return true;
						}
					});
		} else {
			// Closing resets the highlight, hides the views and resumes tracking, which returns to
			// the car.
			mFollowMeController.resetSegmentHighlight(mAppSettingsManager.isFollowMeZoomToArrow());
			setVisibilityById(de.velravik.maptrip.R.id.layout_followme_jump, View.GONE);
			// resume location tracking
			if (mapviewer != null) {
				resumeLocationTrackingAfterReset();
			}
		}
	}

	/**
	 * Shows or hides the follow-me recorder as a child fragment and locks the map while it is
	 * shown.
	 */
	public void showFollowMeRecorderViews(final boolean active) {
		de.velravik.config.BuildConfig.checkUIThread();

		Timber.d("showFollowMeRecorderViewsFragment " + active);

		isFollowmeRecorderViewShown = active;

		// Map touch is disabled while the recorder is shown.
		getMapView().setTouchEnabled(!active);

		showHeader(!active, false);


		if(mFeatureManager.hasFeature(Feature.API_BLUELIGHT_ROUTING)) {
			ViewHelperKt.setVisibilityWithCheck(blaulichtButton, active ? View.GONE : View.VISIBLE);
		}

		setSwipeEventsDisabled(active);

		if (active) {
			// The child fragment is created only once, even if the method is called again.
			if (mCompanionFollowMeRecFragment == null) {
				mCompanionFollowMeRecFragment = CompanionFollowMeRecFragment.Companion.newInstance();
				getChildFragmentManager().beginTransaction()
						.replace(R.id.fragment_container_followme_recorder, mCompanionFollowMeRecFragment).commit();
			}
			// Tracking is switched back on before the config is stored, so the later restore
			// returns to tracking.
			returnToAutoZoomMode();
			storeMapviewerConfig();
			getMapviewer().setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
			getMapviewer().setViewingDistance(800, false);

			// turn traffic off
			trafficMode = TrafficMode.DISABLE;


			ViewHelperKt.setVisibilityWithCheck(muteButton, View.GONE);
			setTrafficButtonIfAvailable(false);

		} else if (!active && mCompanionFollowMeRecFragment != null) {
			getChildFragmentManager().beginTransaction().remove(mCompanionFollowMeRecFragment).commit();
			mCompanionFollowMeRecFragment = null;
			restoreMapviewerConfig();
			// restore traffic config
			try {
				trafficMode = Traffic.getHandlingMode();
			} catch (Exception e) {
			}
			setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));

			ViewHelperKt.setVisibilityWithCheck(muteButton, View.GONE);
			showGpxRecordingButton(false);
		}

		MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getActivity(), getScaleVal());
	}

	/**
	 * Shows or hides the follow-me display, hiding traffic and speed box while active.
	 */
	public void showFollowMeView(final boolean active) {
		de.velravik.config.BuildConfig.checkUIThread();

		int visibility = View.GONE;
		updateMuteButtonState();
		if (active) {
			if (!mAppSettingsManager.isFollowMeLite()) {
				// The lite mode shows no follow-me controls.
				visibility = View.VISIBLE;
			}

			trafficMode = TrafficMode.DISABLE;

		} else {
			// Closing also clears the navigation views, hides both arrows and closes the jump
			// views.
			disableNavigationViews();

			showFmrCollectionArrow(false, Direction.LEFT);
			showFmrCollectionArrow(false, Direction.RIGHT);

			showFollowMeJumpViews(false);
		}

		setTrafficButtonIfAvailable(active ? false : mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));

		ViewHelperKt.setVisibilityWithCheck(muteButton, visibility);

		ViewHelperKt.setVisibilityWithCheck(speedBox, active ? View.GONE : View.VISIBLE);

		updateBluelightButtonVisibility();
		updateReportRouteButtonVisibility();


		// The remarks button's visibility is overridden at the end of the method.
		ViewHelperKt.setVisibilityWithCheck(buttonFollowMeRemarks, active ? View.GONE : View.VISIBLE);
		if (buttonFollowMeRemarks != null) {
			buttonFollowMeRemarks.setOnClickListener( (view) -> {
				Intent i = new Intent(getActivity(), FollowMeEventActivity.class);
				i.putExtra("followme_remarks", true);
				startActivity(i);
			});
		}
		activateFollowMeCollectionArrows(visibility);

		if (!mAppSettingsManager.isFollowMeLite()) {
			MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getActivity(), getScaleVal());
		}
		// Final rule: visible only when follow-me is active and remarks are enabled.
		if (active && mAppSettingsManager.isFollowMeRemarksEnabled()) {
			ViewHelperKt.setVisibilityWithCheck(buttonFollowMeRemarks, View.VISIBLE);
		} else {
			ViewHelperKt.setVisibilityWithCheck(buttonFollowMeRemarks, View.GONE);
		}
	}

	public void showGpxRecordingButton(final boolean active) {
		setVisibilityById(R.id.gpxrecording_button, active ? View.VISIBLE : View.GONE);
	}

	// ------------------------------------------------------------------------
	/** Show or hide the route overview on the map **/
	// ------------------------------------------------------------------------
	public void showRouteOverview(final boolean active, Navigation navi) {
		// Only the active fragment changes the overview.
		de.velravik.config.BuildConfig.checkUIThread();

		if(!isFragmentActive()){
			return;
		}

		// A calculated follow-me route is shown instead of the given navigation, with tracking
		// paused and north-up.
		if( mFollowMeController.isFollowMeRouteCalculated() && active){
			storeMapviewerConfig();
			pauseLocationTracking();
			getMapviewer().setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
			mFollowMeController.showOnMapFollowMeRoute(getMapviewer());
			routeOverviewActive = true;
			return;
		}

		// Without a navigation there is nothing to show.
		if(navi == null && active){
			return;
		}

		routeOverviewActive = active;

		setTrafficButtonIfAvailable(active ? false : mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));

		if (active) {
			storeMapviewerConfig();
			returnToAutoZoomMode();
			pauseLocationTracking();


			showAutozoomButton(true);

			// Failure undoes the preparation: config restored, auto-zoom button hidden and flag
			// cleared.
			if(!MapviewerHelper.showRouteOverview(getMapviewer(), navi, mSpecialNavigationController.isActive(), mSpecialNavigationController.waypoints)){
				restoreMapviewerConfig();
				showAutozoomButton(false);
				routeOverviewActive = false;
				return;
			}

			// During guidance the street text is hidden for the overview.
			if (mRouteGuidanceManager.isRouteGuidanceActive()) {
				ViewHelperKt.setVisibilityWithCheck(streetText, View.GONE);
			}
		} else {
			restoreMapviewerConfig();
		}
	}

	@Override
	public void showRouteSelection(boolean active, Navigation navi) {

		// Clearing first removes the previously drawn route from the map.
		if( !active){
			//Clean up previous selection
			Mapviewer mapviewer = getMapView().getMapviewer();
			if (mapviewer != null) {
				// remove old route
				if(selectableRoute != null)
					mapviewer.showRoute(selectableRoute, false, 0, 0);
			}
		}
		// store selected route
		this.selectableRoute = navi;


		if( routeStatsLayout != null) {
			if (active) {
				Mapviewer mapviewer = getMapView().getMapviewer();
				if (mapviewer != null) {
					long routeColor;
					long routeBorderColor;

					// Day or night colours are chosen from the active status.
					if( Mapviewer.getActiveDayNightStatus() == DayNightMode.DAY_MODE )
					{
						routeColor = mapviewer.getRouteColor( RouteColor.DAY_COLOR );
						routeBorderColor = mapviewer.getRouteColor( RouteColor.DAY_BORDER_COLOR );
					}
					else
					{
						routeColor = mapviewer.getRouteColor( RouteColor.NIGHT_COLOR );
						routeBorderColor = mapviewer.getRouteColor( RouteColor.NIGHT_BORDER_COLOR );
					}

					mapviewer.showRoute(navi, true, routeColor, routeBorderColor );

					// show destination waypoint on map
					Waypoint dest = mNavigationController.getCurrentDestination();
					if (dest != null) {
						MapviewerHelper.showDestinationArrow(mapviewer, getApplicationContext(), dest.getPosition());
					}

				}

				// Shows arrival time, duration and length from the complete route statistics.
				routeStatsLayout.setVisibility(View.VISIBLE);

				final NavigationStatistics stats = NavigationHelper.getCompleteRouteStatistics(navi);

				// Presentation
				routestatsArrivalTime.setText(Util.getArrivalTime(stats.getDriveTimeSeconds()));
				routeStatsDuration.setText(Util.formatTime(stats.getDriveTimeSeconds()));
				routeStatsLength.setText(Util.formatLength(stats.getRouteLengthMeters()));

			} else {
				routeStatsLayout.setVisibility(View.GONE);
			}
		}
		showRouteOverview(active, navi);
	}

	/**
	 * Starts pedestrian navigation, hides its button and switches the car icon.
	 */
	public void startPedestrianNavi(){
		pedestrianNavi.startPredestrianNav();
		doShowPredestrianButton(false);
		showCarIcon("predestrianIcon");
	}

    /**
     * Ends follow-me and normal guidance and rescans the itinerary folders.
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
                ItineraryHelper.rescanItinerayDirs(mSystemManager);
            }
        });
        Dialog dlg = AlertDialogBuilderFactory.createDialog(dialog);
        try {
            dlg.show();
        }
        catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Stops guidance, then recentres the map on the car.
     */
    public void stopNavigationByUser() {
        stopNavigation();
        returnToAutoZoomMode();
    }

    /**
     * Observers are tied to this fragment's lifecycle; the route length is only logged.
     */
    public void subscribeToViewModel() {
        mViewModel = ViewModelProviders.of(getActivity()).get(CompanionViewModel.class);
        mViewModel.getRouteLength().observe(this, length -> Timber.d("%s %s", getFragmentType(), length));

        Observer<Boolean> hasMTIMessage = hasMessages -> enableMessageButton(hasMessages);
        mViewModel.hasMTIMessage().observe(this, hasMTIMessage);

        Observer<Boolean> hasMTISOSButton = hasSOS -> enableSOSButton(hasSOS);
        mViewModel.hasMTISOSButton().observe(this, hasMTISOSButton);
    }

    /**
     * Stores the action for saving and speaks the arrow text unless muted or empty.
     */
    public void updateFollowMeView(FmrActionType fmrAction) {
        de.velravik.config.BuildConfig.checkUIThread();

        currentFmrAction = fmrAction;

        String speechText = updateFollowMeViewArrows(fmrAction);
        if (!speechText.isEmpty() && !isFragmentMute) {
            mMaptripTTSManager.speak(speechText, true);
        }
    }

    /**
     * Sets the arrows for the action and returns its speech text. COLLECT and unlisted actions
     * return "", so nothing is spoken; unlisted actions leave the arrows as they were.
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
                if (Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE) {
                    streetText.setTextColor(Color.WHITE);
                } else {
                    streetText.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Bound to the button_mute id; posts event code 105 and then updates the bluelight icon from
     * the reckless radius read afterwards.
     */
    @OnClick(R.id.button_mute)
    @Optional
    protected void onClickButtonBlaulichtRoute() {
        EventBusHelper.post(new CompanionMessageEvent(105));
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
        // Posts event code 115.
        EventBusHelper.post(new CompanionMessageEvent(115));
    }

    /**
     * Walks the itinerary to its last waypoint before clearing the selection, because clearing
     * sets selectableRoute to null.
     */
    @OnClick(R.id.start_navigation)
    @Optional
    protected void startNavigation() {
        Iterator<Waypoint> it = selectableRoute.getItinerary().getWaypointIterator().iterator();
        Waypoint lastWaypoint = null;
        while (it.hasNext())
            lastWaypoint = it.next();

        showRouteSelection(false, null);

        // Without a last waypoint only the selection is cleared.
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

    /**
     * The mute button is visible only during route guidance, with its image following the mute
     * state.
     */
    @Override
    protected void updateMuteButtonState() {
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

    /**
     * Resets guidance state and views after navigation or follow-me ends; the free parking search
     * is stopped and its lots hidden.
     */
    private void cleanupAfterNavigation() {
        routeOverviewActive = false;
        next_street_name = "";
        previousPictogram = "noPicto";

        disableNavigationViews();

        showFollowMeView(false);

        if (isGuiVisible) {
            showHeader(true);
        }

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

    /**
     * Shows a text in the info layout; 0 shows nothing, a positive value hides it again, a
     * negative one keeps it until tapped.
     */
    private void displayInfoText(String infoText, int showSeconds) {

        if (!isFragmentActive())
            return;

        de.velravik.config.BuildConfig.checkUIThread();

        if (showSeconds == 0)
            return;

        if (mAppSettingsManager.isFollowMeLite())
            return;

        final View infoTextView = findViewById(R.id.layout_info_text);
        if (infoTextView == null)
            return;

        // Removes from "{ESC}" to the first backslash searched from 6 characters later. For
        // example "A{ESC}xyz12\B" becomes "AB".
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

    /**
     * Draws the destination panel during guidance: journey layouts, navigation data and the street
     * texts with a developer state prefix.
     */
    private void drawDestinationPanel() {
        de.velravik.config.BuildConfig.checkUIThread();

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
            // Only a GONE journeyLayout2 is shown, so an INVISIBLE one left by lane info stays
            // hidden.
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
        // Off the route the next street text shows the route-left message and flashing stops.
        if (mFollowMeController.isRouteGuidanceActive() && mFollowMeController.getState() == FollowMeState.LEFT_ROUTE) {
            // route left: show special text
            setText(nextStreetText, stateText + getString(R.string.map_fmr_route_left));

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

    /**
     * Draws the turn pictogram and distance; it needs all four direction views.
     */
    private void drawDirectionPanel() {

        if (!isAdded())
            return;

        de.velravik.config.BuildConfig.checkUIThread();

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

        // The pictogram is reloaded only when its name changed; a name without resource is still
        // stored, so it is not retried.
        if (!(previousPictogram.equals(nextPictogram))) {
            int resId = mResourceManager.getPictogramResource(nextPictogram, false);
            int resIdAlt = mResourceManager.getPictogramResource(nextPictogram, true);
            if (resId > 0)
                directionViewImage.setImageResource(resId, resIdAlt);
            previousPictogram = nextPictogram;
        }

        // A negative distance clears both texts.
        if (distanceNextPictogram >= 0.0) {

            String distance = Util.formatLengthWithoutUnit(distanceNextPictogram);
            // Unit of measurement
            String unit = Util.getLengthUnit(distanceNextPictogram);

            MaptripApplication.Instance();
            if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
                // Long text: unit of 2+ characters and distance of 3+ characters without a decimal
                // separator, e.g. "850" with a two-letter unit is shrunk to 0.9; "0.8" is not.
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

    /**
     * Asks for the microphone permission when needed and then starts recognition.
     */
    private void getRecordAudioPermissionAndStartSpeechRecognition() {
        String[] requiredPermissions = new String[]{
                Manifest.permission.RECORD_AUDIO
        };
        // Below Android M permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // no permission checking necessary < Android M
            startSpeechRecognitionPermitted();
        }
        else {
            int speechRecPermission = getActivity().checkSelfPermission(requiredPermissions[0]);
            if (speechRecPermission == PackageManager.PERMISSION_GRANTED) {
                startSpeechRecognitionPermitted();
            } else {
                // ask for the permission
                getActivity().requestPermissions(requiredPermissions, CompanionActivity.RECORD_AUDIO_FOR_SPEECH_RECOGNITION_REQUEST_CODE);
            }
        }
    }

    /**
     * Stores the reality view state and updates the header on the UI thread when needed.
     */
    private void handleRealityViewActive(boolean realityViewActive) {
        if (!isFragmentActive())
            return;

        isRealityViewActive = realityViewActive;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing to do when the header already matches, or while the GUI is hidden.
                if (isHeaderVisible() == !isRealityViewActive)
                    return;

                if(!isGuiVisible)
                    return;

                showHeader(!isRealityViewActive && !isFollowmeRecorderViewShown && !isFollowmeJumpViewShown);
            }
        });
    }

	private void initHandler() {
		de.velravik.config.BuildConfig.checkUIThread();

		ImageView message_button = (ImageView) findViewById(R.id.message_button);

		// Blinks the message button: each timeout shows it, swaps the image and reschedules with
		// 2000. messageButtonRed false selects the red image, so the first step shows red.
		messageButtonTimeoutHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				message_button.setVisibility(View.VISIBLE);
				message_button.setImageResource(messageButtonRed ? R.drawable.button_message : R.drawable.button_message_red);

				messageButtonRed = !messageButtonRed;

				messageButtonTimeoutHandler.start(2000);
			}
		});

		// Shows allocated native heap in MB with three decimals (bytes / 1,000,000), refreshed
		// with delay 2000.
		debugViewTimeoutHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				final DecimalFormat df = new DecimalFormat("0.000");
				final String mem = df.format(Debug.getNativeHeapAllocatedSize() / 1000000.0);
				setTextById(R.id.debug_view, String.format("Memory: %s MB", mem));
				debugViewTimeoutHandler.start(2000);
			}
		});

		if (mAppSettingsManager.isDevDebugView()) {
			debugViewTimeoutHandler.start(0); // sofort los
		}

		followMeJumpHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				followMeJumpHandlerCallCnt++;

				// Repeat delay shortens while held: calls 1–3 use 500, 4–5 use 300, 6–9 use 100,
				// then 50.
				final int interval = followMeJumpHandlerCallCnt < 4 ? 500 : followMeJumpHandlerCallCnt < 6 ? 300 : followMeJumpHandlerCallCnt < 10 ? 100 : 50;
				Timber.d("followMeJumpHandler speed " + followMeJumpElementSpeed + " cnt " + followMeJumpHandlerCallCnt);
				mFollowMeController.moveSegmentHighlight(followMeJumpElementSpeed, getMapView());

				followMeJumpHandler.start(interval);
			}
		});
	}

	/**
	 * Lets the user pick the data type of a slot; ignored during follow-me and when the view is
	 * missing.
	 */
	private void initNavigationDataClickListener(final int viewId, final int indexField) {
		if (findViewById(viewId) == null) {
			return;
		}

		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				if (mFollowMeController.isRouteGuidanceActive()) {
					return;
				}

				NavigationDataDialog.show(getActivity(), indexField, new IconContextMenu.IconContextMenuOnClickListener() {
					@Override
					public void onClick(final int menuId) {
						final NavigationDataType navigationDataType = NavigationDataType.getByInt(menuId);
						if (navigationDataType == null) {
							return;
						}
						// Index 1–3 selects the slot; the changed flag forces the redraw below.
						switch (indexField) {
							case 1:
								navDataOne = navigationDataType;
								navDataOneChanged = true;
								break;
							case 2:
								navDataTwo = navigationDataType;
								navDataTwoChanged = true;
								break;
							case 3:
								navDataThree = navigationDataType;
								navDataThreeChanged = true;
								break;
						}
						saveNavigationDataTypes();
						drawDestinationPanel();
					}

					@Override
					public void onCancel() {
					}
				}, mtiHandlerCustomFunction, mAppSettingsManager, mResourceManager);

			}
		});
	}

	/**
	 * Sets visibilities and click handlers for the bound views.
	 */
	private void initViewsAndClickables() {

		if (mAppSettingsManager.isDevDebugView()) {
			setVisibilityById(R.id.debug_view, View.VISIBLE);
		}

		initHeadline();

		// Developer options: tapping the street or headline passes 60 to
		// IwLocationManagerLog.setJumpPos.
		if (mAppSettingsManager.isDevOptionsEnabled()) {
			if (streetText != null) {
				streetText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// developer option: jump within the logged location playback
						IwLocationManagerLog.setJumpPos(60);
					}
				});
			}

			if (findViewById(R.id.headline) != null) {
				findViewById(R.id.headline).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// developer option: jump within the logged location playback
						IwLocationManagerLog.setJumpPos(60);
					}
				});
			}
		}

		if (mAppSettingsManager.isSettingsInsideMainMenu()) {
			setVisibilityById(R.id.btn_settings, View.INVISIBLE);
		}

		// Without touch input the buttons are hidden.
		if (!mAppSettingsManager.isTouchAvailable()) {
			ViewHelperKt.setVisibilityWithCheck(buttonLayout, View.INVISIBLE);
			setVisibilityById(R.id.btn_settings, View.INVISIBLE);
			setVisibilityById(R.id.quick_menu_image, View.INVISIBLE);
		}

		if (nextStreetLayout != null) {
			nextStreetLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (ApiTest.isDisableMenuButton()) {
						return;
					}

					// During follow-me the next street does not open the itinerary.
					if (mFollowMeController.isRouteGuidanceActive()) {
						return;
					}

					final Intent intent = new Intent(getActivity(), ItineraryActivity.class);
					intent.putExtra("show_mode", ItineraryMode.MODE_SHOW);
					startActivity(intent);
				}
			});
		}

		findViewById(R.id.full_settings_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mAppSettingsManager.isSettingsInsideMainMenu()) {
					return;
				}

				// Ignored during segment selection; map picking flags are cleared before settings
				// open.
				if (mFollowMeController.isSegmentSelectActice()) {
					return;
				}

				isSelectMapPosition = false;
				isSelectMapPositionForItinerary = false;
				isSelectMapPositionForFavorite = false;
				isSelectMapPositionForDestination = false;
				isSelectFollowMePositionForDestination = false;

				if (ApiTest.isDisableMenuButton()) {
					return;
				}

				startActivity(new Intent(getActivity(), SettingsStartActivity.class));
			}
		});

		findViewById(R.id.quick_menu_button).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				//Speech Recognition
				getRecordAudioPermissionAndStartSpeechRecognition();
				return true;
			}
		});

		// Both the text and unit view of each slot open the same dialog.
		if (mAppSettingsManager.changeNavigationDataTypeAllowed()) {
			initNavigationDataClickListener(R.id.navigation_data_one_text, 1);
			initNavigationDataClickListener(R.id.navigation_data_one_text_unit, 1);
			initNavigationDataClickListener(R.id.navigation_data_two_text, 2);
			initNavigationDataClickListener(R.id.navigation_data_two_text_unit, 2);
			initNavigationDataClickListener(R.id.navigation_data_three_text, 3);
			initNavigationDataClickListener(R.id.navigation_data_three_text_unit, 3);
		}

		// Used without null checks, so the layout must contain this view.
		autozoomButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				returnToAutoZoomMode();
			}
		});
		autozoomButton.setVisibility(View.GONE);

		if (autozoomButtonHorz != null) {
			autozoomButtonHorz.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					returnToAutoZoomMode();
				}
			});
			autozoomButtonHorz.setVisibility(View.GONE);
		}

		updateMuteButtonState();

		final View sos_button = findViewById(R.id.sos_button);
		if (sos_button != null) {
			sos_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					final Intent intent = mMTIHandlerCustomFunction.getSOSButtonIntent();
					if (intent == null) {
						return;
					}
					startActivity(intent);
				}
			});
		}

		final View message_button = findViewById(R.id.message_button);
		if (message_button != null) {
			message_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					// Stops blinking, notifies MTI and clears the view-model flag, whose observer
					// hides the button.
					messageButtonTimeoutHandler.stop();

					// inform the MTI system that the message button was clicked.
					mMTI.sendMessageButtonClicked();
					mViewModel.setHasMTIMessage(false);

					final Intent intent = mMTIHandlerCustomFunction.getMessageButtonIntent();
					if (intent == null) {
						return;
					}
					startActivity(intent);

				}
			});
		}


		if (mFeatureManager.hasFeature(Feature.EVACUATION)) {
			final View img = findViewById(R.id.quick_menu_image);
			if (img != null) {
				img.setVisibility(View.GONE);
			}
		}

		if (blaulichtButton != null) {
			if (mFeatureManager.hasFeature(Feature.API_BLUELIGHT_ROUTING)) {
				blaulichtButton.setVisibility(View.VISIBLE);
			} else {
				blaulichtButton.setVisibility(View.GONE);
			}
		}

		updateBlitzerBoxVisibility();
		updateReportRouteButtonVisibility();
	}

	private void initializeInjector() {

		mComponent = DaggerCompanionComponent.builder()
				.applicationComponent(getApplicationComponent())
				.activityModule(new ActivityModule(getActivity()))
				.build();

	}

	/**
	 * Only non-null saved types replace the defaults, and they are marked changed for the next
	 * redraw.
	 */
	private void loadNavigationDataTypes() {
		final NavigationDataType navigationDataTypeOne = mAppSettingsManager.getNavigationDataType(1);
		if (navigationDataTypeOne != null) {
			navDataOne = navigationDataTypeOne;
			navDataOneChanged = true;
		}
		final NavigationDataType navigationDataTypeTwo = mAppSettingsManager.getNavigationDataType(2);
		if (navigationDataTypeTwo != null) {
			navDataTwo = navigationDataTypeTwo;
			navDataTwoChanged = true;
		}
		final NavigationDataType navigationDataTypeThree = mAppSettingsManager.getNavigationDataType(3);
		if (navigationDataTypeThree != null) {
			navDataThree = navigationDataTypeThree;
			navDataThreeChanged = true;
		}
	}

	/**
	 * Pause location tracking without reset.
	 */
	private void pauseLocationTrackingWithoutReset() {
		// change to very high interval to avoid reset
		getMapviewer().enableLocationTracking(true, 999999999);
		// pause tracking - this should do only an internal pause
		getMapviewer().pauseLocationTracking();
	}

	/**
	 * Resume location tracking with reset.
	 */
	private void resumeLocationTrackingAfterReset() {
		// normal-resume causes reset the the current location!
		getMapviewer().enableLocationTracking(true, 30000);
		// Resumes after the interval is set back to 30000, replacing the large value set while
		// paused.
		getMapviewer().resumeLocationTracking();
	}

	private void saveFollowMeRecording(final boolean isPause, final String path, final File destFile) {
		if (isPause) {
			GpsHelper.pauseGpsRecording();
		} else {
			GpsHelper.stopGpsRecording(mSystemManager);
			GpsHelper.stopFollowMeRecording();
		}

		// re-enable the speed camera warner
		mBlitzerWarner.setEnabled(true);

		fmrSelectedCollectionSide = FmrActionType.COLLECT_UNKNOWN;
		isFmrRecordingMode = false;
		showFollowMeRecorderViews(false);
		updateBlitzerBoxVisibility();

		if (!isPause) {
			// Inform MTI that the follow-me trip is over.
			mMTIHandlerFollowMeRoute.notifyRecordingStopped(path);
			// move the recorded file only if it exists
			final File pathFile = new File(path);
			if (pathFile.exists()) {
				pathFile.renameTo(destFile);
				if (mFeatureManager.hasFeature(Feature.API_FOLLOWME_SERVER)) {
					final File destFileServer = new File(mAppSettingsManager.getFollowMeRoutesRecordPathServerUpload() + destFile.getName());
					//noinspection ResultOfMethodCallIgnored
					destFileServer.getParentFile().mkdirs();
					FileUtil.copyFile(destFileServer.getAbsolutePath(), destFile.getAbsolutePath());
				}
			}

			ItineraryHelper.rescanItinerayDirs(mSystemManager);

		}
	}

	private void saveNavigationDataTypes() {
		mAppSettingsManager.setNavigationDataType(1, navDataOne);
		mAppSettingsManager.setNavigationDataType(2, navDataTwo);
		mAppSettingsManager.setNavigationDataType(3, navDataThree);
	}

	/**
	 * Set the Follow-me-Recorder to record at the given dir
	 *
	 * @param direction direction to go
	 */
	private void setFmrCollectionDirection(FmrActionType direction) {
		de.velravik.config.BuildConfig.checkUIThread();

		if (direction == fmrSelectedCollectionSide) {
			// selecting the same side again clears the selection
			direction = FmrActionType.COLLECT_UNKNOWN;
		}

		if (!GpsHelper.addActionToLog(direction, getApplicationContext(), customFollowMeCollectString)) {
			return;
		}

		final ImageView imgLeft = (ImageView) findViewById(R.id.imageview_followme_select_left);

		if (imgLeft != null) {
			if (direction == FmrActionType.COLLECT_LEFT) {
				imgLeft.setImageResource(R.drawable.button_fmr_select_left_dark);
			} else {
				imgLeft.setImageResource(R.drawable.button_fmr_select_left_light);
			}
		}
		final ImageView imgRight = (ImageView) findViewById(R.id.imageview_followme_select_right);

		if (imgRight != null) {
			if (direction == FmrActionType.COLLECT_RIGHT) {
				imgRight.setImageResource(R.drawable.button_fmr_select_right_dark);
			} else {
				imgRight.setImageResource(R.drawable.button_fmr_select_right_light);
			}
		}

		final ImageView imgBoth = (ImageView) findViewById(R.id.imageview_followme_select_both);

		if (imgBoth != null) {
			if (direction == FmrActionType.COLLECT_BOTH) {
				imgBoth.setImageResource(R.drawable.button_fmr_select_both_dark);
			} else {
				imgBoth.setImageResource(R.drawable.button_fmr_select_both_light);
			}
		}

		FmrActionType type = FmrActionType.COLLECT_UNKNOWN;

		fmrSelectedCollectionSide = direction;
	}

	private void setStreetTextView(String currentStreetName) {
		setText(streetText, currentStreetName);
	}

	/**
	 * Visible only when active, API ready, IAP info downloaded, traffic mode enabled, no follow-me
	 * or recording, the flag true and a licence present. Early returns leave the button unchanged.
	 */
	private void setTrafficButtonIfAvailable(boolean locationValid) {
		de.velravik.config.BuildConfig.checkUIThread();

		if (!isFragmentActive()) {
			return;
		}

		if (!ApiHelper.Instance().isApiInitialized()) {
			return;
		}

		if (!mLicenseManager.isIAPInfoDownloaded()) {
			return;
		}

		final View trafficButton = findViewById(R.id.traffic_button);

		if (trafficButton == null) {
			return;
		}

		// Because of the fact, that no traffic data is drawed, if the traffic handling is disabled, the button must be hidden.
		boolean enableTrafficButton = (Traffic.getHandlingMode() != TrafficMode.DISABLE);

		// Traffic should be disabled, if a route guidance is running or if FollowMe is recording.
		if (mFollowMeController.isRouteGuidanceActive() || GpsHelper.isFollowmeRecording()) {
			enableTrafficButton = false;
		}

		final boolean hasLicence = TrafficHelper.isTrafficAvailable();
		if (!enableTrafficButton || !locationValid || !hasLicence) {
			trafficButton.setVisibility(View.GONE);
		} else {
			trafficButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The horizontal button is used when present, the bottom background visible and the smallest
	 * width under 540; bottomBg must exist then.
	 */
	private void showAutozoomButton(boolean flag) {
		de.velravik.config.BuildConfig.checkUIThread();
		if (flag) {
			if (autozoomButtonHorz != null && bottomBg.getVisibility() == View.VISIBLE && mSystemManager.getDisplaySmallestWidth() < 540.0) {
				autozoomButtonHorz.setVisibility(View.VISIBLE);
			} else {
				ViewHelperKt.setVisibilityWithCheck(autozoomButton, View.VISIBLE);
			}
		} else {
			ViewHelperKt.setVisibilityWithCheck(autozoomButton, View.GONE);
			ViewHelperKt.setVisibilityWithCheck(autozoomButtonHorz, View.GONE);
		}
	}

	/**
	 * The lite mode forces hiding; INVISIBLE keeps the layout space.
	 */
	private void showFmrCollectionArrow(boolean flag, final Direction direction) {
		de.velravik.config.BuildConfig.checkUIThread();

		if (mAppSettingsManager.isFollowMeLite()) {
			flag = false;
		}

		final int visibility = flag ? View.VISIBLE : View.INVISIBLE;

		final View imageView = direction == Direction.RIGHT ? followmeCollectRight : followmeCollectLeft;

		if (imageView != null) {
			imageView.setVisibility(visibility);
		}
	}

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
     * Shows or hides the header and speed box, animated only while active and unless animate is
     * false; widget mode always hides without animation.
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

        if (isFragmentActive() && animate) {

            // Do not execute animation again if the pending request has the same visibility state.
            if (guiElementHeaderHandler != null && guiElementHeaderHandler.isWaiting()) {
                final Boolean lastExecutionVisibility = (Boolean) guiElementHeaderHandler.getData();
                // A pending request for the same state, or without data, already covers this call.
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
                            if (doShow) {
                                // set visibility on start animation when entering otherwise only after finish
                                ViewHelperKt.setVisibilityWithCheck(headerLayout, visibility);
                                ViewHelperKt.setVisibilityWithCheck(speedBox, visibility);
                                setVisibilityById(R.id.full_settings_button, visibility);
                                setVisibilityById(R.id.quick_menu_button, mFeatureManager.hasFeature(Feature.EVACUATION) ? View.GONE : visibility);
                            }
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            if (doShow) {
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
            guiElementHeaderHandler.setData(doShow);
            // Showing waits 700 before animating, hiding starts at once.
            guiElementHeaderHandler.start(doShow ? 700 : 0);
        } else {
            ViewHelperKt.setVisibilityWithCheck(headerLayout, visibility);
            // Uses show instead of doShow, so in widget mode a show request hides the header but
            // keeps the speed box visible.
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
                // A non-animated hide stops any pending show.
                guiElementHeaderHandler.stop();
            }
        }
    }

    /**
     * Offers the address or map position as destination, stopover or favorite; needs the guidance
     * licence.
     */
    private void showMapClickedDialog(final Waypoint wpt, final Waypoint mapWpt) {
        de.velravik.config.BuildConfig.checkUIThread();

        // Map clicking requires guidance allowance.
        if (!this.mLicenseManager.isGuidanceAllowed()) {
            return;
        }

        if (wpt == null && mapWpt == null) {
            return;
        }

        // For a follow-me destination the map position is used directly without a dialog.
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
        if (buttonBackground != -1) {
            addressButton.setBackgroundResource(buttonBackground);
            mapCoordinatesButton.setBackgroundResource(buttonBackground);
        }

        if (wpt == null) {
            addressButton.setVisibility(View.GONE);
        } else {
            addressButton.setText(WaypointHelper.getAddressStringWithName(wpt));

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

                // Itinerary or favorite mode saves the point; with both set the favorite screen
                // wins.
                if (isSelectMapPositionForItinerary || isSelectMapPositionForFavorite) {

                    if (newMapWpt != null) {
                        Intent intent = null;
                        if (isSelectMapPositionForItinerary) {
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
                    // Otherwise special navigation ends and navigation to the point starts.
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
                // The back key closes the dialog on release.
                if (event != null && (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        addressButton.setTag(alert);
        mapCoordinatesButton.setTag(alert);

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
     * Sets POI source visibility through the API queue; a source matching several types is set by
     * each branch in order.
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
                                    mapviewer.showPoiSource(poiSource, mFeatureManager.hasFeature(Feature.FILIALISTEN));
                                }
                                if (PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.TRAFFIC)) {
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
     * Starts or stops the arrow flashing timer; always returns true.
     */
    private boolean startFlashingCollectionArrows(boolean start) {
        de.velravik.config.BuildConfig.checkUIThread();

        if (mAppSettingsManager.isFollowMeLite()) {
            start = false;
        }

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

                    followMeArrowFlashingTimer.start(1000);
                }
            });
        }

        if (start) {
            // A running timer is not started again.
            if (!followMeArrowFlashingTimer.isWaiting()) {
                followMeArrowFlashingTimer.start(1000);
            }
        } else {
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

    /**
     * Starts recognition with the id that onRecognizerResults checks.
     */
    private void startSpeechRecognitionPermitted() {
        if (MapTripSpeechRecognizer.Instance() != null) {
            MapTripSpeechRecognizer.Instance().startSpeechRecognition(123454);
        }
    }

    private void stopFollowMeRecording(String dstFileName, final boolean onlyPause, TextView detailInfoText) {
        de.velravik.config.BuildConfig.checkUIThread();

        setVisibilityById(R.id.button_followme_events, View.GONE);
        setVisibilityById(R.id.button_followme_events1, View.GONE);
        setVisibilityById(R.id.button_followme_events2, View.GONE);

        final String recordedFileName = GpsHelper.getRecordingFile() + ".nmea";

        dstFileName = dstFileName.trim();
        if (0 == dstFileName.length()) {
            return;
        }

        String userDataPath = ApiHelper.Instance().getUserDataPath();
        userDataPath = mAppSettingsManager.getFollowMeRoutesRecordPath() + "/";

        final File newFile = new File(userDataPath + Util.encodeFilename(dstFileName) + ".nmea");
        if (!onlyPause && detailInfoText != null && newFile.exists()
                && newFile.getAbsolutePath().compareTo(recordedFileName) != 0) { //Some other file with same name exists
            AlertDialog.Builder dlg = AlertDialogBuilderFactory.createAlertDialog(getContext());
            dlg.setMessage(R.string.file_exists_override)
                    .setTitle(R.string.attention);
            dlg.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int id) {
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

    /**
     * On API initialisation the buttons, tracking and traffic are refreshed on the main thread.
     */
    private void subscribeToApiHelper() {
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
        manageViewDisposable(mEmergencyNavigationController.getEmergencyNavigationBlinkingTimerObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(blinkEvent -> setBlaulichtBlinking(blinkEvent.getBlinking())));
    }

    /**
     * Listens for the lane info, parks the prepared helper on the Fragment.
     */
    private void subscribeToNavigationListener() {
        // The map step writes laneInfoHelper before the main-thread switch; the subscriber's
        // parameter shadows the field, and updateLaneInfo reads the field.
        manageViewDisposable(mRxNavigationListener.getLaneInfoObservable()
                .filter(data -> isFragmentActive()) // skip updates while the fragment is inactive
                .map(data -> {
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
        // The second filter ignores the data and only checks the settings.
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

    /**
     * The box is shown unless recording mode is active or the warner is disabled.
     */
    private void updateBlitzerBoxVisibility() {
        showingBlitzerWarningBox = !isFmrRecordingMode && mBlitzerWarner.isEnabled();
        updateBlitzerSymbol();
    }

    /**
     * Draws one of four states: no box, small status box, warning hidden, or warning level symbol.
     */
    private void updateBlitzerSymbol() {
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
                if (showingBlitzerWarningLevel >= 0 && showingBlitzerWarningLevel <= 11) {
                    ViewHelperKt.setVisibilityWithCheck(radarSymbol, View.VISIBLE);
                } else {
                    ViewHelperKt.setVisibilityWithCheck(radarSymbol, View.INVISIBLE);
                }
            }

            if (blitzerSymbolBig != null) {
                // Level 0 maps to progress_0, levels 1–11 to progress_2–12, 12 to the fixed
                // symbol; other levels keep the old image.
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

    /**
     * Visible with the feature and no recorder or follow-me; the icon follows the reckless radius.
     */
    private void updateBluelightButtonVisibility() {
        if ( mFeatureManager.hasFeature(Feature.API_BLUELIGHT_ROUTING)
                && !isFollowmeRecorderViewShown
                && !mFollowMeController.isRouteGuidanceActive()
                ) {
            ViewHelperKt.setVisibilityWithCheck(blaulichtButton, View.VISIBLE);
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
        // Builds the lane bitmap in the background and swaps it with journeyLayout2 on the UI
        // thread.
        de.velravik.config.BuildConfig.checkUIThread();
        bitmapLaneInfo = null;

        if (laneInfoHelper == null) {
            return;
        }

        // build the lane info bitmap in the background, then show it on the UI thread
        new BackgroundRunnable(new Runnable() {
            @Override
            public void run() {
                // The field is read again here, once, and may already hold a newer helper than the
                // one that started this run. An empty helper or a missing context leaves the bitmap
                // null, and the UI step treats that as no lane info.
                final LaneInfoHelper helper = laneInfoHelper;
                if (helper != null && !helper.isEmpty()) {
                    Context context = getApplicationContext();
                    if (context != null) {
                        laneInfoBitmap = new LaneInfoBitmap(context);
                        laneInfoBitmap.setAlternativeIcons(GUIHelper.isUseAlternativeColorTheme());
                        bitmapLaneInfo = laneInfoBitmap.getLaneInfoBitmap(helper.getLaneObjects());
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
                    if (laneInfoImage != null) {
                        ViewHelperKt.setVisibilityWithCheck(laneInfoView, View.GONE);
                        ViewHelperKt.setVisibilityWithCheck(laneInfoBackgroundView, View.GONE);
                        ViewHelperKt.setVisibilityWithCheck(journeyLayout2, View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Passes the changed flags so slots can refresh, then clears them.
     */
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

    /**
     * Shown only during navigation guidance with developer options or route feedback.
     */
    private void updateReportRouteButtonVisibility() {
        Timber.d("updateReportRouteButtonVisibility");
        if (reportRouteButton == null) {
            return;
        }

        if ((mAppSettingsManager.isDevOptionsEnabled() || mAppSettingsManager.isRouteFeedbackEnabled())
                && mNavigationController.isRouteGuidanceActive()) {
            reportRouteButton.setVisibility(View.VISIBLE);
        } else {
            reportRouteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the calculation progress in the street text; 100 or more clears it.
     */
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
        // Offboard has no percentage; -1 removes the number placeholder; otherwise 42.6 becomes
        // 43.
        if (!is100pct) {
            if (ApiHelper.Instance().getInitParameters().navigation == ComputationSite.OFFBOARD) {
                routeProgressText = getString(R.string.map_calc_route);
            } else if (percentage == -1) {
                routeProgressText = getString(R.string.map_calc_route_percent).replace("%d%%", "");
            } else {
                routeProgressText = String.format(getString(R.string.map_calc_route_percent), (int) Math.round(percentage));
            }
        }

        Timber.d("updateRouteProgress %f", percentage);
        setStreetTextView(routeProgressText);
        if (streetText == null && nextStreetText != null) {
            nextStreetText.setText(routeProgressText);
        }
    }

    /**
     * Stores the new speed limit and refreshes the speed limit views.
     */
    private void updateSpeedLimit(final double speedLimit) {
        this.speedLimit = speedLimit;
        updateSpeedLimit();
    }

    /**
     * Shows the limit above 0.01 as an integer when enabled; otherwise hides all three views.
     */
    private void updateSpeedLimit() {
        de.velravik.config.BuildConfig.checkUIThread();

        if (!isGuiUpdateAllowed()) {
            return;
        }

        if (isFollowmeRecorderViewShown) {
            return;
        }

        if (mAppSettingsManager != null && mAppSettingsManager.showSpeedlimit()) {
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
