package de.velravik.maptrip;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.FollowMeRouteInterval;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwLocationManager;
import de.velravik.android.api.Position;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.OlrclientState;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.external.wipe.WipeHandler;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.gui.FragmentGalleryFullscreenDialog;
import de.velravik.gui.MapLoaderDialogFragment;
import de.velravik.iabilling.PlayStoreManager;
import de.velravik.iabilling.ProductManager;
import de.velravik.iabilling.TestPeriodHandler;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerTestPeriod;
import de.velravik.maptrip.alternativedialog.view.AlternativeRouteDialogFragment;
import de.velravik.maptrip.api.RxIwLocationListener;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.api.RxPoiSearchListener;
import de.velravik.maptrip.apihelper.DataUsageHelper;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.IwSensorLogger;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.callingapp.CallingApp;
import de.velravik.maptrip.callingapp.CallingAppManager;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel;
import de.velravik.maptrip.dispatcher.dialogfragment.view.DispatcherDialogFragment;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.MaptripInitMode;
import de.velravik.maptrip.intent.IntentProcessor;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarner;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.refroute.view.RefRouteCompareDialogFragment;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.maptrip.special.navigation.view.SpecialNavigationDialogFragment;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.maptrip.trafficreroute.view.TrafficRerouteDialogFragment;
import de.velravik.mti.MTI;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.mti.MTIHandlerGps;
import de.velravik.mti.MTIReceiver;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MaptripMediaPlayer;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.sound.SoundHelper;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.MemoryLogger;
import de.velravik.util.TimeoutHandler;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
	implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener, ViewPager.OnPageChangeListener, SpeedWarnerListener,
		VehicleWarnerListener, RouteDataListener, NavigationStateListener, FollowMeStateListener, BlitzerWarnerListener,
		ICameraReportConfirmListener, IwLocationListener, ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener,
		DayEventListener, ApiListener, RefRouteControllerListener, CompanionView, BoschWDWListener, PoiSearcherManagerListener, DialogInterface.OnDismissListener
{
	
	public final String TAG = "CompanionActivity";
	public static final int RECORD_AUDIO_FOR_SPEECH_RECOGNITION_REQUEST_CODE = 6;
	
	/**
	 * This indicates whether the application has been launched for the very first time.
	 */
	private boolean firstStart = true;
	
	/**
	 * Static flags are shared by every instance of this activity in the process. They survive
	 * activity recreation and are not reset by the constructor, only by a new process.
	 */
	private static boolean reInit = false;
	private static boolean applicationInitialized = false;
	private static boolean handlerCompleteInitializedExecuted = false; // indicates that handlerCompleteInitialized was already executed
	private static boolean processWasLost = false;
	private static boolean mapviewerReady = false;
	private static boolean isActivityActive = false;
	private static boolean delayedDispatcherHandlerReset = false;
	
	private static OlrclientState lastShownOpenLRClientError = OlrclientState.STARTED;
	/**
	 * Indicates that the OpenLR client login error should not be shown again
	 */
	private static boolean doNotShowOpenLRClientLoginErrorAgain = false;
	
	private long timeRoutingStarted; // timestamp at which routing was started
	
	private static boolean firstApiInit = true;
	
	public AppVersion appVersion;
	
	// stored RouteComparison 
	private static RouteComparison storedRouteComparison = null;
	/**
	 * Holds the handler paired with storedRouteComparison. The comparison itself is static and
	 * outlives this instance, while this handler does not.
	 */
	private Handler storedRouteComparisonHandler = null;
	private Handler testHandler = null;
	
	private TimeoutHandler bannerChangeHandler = null; // handler to toggle CallingApp banners
	private List<CallingApp> bannerToShowList = null; // list of CallingApp banners to show
	
	public static final int START_BOSCH_REQUEST_CODE = 0x3;
	
	private final static int DELAY_BEFORE_DEFAULT_ACTION = 11000;
	
	private Waypoint nextDestination = null;
	
	@Inject
	protected RouteGuidanceManager mRouteGuidanceManager;
	@Inject
	protected RouteDataManager mRouteDataManager;
	@Inject
	protected BlitzerWarner mBlitzerWarner;
	@Inject
	protected FuelStationSearchManager mFuelStationSearchManager;
	@Inject
	protected PreparkSearchManager mPreparkSearchManager;
	@Inject
	protected FeatureManager mFeatureManager;
	@Inject
	protected MemoryLogger mMemoryLogger;
	@Inject
	protected IntentProcessor mIntentProcessor;
	@Inject
	protected SystemManager mSystemManager;
	@Inject
	protected HorizontController mHorizontController;
	@Inject
	protected FollowMeController mFollowMeController;
	@Inject
	protected WipeHandler mWipeHandler;
	@Inject
	protected EmergencyNavigationController mEmergencyNavigationController;
	@Inject
	protected CallingAppManager mCallingAppManager;
	@Inject
	protected NavigationController mNavigationController;
	@Inject
	protected ResourceManager mResourceManager;
	@Inject
	protected DayEventManager mDayEventManager;
	@Inject
	protected MaptripStatisticsManager mMaptripStatisticsManager;
	@Inject
	protected RefRouteController mRefRouteController;
	@Inject
	protected RankingServerHandler mRankingServerHandler;
	@Inject
	protected SpeedWarner mSpeedWarner;
	@Inject
	protected RxNavigationListener mRxNavigationListener;
	@Inject
	protected RxPermissions mRxPermissions;
	@Inject
	protected RxIwLocationListener mRxIwLocationListener;
	@Inject
	protected VehicleWarner mVehicleWarner;
	@Inject
	MapTripBroadcastReceiver mBroadcastReceiver;
	@Inject
	protected LicenseManager mLicenseManager;
	@Inject
	protected AppSettingsManager mAppSettingsManager;
	@Inject
	protected AppConfigManager mAppConfigManager;
	@Inject
	protected LicenseManagerTestPeriod mLicenseManagerTestPeriod;
	@Inject
	protected ProductManager mProductManager;
	@Inject
	protected PlayStoreManager mPlayStoreManager;
	@Inject
	protected MaptripMediaPlayer mMaptripMediaPlayer;
	@Inject
	protected MaptripMediaQueue mMaptripMediaQueue;
	@Inject
	protected MTIHandlerGps mMTIHandlerGps;
	@Inject
	protected MTIHandlerFollowMeRoute mMTIHandlerFollowMeRoute;
	@Inject
	protected MTIHandlerCustomFunction mMTIHandlerCustomFunction;
	@Inject
	protected MTIReceiver mMTIReceiver;
	@Inject
	protected MTI mMTI;
	@Inject
	RxPoiSearchListener mPoiSearchListener;
	@Inject
	protected MaptripTTSManager mMaptripTTSManager;
	@Inject
	protected SoundHelper mSoundHelper;
	@Inject
	@NonNull
	protected DataUsageHelper mDataUsageHelper;
	@Inject
	protected SpecialNavigationController mSpecialController;
	
	private Handler newmapviewerTestHandler = null;
	private Handler vhpTestHandler = null;
	private Handler poiWarnerTestHandler = null;
	private Handler orientationChangeTestHandler = null;
	private Handler blitzerTestHandler = null;
	private Handler memoryLogHandler = null;
	private Handler dumpNativeHeapHandler = null;
	private Handler fuelstationTestHandler = null;
	
	private Handler handlerCompleteInitialized = null;
	private static boolean restartMapActivity = false;
	private static boolean disclaimer_shown = false;
	
	private BezelSwipeViewPager viewPager;
	private CompanionPagerAdapter viewPagerAdapter;
	/**
	 * Static, so the shown page index survives recreation of the activity within the same process.
	 */
	private static int currentViewPagerIndex = 0; // index of the Page which is shown on the viewPager
	private static int nextViewpagerIndex = 0; // index of the Page to show next
	private boolean intentShowIntro = false; // indicates whether or not the Intro should be shown
	private boolean intentAlternative = false; // indicates whether or not alternative routes should be calculated
	
	private NotificationManager notificationManager;
	
	private IntentFilter broadCastIntentfilter;
	
	private Handler handlerIntentProcessor;
	
	private FragmentGalleryFullscreenDialog fragmentIntroGalleryDialog = null;
	
	private Waypoint intentWaypoint;
	private Itinerary intentItinerary;
	
	private FollowMeRouteInterval intentFollowMeInterval;
	private boolean intentFollowMeRec;
	private boolean intentFollowMeContinue;
	private boolean intentFollowMePause;
	private boolean intentStopFollowMe;
	private boolean intentRefRouteShowAdvice;
	private String intentRefRoute;
	private boolean intentRefRouteIgnoreStart;
	private boolean intentShowRefRouteCompare;
	private boolean intentStopNavigation;
	private boolean intentSimulation;
	private String intentFollowMeRoute;
	
	private String intentOpenLRRoute;
	
	private boolean reinitApiListeners = true;
	private boolean intentAfterMissedStreets;
	private EvacuationDlgFragment evacuationDialog;
	private EvacuateRouteFragment evacuateRouteFragment;
	private boolean intentShowEvacRoute;
	private boolean intentMTI;
	private static boolean skipDispatcherActivity = false;
	private static boolean skipEvacuationActivity = false;
	
	private boolean doNotKillProcess = false;
	
	private boolean showLicenseChangedNextTime = false;
	
	private DispatcherDialogFragment dispatcherDialog;
	
	private TimeoutHandler showDelayedDispatcherHandler = null;
	
	private TimeoutHandler showDelayedEvacuationHandler = null;
	
	private Dialog vehicleWarningDialog = null;
	
	/**
	 * 'true' if a call is running and 'false' otherwise
	 */
	private static boolean phoneCallActive = false;
	
	private MapLoaderDialogFragment mapLoaderDialog;
	
	private RefRouteCompareDialogFragment refRouteCompareDialogFragment;
	
	private SpecialNavigationDialogFragment specialNavigationFragment = null;
	
	private TrafficRerouteDialogFragment trafficRerouteFragment = null;
	
	/**
	 * the dialog to show if API reinitialization is needed
	 */
	private Dialog apiReinitDialog = null;
	
	private boolean checkedForNewMapData;

	/**
	 * 60000 is the same value as 60 * 1000 used for the two timeouts below.
	 */
	private static final int TIMEOUT_HIDE_DESTINATION_ARROW = 60000; // Minute
	
	private TimeoutHandler hideDestinationArrowHandler = null;
	
	private static final int TIMEOUT_TRAFFIC_ON_ROUTE = 60 * 1000;
	
	private static final int TIMEOUT_UPDATE_FLOW_BAR = 60 * 1000;
	
	private static Waypoint fuelstopWpt = null;
	
	private String fuelstationbrand = "";
	private double originalPricePerLiter = 0;
	private double savingPerLiterOnFuelstop = 0;
	
	private TimeoutHandler doNotContinueWithNavigationHandler = null;
	
	/**
	 * Compared as a double, so a count of 5 successful navigations matches 5d.
	 */
	public double SUCCESSFUL_NAVIGATIONS_TILL_FEEDBACK = 5d;
	
	private String callingapp;
	
	public int callingAppIndex = 0;
	private List<ApiError> mLastRouteObstacles;
	
	private TimeoutHandler hideViewPagerArrowsHandler = null; // handler to hide ViewPager direction symbols (Arrows)
	
	/**
	 * Stores the start path directory of maptrip
	 */
	private static String maptripStartupDir = null;
	/**
	 * Indicates the MapTrip init mode
	 */
	private static MaptripInitMode maptripInitMode = MaptripInitMode.ONBOARD;
	
	private AlternativeRouteDialogFragment alternativeRouteFragment = null;
	private boolean finshedActivity = false;
	private boolean isGpsTimestampLicenseCheck = false;
	
	private static String crashLogFile = null;
	private static boolean useAlternativeTheme = false;
	
	private boolean doRestartAfterDestroy = false;
	
	private static ANRWatchDog anrWatchDog = null;
	
	private static long timestampNextDataUsageCheck = 0;
	private static long timestampStopped = -1L;
	
	private boolean isDestroyed;
	
	private double currentSpeedKmh;
	
	private boolean isDevNewRouteBeforeHighwayCrossing = false;
	private boolean didShowNewRouteBeforeHighwayCrossing = false;
	public static int routeUpdateDialogCnt;
	public static int routeUpdateCnt;
	private static int blitzerCnt = -1; // blitzer warnings counter
	
	private boolean doResourceUpdate = false;
	private boolean noLibraryError = false;
	
	private int httpStatisticsConnectionCnt = 0;
	private String mapDataInfo = "";
	private Position routingRandomStart = null;
	private Position routingRandomDest = null;
	
	@Nullable
	private CompanionComponent mComponent;
	private CompanionViewModel mViewModel;
	private CompanionPresenter mPresenter;
	
	private static boolean isTemporaryMute = false;
	
	/**
	 * The constructor only resets instance state. Some fields assigned here, such as
	 * badConnectionHandler, delayBeforeContinueNavigation and mTestPeriodHandler, are declared
	 * further down. That is legal because field initializers run before the constructor body
	 * whatever their position.
	 */
	public CompanionActivity()
	{
		
		callingAppIndex = 0;
		alternativeRouteFragment = null;
		apiReinitDialog = null;
		badConnectionHandler = null;
		bannerChangeHandler = null;
		bannerToShowList = null;
		checkedForNewMapData = false;
		currentSpeedKmh = 0;
		delayBeforeContinueNavigation = null;
		didShowNewRouteBeforeHighwayCrossing = false;
		dispatcherDialog = null;
		doNotContinueWithNavigationHandler = null;
		doNotKillProcess = false;
		doResourceUpdate = false;
		doRestartAfterDestroy = false;
		evacuateRouteFragment = null;
		evacuationDialog = null;
		finshedActivity = false;
		firstStart = true;
		fragmentIntroGalleryDialog = null;
		fuelstationbrand = "";
		hideDestinationArrowHandler = null;
		hideViewPagerArrowsHandler = null;
		httpStatisticsConnectionCnt = 0;
		intentAlternative= false;
		intentFollowMeInterval = null;
		intentFollowMeRec = false;
		intentItinerary = null;
		intentShowIntro = false;
		intentShowRefRouteCompare = false;
		intentSimulation = false;
		intentWaypoint = null;
		isDestroyed = false;
		isDevNewRouteBeforeHighwayCrossing = false;
		isGpsTimestampLicenseCheck = false;
		mTestPeriodHandler = null;
		mapDataInfo = "";
		noLibraryError = false;
		originalPricePerLiter = 0;
		reinitApiListeners = true;
		routingRandomDest = null;
		routingRandomStart = null;
		savingPerLiterOnFuelstop = 0;
		showDelayedDispatcherHandler = null;
		showDelayedEvacuationHandler = null;
		showLicenseChangedNextTime = false;
		specialNavigationFragment = null;
		trafficRerouteFragment = null;
		vehicleWarningDialog = null;
	}
	
	@Override
	public void OnFollowMeContinued() 
	{
		// Swipe changes touch views, so all follow-me callbacks post to the UI thread. When
		// already on the UI thread, runOnUiThread runs the block at once.
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	// Swiping is disabled while follow-me is running and re-enabled on pause, stop and
	        	// start error.
	        	setSwipeEventsDisabled(true);
	        }
	    });
	}
	

	@Override
	public void OnFollowMePaused() 
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	setSwipeEventsDisabled(false);
	        }
	    });
	}
	

	@Override
	public void OnFollowMeStarted() 
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	// Starting follow-me also closes the dispatcher and evacuation dialogs, including
	        	// any still waiting on a delayed show.
	        	setSwipeEventsDisabled(true);
	        	
        		closeDispatcherDialog();
	    		closeEvacuationDialog();
	        }
	    });
		
	}
	

	@Override
	public void OnFollowMeStopped() 
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	setSwipeEventsDisabled(false);
	        }
	    });
	}
	

	@Override
	public void OnStartFollowMeError(ApiError pError) 
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	// A failed start leaves follow-me inactive, so swiping is enabled again as on
	        	// stop.
	        	setSwipeEventsDisabled(false);
	        }
	    });
	}
	
	
	private TestPeriodHandler mTestPeriodHandler = null;
	

	/**
	 * Called when IwLocationManager is initialized
	 */
	@Override
	public void afterLocationManagerInit()
	{
		IwLocationManager gmgr = ApiHelper.Instance().getLocationManager();
		// The API may not provide a location manager yet. In that case this activity is simply not
		// registered as a location listener.
		if(gmgr != null) 
		{
			gmgr.addListener(this);
		}
	}
	
	/**
	 * @return 'true' if data usage has been exceeded and 'false' otherwise
	 */
	public boolean checkIfDataUsageExceeded() 
	{
		// Refresh first so the limit and disabled-state checks below use current figures.
		mDataUsageHelper.update();
		
		if(mDataUsageHelper.isDataUsageLimitActive()) 
		{
			if(mDataUsageHelper.isMonthlyDataUseLimitReached()) 
			{
				if(!mDataUsageHelper.isNetworkConnectionsDisabled()) 
				{
					// disable network connections ONLY IF the limit is reached and the network connections are not disabled already
					mDataUsageHelper.disableNetworkConnections(true);
					// Returns true only on the call that switches network connections off. Once
					// they are already off, later calls return false even while the monthly limit
					// stays reached, so callers see the limit crossing once, not on every check.
					return true;
				}

			}else 
			{
				if(mDataUsageHelper.isNetworkConnectionsDisabled()) 
				{
					// the limit is not reached, so enable the network connections again
					mDataUsageHelper.disableNetworkConnections(false);
				}
			}
		}else 
		{
			// if no data usage limit is active, re-enable the network connections
			if(mDataUsageHelper.isNetworkConnectionsDisabled()) 
			{
				mDataUsageHelper.disableNetworkConnections(false);
			}
		}
		
		return false;
	}
	
	/**
	 * Just closes the {@link #dispatcherDialog}
	 */
	public void closeDispatcherDialog()
	{
		
		Timber.d("closeDispatcherDialog");
		// Cancel a pending delayed show first. Otherwise a dialog scheduled earlier could still
		// pop up after this close.
		if(showDelayedDispatcherHandler != null) 
		{
			showDelayedDispatcherHandler.reset();
			showDelayedDispatcherHandler = null;
		}
		if(dispatcherDialog != null) 
		{
			try 
			{
				// If dismiss throws, the exception is swallowed and the field keeps its reference.
				dispatcherDialog.dismiss();
				dispatcherDialog = null;
			}catch(Exception e) 
			{
				// do nothing
			}
		}
		
		// Every page gets its GUI elements made visible again, even when no dialog was open. This
		// needs viewPagerAdapter to be set, so the method must not run before the pager is
		// created.
		for(int i=0; i<viewPagerAdapter.getCount(); i++) 
		{
			viewPagerAdapter.getItem(i).setAllGuiElementsVisible(true);
		}
	}
	
	/**
	 * Just closes the {@link #evacuateRouteFragment}
	 */
	public void closeEvacuateRouteDialog()
	{
		
		Timber.d("closeEvacuationRouteDialog");
		if(evacuateRouteFragment != null) 
		{
			try 
			{
				evacuateRouteFragment.dismiss();
				evacuateRouteFragment = null;
			}catch(Exception e) 
			{
				// do nothing
			}
		}
	}
	
	/**
	 * Closes the {@link #evacuationDialog}
	 */
	public void closeEvacuationDialog()
	{
		
		Timber.d("closeEvacuationDialog");
		// Cancel a pending delayed show first, so the evacuation dialog cannot reappear after
		// being closed.
		if(showDelayedEvacuationHandler != null) 
		{
			showDelayedEvacuationHandler.reset();
			showDelayedEvacuationHandler = null;
		}
		if(evacuationDialog != null) 
		{
			try 
			{
				evacuationDialog.dismiss();
				evacuationDialog = null;
			}catch(Exception e) 
			{
				// do nothing
			}
		}
		
		// Every page gets its GUI elements made visible again. viewPagerAdapter must already
		// exist.
		for(int i=0; i<viewPagerAdapter.getCount(); i++) 
		{
			viewPagerAdapter.getItem(i).setAllGuiElementsVisible(true);
		}
	}
	
	/**
	 * The fuelstation has been reached, so continue with the route stored before driving there
	 */
	public void continueNavigationAfterFuelstationReached() 
	{
		Itinerary itn = new Itinerary();
		
		// Navigation is only restarted when the stored itinerary loads. If loading fails, nothing
		// is started, but the fuelstation flag below is still cleared.
		if(itn.loadFromFile(ItineraryHelper.getMostRecentRouteBeforeDrivingToFuelstationFilename()) == ApiError.OK) 
		{
			// delete the temporary itinerary
			ItineraryHelper.deleteTemporaryItinerary();
			// insert the current position at the beginning of the Itinerary
			itn.insertWaypoint(Waypoint.createCurrentGPSPosWaypoint(), 0);
			// The route is handed back to this activity as a new intent. Alternative route
			// calculation is explicitly switched off for the resumed trip.
			Intent newIntent = new Intent(this, CompanionActivity.class);
			newIntent.putExtra("itinerary", itn);
			newIntent.putExtra("alternative", false);
			startActivity(newIntent);
		}
		
		// This is cleared whether or not the stored route could be resumed, so the fuelstation
		// state never outlives this call.
		if(mNavigationController.getNavigationToFuelstation()) 
		{
			// update the flag
			mNavigationController.setNavigationToFuelstation(false);
		}
		
	}
	
	/**
	 * Restarts the navigation of the current itinerary once when a highway crossing is less than 2000 m ahead
	 */
	@Override
	public void crossingInfoReceived(String pCrossingId, String pCurrentStreet, String pNextStreet, CrosswayStreetType pTypeFrom, double pDistToCrossing, double pMoveAngle)
	{
		if(isDevNewRouteBeforeHighwayCrossing) 
		{
			// This is a one-shot restart with hysteresis. Example: a highway crossing at 1500 m
			// restarts navigation and sets the flag, further reports at 1800 m or 900 m are
			// ignored, and only a report above 2000 m clears the flag again. A distance of exactly
			// 2000 m neither triggers nor resets.
			if(didShowNewRouteBeforeHighwayCrossing == false) 
			{
				// check if the crossing is close
				if(pDistToCrossing < 2000d) 
				{
					// Only crossings reached from a highway or a highway exit/entrance trigger the
					// restart. The flag stays unset for other street types, so a later highway
					// crossing inside 2000 m can still trigger.
					if(pTypeFrom == CrosswayStreetType.HIGHWAY || pTypeFrom == CrosswayStreetType.HIGHWAY_EXIT_ENTRANCE) 
					{
						// restart the navigation of the current itinerary
						mNavigationController.startItineraryNavigation(mNavigationController.getNavigationItinerary(), false, true);
						didShowNewRouteBeforeHighwayCrossing = true;
					}
				}
				
			}else 
			{
				// reset once the crossing is far enough away
				if(pDistToCrossing > 2000d) 
				{
					didShowNewRouteBeforeHighwayCrossing = false;
				}
			}
		}
		
	}
	
	private static IwSensorLogger mSensorLogger = null;
	
	private static boolean appWasClosed = false;
	
	private TimeoutHandler badConnectionHandler = null;
	
	private TimeoutHandler delayBeforeContinueNavigation = null;
}
