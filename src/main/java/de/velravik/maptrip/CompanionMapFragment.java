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

/**
 * Map screen of the companion UI. It reacts to POI search, navigation state, follow-me state,
 * speech recognition, map taps and long presses, day events, location tracking pauses and free
 * parking lot results. Follow-me callbacks that touch views post their work with runOnUiThread,
 * except OnFollowMePaused.
 */
public class CompanionMapFragment extends CompanionFragment implements PoiSearcherManagerListener, NavigationStateListener,
		FollowMeStateListener, MapTripSpeechRecognizerListener, IwOnMapSingleTapListener, IwOnMapLongPressListener,
		DayEventListener, IwOnLocationTrackingPauseStateListener, FreeParkingLotsSearch.FreeParkingLotsSearchListener {

	private boolean								willFragmentBeRecreatedAfterDestroy	= false;

	public static final String					TAG									= "CompanionMapFragment";

	private static final String					COMPANION_MAP_IS_MUTE				= "COMPANION_MAP_IS_MUTE";

	private static CompanionMapFragment			activeInstance;

	private static PedestrianNavigation			pedestrianNavi;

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

	@Inject
	protected MTIHandlerCustomFunction			mMTIHandlerCustomFunction;
	@Inject
	protected MTIHandlerFollowMeRoute			mMTIHandlerFollowMeRoute;

	@Inject
	protected MTIHandlerCustomFunction			mtiHandlerCustomFunction;

	private Unbinder							mUnbinder;
	@Nullable
	private CompanionComponent					mComponent;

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

	@Nullable
	@BindView(R.id.autozoom_button)
	View										autozoomButton;

	@Nullable
	@BindView(R.id.autozoom_button_horz)
	View										autozoomButtonHorz;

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

	@Nullable
	@BindView(R.id.journey_layout)
	View										journeyLayout;

	@Nullable
	@BindView(R.id.journey_layout_default)
	View										journeyLayoutDefault;

	@Nullable
	@BindView(R.id.journey_layout_1)
	View										journeyLayout1;

	@Nullable
	@BindView(R.id.journey_layout_2)
	View										journeyLayout2;

	@Nullable
	@BindView(R.id.bottom_bg)
	View										bottomBg;

	@Nullable
	@BindView(R.id.offboard_text)
	TextView									navigationInfoText;

	@Nullable
	@BindView(R.id.navigation_layout)
	View										navigationLayout;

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
	 * Static, so the lane info bitmap is shared by all instances of this fragment.
	 */
	private static Bitmap						bitmapLaneInfo;
	private LaneInfoBitmap						laneInfoBitmap;
	private LaneInfoHelper						laneInfoHelper;

	private boolean								isGpsFixAvailable					= false;

	private Dialog								followMeJumpDialog					= null;

	private Task<Iterable<Waypoint>>			singleTapTask;

	// ----------------------------------------------------------

	FreeParkingLotsSearch						freeParkingLotsSearcher				= null;
	/**
	 * Never null at start. Parking lot results are kept here.
	 */
	ArrayList<Waypoint>							mFreeParkingLots					= new ArrayList<>();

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
	 * Null until a follow-me record action is set.
	 */
	private FmrActionType						currentFmrAction					= null;

	/**
	 * Current street name, appear in headline, for display, exclusively with
	 * next street.
	 */
	private String								current_street_name					= "";

	private String								customFollowMeCollectString			= null;

	/** Distance to the next pictogram. **/
	private double								distanceNextPictogram				= -1;

	/** Log enabled for route calculation. **/
	private boolean								doLogRouteCalculation				= false;

	/** Flag if to close the map. **/
	private boolean								exitApplication						= false;

	private boolean								finshedActivity						= false;

	/**
	 * Indicates that first start happens.
	 */
	private boolean								firstStart							= true;

	/** Handler for timer to flash follow me arrow. **/
	private TimeoutHandler						followMeArrowFlashingTimer			= null;

	private final int							FOLLOW_ME_FLASHINGTIMER_INTERVAL	= 1000;

	/**
	 * Stays COLLECT_UNKNOWN until a collection side is chosen.
	 */
	private FmrActionType						fmrSelectedCollectionSide			= FmrActionType.COLLECT_UNKNOWN;
	private int									followMeJumpElementSpeed			= 1;
	private int									followMeJumpHandlerCallCnt			= 0;
	private TimeoutHandler						followMeJumpHandler;

	private boolean								isFmrRecordingMode					= false;
	/** Highlight follow me arrow. **/
	private boolean								isFollowMeArrowHighlited			= false;
	/** Discard follow me points. **/
	private boolean								isFollowMeDiscardPoints				= false;
	private boolean								isFollowMeMoveArrow					= false;
	private boolean								isRealityViewActive					= false;
	private boolean								isSelectMapPosition					= false;
	private boolean								isSelectMapPositionForFavorite		= false;
	private boolean								isSelectMapPositionForItinerary		= false;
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

	/**
	 * Starts true so the first progress update fills field one. The same holds for fields two and
	 * three.
	 */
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
	private double								previousMetersToCrossing			= -1;

	/** Flag if route overview is active. **/
	private boolean								routeOverviewActive					= false;

	/** Used for calculated route. **/
	private Navigation							selectableRoute						= null;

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
	 * Static, so it is shared by all instances and survives re-creation of the fragment.
	 */
	private static MapPerspective				mPreviousMapPerspective;

	private TrafficMode							trafficMode							= TrafficMode.DISABLE;

	private final int							SPEECH_RECOGNIZER_ID				= 123454;

	public String								BUNDLE_ID_TAKE_A_BREAK_SUGGESTOR	= "BUNDLE_ID_TAKE_A_BREAK_SUGGESTOR";

	/**
	 * Count of successful navigations until feedback.
	 */
	public double								SUCCESSFUL_NAVIGATIONS_TILL_FEEDBACK = 5;

	/**
	 * Follow-me guidance resumes. Blitzer warnings go off again and existing destination arrows
	 * are reused instead of recreated.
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

				mDayEventManager.startWarner(getMapviewer());
			}
		});
	}

	@Override
	public void OnFollowMeNewState(final FollowMeState followMeState) {
		// Read before posting to the UI thread, so the comparison below uses the previous state as
		// it was when the callback fired, not when the runnable runs.
		final FollowMeState previousState = mFollowMeController.getPreviousState();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Only the change from active guidance to left route asks the user what to do.
				// Leaving the route from any other state, such as while approaching, shows no
				// dialog.
				if (followMeState == FollowMeState.LEFT_ROUTE
						&& previousState == FollowMeState.ACTIVE_GUIDANCE) {

					// At most one left-route dialog at a time. While it is showing, further
					// left-route events neither speak nor open another dialog.
					if (followMeJumpDialog != null && followMeJumpDialog.isShowing()) {
						return;
					}

					if (!isFragmentMute) {
						mMaptripTTSManager.speak(
								getString(R.string.followme_left_route_speech), false);
					}

					// With this developer setting the approaching route is recalculated at once,
					// with no dialog.
					if(mAppSettingsManager.isDevTestFollowMeGreenArrow()){
						mFollowMeController.calcNewApproachingRoute();
						return;
					}

					// The builder is cast to CustomAlertDialogBuilder outside the try block, so
					// the factory must return that type or a ClassCastException escapes. Touching
					// outside the dialog does not dismiss it, so the user has to choose back or
					// jump.
					AlertDialog.Builder builder = AlertDialogBuilderFactory
							.createAlertDialog(CompanionMapFragment.this
									.getActivity());
					builder.setTitle(R.string.followme_title);
					((CustomAlertDialogBuilder) builder)
							.setCancelableByTouch(false);
					builder.setMessage(R.string.followme_left_route);
					builder.setPositiveButton(R.string.followme_left_route_back,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Each way the dialog closes (back, jump, cancel) clears the
									// reference, so the guard above lets a later left-route event
									// open a new dialog.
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
									// The user chose to jump, so no approaching route is
									// calculated here.
									showFollowMeJumpViews(true);
									followMeJumpDialog = null;
								}
							});
					// Cancelling, for example with the back key, only clears the reference and
					// starts neither the approach nor the jump.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							followMeJumpDialog = null;
						}
					});
					// A failure to create or show the dialog is swallowed. No dialog appears and
					// no route is recalculated. A reference to a dialog that is not showing does
					// not block the guard above, because it also checks isShowing().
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
	 * Undoes OnFollowMeStarted and OnFollowMeContinued. It runs its steps directly instead of
	 * posting them, so it must be called on the UI thread.
	 */
	@Override
	public void OnFollowMePaused() {

		// Counterpart of the disabling in OnFollowMeStarted and OnFollowMeContinued. It happens
		// before the thread check.
		mBlitzerWarner.setEnabled(true);
		de.velravik.config.BuildConfig.checkUIThread();

		showFollowMeView(false);

		showFollowMeJumpViews(false);

		setTrafficButtonIfAvailable(true);

		updateBluelightButtonVisibility();

		updateReportRouteButtonVisibility();

		// Stops the warner started when follow-me started or continued.
		mDayEventManager.stopWarner(getMapviewer());

		MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager,
				getApplicationContext(), getScaleVal());

		// Hidden, not removed. OnFollowMeContinued shows these arrows again if any exist.
		MapviewerHelper.hideAllDestinationArrows(getMapviewer());

		// Runs last, after the follow-me views, buttons, car icon and arrows have been reset.
		cleanupAfterNavigation();

	}

	/**
	 * Blitzer warnings are turned off on the calling thread right away. The view work is posted to
	 * the UI thread.
	 */
	@Override
	public void OnFollowMeStarted() {
		mBlitzerWarner.setEnabled(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				returnToAutoZoomMode();

				showFollowMeView(true);
				updateMuteButtonState();

				// Always builds new destination arrows, unlike OnFollowMeContinued, which reuses
				// existing ones.
				showFollowMeDestinationArrow();

				ItineraryHelper.rescanItinerayDirs(mSystemManager);

				// Turns speech on when it is off in the settings. The left-route and reached-route
				// announcements are still suppressed while the fragment is muted.
				if (!mAppSettingsManager.isTTSEnabled()) {
					mMaptripTTSManager.enableTTS();
				}
				// Stopped again in OnFollowMePaused.
				mDayEventManager.startWarner(getMapviewer());
			}
		});
	}

}
