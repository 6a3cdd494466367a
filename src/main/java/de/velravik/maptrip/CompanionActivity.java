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
import android.support.annotation.MainThread;
import android.view.KeyEvent;
import de.velravik.android.api.HttpStatisticsManager;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Logging;
import de.velravik.android.mti.enums.Info;
import de.velravik.feature.Feature;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.WakelockStatus;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.velravik.util.WakeLockManager;
import java.util.HashMap;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Toast;
import de.velravik.android.api.Licence;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.PostObject;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.GeneralCallbackType;
import de.velravik.dialogs.CommonDialogs;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.apihelper.postobject.PostObjectExtensionKt;
import de.velravik.mti.MTIJsonData;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.location.LocationManager;
import com.crashlytics.android.Crashlytics;
import de.velravik.android.api.IwLocationManagerGPS;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.NavigationStatistics;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.util.ApiTest;
import java.util.Iterator;
import de.velravik.android.api.Api;
import de.velravik.android.api.ApiException;
import de.velravik.android.api.InternalHelper;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Sound;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.enums.AdviceUnits;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.SystemAttribute;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.external.eventbus.CompanionMessageEvent;
import de.velravik.iabilling.NaviProduct;
import de.velravik.maptrip.apihelper.ApiAppHelper;
import de.velravik.maptrip.apihelper.LanguageHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontHelper;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.settings.start.view.SettingsStartActivity;
import de.velravik.maptrip.trafficfragment.view.TrafficActivity;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.util.AppInfoLogger;
import de.velravik.util.Util;
import java.net.URLEncoder;
import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import com.github.tbouron.shakedetector.library.ShakeDetector;
import de.velravik.android.api.NativeHelper;
import de.velravik.config.BuildConfigAPI;
import de.velravik.external.wdw.BoschWDWHelper;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.LoggingHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.history.view.HistoryActivity;
import de.velravik.maptrip.intent.IntentCmd;
import de.velravik.maptrip.intent.IntentRouteType;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.map.DayEventWarner;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.searchordered.view.SearchAddressActivity;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.sound.MapTripSpeechRecognizer;
import android.support.v4.app.FragmentTransaction;
import de.velravik.android.api.enums.VehicleType;
import de.velravik.external.eventbus.DialogMessageEvent;
import de.velravik.external.eventbus.MTIMessageEvent;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.enums.RouteGuidanceToRouteMode;
import de.velravik.android.api.enums.WptOption;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.poi.PoiUtils;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.util.Constants;
import java.util.ArrayList;
import org.jetbrains.annotations.NotNull;
import android.os.Debug;
import android.support.v4.app.Fragment;
import com.bosch.wdw.WarningEvent;
import de.velravik.android.api.enums.VehicleWarningType;
import de.velravik.license.LicenseManagerListenerIAP;
import de.velravik.maptrip.apihelper.refroute.RefRouteCompareResult;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.download.MapUpdateHelper;
import de.velravik.maptrip.wdw.view.WdwDialogMe;
import de.velravik.maptrip.wdw.view.WdwDialogOther;
import de.velravik.util.Globals;
import de.velravik.android.api.Task;
import de.velravik.facebook.FacebookHelper;
import de.velravik.gui.GUIHelper;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.reportroute.view.ReportRouteFragment;
import de.velravik.util.TimeoutHandlerListener;
import android.net.Uri;
import de.velravik.ugc.UgcData;
import de.velravik.ugc.UgcLogin;
import de.velravik.util.FileUtil;
import java.util.Vector;
import android.arch.lifecycle.ViewModelProviders;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import de.velravik.gui.FeedbackDialogProvider;
import de.velravik.http.DownloadTask;
import de.velravik.maptrip.apihelper.ProjectionHelper;
import de.velravik.android.api.ComputationSiteParameters;
import de.velravik.android.api.HttpClient;
import de.velravik.android.api.IwLocationManagerLog;
import de.velravik.android.api.LocationLogMode;
import java.io.File;
import android.content.pm.ActivityInfo;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import de.velravik.android.api.Projection;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import de.velravik.android.api.Gps;
import de.velravik.android.api.GpsListener;
import de.velravik.android.api.PoiSearchListener;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Remote;
import de.velravik.android.api.RemoteListener;
import de.velravik.android.api.enums.PoiHandlingCallbackType;
import de.velravik.maptrip.companion.injection.DaggerCompanionComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import de.velravik.license.LicenseManagerListener;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.concurrent.TimeUnit;
import com.bosch.wdw.Availability;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.MapContent;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.FollowMeState;
import io.reactivex.Observable;
import java.util.Calendar;

/**
 * Registers itself with each warner, controller and the location manager in onCreate and removes
 * itself again in onDestroy, so the listener callbacks below reach only the live instance. Most
 * callbacks fan the event out to every page returned by viewPagerAdapter. View and dialog work
 * inside callbacks is wrapped in runOnUiThread before it touches the pager, dialogs or toasts.
 */
public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
	implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener, ViewPager.OnPageChangeListener, SpeedWarnerListener,
		VehicleWarnerListener, RouteDataListener, NavigationStateListener, FollowMeStateListener, BlitzerWarnerListener,
		ICameraReportConfirmListener, IwLocationListener, ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener,
		DayEventListener, ApiListener, RefRouteControllerListener, CompanionView, BoschWDWListener, PoiSearcherManagerListener, DialogInterface.OnDismissListener
{
	
	public final String TAG = "CompanionActivity";
	/**
	 * Request code for the speech recognition audio permission. onRequestPermissionsResult
	 * forwards results with this code, and with code 3, to every page of the pager.
	 */
	public static final int RECORD_AUDIO_FOR_SPEECH_RECOGNITION_REQUEST_CODE = 6;
	
	/**
	 * This indicates whether the application has been launched for the very first time.
	 */
	private boolean firstStart = true;
	
	/**
	 * Static, so it outlives the activity instance. onDestroy sets it when the activity really
	 * goes away rather than for a configuration change. The next onCreate then skips replaying
	 * getIntent(), and initApi initialises the API again. onCreate clears it right after that
	 * check, and reset() clears it as well.
	 */
	private static boolean reInit = false;
	/**
	 * True once the one-time configuration in onApiInitialized has run. It stops repeated API
	 * callbacks from applying that configuration twice, and it is one of the two preconditions
	 * checked by handlerCompleteInitialized. finishActivity, onApiUninitialized and reset() clear
	 * it.
	 */
	private static boolean applicationInitialized = false;
	/**
	 * Only reset() clears it. The restore-and-dispatcher work therefore runs once per process
	 * start, even when the activity is recreated or the API reinitialised.
	 */
	private static boolean handlerCompleteInitializedExecuted = false; // indicates that handlerCompleteInitialized was already executed
	/**
	 * Set when onCreate finds the injected managers gone. onResume then skips its work, and
	 * onDestroy hands over to the start activity instead of tearing anything down.
	 */
	private static boolean processWasLost = false;
	/**
	 * Set by onMapviewerReady and cleared by onApiUninitialized. handlerCompleteInitialized waits
	 * for it as well as for applicationInitialized, so the restored route and dialogs are handled
	 * only after the mapviewer exists.
	 */
	private static boolean mapviewerReady = false;
	/**
	 * True between onResume and onPause. While it is false, onHorizontWarning refuses to open
	 * dialogs and onRouteUpdate parks a traffic route update in storedRouteComparison instead of
	 * asking the user.
	 */
	private static boolean isActivityActive = false;
	/**
	 * Remembers that onDestroy cancelled a pending delayed dispatcher open. The next onResume
	 * opens the dispatcher dialog again and clears this flag.
	 */
	private static boolean delayedDispatcherHandlerReset = false;
	
	/**
	 * Last OpenLR client state that general() recorded as reported. It starts at STARTED, so the
	 * first error state always differs and is reported. The same error repeated in a row is
	 * reported only once.
	 */
	private static OlrclientState lastShownOpenLRClientError = OlrclientState.STARTED;
	/**
	 * Indicates that the OpenLR client login error should not be shown again
	 */
	private static boolean doNotShowOpenLRClientLoginErrorAgain = false;
	
	private long timeRoutingStarted; // timestamp at which routing was started
	
	/**
	 * True until initApi has completed one full initialisation. While it is true, initialisation
	 * runs even when a saved state exists, onCreate chooses the first page itself, and
	 * showMapLoaderDialog may create the loader dialog. It is set to false only on the success
	 * path of initApi.
	 */
	private static boolean firstApiInit = true;
	
	public AppVersion appVersion;
	
	// stored RouteComparison 
	private static RouteComparison storedRouteComparison = null;
	/**
	 * Drains storedRouteComparison. It is messaged from onResume and whenever the pager settles.
	 * It opens the parked route update only when the activity is active and the pager idle, and it
	 * clears the parked value when it does.
	 */
	private Handler storedRouteComparisonHandler = null;
	/**
	 * Shared by the mapviewer, routing-simulation, zoom and big-cities developer tests in
	 * initHandler. Each enabled test assigns a new handler here, and every handler re-posts itself
	 * through this field. routeCalculationResult also posts to it to schedule the next
	 * routing-simulation run.
	 */
	private Handler testHandler = null;
	
	private TimeoutHandler bannerChangeHandler = null; // handler to toggle CallingApp banners
	private List<CallingApp> bannerToShowList = null; // list of CallingApp banners to show
	
	public static final int START_BOSCH_REQUEST_CODE = 0x3;
	
	private final static int DELAY_BEFORE_DEFAULT_ACTION = 11000;
	
	/**
	 * Next stop chosen by destinationReached when an intermediate destination is reached, then
	 * handed to the navigation controller.
	 */
	private Waypoint nextDestination = null;
	
	/**
	 * The injected fields below are filled by mComponent.inject(this) at the very start of
	 * onCreate. None of them may be used earlier, for example in the constructor or field
	 * initialisers.
	 */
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
	
	/**
	 * Developer test loops. Each one is created in initHandler only when its developer setting is
	 * on, and it re-posts itself after every run for as long as the process lives.
	 */
	private Handler newmapviewerTestHandler = null;
	private Handler vhpTestHandler = null;
	private Handler poiWarnerTestHandler = null;
	private Handler orientationChangeTestHandler = null;
	private Handler blitzerTestHandler = null;
	private Handler memoryLogHandler = null;
	private Handler dumpNativeHeapHandler = null;
	private Handler fuelstationTestHandler = null;
	
	/**
	 * Messaged by onApiInitialized and by onMapviewerReady. Its handler does the one-time
	 * completion work only once both applicationInitialized and mapviewerReady are true, so
	 * whichever of the two events comes last triggers it.
	 */
	private Handler handlerCompleteInitialized = null;
	/**
	 * Set by an intent carrying "restart_map" just before restartActivity. It is static so the
	 * finishing instance can still see it in onDestroy. onDestroy clears it on its early-return
	 * path, and reset() clears it too.
	 */
	private static boolean restartMapActivity = false;
	/**
	 * Static, so the navigation advice is shown at most once per process. onApiInitialized also
	 * marks it as shown when the disclaimer is switched off by setting or by the NODISCLAIMER
	 * config.
	 */
	private static boolean disclaimer_shown = false;
	
	private BezelSwipeViewPager viewPager;
	private CompanionPagerAdapter viewPagerAdapter;
	/**
	 * Static, so the selected page survives a recreated activity. It changes only when the pager
	 * settles on a new page or setActiveFragment switches pages, and it can be -1 when no
	 * configured page type was found in the adapter.
	 */
	private static int currentViewPagerIndex = 0; // index of the Page which is shown on the viewPager
	/**
	 * Set by onPageSelected during a swipe. onPageScrollStateChanged copies it into
	 * currentViewPagerIndex once the scroll state returns to idle.
	 */
	private static int nextViewpagerIndex = 0; // index of the Page to show next
	private boolean intentShowIntro = false; // indicates whether or not the Intro should be shown
	private boolean intentAlternative = false; // indicates whether or not alternative routes should be calculated
	
	private NotificationManager notificationManager;
	
	/**
	 * Built once in onCreate. onResume reuses it to register the receiver again if it has been
	 * unregistered in the meantime.
	 */
	private IntentFilter broadCastIntentfilter;
	
	/**
	 * Runs IntentProcessor.getResult on the main thread. handleIntent messages it last, after all
	 * stored intent fields have been consumed, so queued IntentProcessor work comes after the
	 * intent extras.
	 */
	private Handler handlerIntentProcessor;
	
	/**
	 * Non-null while the intro tour gallery is open. During that time the dispatcher and
	 * evacuation dialogs refuse to open. Dismissing the tour clears it and opens the dispatcher.
	 */
	private FragmentGalleryFullscreenDialog fragmentIntroGalleryDialog = null;
	
	/**
	 * Pending requests. onNewIntent only records in these fields what an intent asks for;
	 * handleIntent carries them out later, once the API is initialised, and clears each field it
	 * used.
	 */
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
	
	/**
	 * Guards setMaptripApiListeners so that the API, POI, GPS and remote listeners are registered
	 * once per activity instance. onDestroy sets it back to true for the next instance.
	 */
	private boolean reinitApiListeners = true;
	private boolean intentAfterMissedStreets;
	private EvacuationDlgFragment evacuationDialog;
	private EvacuateRouteFragment evacuateRouteFragment;
	private boolean intentShowEvacRoute;
	private boolean intentMTI;
	/**
	 * Static flags that stop the dispatcher or evacuation dialog from opening automatically again
	 * in this process. They are set after the first automatic open, by a pending IntentProcessor
	 * command, or by a restored route. A "restart_dispatcher" intent or reset() clears them.
	 */
	private static boolean skipDispatcherActivity = false;
	private static boolean skipEvacuationActivity = false;
	
	/**
	 * When true, onDestroy does not end the process. It is set for map download, app restart and
	 * the trial-expiry redirect, each of which starts another activity right away.
	 */
	private boolean doNotKillProcess = false;
	
	/**
	 * Set after a successful online licence request from the licence error dialog, so that the
	 * next onApiLicenseChanged shows the licence-changed dialog once.
	 */
	private boolean showLicenseChangedNextTime = false;
	
	/**
	 * The open dispatcher dialog, or null. It is created only in the delayed timeout of
	 * openDispatcherDialog and cleared by closeDispatcherDialog or the dismissal handling.
	 */
	private DispatcherDialogFragment dispatcherDialog;
	
	/**
	 * Non-null from openDispatcherDialog until its timeout fires or it is cancelled. While it is
	 * set, further openDispatcherDialog calls return at once, so only one open is pending at a
	 * time. The evacuation handler below follows the same rule.
	 */
	private TimeoutHandler showDelayedDispatcherHandler = null;
	
	private TimeoutHandler showDelayedEvacuationHandler = null;
	
	/**
	 * A single vehicle warning dialog is reused. onVehicleWarning hides it when the warning ends
	 * and shows it again on the next warning, unless that warning asks for a dismissal first.
	 */
	private Dialog vehicleWarningDialog = null;
	
	/**
	 * 'true' if a call is running and 'false' otherwise
	 */
	private static boolean phoneCallActive = false;
	
	/**
	 * The map loader dialog. It is cleared when the dialog is dismissed
	 * (DIALOG_FRAGMENT_MAP_LOADER) or removed by showMapLoaderDialog.
	 */
	private MapLoaderDialogFragment mapLoaderDialog;
	
	private RefRouteCompareDialogFragment refRouteCompareDialogFragment;
	
	private SpecialNavigationDialogFragment specialNavigationFragment = null;
	
	private TrafficRerouteDialogFragment trafficRerouteFragment = null;
	
	/**
	 * the dialog to show if API reinitialization is needed
	 */
	private Dialog apiReinitDialog = null;
	
	/**
	 * Makes onResume check for new map data only once per activity instance.
	 */
	private boolean checkedForNewMapData;

	private static final int TIMEOUT_HIDE_DESTINATION_ARROW = 60000; // Minute
	
	/**
	 * Hides every destination arrow TIMEOUT_HIDE_DESTINATION_ARROW ms after the final destination
	 * is reached. navigationStarted stops it so that a new route keeps its arrows.
	 */
	private TimeoutHandler hideDestinationArrowHandler = null;
	
	private static final int TIMEOUT_TRAFFIC_ON_ROUTE = 60 * 1000;
	
	private static final int TIMEOUT_UPDATE_FLOW_BAR = 60 * 1000;
	
	/**
	 * Static fuel stop waypoint recorded by a "fuelstop" intent. It is cleared by reset().
	 */
	private static Waypoint fuelstopWpt = null;
	
	/**
	 * Brand, original price and saving per liter of the chosen fuel station, read from the
	 * waypoint's user attributes. onSaveInstanceState stores them and onCreate restores them.
	 * destinationReached offers the fuel saver dialog only when savingPerLiterOnFuelstop is above
	 * 0.
	 */
	private String fuelstationbrand = "";
	private double originalPricePerLiter = 0;
	private double savingPerLiterOnFuelstop = 0;
	
	/**
	 * Timer started when a navigation ends for good. Its timeout may ask for feedback, and
	 * onDestroy resets it.
	 */
	private TimeoutHandler doNotContinueWithNavigationHandler = null;
	
	/**
	 * A double because doNotContinueWithNavigation takes the successful-navigation counter modulo
	 * this value. With 5, the 5th, 10th and 15th successful navigations open the feedback dialog.
	 */
	public double SUCCESSFUL_NAVIGATIONS_TILL_FEEDBACK = 5d;
	
	private String callingapp;
	
	/**
	 * Position in bannerToShowList of the next banner to show. showNextCallingAppBanner wraps it
	 * back to 0 once it reaches the end of the list.
	 */
	public int callingAppIndex = 0;
	/**
	 * Route obstacles from the last successful route calculation. navigationStarted shows one
	 * warning dialog per entry and then clears the list.
	 */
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
	/**
	 * Set by finishActivity. After that, onResume does no further work, and the IAP listener
	 * refuses to show dialogs.
	 */
	private boolean finshedActivity = false;
	/**
	 * Makes sure the licence is checked against the GPS time only for the first accurate location
	 * of this instance.
	 */
	private boolean isGpsTimestampLicenseCheck = false;
	
	private static String crashLogFile = null;
	/**
	 * Static record of the theme currently applied. The GPS listener compares the mapviewer's
	 * night mode against it, so the theme is switched only when the mode actually changes.
	 */
	private static boolean useAlternativeTheme = false;
	
	/**
	 * When true, onDestroy starts the start activity instead of ending the process. It is set by
	 * restartActivity, by a "restart_app" intent, and by onCreate when the app had been closed
	 * before.
	 */
	private boolean doRestartAfterDestroy = false;
	
	/**
	 * Static watchdog created once in onResume, and not while a debugger is attached. Each
	 * activity instance attaches itself as listener in onResume and detaches in onDestroy.
	 */
	private static ANRWatchDog anrWatchDog = null;
	
	/**
	 * Static wall-clock time before which subscribeToTimer does not check the data usage again.
	 * Because it starts at 0, the first timer tick always checks.
	 */
	private static long timestampNextDataUsageCheck = 0;
	private static long timestampStopped = -1L;
	
	private boolean isDestroyed;
	
	/**
	 * Last GPS speed in km/h, stored by setCurrentSpeed and handed to the camera report dialog.
	 */
	private double currentSpeedKmh;
	
	/**
	 * Developer option loaded in onResume. While it is set, crossingInfoReceived recalculates the
	 * route before highway crossings, and didShowNewRouteBeforeHighwayCrossing makes that happen
	 * once per approach.
	 */
	private boolean isDevNewRouteBeforeHighwayCrossing = false;
	private boolean didShowNewRouteBeforeHighwayCrossing = false;
	/**
	 * Static counters of traffic reroute dialogs opened and route updates received; reset() sets
	 * both back to 0.
	 */
	public static int routeUpdateDialogCnt;
	public static int routeUpdateCnt;
	/**
	 * It starts at -1, so the first passed camera brings it to 0. Since 0 % 10 == 0, the first
	 * passed fixed camera (and then the 10th, 20th and so on) makes the upgrade dialog eligible.
	 */
	private static int blitzerCnt = -1; // blitzer warnings counter
	
	/**
	 * Passed on as "resource_update" to the start activity when onDestroy restarts the app.
	 */
	private boolean doResourceUpdate = false;
	/**
	 * Set when the native library cannot be loaded in initApi. Later code then skips its native
	 * API calls, including those in finishActivity and onResume.
	 */
	private boolean noLibraryError = false;
	
	/**
	 * Connection count seen at the last bad-connection check. When the count has not changed since
	 * then, no new HTTP traffic happened and the check shows nothing.
	 */
	private int httpStatisticsConnectionCnt = 0;
	private String mapDataInfo = "";
	/**
	 * Routing simulation test points. After a successful route the destination becomes the next
	 * start, so the test hops from place to place.
	 */
	private Position routingRandomStart = null;
	private Position routingRandomDest = null;
	
	/**
	 * Built by initializeInjector at the start of onCreate. providePresenter injects the presenter
	 * only when this already exists.
	 */
	@Nullable
	private CompanionComponent mComponent;
	private CompanionViewModel mViewModel;
	private CompanionPresenter mPresenter;
	
	/**
	 * Static marker that the current mute was set by setTemporaryMute, so unmuting through that
	 * method undoes only this mute.
	 */
	private static boolean isTemporaryMute = false;
	
	/**
	 * Assigns the per-instance defaults explicitly. The static flags are left untouched here; only
	 * reset() clears them.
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
	
	/**
	 * Follow-me callbacks are posted to the UI thread before touching the pager. Swiping between
	 * pages is locked while a follow-me route continues.
	 */
	@Override
	public void OnFollowMeContinued() 
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
	        	setSwipeEventsDisabled(true);
	        }
	    });
	}
	

	/**
	 * Pausing, stopping or failing to start a follow-me route unlocks swiping again.
	 */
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
	

	/**
	 * Starting a follow-me route locks swiping and closes the dispatcher and evacuation dialogs,
	 * including any open still pending on their timers.
	 */
	@Override
	public void OnFollowMeStarted() 
	{
		runOnUiThread(new Runnable() 
		{
	        public void run() 
	        {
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
	        	setSwipeEventsDisabled(false);
	        }
	    });
	}
	
	
	/**
	 * Test period handler of the active product, set at the end of onCreate and left null when no
	 * product is active. newGPSLocation passes it the GPS time of accurate, non-network locations.
	 */
	private TestPeriodHandler mTestPeriodHandler = null;
	

	/**
	 * Called when IwLocationManager is initialized
	 */
	@Override
	public void afterLocationManagerInit()
	{
		// Registers this activity for location updates once the location manager exists. onCreate
		// and onStart do the same when the manager already exists at that point.
		IwLocationManager gmgr = ApiHelper.Instance().getLocationManager();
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
		// Called on the io scheduler from subscribeToTimer, after refreshing the usage figures. It
		// returns true only on the check where the monthly limit is found reached while
		// connections were still enabled, so the limit dialog appears once per crossing; the next
		// check sees connections already disabled and returns false. Falling below the limit, or
		// having no active limit, re-enables disabled connections.
		mDataUsageHelper.update();
		
		if(mDataUsageHelper.isDataUsageLimitActive()) 
		{
			if(mDataUsageHelper.isMonthlyDataUseLimitReached()) 
			{
				if(!mDataUsageHelper.isNetworkConnectionsDisabled()) 
				{
					// disable network connections ONLY IF the limit is reached and the network connections are not disabled already
					mDataUsageHelper.disableNetworkConnections(true);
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
		
		// Cancels a pending delayed open first, so its timeout cannot create a dialog after this
		// call. Then it dismisses an open dialog and shows again, on every page, the GUI elements
		// that openDispatcherDialog hid. If dismiss throws, the field stays set.
		Timber.d("closeDispatcherDialog");
		if(showDelayedDispatcherHandler != null) 
		{
			showDelayedDispatcherHandler.reset();
			showDelayedDispatcherHandler = null;
		}
		if(dispatcherDialog != null) 
		{
			try 
			{
				dispatcherDialog.dismiss();
				dispatcherDialog = null;
			}catch(Exception e) 
			{
				// do nothing
			}
		}
		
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
		
		// Same pattern as closeDispatcherDialog, applied to the evacuation dialog and its delayed
		// handler.
		Timber.d("closeEvacuationDialog");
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
		// Loads the route saved under the fuel-station name when the detour began, prepends the
		// current GPS position as start and sends it to CompanionActivity as an "itinerary" extra
		// with alternatives off; onNewIntent stores it for handleIntent. If loading fails nothing
		// is started, but the fuel-station flag is still cleared.
		Itinerary itn = new Itinerary();
		
		if(itn.loadFromFile(ItineraryHelper.getMostRecentRouteBeforeDrivingToFuelstationFilename()) == ApiError.OK) 
		{
			// delete the temporary itinerary
			ItineraryHelper.deleteTemporaryItinerary();
			// insert the current position at the beginning of the Itinerary
			itn.insertWaypoint(Waypoint.createCurrentGPSPosWaypoint(), 0);
			Intent newIntent = new Intent(this, CompanionActivity.class);
			newIntent.putExtra("itinerary", itn);
			newIntent.putExtra("alternative", false);
			startActivity(newIntent);
		}
		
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
		// Active only with the developer option. Example: at 1900 m before a crossing reached from
		// a HIGHWAY or HIGHWAY_EXIT_ENTRANCE street, the current itinerary is restarted and the
		// flag set. Further crossings are ignored until one is reported more than 2000 m away,
		// which re-arms the check.
		if(isDevNewRouteBeforeHighwayCrossing) 
		{
			if(didShowNewRouteBeforeHighwayCrossing == false) 
			{
				// check if the crossing is close
				if(pDistToCrossing < 2000d) 
				{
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
	
	/**
	 * Static, so the sensor log keeps running across recreated activities. onApiInitialized starts
	 * it only when the developer setting is on and none exists yet; finishActivity stops it.
	 */
	private static IwSensorLogger mSensorLogger = null;
	
	/**
	 * Set by finishActivity. If Android creates the activity again afterwards, onCreate clears the
	 * flag and finishes straight away with doRestartAfterDestroy set, so the app comes back
	 * through the start activity.
	 */
	private static boolean appWasClosed = false;
	
	/**
	 * Periodic network quality check created in initHandler; its timeout there decides which
	 * toast, if any, is shown.
	 */
	private TimeoutHandler badConnectionHandler = null;
	
	private TimeoutHandler delayBeforeContinueNavigation = null;

	/**
	 * The first value is stored as the destination time (logged as seconds) and the second as the
	 * destination length (logged as meters). Negative values are not written into NavigationData.
	 * Every page receives the raw values, and the follow-me state is re-checked on each update.
	 */
	@Override
	public void destinationInfoReceived(double distance, double deviation, double heading) {
		Timber.v("destinationInfoReceived secondsToDestination: %f metersToDestination: %f", distance, deviation);
		mNavigationController.setCurrentDestinationLength(deviation);
		mNavigationController.setCurrentDestinationTime(distance);
		// Opens the traffic upgrade dialog while the second value lies strictly between 20 and
		// 100. openUpgradeDialog itself decides whether the dialog is actually shown.
		if((deviation > 20) && (deviation < 100)){
			openUpgradeDialog(UpgradeInfoEnum.TRAFFIC);
		}
		if(distance >= 0){
			NavigationData.updateTime(distance);
		}
		if(deviation >= 0){
			NavigationData.updateDistance(deviation);
		}
		for (int index = 0; index < viewPagerAdapter.getCount(); index++) {
			viewPagerAdapter.getItem(index).apiNavigationDestinationInfoReceived(distance, deviation, heading);
		}
		if(mFollowMeController != null){
			mFollowMeController.checkState();
		}
	}

	/**
	 * Runs on the UI thread. Any reached index other than the last one (getLength - 1) is an
	 * intermediate stop. For a length of 3, indexes 0 and 1 continue to the next destination and
	 * index 2 ends the route. exitApplication here only marks the final destination; it does not
	 * exit the app.
	 */
	@Override
	public void destinationReached(final int destIndex) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean exitApplication = true;
				if (mNavigationController.getNavigation() != null) {
					Itinerary it = mNavigationController.getNavigation().getItinerary();
					int numDestinations = ItineraryHelper.getLength(it);
					if (it != null && (destIndex != (numDestinations - 1)) && (numDestinations > 0)) {
						// we've reached an intermediate stop
						exitApplication = false;
						// we're not at the final destination, so continue the route to the next stop
						nextDestination = ItineraryHelper.getNextDestination(it);
						mNavigationController.setDestination(nextDestination);
					}
					
				}
				// Final destination: arrows are hidden, the statistic and ranking are sent, the
				// saved itineraries are deleted so no route is restored on the next start, the
				// route data is cleared, and the arrow timer and NavigationData are reset.
				if (exitApplication) {

					IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
					for (IwMapView mapViewElement : mapViews) {
						MapviewerHelper.hideAllDestinationArrows(mapViewElement.getMapviewer());
					}
					

					mMaptripStatisticsManager.inc(MaptripStatsType.REACHED_DESTINATIONS, 1);
					if (mRankingServerHandler != null) {
						mRankingServerHandler.sendDirect();
					}
					
					ItineraryHelper.deleteCurrentItineray();
					ItineraryHelper.deleteSpecialNavigationItineray();
					onRouteDataUpdate(null, -1, true);
					mNavigationController.setDestination(null);
					if(hideDestinationArrowHandler != null){
						hideDestinationArrowHandler.start(TIMEOUT_HIDE_DESTINATION_ARROW);
					}
					NavigationData.reset();
					
					// If a route was saved before driving to a fuel station, the trip resumes. It
					// goes either through the fuel saver dialog, whose dismissal calls
					// continueNavigationAfterFuelstationReached, or straight on. Otherwise
					// guidance ends through doNotContinueWithNavigation, which may ask for
					// feedback.
					boolean nextDestinationIsFuelstop = false;
					if (ItineraryHelper.isMostRecentRouteBeforeDrivingToFuelstationAvailable()) {
						nextDestinationIsFuelstop = true;
						if (savingPerLiterOnFuelstop > 0 && mFeatureManager.hasFeature(Feature.FUEL_SAVER)) {
							showFuelsaverDialog();
						} else {
							continueNavigationAfterFuelstationReached();
						}
					} else {
						if (mNavigationController.getNavigationToFuelstation() && savingPerLiterOnFuelstop > 0) {
							showFuelsaverDialog();
						}
					}
					if (!nextDestinationIsFuelstop) {
						doNotContinueWithNavigation();
					}
					
				} else {
					// Intermediate stop: the remaining itinerary is saved so that a restarted
					// process can resume it.
					ItineraryHelper.saveCurrentItinerary(mNavigationController);
					if(mSpecialController.isActive()){
						ItineraryHelper.saveSpecialNavigationItinerary(mSpecialController);
					}
				}
				// Special navigation picks its next stop through an intent with
				// "next_destination_special_navigation", which onNewIntent turns into the next
				// pending route.
				if (mSpecialController.isActive()) {
					HashMap<String, Object> settings = new HashMap<String, Object>();
					settings.put("next_destination_special_navigation", true);
					settings.put("alternative", false);
					Intent i = MaptripApplication.createMapActivityIntent(CompanionActivity.this, settings);
					startActivity(i);
				}
			}

		});

	}

	/**
	 * Order of handling: the minimize key, then each page may consume the event, then the tab
	 * keys, the back key, the dispatcher keys and the volume keys; anything left goes to the
	 * superclass. The minimize, tab and back actions react to ACTION_UP, the dispatcher and volume
	 * keys to ACTION_DOWN.
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		Timber.d("dispatchKeyEvent code " + event.getKeyCode() + " event " + event.getAction());
		int keyCode = event.getKeyCode();

		// KeyHandling.keycode_minimize fallback on all screens
		if (keyCode == KeyHandling.keycode_minimize && event.getAction() == KeyEvent.ACTION_UP) {

			moveTaskToBack(true);
			return true;
		}
		// Exceptions while asking the pages are ignored, so the key still reaches the fallbacks
		// below.
		try {
			for (int index = 0; index < viewPagerAdapter.getCount(); index++) {
				CompanionFragment currentFragment = viewPagerAdapter.getItem(index);
				if (currentFragment.dispatchKeyEvent(event)) {
					return true;
				}
			}
		} catch (Exception e) {
			
		}
		
		// Check for KeyHandling.keycode_tab_left_xyz
		if (((keyCode == KeyHandling.keycode_tab_left_1) || (keyCode == KeyHandling.keycode_tab_left_2) || (keyCode == KeyHandling.keycode_tab_left_3) || (keyCode == KeyHandling.keycode_tab_left_4))
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			setActiveFragment(getPreviousFragment());
			return true;
		}
		// Check for KeyHandling.keycode_tab_right_xyz
		if (((keyCode == KeyHandling.keycode_tab_right_1) || (keyCode == KeyHandling.keycode_tab_right_2) || (keyCode == KeyHandling.keycode_tab_right_3) || (keyCode == KeyHandling.keycode_tab_right_4))
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			setActiveFragment(getNextFragment());
			return true;
		}

		// KEYCODE_BACK fallback on all screens
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			// Back first minimizes the app or launches the configured user app when MTI settings
			// ask for it. Otherwise it opens the evacuation or dispatcher dialog, else the menu or
			// the exit dialog. While a follow-me route is guided no exit dialog is offered and the
			// key is swallowed.
			Timber.d("Back Button pressed");
			if(mMTIHandlerCustomFunction.isMinimizeAppOnExit()){
				moveTaskToBack(true);
				return false;
			}
			
			if((mAppSettingsManager.isOverrideAppExitAndBackKey() || mMTIHandlerCustomFunction.isCallAppOnExit()) && mMTIHandlerCustomFunction.getUserApplicationIntent() != null){
				Intent i = mMTIHandlerCustomFunction.getUserApplicationIntent();
				
				try {
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			
			Timber.d("Back Button pressed " + mFeatureManager.hasFeature(Feature.DISPATCHER) + " " + mAppSettingsManager.isDispatcherEnabled() + " " + mAppConfigManager.hasConfig(AppConfig.NODISPATCHER) + " " + MTI.isEnabled());
			
			if(mFeatureManager.hasFeature(Feature.EVACUATION) && !MTI.isEnabled()){
				openEvacuationDialog();
			}else if(mFeatureManager.hasFeature(Feature.DISPATCHER) && mAppSettingsManager.isDispatcherEnabled() && !mAppConfigManager.hasConfig(AppConfig.NODISPATCHER) && !mFollowMeController.isRouteGuidanceActive() && !MTI.isEnabled()){
				openDispatcherDialog();
			}else{
				if(mAppSettingsManager.redirectCloseAppToMainMenu()){
					openMenu();
					return false;
				}
				
				if (!mFollowMeController.isRouteGuidanceActive()) {
					showExitApplicationDialog();
				} else {
					// Swallow back button events completly when a route
					// guidance is active (because the exit dialog is not
					// displayed in that case)
					return true;
				}
			}
			return true;
		}

		// Dispatcher keys jump to the direct neighbour page but do not consume the event, so
		// handling continues below.
		if ((keyCode == KeyHandling.keycode_dispatcher_left) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			setActiveFragment(getNextFragmentLeft());
		} else if ((keyCode == KeyHandling.keycode_dispatcher_right) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			setActiveFragment(getNextFragmentRight());
		}
		
		  // Volume keys are handed to SoundHelper, whose result decides whether the event counts
		  // as consumed.
		  if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
	            return mSoundHelper.adjustStreamVolume(true);
	        }
		  if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
	            return mSoundHelper.adjustStreamVolume(false);
	        }
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The first argument is the sentence from the advice event and goes to text-to-speech. The
	 * second is played by the media queue when TTS is off or temporarily disabled by feature. For
	 * "ru" and "el", the sentence's ISO-8859-1 bytes are read back as UTF-8 first. Dashes,
	 * semicolons, tildes and slashes become spaces, and the screen stays bright for 10 s.
	 */
	@MainThread
	public void doAdviceOutput(String fileName, String fallback) {
        Timber.d("doAdviceOutput speechIndependentSentence %s sentence %s", fallback, fileName);
		// Outputs advice messages as audio files or as a tts sentence.
		if (mAppSettingsManager.getMapTripLanugage().equals("ru") || mAppSettingsManager.getMapTripLanugage().equals("el")) {
			try {
				fileName = new String(fileName.getBytes("ISO-8859-1"), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Replace characters that cannot be handled for text-to-speech with
		// spaces
		fileName = fileName.replace("-", " ");
		fileName = fileName.replace(";", " ");
		fileName = fileName.replace("~", " ");
		fileName = fileName.replace("/", " ");
		WakeLockManager.Instance().setWakeLockStatus(WakelockStatus.BRIGHT, 10000);
		if (AppSettingsManager.Instance().isTTSEnabled() && !mFeatureManager.hasFeature(Feature.TTS_DISABLED_TEMP)) {
			mMaptripTTSManager.speak(fileName, false);
		} else {
			mMaptripMediaQueue.play(fallback);
		}
	}

	/**
	 * On the camera page the exit is delegated to the map activity with "exit_application_direct".
	 * Otherwise open dialogs lose their window animation so they vanish together with the
	 * activity, and finishActivity does the teardown.
	 */
	public void exitApplication(){
		Timber.d("exitApplication");

		// The index is checked first because the static currentViewPagerIndex can be -1 or lie
		// outside the current adapter.
		if (currentViewPagerIndex >= 0 && currentViewPagerIndex < viewPagerAdapter.getCount() &&
                viewPagerAdapter.getItemType(currentViewPagerIndex) == FragmentType.CAMERAFRAGMENT) {
			
			Intent i = new Intent(this, MaptripApplication.getMapActivity());
			i.putExtra("exit_application_direct", true);
			startActivity(i);
		} else {
			
			if (dispatcherDialog != null) {
				try  {
					dispatcherDialog.getDialog().getWindow().setWindowAnimations(R.style.NoAnimation);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (evacuationDialog != null) {
				try {
					evacuationDialog.getDialog().getWindow().setWindowAnimations(R.style.NoAnimation);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			finishActivity();
		}
	}

	/**
	 * Teardown before finish(). Statistics are saved, controllers and warners uninitialised, and
	 * the temporary, current and special itineraries deleted so nothing is restored on the next
	 * start. The receiver is unregistered and the pages are told about the exit. The native side
	 * (MTI, GPS recording, guidance, ApiHelper) is touched only when the library loaded, and
	 * guidance stops before ApiHelper is uninitialised.
	 */
	public void finishActivity() {
		Timber.d("finishActivity");
		appWasClosed = true;
		HttpStatisticsManager.exportSummary();
		Statistics.Instance().exitApplication();
		mMaptripStatisticsManager.saveAll();
		mHorizontController.uninit();
		mRouteDataManager.uninit();
		mRefRouteController.uninit();
		mFuelStationSearchManager.uninit();
		mPreparkSearchManager.uninit();
		mBlitzerWarner.uninit();
		ItineraryHelper.deleteTemporaryItinerary();
		ItineraryHelper.deleteCurrentItineray();
		ItineraryHelper.deleteSpecialNavigationItineray();
		WakeLockManager.Instance().uninit();

		if (mSensorLogger != null) {
			mSensorLogger.stop();
		}
		if (mBroadcastReceiver != null && mBroadcastReceiver.isRegistered()) {
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			mBroadcastReceiver.setRegistered(false);
		}

		for (int index = 0; index < viewPagerAdapter.getCount(); index++) {
			viewPagerAdapter.getItem(index).onExitApplication();
		}
		if (!noLibraryError) {
			Logging.disableFileLogging();
			if (mMTI != null) {
				mMTI.sendInfoMessage(Info.SERVER_IS_CLOSING);
				mMTI.setEnabled(false);
			}
		}

		if (!noLibraryError) {
			if (GpsHelper.isRecording())
			{
				GpsHelper.stopGpsRecording(mSystemManager);
			}
			mNavigationController.stopRouteGuidance();
			ApiHelper.Instance().uninitialize();
		}
		// The cleared applicationInitialized, together with appWasClosed, tells the next onCreate
		// and onApiInitialized that this was a real exit.
		applicationInitialized = false;
		finshedActivity = true;
		this.finish();
	}

    /**
     * Dispatches general API callbacks by type and always returns 0. Work that touches views or
     * dialogs is posted with runOnUiThread.
     */
    @Override
    public int general(GeneralCallbackType type, String text, double number) {
        Timber.d("general " + type + " text: " + text + " number: " + number);

        switch (type) {
            case NEW_MOST_PROBABLE_PATH:
                mRouteDataManager.newMPP();
                if (mFeatureManager.hasFeature(Feature.CLEVER_TANKEN_MPP)) {
                    mFuelStationSearchManager.onNewMPP();
                }
                break;

            case ENTERING_UNLOCKED_DESTINATION_AREA:
                mNavigationController.setInBluelightZone(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMaptripTTSManager.speak(getString(R.string.beginning_of_blaulicht_routing), false, true);
                    }
                });
                break;

            // The tunnel switch happens only in automatic day/night mode: the previous mode is
            // stored and night mode forced. Leaving the tunnel restores whatever was stored and
            // clears it. handlerCompleteInitialized also restores it after a restart inside a
            // tunnel.
            case ENTERING_TUNNEL:
                if (Mapviewer.getDayNightMode() == DayNightMode.AUTOMATIC_DAY_NIGHT_MODE) {
                    mAppSettingsManager.setBeforeTunnelDayNightMode(Mapviewer.getDayNightMode());
                    Mapviewer.setDayNightMode(DayNightMode.NIGHT_MODE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAppSettingsManager.isDevOptionsEnabled()) {
                                Toast.makeText(CompanionActivity.this, "ENTERING TUNNEL", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                break;

            case LEAVING_TUNNEL:
                DayNightMode beforeTunnelMode = mAppSettingsManager.getBeforeTunnelDayNightMode();
                if (beforeTunnelMode != null) {
                    Mapviewer.setDayNightMode(beforeTunnelMode);
                    mAppSettingsManager.setBeforeTunnelDayNightMode(null);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAppSettingsManager.isDevOptionsEnabled()) {
                            Toast.makeText(CompanionActivity.this, "LEAVING TUNNEL", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;

            // Each unread post of type "mtiJson" is offered in a dialog. Execute passes the JSON
            // to MTIReceiver and marks the post read; Cancel marks it read and deletes it. Posts
            // whose JSON cannot be extracted are marked read and deleted without asking.
            case NEW_POST_AVAILABLE:
                for (final PostObject fpo : PostObject.getPostObjects(true)) {
                    if (fpo.getType().equals("mtiJson")) {
                        final String json = PostObjectExtensionKt.getMTIJson(fpo);
                        if (json != null) {
                            MTIJsonData data = new MTIJsonData(json);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
                                    builder.setTitle("Online API");
                                    builder.setMessage(data.getCommandId());
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("Execute",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mMTIReceiver.processCommand(json, CompanionActivity.this.getApplicationContext(), true);
                                                    fpo.markAsRead();
                                                }
                                            });
                                    builder.setNegativeButton(R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    fpo.markAsRead();
                                                    fpo.deleteObject();

                                                }
                                            });
                                    builder.show();
                                }
                            });
                        } else {
                            fpo.markAsRead();
                            fpo.deleteObject();
                        }
                    }
                }
                break;

            // The login error dialog is shown once per process, because the guard flag is static.
            // Other error states are toasted only when they differ from the last recorded one. A
            // LOGIN_OK after a login error is toasted, and an OK request after a data error only
            // updates the record. Example with status display on: ERROR_DATA_REQUEST,
            // ERROR_DATA_REQUEST, DATA_REQUEST_OK, ERROR_DATA_REQUEST gives two toasts.
            case OLR_STATUS_UPDATE:
                OlrclientState olrClientState = OlrclientState.getByInt((int) number);
                if (olrClientState == OlrclientState.ERROR_LOGIN && !doNotShowOpenLRClientLoginErrorAgain) {
                    doNotShowOpenLRClientLoginErrorAgain = true;
                    if (mAppSettingsManager.getShowOpenLRStatus()) {
                        lastShownOpenLRClientError = olrClientState;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this)
                                        .setMessage(R.string.openlr_server_login_failed)
                                        .setTitle("OpenLR Events")
                                        .setCancelable(false)
                                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                try {
                                    builder.show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else if (((olrClientState == OlrclientState.ERROR_DATA_REQUEST
                        || olrClientState == OlrclientState.ERROR_FILE_REQUEST
                        || olrClientState == OlrclientState.ERROR_INTERNAL
                        || olrClientState == OlrclientState.ERROR_NOT_INITIALIZED
                        || olrClientState == OlrclientState.ERROR_OLR_DECODING
                        || olrClientState == OlrclientState.ERROR_LOGIN)
                        && olrClientState != lastShownOpenLRClientError)
                        || (olrClientState == OlrclientState.LOGIN_OK
                        && lastShownOpenLRClientError == OlrclientState.ERROR_LOGIN)) {
                    // a new error, or a successful login after a failed one
                    lastShownOpenLRClientError = olrClientState;
                    if (mAppSettingsManager.getShowOpenLRStatus()) {
                        final String text2;
                        if (olrClientState == OlrclientState.ERROR_LOGIN) {
                            text2 = getString(R.string.openlr_server_login_failed);
                        } else if (olrClientState == OlrclientState.LOGIN_OK) {
                            text2 = getString(R.string.openlr_server_login_ok);
                        } else {
                            String errorCode = Integer.toString(olrClientState.getIntVal());
                            text2 = getString(R.string.openlr_server_error_code) + errorCode;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CompanionActivity.this, text2, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else if ((olrClientState == OlrclientState.DATA_REQUEST_OK
                        || olrClientState == OlrclientState.FILE_REQUEST_OK)
                        && (lastShownOpenLRClientError == OlrclientState.ERROR_DATA_REQUEST
                        || lastShownOpenLRClientError == OlrclientState.ERROR_FILE_REQUEST
                        || lastShownOpenLRClientError == OlrclientState.ERROR_INTERNAL
                        || lastShownOpenLRClientError == OlrclientState.ERROR_NOT_INITIALIZED
                        || lastShownOpenLRClientError == OlrclientState.ERROR_OLR_DECODING)) {
                    lastShownOpenLRClientError = olrClientState;
                }
                break;
        }
        return 0;
    }

    /**
     * Returns null before onCreate has created the adapter, otherwise the page at the static
     * currentViewPagerIndex. The two getters below follow the chain to the map view and mapviewer
     * and return null at the first missing link.
     */
    public CompanionFragment getActiveFragment() {
        if (viewPagerAdapter == null) {
            return null;
        }
        return viewPagerAdapter.getItem(currentViewPagerIndex);
    }

    public IwMapView getActiveMapView() {
        CompanionFragment activeFragment = getActiveFragment();
        if (activeFragment == null) {
            return null;
        }
        return activeFragment.getMapView();
    }

    public Mapviewer getActiveMapviewer() {
        IwMapView activeMapView = getActiveMapView();
        if (activeMapView == null) {
            return null;
        }
        return activeMapView.getMapviewer();
    }

    @Override
    public CompanionViewModel getViewModel() {
        return mViewModel;
    }

    public int getViewPageCount() {
        if (viewPagerAdapter == null) {
            return 0;
        } else {
            return viewPagerAdapter.getCount();
        }
    }

    /**
     * Position-availability changes go to every existing page.
     */
    @Override
    public void gpsFix(boolean bGPSFix) {
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            if (viewPagerAdapter.getItem(i) != null) {
                viewPagerAdapter.getItem(i).apiGPSFix(bGPSFix);
            }
        }
    }

    /**
     * Carries out the requests stored by onNewIntent. It is called from onResume, from the
     * completion handler and from the intent events. It does nothing until the API is initialised,
     * so the fields stay pending for a later call. The work runs on the UI thread and ends by
     * messaging handlerIntentProcessor.
     */
    public void handleIntent() {
        // intentMTI is consumed here, even when the API is not ready yet.
        final boolean callMTI = intentMTI;
        intentMTI = false;
        Timber.d("onMapviewCreated");
        if (!ApiHelper.Instance().isApiInitialized()) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBlitzerWarner.updateCategories();
                if (intentWaypoint != null) {
                    startNavigation(intentWaypoint, intentSimulation, intentAlternative);
                    intentWaypoint = null;
                    intentSimulation = false;
                    intentAlternative = mAppSettingsManager.getCalcAlternativeRoutes();
                }
                // Itinerary, follow-me and reference-route starts wait 1000 ms and then re-check
                // their field. If handleIntent runs twice within that second, only the first
                // posted runnable starts the route and clears the field; the second finds null and
                // returns.
                if (intentItinerary != null) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (intentItinerary == null) {
                                return;
                            }
                            startNavigation(intentItinerary, intentSimulation, intentAlternative);
                            intentItinerary = null;
                            intentSimulation = false;
                            intentAlternative = mAppSettingsManager.getCalcAlternativeRoutes();
                        }
                    }, 1000);
                }

                if (intentFollowMeRoute != null) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (intentFollowMeRoute == null) {
                                return;
                            }
                            startFollowMe(intentFollowMeRoute, intentSimulation);
                            intentFollowMeRoute = null;
                        }
                    }, 1000);
                }

                // The follow-me interval start runs on the io scheduler and clears its field when
                // the call returns.
                if (intentFollowMeInterval != null) {
                    Single.fromCallable(() -> mFollowMeController.startFollowMeInterval(intentFollowMeInterval))
                            .subscribeOn(Schedulers.io())
                            .subscribe((b) -> intentFollowMeInterval = null);
                }

                if (intentShowEvacRoute) {
                    openEvacuateRouteDialogAndStartEvacuation();
                    intentShowEvacRoute = false;
                }

                if (intentRefRoute != null) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (intentRefRoute == null) {
                                return;
                            }
                            startRefRoute(intentRefRoute, intentSimulation, intentRefRouteIgnoreStart, intentRefRouteShowAdvice);
                            intentRefRoute = null;
                        }
                    }, 1000);
                }

                if (intentFollowMeContinue) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mFollowMeController.continueFollowMeRoute() != ApiError.OK) {
                                CommonDialogs.showFollowStartedErrorDialog(CompanionActivity.this);
                                mFollowMeController.terminate();
                            }
                            intentFollowMeContinue = false;
                        }
                    }, 1000);
                }

                if (intentFollowMePause) {
                    mFollowMeController.pauseFollowMeRoute();
                    intentFollowMePause = false;
                }

                // Stopping during a follow-me route may first show the missed-streets dialog. In
                // that case this run ends here, the dialog buttons stop the guidance, and the
                // later steps, including the intent processor message, are skipped.
                if (intentStopNavigation) {
                    intentStopNavigation = false;
                    if (mFollowMeController.isRouteGuidanceActive()) {
                        if (!stopFollowMeRightNowOrShowMissedStreets()) {
                            return;
                        }
                    }
                    mRouteGuidanceManager.stopRouteGuidance();
                    ItineraryHelper.deleteTemporaryItinerary();
                    // start(1) hides the destination arrows almost at once.
                    if (hideDestinationArrowHandler != null) {
                        hideDestinationArrowHandler.start(1);
                    }
                    getActiveFragment().showRouteSelection(false, null);
                }

                if (intentAfterMissedStreets) {
                    intentAfterMissedStreets = false;

                    CommonDialogs.showFollowReallyEndDialog(CompanionActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            mRouteGuidanceManager.stopRouteGuidance();
                            ItineraryHelper.deleteTemporaryItinerary();
                        }
                    });
                }
                if (intentStopFollowMe) {
                    abortFollowMeRoute();
                    intentStopFollowMe = false;
                }

                // The evacuation dialog opens automatically once per process and only with a valid
                // licence. In that case the map loader is removed a second later.
                boolean callMapLoader = false;
                if (Licence.checkLicence() != ApiError.OK) {
                    skipEvacuationActivity = true;
                }

                if (!skipEvacuationActivity) {
                    openEvacuationDialog();
                    skipEvacuationActivity = true;
                    callMapLoader = true;
                }

                if (callMapLoader) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMapLoaderDialog(false);
                        }
                    }, 1000);
                }
                // Lets IntentProcessor deliver any route file, itinerary or command it holds.
                handlerIntentProcessor.sendEmptyMessage(0);
            }
        });
    }

    public boolean isSwipeEventsDisabled() {
        if (viewPager == null) {
            return false;
        }
        return viewPager.isSwipeEventsDisabled();
    }

    /**
     * Detects an instrumentation run by the presence of the Espresso class. Callers use it to skip
     * the navigation advice and the process kill.
     */
    public boolean isTestRunning() {
        try {
            Class.forName("android.support.test.espresso.Espresso");
            return true;
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }

	/**
	 * Location updates from the location manager. They are ignored during simulation; there the
	 * GPS listener in setMaptripApiListeners feeds the speed instead.
	 */
	@Override
	public void newGPSLocation(final Location location) {

		if (location == null)
			return;

		// handle demo and simulation mode
		if (mRouteGuidanceManager.isSimulation())
			return;

		if (de.velravik.config.BuildConfig.isDebug())
			Timber.v("newGPSLocation " + location);

		// check GPS Accuracy
		boolean isAccuracyGood = (location.getAccuracy() < 50 && location.getAccuracy() >= 0);
		// A location counts as accurate when its accuracy is 0 or more and below 50. Accurate
		// non-network locations update speed, bearing and the test period time; accurate network
		// locations update only the stored location.
		if (isAccuracyGood) {
			if (!IwLocationManagerGPS.isNetworkProvider(location)) {
				NavigationData.updateSpeed(location.getSpeed());
				NavigationData.updateBearing(location.getBearing());

				if (mTestPeriodHandler != null) {
					mTestPeriodHandler.setGPSTimestamp(location.getTime());
				}
			}

			NavigationData.updateLocation(location);

			// check the licence once with the gps timestamp, not for VNAVI
			if (appVersion != AppVersion.VNAVI) {
				// The first accurate location of this instance triggers a licence check based on
				// the GPS time, except in the VNAVI version.
				if (!isGpsTimestampLicenseCheck) {
					isGpsTimestampLicenseCheck = true;
					checkLicenseWithCurrentGps(location);
				}
			}

		}

		if (mAppSettingsManager.isDevTestRouting()) {
			ApiTest.doRoutingTest();
		}

		// Speed in m/s becomes km/h by multiplying with 3.6, so 20 m/s gives 72 km/h. It drives
		// the camera and speed warners, the page displays through setCurrentSpeed, and the ranking
		// statistics. The local variable shadows the field of the same name; setCurrentSpeed
		// updates the field.
		if (!(IwLocationManagerGPS.isNetworkProvider(location)) && location.hasSpeed()) {
			final double currentSpeedKmh = (float) (location.getSpeed() * 3.6);
			mBlitzerWarner.setCurrentSpeed(currentSpeedKmh);
			mSpeedWarner.doSpeedWarning(currentSpeedKmh);
			setCurrentSpeed(currentSpeedKmh);

			mMaptripStatisticsManager.updateLocation(location);
		}

		for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
			if (viewPagerAdapter.getItem(i) != null) {
				viewPagerAdapter.getItem(i).apiGPSLocation(location);
			}
		}

	}

	/**
	 * Each horizon waypoint is passed on to every page.
	 */
	@Override
	public void nextHorizontWaypoint(HorizontWaypoint waypoint) {
		for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
			viewPagerAdapter.getItem(i).nextHorizontWaypoint(waypoint);
		}
	}

	/**
	 * Plays a warning sound on the media player. Nothing plays while GPS is being recorded, when
	 * the warning is off, or when no sound is given. Play errors are only logged.
	 */
	public void onAcousticWarning(boolean enabled, AssetFileDescriptor assetFd) {

		// no sound while gps is being recorded
		if (enabled && !GpsHelper.isRecording() ) {
			if (assetFd != null) {
				try {
					mMaptripMediaPlayer.play(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getDeclaredLength(), true);
				} catch (Exception ex) {
					Timber.d("iwMediaPlayer.play exception" + ex.getMessage());
				}
			}
		}
	}

	// ------------ Navigation Listeners ---------------
	@Override
	public void navigationStarted() {
		// save the current Itinerary
		ItineraryHelper.deleteCurrentItineray();
		// Called when guidance starts. The current and special itineraries are saved afresh,
		// NavigationData gets the full route time and length, and the destination arrows are
		// rebuilt. On the UI thread the arrow timer stops, the route data is cleared (not for
		// offboard routes) and the dispatcher closes. Obstacles stored by routeCalculationResult
		// are then shown, one dialog each.
		ItineraryHelper.saveCurrentItinerary(mNavigationController);

		if (mSpecialController.isActive()) {
			ItineraryHelper.deleteSpecialNavigationItineray();
			ItineraryHelper.saveSpecialNavigationItinerary(mSpecialController);
		}

		// set the drivingtime and distance into navigationData
		NavigationStatistics statistics = NavigationHelper.getCompleteRouteStatistics(mNavigationController.getNavigation());
		if(statistics != null) {
			NavigationData.updateTime(statistics.getDriveTimeSeconds());
			NavigationData.updateDistance(statistics.getRouteLengthMeters());
		}

		// Add Destination Arrows
		Waypoint waypoint = mNavigationController.getCurrentDestination();
		if (waypoint != null) {
			Timber.d("navigationStarted currentDestination " + WaypointHelper.getAddressString(waypoint, true));

			if (IwMapViewManager.Instance().getAllIwMapViews() != null) {

				for (IwMapView mapView : IwMapViewManager.Instance().getAllIwMapViews()) {
					MapviewerHelper.hideAllDestinationArrows(mapView.getMapviewer());
				}
				if (!mSpecialController.isActive()) {
					// Add DestinationsArrows

					MapviewerHelper.resetDestinationArrowWaypoint();

					// Arrows start at the current destination. The start waypoint is skipped, then
					// every waypoint before the one at the current destination's position, and
					// that one and all later ones get an arrow. Example: waypoints S, A, B, C with
					// current destination B give arrows for B and C.
					boolean found = false;
					Iterator<Waypoint> i = mNavigationController.getNavigation().getItinerary().getWaypointIterator().iterator();
					// skip the start waypoint
					if (i.hasNext()) {
						i.next();
					}

					while (i.hasNext()) {
						Waypoint objWaypoint = i.next();

						if (!found && objWaypoint.getPosition().equals(mNavigationController.getCurrentDestination().getPosition())) {
							found = true;
						} else if (!found) {
							continue;
						}
						MapviewerHelper.addWptDestinationArrow(this.getApplicationContext(), objWaypoint);
					}

					for (IwMapView mapView : IwMapViewManager.Instance().getAllIwMapViews()) {
						MapviewerHelper.showAllDestinationArrows(mapView.getMapviewer());
					}
				} else {
					// dont add Additional Destinations Arrows

					for (IwMapView mapView : IwMapViewManager.Instance().getAllIwMapViews()) {
						// In special navigation the existing arrows are only shown again; no
						// further destination arrows are added.
						MapviewerHelper.showAllDestinationArrows(mapView.getMapviewer());
					}
				}
			}
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (hideDestinationArrowHandler != null) {
					hideDestinationArrowHandler.stop();
				}

				// set RouteData to null
				if (!mNavigationController.isOffboardRoute()) {
					onRouteDataUpdate(null, -1, true);
				}
				closeDispatcherDialog();
			}
		});

		// display a dialog for each stored route obstacle
		if (mLastRouteObstacles != null) {
			for (final ApiError apiError : mLastRouteObstacles) {
				runOnUiThread(() -> showWarningDialog(apiError));
			}
			mLastRouteObstacles = null;
		}

		// execute speed camera test on route
		if (mAppSettingsManager.isDevTestBlitzer()) {
			ApiTest.doBlitzerTestOnRoute();
		}
	}

	/**
	 * Map data errors (installation, geocoding, routing, missing TMC, wrong parameter, unconnected
	 * territory) request a new map download and restart the activity on OK. Any other error exits
	 * the app and ends the VM with System.exit(0). Failures of show() are ignored.
	 */
	@Override
	public void onApiInitError(final ApiError error, final String description) {
		Timber.e("onApiInitError " + error);

		if (mAppSettingsManager.useFabricIO()) {
			Crashlytics.setString("OrderNumber", Licence.getOrderNumber());
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Statistics.Instance().trackEvent("error", "api", error.toString() + " " + description, 0);
				AlertDialog.Builder alertDialog = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
				// already installed data is not correct!
				if (error == ApiError.DATASET_INSTALLATION_FAILED || error == ApiError.GEOCODING || error == ApiError.ROUTING || error == ApiError.NO_TMC_DATA || error == ApiError.WRONG_PARAM
						|| error == ApiError.ROUTING_TERR_NOT_CONNECTED) {

					// offer reinstall of data
					mAppSettingsManager.setWantToDoMapUpdate(true);
					mAppSettingsManager.resetMapDownload();

					// show popup, restart the activity on OK
					alertDialog.setMessage(getString(R.string.mapdownload_data_error_message)).setTitle("API").setCancelable(false).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							restartActivity();
						}
					});

				} else {
					alertDialog.setMessage("Init Error: " + error.toString()).setTitle("API").setCancelable(false).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							Timber.i("ExitApplication: onApiInitError");

							exitApplication();
							System.exit(0);
						}
					});

				}

				try {
					alertDialog.show();
				} catch (Exception ex) {
					// the activity may already be closing
				}

			}
		});
	}

	/**
	 * Runs after each API initialisation. Listener registration, the best possible location update
	 * and the POI source init happen every time. The rest runs once per initialisation cycle,
	 * guarded by applicationInitialized, which the UI part below sets.
	 */
	@Override
	public void onApiInitialized() {
		Timber.d("onApiInitialized ");

		new AppInfoLogger().writeExtendedAppInfo(ApiHelper.Instance());

		if (mAppSettingsManager.useFabricIO()) {
			Crashlytics.setString("OrderNumber", Licence.getOrderNumber());
		}

		setMaptripApiListeners();

		if (de.velravik.config.BuildConfig.isDebug()) {
			PoiSourceHelper.log();
		}
		if (ApiHelper.Instance().getLocationManager() != null) {
			ApiHelper.Instance().getLocationManager().doBestPossibleUpdate();
		}
		PoiSourceHelper.init();
		if (applicationInitialized) {
			return;
		}
		ApiHelper.Instance().setSensorDataUsageEnabled(mAppSettingsManager.isSensorDataUsageEnabled());

		// Shape name fallback order: the developer username, else the DEVUSERNAME config, else the
		// device id. The result is URL-encoded before use.
		String devu = mAppSettingsManager.getDevUsername().trim();
		if (devu.length() == 0) {
			devu = mAppConfigManager.getConfig(AppConfig.DEVUSERNAME);
			if (devu == null) {
				devu = "";
			}
		}
		if (devu.length() == 0) {
			devu = ApiHelper.Instance().getDeviceId();
		}

		String shapeName = URLEncoder.encode(devu);

		String routeDiff = null;
		if (mAppSettingsManager.isDevOptionsEnabled()) {
			routeDiff = mAppSettingsManager.getDevRouteDiffSeconds();
			if (routeDiff.length() == 0) {
				routeDiff = null;
			}
		}

		if (mAppSettingsManager.isDevTestFakeJam()) {
			InternalHelper.enableFakeJamAlternating();
			InternalHelper.setRouteUpdateInterval("20000"); 
		}

		if (mAppSettingsManager.getFixedDayNightMode() != null) {
			Mapviewer.setDayNightMode(mAppSettingsManager.getFixedDayNightMode());
		}

		NaviProduct lastSelectedProduct = mProductManager.getActiveProduct();
		// A routing server id that ends in "_" gets the product's map data prefix appended; for
		// example the id "X_" with the prefix "P" gives "X_P".
		if (lastSelectedProduct != null && lastSelectedProduct.getRoutingServerId() != null) {
			String customServerName = lastSelectedProduct.getRoutingServerId();
			if (customServerName.endsWith("_")) {
				customServerName += lastSelectedProduct.getMapDataPrefix();
			}

			InternalHelper.setupCustomRoutingServer(customServerName);
		}

		if (shapeName.length() > 0) {
			InternalHelper.setShapeName(shapeName);
		}
		if (null != routeDiff) {
			InternalHelper.setRouteDiffSeconds(routeDiff);
		}

		if (mFeatureManager.hasFeature(Feature.TRUCK)) {
			TruckProfileMgr.Instance().setTruckAttributes(VehicleProfile.getActiveProfile(), null);
		}
		mFollowMeController.onApiInit();

		mFeatureManager.initLicensedFeatures();

		mDayEventManager.initCategories();

		mapDataInfo = ApiAppHelper.getMapInfo();

		if (mAppSettingsManager.isMapModeOnboard()) {
			Statistics.Instance().setCustomVarVisitor(2, "MapData", Api.getSystemAttribute(SystemAttribute.MAP_COUNTRY_GROUP));
			Statistics.Instance().setCustomVarVisitor(2, "MapRelease", Api.getSystemAttribute(SystemAttribute.MAP_RELEASE));
		}
		else {
			// offboard
			Statistics.Instance().setCustomVarVisitor(2, "MapData", "OFFBOARD");
			Statistics.Instance().setCustomVarVisitor(2, "MapRelease", "OFFBOARD");
		}

		if (mAppSettingsManager.getDevRouteUpdateInterval().length() > 0) {
			InternalHelper.setRouteUpdateInterval(mAppSettingsManager.getDevRouteUpdateInterval());
		}

		Sound.setAdviceUnit(mAppSettingsManager.isUnitSystemMeters() ? AdviceUnits.METERS : AdviceUnits.MILES);

		LanguageHelper.setActiveLanguage(mMaptripMediaQueue);
		Navigation.setAllowedComputationSite(mAppSettingsManager.getRoutingMode());
		if (mAppSettingsManager.hasOnlyTrafficEvents()) {
			Traffic.setHandlingMode(TrafficMode.MANUAL_REROUTING);
		}
		else {
			Traffic.setHandlingMode(mAppSettingsManager.getTrafficHandlingMode());
		}

		// Most-probable-path mode needs the MPP feature and no NOMPP config.
		boolean useMpp = mFeatureManager.hasFeature(Feature.MPP) && !mAppConfigManager.hasConfig(AppConfig.NOMPP);
		Timber.w("use MPP %b", useMpp);

		Navigation.setUseMostProbablePath(useMpp, true);
		
		
		(CompanionActivity.this).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// UI part: a licence-waiting dialog is closed, offboard mode warns when there is
				// no internet, and nothing more happens if Util.checkApiValid fails.
				if (apiReinitDialog != null) {
					try {
						apiReinitDialog.dismiss();
						apiReinitDialog = null;
					}
					catch (Exception e) {
						// ignore
					}
				}

				checkInternetConnectionAvailableOnOffboard();

				if (!Util.checkApiValid(CompanionActivity.this)) {
					return;
				}
				
				// POI searches start 300 ms later, and only if the API is still initialised then.
				// Periodic fuel and prepark searches run unless POI search is set to on demand.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!ApiHelper.Instance().isApiInitialized()) {
							return;
						}

						HorizontHelper.disableNonEHorizonAppTypes(mRouteDataManager, mHorizontController);
						
						// enable/disable the route data manager infos
						mRouteDataManager.setEnabled(mFeatureManager.hasFeature(Feature.ROUTEDATAMANAGER) &&
							mFeatureManager.hasFeature(Feature.API_HYBRID_ROUTING));

						if (mFeatureManager.hasFeature(Feature.CLEVER_TANKEN_ALWAYS_ROUTE)) {
							mFuelStationSearchManager.setSearchOnlyAlongRoute(true);
						}
						
						if (!mAppSettingsManager.isPoiSearchOnlyOnDemand()) {
							// always search POIs by default
							mFuelStationSearchManager.startSearchingPeriodically();
							mFuelStationSearchManager.searchNow();
							
							mPreparkSearchManager.startSearchingPeriodically();
							mPreparkSearchManager.searchNow();
							
						}
					}
				}, 300);

				mBlitzerWarner.setAcousticSignal(getResources().openRawResourceFd(R.raw.alert3once));
				mBlitzerWarner.setSoundForLevel2(getResources().openRawResourceFd(R.raw.alert_6m_2x));
				mBlitzerWarner.setSoundForLevel3(getResources().openRawResourceFd(R.raw.alert_5m_3x));

				mMaptripMediaQueue.setSoundPath(ApiHelper.Instance().getSoundPath());

				// From here on, handlerCompleteInitialized passes its first check; it still waits
				// for mapviewerReady.
				applicationInitialized = true;

				if (mLicenseManager.isStartLoggingEnabled()) {
					try {
						mLicenseManager.doLog();
					}
					catch (Exception e) {
						// ignore
					}
				}

				Timber.d("apiInitialized");

				handlerCompleteInitialized.sendEmptyMessage(0);

				// The navigation advice is shown once per process, and never when the disclaimer
				// is disabled or a test is running. The disclaimer counter increases on every
				// initialisation.
				if (!mAppSettingsManager.showDisclaimer() || mAppConfigManager.hasConfig(AppConfig.NODISCLAIMER)) {
					disclaimer_shown = true;
				}

				mAppSettingsManager.increaseDisclaimerCounter();

				if (!disclaimer_shown) {
					if (!isTestRunning()) {
						mResourceManager.showNavigationAdvice(CompanionActivity.this, mLicenseManager);
					}
					disclaimer_shown = true;
				}

				if (mAppSettingsManager.isDevSensorLogging() && mSensorLogger == null) {
					mSensorLogger = new IwSensorLogger();
					mSensorLogger.start(getApplicationContext(), ApiHelper.Instance().getUserDataPath());
				}
			}
		});
		
		// User-generated content is validated after init, and its POI source is added when the
		// login is valid.
		applyUgcDataIfLoggedIn(true);

	}

	/**
	 * The dialog appears only when the licence dialog's online request succeeded, or with
	 * developer options, and only if the setting allows it. The request flag is consumed before
	 * the setting is checked.
	 */
	@Override
	public void onApiLicenseChanged() {
		Timber.w("onApiLicenseChanged");

		if (!showLicenseChangedNextTime && !mAppSettingsManager.isDevOptionsEnabled()) {
			return;
		}
		showLicenseChangedNextTime = false;

		if (!mAppSettingsManager.showLicenseChangedInfo()) {
			return;
		}

		CompanionActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
				builder.setTitle(R.string.license_title);
				builder.setMessage(R.string.license_changed);
				builder.setCancelable(false);
				builder.setNeutralButton(R.string.ok, null);
				try {
					builder.show();
				}
				catch (Exception e) {
					// ignore
				}
			}
		});
	}

	/**
	 * The API is uninitialised for real licence errors but kept for NETWORK_DISABLED. The error
	 * dialog is shown on the UI thread.
	 */
	@Override
	public void onApiLicenseError(final ApiError error) {
		Timber.e("onApiLicenseError " + error + " lic error " + Licence.getLastError());
		Statistics.Instance().trackEvent("error", "license", error.toString() + " " + Licence.getLastError(), 0);
		
		if (ApiHelper.Instance() != null && error != ApiError.NETWORK_DISABLED) {
			// uninit only for /real/ API errors (i.e. not when the network is disabled)
			ApiHelper.Instance().uninitialize();
		}
		CompanionActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showApiLicenseError(error);
			}
		});
	}

	/**
	 * Shows a non-cancelable waiting dialog kept in apiReinitDialog. onApiInitialized or
	 * showApiLicenseError dismisses it.
	 */
	@Override
	public void onApiLicenseWaiting() {
		if (!mAppSettingsManager.showLicenseChangedInfo()) {
			return;
		}
		CompanionActivity.this.runOnUiThread(new Runnable() {

			@Override

			public void run() {
				final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
				builder.setTitle(R.string.license_title);
				builder.setMessage(R.string.waiting_for_new_licence);
				builder.setCancelable(false);
				try {
					apiReinitDialog = AlertDialogBuilderFactory.createDialog(builder);
					apiReinitDialog.show();
				}
				catch (Exception e) {
					// ignore
				}
			}
		});
	}

	/**
	 * Finishes this activity and opens the crash activity without history. Under ApiTest the
	 * exception is rethrown on the UI thread instead.
	 */
	@Override
	public void onApiNativeException(final ApiException exc) {
		Timber.d("onApiNativeException");

		 CompanionActivity.this.runOnUiThread(new Runnable() {
		 @Override
		 public void run() {
			 finish();
			 if (ApiTest.isActive()) {
				 throw exc;
			 }
			 Intent i = new Intent(CompanionActivity.this, CrashHandlerActivity
						.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
				}});
	}

	/**
	 * Clears both readiness flags, so handlerCompleteInitialized waits again after a
	 * re-initialisation.
	 */
	@Override
	public void onApiUninitialized() {
		Timber.d("onApiUninitialized ");
		applicationInitialized = false;
		mapviewerReady = false;
	}

	/**
	 * By Java precedence the condition reads isCrashOnANR || (isDevCrashOnANR && !isActive). When
	 * it holds, the full call stack is written and the error thrown; otherwise it is reported to
	 * Crashlytics when useFabricIO is on.
	 */
	@Override
	public void onAppNotResponding(ANRWatchDog.ANRError e) {
		if (ApiTest.isCrashOnANR() || mAppSettingsManager.isDevCrashOnANR() && !ApiTest.isActive()) {
			Util.writeCompleteCallstack();
			throw e;
		}
		else {
			if (mAppSettingsManager.useFabricIO()) {
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * The WDW area callbacks only show developer toasts.
	 */
	@Override
	public void onAreaEntered() {
		CompanionActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAppSettingsManager.isDevOptionsEnabled()) {
					Toast.makeText(CompanionActivity.this, "WDW onAreaEntered", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onAreaLeft() {
		CompanionActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAppSettingsManager.isDevOptionsEnabled()) {
					Toast.makeText(CompanionActivity.this, "WDW onAreaLeft", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Every passed camera counts. Only mobile cameras get the confirm dialog and a statistic.
	 * Fixed cameras open the upgrade dialog when the count is a multiple of 10 (0, 10, 20 and so
	 * on).
	 */
	@Override
	public void onBlitzerPassed(String country, String address, BlitzerType blitzerType) {
		blitzerCnt++;
		openCameraPassedConfirmDialog(country, address, blitzerType);

		if (blitzerType == BlitzerType.CAMERA_FIXED && blitzerCnt % 10 == 0) {
			openUpgradeDialog(UpgradeInfoEnum.BLITZER);
		}

		if (blitzerType == BlitzerType.CAMERA_MOBILE) {
			mMaptripStatisticsManager.inc(MaptripStatsType.BLITZER_REACHED, 1);
		}

	}

	@Override
	public void onBlitzerWarnerAcoustic(boolean fadeOut, AssetFileDescriptor sound) {
		onAcousticWarning(fadeOut, sound);
	}

	/**
	 * Event bus entry point for page requests identified by integer codes; each case calls the
	 * matching method. The traffic-page request is refused during follow-me guidance, and the menu
	 * request during segment selection.
	 */
	@Subscribe
	public void onCompanionMessageEvent(CompanionMessageEvent event) {
		int requestedEventId = event.getEvent();

		switch (requestedEventId) {
		case 100:
			// map viewer is ready
			onMapviewerReady();
			break;

		case 106:
			// open top part instead of showing traffic list / active route details

			if (!mFollowMeController.isRouteGuidanceActive()) {
				setActiveFragment(FragmentType.TRAFFICFRAGMENT);
			}

			break;

		case 107:
			// open bottom part instead of showing map
			setActiveFragment(FragmentType.MAPFRAGMENT);

			break;

		case 108:
			// open menu from companion activity

			if (mFollowMeController.isSegmentSelectActice()) {
				// menu does not work during route selection
				return;
			}

			openMenu();
			break;

		case 109:
			if (mBlitzerWarner.isEnabled()) {
				openCameraReportDialog();
			}
			break;

		case 110:
			Timber.i("ExitApplication: " + "EVENT_COMPANION_EXIT_APPLICATION");
			exitApplication();
			break;

		case 111:
			Waypoint toWp = (Waypoint) event.getObject();
			startNavigation(toWp, false, false);
			break;

		case 101:
			setSwipeEventsDisabled(event.getBooleanValue());
			break;

		// The forwarded intent loses its page-switch extras, so a later redelivery does not switch
		// pages again. It is then parsed, carried out, and passed to every page; page errors are
		// ignored.
		case 113:
			Intent nintent = (Intent) event.getObject();
			if (nintent != null) {
				// remove open fragment command to not open again when rotating
				nintent.removeExtra("show_map_companion");
				nintent.removeExtra("show_traffic_companion");
				onNewIntent(nintent);

				handleIntent();
				// propagate to fragments
				try {
					for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
						viewPagerAdapter.getItem(i).handleIntent();
					}
				}
				catch (Exception e) {
					// ignore
				}
			}
			break;
		case 103:
			// Traffic needs the feature or a traffic POI source. Offboard navigation without
			// traffic POIs only shows a hint. Otherwise the traffic activity opens, told through
			// "traffic_poi" whether traffic POIs are used.
			if (!mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS) && !PoiSourceHelper.isAvailable(PoiSourceContentType.TRAFFIC_POI)) {
				// no traffic events
				return;
			}

			if (ApiHelper.Instance().getInitParameters().navigation == ComputationSite.OFFBOARD && !PoiSourceHelper.isAvailable(PoiSourceContentType.TRAFFIC_POI)) {
				// O/B and not showing traffic pois needs network
				Toast.makeText(this, R.string.traffic_offboard_info, Toast.LENGTH_LONG).show();
				return;
			}


			if (PoiSourceHelper.isAvailable(PoiSourceContentType.TRAFFIC_POI)) {
				// open other traffic view 
				final Intent trafficIntent = new Intent(this, TrafficActivity.class);
				trafficIntent.putExtra("traffic_poi", true);
				startActivity(trafficIntent);
			}
			else {
				final Intent trafficIntent = new Intent(this, TrafficActivity.class);
				trafficIntent.putExtra("traffic_poi", false);
				startActivity(trafficIntent);
			}
			break;

		case 114:
			// open settings activity
			final Intent settingsIntent = new Intent(this, SettingsStartActivity.class);
			startActivity(settingsIntent);
			break;

		case 104:
			// open horizon list activity
			if (!mFeatureManager.hasFeature(Feature.HORIZONT)) {
				return;
			}
			final Intent hIntent = new Intent(this, HorizontListActivity.class);
			startActivity(hIntent);
			break;

		// A reckless radius above 0 means emergency routing is on. The toggle sets it to 0 and
		// marks the controller inactive, or sets the configured length.
		case 105: 
			{
				// toggle emergency navigation
				boolean isEmergencyNavi = Navigation.getRouteRecklessRadiusMeters() > 0;
				if (isEmergencyNavi) {
					Navigation.setRouteRecklessRadiusMeters(0);
					mEmergencyNavigationController.setEmergencyNavigationActive(false);
				}
				else {
					Navigation.setRouteRecklessRadiusMeters(mAppSettingsManager.getRecklessRoutingLength());
				}
			
			}
			break;
			
		case 115: 
			openReportRouteDialog();
			break;
		}
	}

    private static CompanionActivity instance;

    /** The map activity from its onCreate to its onDestroy, else null. */
    public static CompanionActivity Instance() {
        return instance;
    }

    /**
     * The injector is built and applied before super.onCreate, so the presenter created in
     * providePresenter can be injected as well. The Rx subscriptions then depend on the injected
     * managers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set up the dependency injector to this
        initializeInjector();
        mComponent.inject(this);
        if (mPresenter != null) {
            mComponent.inject(mPresenter);
        }

        super.onCreate(savedInstanceState);
        instance = this;

        // Set up MapTripMessage-listeners
        subscribeToViewModel();                 // Start listening to messages from the view modell
        subscribeToNavigationListener();        // Start listening to messages from the navigation controller
        subscribeToMapTripBroadcastReceiver();  // Start listening to messages from the map trip broadcast receiver
        subscribeToTimer();                     // Start listening to messages from timers

        // Disable main looper message logging in release builds
        if( !de.velravik.config.BuildConfig.isDebug() ) {
            Looper.getMainLooper().setMessageLogging(null);
        }

        Timber.d("CompanionActivity.onCreate");

        isDestroyed = false;
        intentAlternative = mAppSettingsManager.getCalcAlternativeRoutes();

        NativeHelper.addExceptionListener(this);

        // A launch after a real exit (appWasClosed) is finished at once and restarted through the
        // doRestartAfterDestroy path of onDestroy.
        if (mAppSettingsManager == null || appWasClosed) {
            appWasClosed = false;
            doRestartAfterDestroy = true;
            finish();
            return;
        }


        /**
         * SET MODE/FILELOGGING/FEATURES {
         */
        // Turn on debugAll mode if configured
        if(mAppConfigManager.hasConfig(AppConfig.DEBUGALL)) {
            de.velravik.config.BuildConfig.setDebugAll();
            BuildConfigAPI.setDebugAll();
        }

        // Log-mode
        if (mAppSettingsManager.isSupportFileLoggingEnabled()) {
            mAppConfigManager.setConfig(AppConfig.FILELOG);
        }

        // Features
        mFeatureManager.applyDevOptionFeatures();

        // A saved state means a recreated activity: no map loader is shown, and pages are
        // recovered from the fragment manager instead of being created.
        firstStart = (savedInstanceState == null);

        Timber.d("CompanionActivity.onCreate firstStart=" + firstStart);

        // Set up the view
        setContentView(R.layout.viewpager_companion);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (firstStart) {
            // Show maploader while the API is loading
            View loaderContainer = findViewById(R.id.maploader);
            if (loaderContainer != null) {
                loaderContainer.setVisibility(View.VISIBLE);
            }
            showMapLoaderDialog(true);
        }

        // Start filelogging if active
        if (mAppConfigManager.hasConfig(AppConfig.FILELOG)) {
            String filelogAll = mAppConfigManager.getConfig(AppConfig.FILELOG);
            if (filelogAll.contains(";")) {
                LoggingHelper.startFilelogAll(filelogAll.split(";"));
            } else {
                LoggingHelper.startFilelogAll(null);
            }
        }


        /**
         * Play Services {
         */
        if (mAppSettingsManager.usePlayServices()) {
            PlayServicesClient.initClient(getApplicationContext());
            PlayServicesClient.Instance().addListener(this);
            PlayServicesClient.Instance().connect();
        }

        /*
         * Dev debug {
         */
        if (mAppSettingsManager.isDevStaging()) {
            InternalHelper.useStagingServer();
        }

        if (mAppSettingsManager.isDevMultiView() || mAppSettingsManager.isMultiViewEnabled() || mAppConfigManager.hasConfig(AppConfig.MULTIVIEW)) {
            mFeatureManager.setFeature(Feature.MULTI_VIEW, true);
        }

        mMaptripStatisticsManager.setEnabled(mFeatureManager.hasFeature(Feature.RANKING));

        viewPager = (BezelSwipeViewPager) findViewById(de.mapandroute.android.vnavi.R.id.pager);
        viewPagerAdapter = new CompanionPagerAdapter(getSupportFragmentManager());

        mSoundHelper.initAudioManager(getApplicationContext());

        // First start: pages are added by feature in a fixed order (navigation, map, traffic). The
        // start page is the saved companion type, else the map page, else the traffic page;
        // getItemIndex returns -1 for a type that is not present.
        if (savedInstanceState == null) {
            Timber.d("Add new MapFragment");
            // Take intent from prior activity and remove the restart flag
            Intent intent = getIntent();
            if(intent!=null) {
                // Remove key "restart_app" from out intent
                intent.removeExtra("restart_app");
            }

            if (mFeatureManager.hasFeature(Feature.MULTI_VIEW)) {
                viewPagerAdapter.add(new CompanionNavigationFragment());
            }

            if (mFeatureManager.hasFeature(Feature.COMP_MAP)) {
                viewPagerAdapter.add(new CompanionMapFragment());
            }
            if (mFeatureManager.hasFeature(Feature.COMP_TRAFFIC)) {
                viewPagerAdapter.add(new CompanionTrafficFragment());
            }
            FragmentType activeFrag = mAppSettingsManager.getActiveCompanion();
            currentViewPagerIndex = viewPagerAdapter.getItemIndex(activeFrag);
            if (currentViewPagerIndex == -1) {
                currentViewPagerIndex = viewPagerAdapter.getItemIndex(FragmentType.MAPFRAGMENT);
            }
            if (currentViewPagerIndex == -1) {
                currentViewPagerIndex = viewPagerAdapter.getItemIndex(FragmentType.TRAFFICFRAGMENT);
            }
            nextViewpagerIndex = currentViewPagerIndex;
        }
        else {
            // Restore values (fuel saving)
            this.savingPerLiterOnFuelstop = savedInstanceState.getDouble("fuelsaving");
            this.originalPricePerLiter = savedInstanceState.getDouble("originalfuelprice");
            this.fuelstationbrand = savedInstanceState.getString("fuelstationbrand");

            // Recreated: fragments restored by the framework are found under the pager tag
            // "android:switcher:<pager id>:<index>" that makeFragmentName builds, and put back
            // into the new adapter in index order.
            if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
                // Restore Fragments according to activity recreation
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    if (getSupportFragmentManager().findFragmentByTag(makeFragmentName(viewPager.getId(), i)) != null ) {
                        Timber.d("Restore Fragment " + makeFragmentName(viewPager.getId(), i));
                        // Add this fragment to the pager adapter
                        viewPagerAdapter.add((CompanionFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentName(viewPager.getId(), i)));
                    }
                }
            }
        }

        MapTripSpeechRecognizer.createMapTripSpeechRecognizer(getApplicationContext());


        /**
         * Bosch-WDW {
         */
        if (mFeatureManager.hasFeature(Feature.BOSCH_WDW)) {
            // The WDW warning is wired up only with the feature, and the helper is started only
            // when the warning setting is on.
            mAppSettingsManager.disableWDWOnFirstStart();
            BoschWDWHelper.Instance().addListener(this);

            if (mAppSettingsManager.isWDWWarningEnabled()) {
                BoschWDWHelper.Instance().start();
            }
        }


        /**
         * SET UP VIEW PAGER {
         */
        if (viewPager != null) {
            // An offscreen limit equal to the page count keeps every page alive, so the loops over
            // the adapter always reach created fragments.
            viewPager.setOffscreenPageLimit(viewPagerAdapter.getCount());
            viewPager.setAdapter(viewPagerAdapter);

            /*
             * Commands {
             */
            boolean emergencyStopItinerary = false;
            // A pending IntentProcessor command on the first init forces the map page and
            // suppresses the automatic dispatcher.
            if (mIntentProcessor.getCmd() != null) {
                emergencyStopItinerary = true;
            }
            if (firstApiInit) {
                if (emergencyStopItinerary) {
                    skipDispatcherActivity = true;
                    setActiveFragment(FragmentType.MAPFRAGMENT);
                } else {
                    setActiveFragment(mAppSettingsManager.getActiveCompanion());
                }
            }
            viewPager.addOnPageChangeListener(this);
        }

        /*
         * Additional settings {
         */
        NavigationData.init(getApplicationContext());

        appVersion = MaptripApplication.getAppVersion();
        Timber.d("onCreate " + savedInstanceState);

        WakeLockManager.initWakeLockManager(getApplicationContext());

        /**
         * Finish if injected resources are missing
         */
        if (mLicenseManager == null || mAppSettingsManager == null || mResourceManager == null) {
            // Missing managers mean the injected state is gone. processWasLost makes onDestroy
            // continue at the start activity.
            processWasLost = true;
            finish();
            return;
        }

        /**
         * BROADCAST-RECEIVER {
         */
        if (mBroadcastReceiver != null && mBroadcastReceiver.isRegistered()) {
            // A receiver still marked as registered from an earlier instance is unregistered
            // before it is registered again. The flag on the receiver tracks that state.
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mBroadcastReceiver.setRegistered(false);
        }

        // Register to receive messages.
        broadCastIntentfilter = new IntentFilter();
        broadCastIntentfilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        broadCastIntentfilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        broadCastIntentfilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        broadCastIntentfilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        broadCastIntentfilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        broadCastIntentfilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        broadCastIntentfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        registerReceiver(mBroadcastReceiver, broadCastIntentfilter);
        mBroadcastReceiver.setRegistered(true);

        /**
         * Bindings to Manager & Helper {
         */
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // set volume control stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // bind Api
        if (ApiHelper.Instance().isApiInitialized()) {
            // A recreated activity with an API that is already initialised needs its listeners
            // now, because onApiInitialized may not run again.
            setMaptripApiListeners();
        }
        initApi(savedInstanceState);

        initHandler();

        //###### Init Warner----------//
        mSpeedWarner.setAcousticSignal(getResources().openRawResourceFd(R.raw.speedwarning));
        mVehicleWarner.setAcousticSignal(getResources().openRawResourceFd(R.raw.truckwarning));


        if (mFeatureManager.hasFeature(Feature.SHAKE_DETECTOR)) {
            // Create the shake detector with a listener for shake events
            ShakeDetector.create(getApplicationContext(), new ShakeDetector.OnShakeListener() {
                @Override
                public void OnShake() {
                    AppVersion version = MaptripApplication.getAppVersion();
                    if (version == AppVersion.MAPTRIP_CURVEWARNER) {
                    }
                }
            });
        }

        if (mFeatureManager.hasFeature(Feature.RANKING)) {
            mRankingServerHandler.setServerUrl(getString(R.string.server_ranking));
            mRankingServerHandler.startBackgroundReporter();
        }

        // Handles IntentProcessor results. Every callback resets the processor first, so each
        // result is used once. Nothing happens without the INTENT_API feature.
        handlerIntentProcessor = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Timber.d("handlerIntentProcessor");
                if (!mFeatureManager.hasFeature(Feature.INTENT_API)) {
                    return;
                }
                Timber.d("handlerIntentProcessor feature ok");
                mIntentProcessor.getResult(CompanionActivity.this, new IntentProcessor.IntentProcessorResultListener() {
                    @Override
                    public void onNewItinerary(Itinerary itinerary, final IntentCmd cmd, final String mode) {
                        mIntentProcessor.reset();
                        Timber.d("handlerIntentProcessor onNewItinerary cmd " + cmd + " itn " + itinerary);
                        if (itinerary == null) {
                            return;
                        }
                        ItineraryHelper.log(itinerary);

                        // add GPS position as start, unless a multi-waypoint itinerary is simulated
                        final boolean forSimulation = (cmd == IntentCmd.START_SIMULATION);
                        // The GPS position is inserted as start unless a simulation is given a
                        // multi-waypoint itinerary. A simulation of A, B keeps A as start, a
                        // simulation of just A becomes GPS, A, and every non-simulated itinerary
                        // gets the GPS start.
                        if (ItineraryHelper.getLength(itinerary) == 1 || !forSimulation) {
                            
                            Waypoint position = Waypoint.createCurrentGPSPosWaypoint();
                            itinerary.insertWaypoint(position, 0);
                        }

                        // SHOW_ROUTE only calculates the route and shows the route selection on
                        // the map page. It offers alternatives when more than one route was
                        // computed.
                        if (cmd == IntentCmd.SHOW_ROUTE) {
                            mNavigationController.calculateRoute(itinerary, new NavigationController.IRoutingResultListener() {
                                @Override
                                public void onRouteCalculated(Navigation nav) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setActiveFragment(FragmentType.MAPFRAGMENT);
                                            viewPagerAdapter.getActiveFragment(viewPager).showRouteSelection(
                                                    (mNavigationController.getNumAlternativesInNavigation() > 1), nav);
                                        }
                                    });
                                }

                                @Override
                                public void onRoutingError() {
                                    Timber.d(Api.getLastErrorDescription() + "; " + Api.getLastError());
                                }
                            });

                        } else {

                            // Pedestrian mode takes the last waypoint as destination and starts
                            // pedestrian navigation on the active map page, if one exists.
                            if (mode.equals("pedestrian")) {
                                // start pedestrian navigation to the last waypoint
                                Waypoint destWpt = null;
                                if (itinerary != null) {
                                    for (Waypoint wpt : itinerary.getWaypointIterator()) {
                                        destWpt = wpt;
                                    }
                                    if (destWpt != null) {
                                        mNavigationController.setDestination(destWpt);
                                        CompanionMapFragment mapFragment = CompanionMapFragment.getActiveInstance();
                                        if (mapFragment != null) {
                                            mapFragment.startPedestrianNavi();
                                            
                                        }
                                    }
                                }
                            } else {
                                boolean calcAlternative = mAppSettingsManager.getCalcAlternativeRoutes();
                                startNavigation(itinerary, forSimulation, calcAlternative);
                            }
                        }
                    }

                    @Override
                    public void onCommand(IntentCmd cmd) {
                        mIntentProcessor.reset();
                        Timber.d("handlerIntentProcessor onCommand cmd " + cmd);
                        switch (cmd) {
                            case SHOW_ADDRESS:
                                startActivity(new Intent(CompanionActivity.this, SearchAddressActivity.class));
                                break;
                            case SHOW_MENU:
                                startActivity(new Intent(CompanionActivity.this, MenuActivity.class));
                                break;
                            case SHOW_HISTORY:
                                startActivity(new Intent(CompanionActivity.this, HistoryActivity.class));
                                break;
                            case SHOW_FOLLOWME: {
                                Intent i = new Intent(CompanionActivity.this, ItineraryActivity.class);
                                i.putExtra("show_only_followme", true);
                                i.putExtra("use_other_colorset", mResourceManager.getColorSetForActivity(ActivityName.TOUR_FOLLOWME));
                                i.putExtra("menu_pager_index", 1);
                                startActivity(i);
                            }
                            break;
                            case SHOW_REFROUTE: {
                                Intent i = new Intent(CompanionActivity.this, ItineraryActivity.class);
                                i.putExtra("show_only_refroute", true);
                                i.putExtra("use_other_colorset", mResourceManager.getColorSetForActivity(ActivityName.TOUR_FOLLOWME));
                                i.putExtra("menu_pager_index", 1);
                                startActivity(i);
                            }
                            break;
                            // Home and work favourites become a one-waypoint itinerary that is fed
                            // back through onNewItinerary as START_NAVIGATION. The empty mode
                            // keeps it out of the pedestrian branch.
                            case FAVORITE_HOME:
                            case FAVORITE_WORK: {
                                try {
                                    Itinerary itinerary = new Itinerary();
                                    if (cmd == IntentCmd.FAVORITE_HOME) {
                                        itinerary.appendWaypoint(FavoriteHelper.getHome());
                                    }
                                    if (cmd == IntentCmd.FAVORITE_WORK) {
                                        itinerary.appendWaypoint(FavoriteHelper.getWork());
                                    }

                                    onNewItinerary(itinerary, IntentCmd.START_NAVIGATION, "");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                            case EXIT_APPLICATION:
                                Timber.i("ExitApplication: handlerIntentProcessor EXIT_APPLICATION");
                                exitApplication();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNewRouteFile(final String name, final IntentRouteType type, IntentCmd cmd) {
                        mIntentProcessor.reset();
                        Timber.d("handlerIntentProcessor onNewRouteFile cmd " + cmd + " path " + name + " type " + type);
                        final boolean forSimulation = (cmd == IntentCmd.START_SIMULATION);
                        switch (type) {
                            // Follow-me files start after 500 ms. MAPTRIP files are loaded into an
                            // itinerary and navigated with alternatives on.
                            case FOLLOWME: {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startFollowMe(name, forSimulation);
                                    }
                                }, 500);

                            }
                            break;
                            case REFROUTE: {
                                boolean ignoreStart = mAppSettingsManager.isIgnoreStartRefRoute();
                                startRefRoute(name, forSimulation, ignoreStart, false);
                            }
                            break;
                            case MAPTRIP: {
                                Itinerary itinerary = new Itinerary();
                                itinerary.loadFromFile(name);
                                startNavigation(itinerary, forSimulation);
                            }
                            break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError() {
                        mIntentProcessor.reset();
                        Timber.d("handlerIntentProcessor onError");
                    }
                });
                Timber.d("handlerIntentProcessor end");
            }
        };


        // The launch intent is parsed only for a genuine start, and skipped after a real teardown
        // (reInit). reInit is cleared afterwards.
        if (getIntent() != null && !reInit) {
            onNewIntent(getIntent());
        }
        reInit = false;


        // These registrations match the removals in onDestroy.
        mSpeedWarner.addListener(this);
        mPreparkSearchManager.addListener(this);
        mVehicleWarner.addListener(this);
        mNavigationController.addListener(this);
        mFollowMeController.addListener(this);
        mBlitzerWarner.addBlitzerWarnerListener(this);
        mRouteDataManager.addListener(this);
        mRefRouteController.addListener(this);
        mHorizontController.addListener(this);
        DayEventWarner.Instance().addDayEventListener(this);

        if (ApiHelper.Instance().getLocationManager() != null) {
            ApiHelper.Instance().getLocationManager().addListener(this);
        }

        // A fuel-station detour left over without active guidance is resumed at once.
        if (ItineraryHelper.isMostRecentRouteBeforeDrivingToFuelstationAvailable()
                && !mRouteGuidanceManager.isRouteGuidanceActive()) {
            continueNavigationAfterFuelstationReached();
        }

        // Exceptions are ignored when there is no active product; mTestPeriodHandler then stays
        // null.
        try {
            mTestPeriodHandler = mProductManager.getActiveProduct().getTestPeriodHandler();
        } catch (Exception ex) {
        }
    }

	@Override
	public void onDataCollected(String data) {

		if (mAppSettingsManager.isDevOptionsEnabled()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CompanionActivity.this, "WDW Data send", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * Listeners are removed first so no callback reaches a dying instance, then timers are reset
	 * and the receiver unregistered. A configuration change (or restartMapActivity without
	 * doRestartAfterDestroy) ends early and keeps the process. A real teardown sets reInit, stops
	 * location updates and either restarts through the start activity or ends the process.
	 */
	@Override
	public void onDestroy() {

		Timber.d("onDestroy");

		ApiHelper.Instance().removeApiListener(this);
		ApiHelper.Instance().removeLicenseListener(this);
		instance = null;

		if(anrWatchDog != null){
			anrWatchDog.setANRListener(null);
		}

		CompanionMapFragment activeMapFragment = CompanionMapFragment.getActiveInstance();
		if (activeMapFragment != null) {
			activeMapFragment.stopFreeParkingLotsSearch();
		}

		reinitApiListeners = true;

		mBlitzerWarner.removeBlitzerWarnerListener(this);

		mSpeedWarner.removeListener(this);
		mVehicleWarner.removeListener(this);
		mPreparkSearchManager.removeListener(this);
		mNavigationController.removeListener(this);
		mFollowMeController.removeListener(this);
		mRouteDataManager.removeListener(this);
		mRefRouteController.removeListener(this);
		mHorizontController.removeListener(this);
		DayEventWarner.Instance().removeDayEventListener(this);

		NativeHelper.removeExceptionListener(this);
		mLicenseManager.setIAPListener(null);
		mLicenseManager.setListener(null);

		if( mAppSettingsManager.usePlayServices() ) {
			PlayServicesClient.Instance().removeListener(this);
		}
		if (ApiHelper.Instance().getLocationManager() != null) {
			ApiHelper.Instance().getLocationManager().removeListener(this);
		}

		showMapLoaderDialog(false);

		// After a lost process the start activity is opened and nothing else is torn down.
		if (processWasLost) {
			super.onDestroy();
			Timber.e("onDestroy processWasLost");
			Intent i = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(i);
			return;
		}

		if (bannerChangeHandler != null) {
			bannerChangeHandler.reset();
		}

		if (mSpeedWarner != null) {
			mSpeedWarner.uninit();
		}
		if (mVehicleWarner != null) {
			mVehicleWarner.uninit();
		}

		if (hideViewPagerArrowsHandler != null) {
			hideViewPagerArrowsHandler.reset();
		}

		if (hideDestinationArrowHandler != null) {
			hideDestinationArrowHandler.reset();
		}

		// A cancelled delayed dispatcher open is remembered, so the next onResume opens the dialog
		// again.
		if (showDelayedDispatcherHandler != null) {
			showDelayedDispatcherHandler.reset();
			showDelayedDispatcherHandler = null;
			delayedDispatcherHandlerReset = true;
		}

		if (showDelayedEvacuationHandler != null) {
			showDelayedEvacuationHandler.reset();
			showDelayedEvacuationHandler = null;
		}

		if (badConnectionHandler != null) {
			badConnectionHandler.reset();
		}

		if (doNotContinueWithNavigationHandler != null) {
			doNotContinueWithNavigationHandler.reset();
		}

		if (mRouteDataManager != null) {
			mRouteDataManager.cancel();
		}

		if ((mBroadcastReceiver != null) && mBroadcastReceiver.isRegistered()) {
			try {
				unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException iae) {
				// receiver was not registered
				iae.printStackTrace();
			}
			mBroadcastReceiver.setRegistered(false);
		}

		if (mFeatureManager.hasFeature(Feature.SHAKE_DETECTOR)) {
			ShakeDetector.destroy();
		}

		if ((restartMapActivity || isChangingConfigurations()) && !doRestartAfterDestroy) {
			restartMapActivity = false;
			super.onDestroy();
			return;
		}

		if (mAppSettingsManager  != null) {
			mAppSettingsManager.setMapActivityDestroyed(true);
		}

		reInit = true;

		Statistics.Instance().onDestroy();
		if(MapTripSpeechRecognizer.Instance() != null){
			MapTripSpeechRecognizer.Instance().uninit();
		}

		if (ApiHelper.Instance().getLocationManager() != null) {
			ApiHelper.Instance().getLocationManager().disableLocationUpdates();
		}

		// Restart path: the start activity is opened, with "resource_update" when that was
		// requested.
		if (doRestartAfterDestroy) {
			Timber.w("onDestroy doRestartAfterDestroy");
			Intent i = new Intent(this, MaptripApplication.getStartActivity());
			if (doResourceUpdate) {
				i.putExtra("resource_update", true);
			}
			startActivity(i);
			super.onDestroy();
			return;
		}

		// Real end: after super.onDestroy and the MTI shutdown, the process is killed unless
		// doNotKillProcess is set or an instrumentation test is running.
		super.onDestroy();

		isDestroyed = true;

		if (mMTI != null) {
			mMTI.uninit();
		}

		if (restartMapActivity) {
			Intent intent = new Intent(this, CompanionActivity.class);
			intent.putExtra("start", true);
			finish();
			startActivity(intent);
		} else if (isDestroyed && !doNotKillProcess && !isTestRunning()) {
			Timber.d("kill Process");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Event bus handler for dialog requests. Code 1 forwards a dismissal to
	 * onDismissDialogFragment, code 3 opens the evacuate-route or upgrade dialog chosen by value,
	 * and code 2 with the message "evacuate" starts the evacuation.
	 */
	@Subscribe
	public void onDialogMessageEvent(DialogMessageEvent messageEvent) {

		int event = messageEvent.getEvent();

		switch (event) {
			// dismiss dialog fragment
			case 1: {
				onDismissDialogFragment(messageEvent.getValue());
				break;
			}
			// open dialog fragment
			case 3: {
				int value = messageEvent.getValue();

				if (value == Constants.DIALOG_FRAGMENT_EVACUATION) {
					openEvacuateRouteDialog();
				}

				else if (value == Constants.DIALOG_FRAGMENT_UPGRADE) {
					openUpgradeDialog((UpgradeInfoEnum) messageEvent.getObject());
				}
				break;
			}
			case 2: {
				if (messageEvent.getMessage() != null && messageEvent.getMessage().equals("evacuate")) {
					openEvacuateRouteDialogAndStartEvacuation();
				}
				break;
			}
		}
	}

	/**
	 * Restores the car icon after a dialog closes. A truck profile with the different-icon setting
	 * gets "truck" at scale 1.5; every other case gets "CarIcon".
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

		if ((VehicleProfile.getActiveProfile().getVehicleType() == VehicleType.TRUCK) &&  mAppSettingsManager.isUseDifferentCarIcon()) {
			MapviewerHelper.setCarIcon(getActiveMapviewer(), mRouteGuidanceManager, this, "truck", 1.5f);
		} else {
			MapviewerHelper.setCarIcon(getActiveMapviewer(), mRouteGuidanceManager, this, "CarIcon");
		}
	}

	/**
	 * Called after a dialog fragment was dismissed.
	 * @param origDialogId ID of the dismissed dialog fragment.
	 */
	public void onDismissDialogFragment(int origDialogId) {

		Timber.d("onDismissDialogFragment " + origDialogId);

		// dispatcher dialog
		if (origDialogId == Constants.DIALOG_FRAGMENT_DISPATCHER) {
			// If the field is null, for example after recreation, the fragment is looked up by tag
			// and removed. In either case the field is cleared, the hidden GUI elements are shown
			// again and the pager arrows are flashed.
			if (dispatcherDialog == null) {
				dispatcherDialog = (DispatcherDialogFragment) getSupportFragmentManager().findFragmentByTag("dispatcherdialog");
				if (dispatcherDialog == null) return;

				try {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(dispatcherDialog);
					ft.commit();
				} catch (Exception e) {
					// No need to log that something didn't go well.
					// Don't crash the application either.
				}
			}
			if (dispatcherDialog != null) {
				dispatcherDialog = null;
				for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
					viewPagerAdapter.getItem(i).setAllGuiElementsVisible(true);
				}
				showAndDisableViewPagerArrows(currentViewPagerIndex);
			}
		}
		// fuel station dialog
		else if (origDialogId == Constants.DIALOG_FRAGMENT_FUELSAVER) {
			// Leaving the fuel saver dialog resumes the stored route, sends the ranking at once
			// and offers the fuel test upgrade 2 s later.
			continueNavigationAfterFuelstationReached();
			mRankingServerHandler.sendDirect();
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
				public void run(){
					openUpgradeDialog(UpgradeInfoEnum.FUEL_TEST);
				}
			}, 2000);
		}
		// intro gallery dialog
		else if (origDialogId == Constants.DIALOG_FRAGMENT_INTRO_TOUR) {
			// With the tour closed, the dispatcher that the tour was blocking may open.
			fragmentIntroGalleryDialog = null;
			openDispatcherDialog();
		}
		else if (origDialogId == Constants.DIALOG_FRAGMENT_CAMERA_CONFIRM) {
			// openUpgradeDialog returns false when nothing is shown. The camera test dialog
			// therefore takes priority, and the plain camera dialog follows only on every 10th
			// count.
			if (!openUpgradeDialog(UpgradeInfoEnum.BLITZER_TEST)) {
				if (blitzerCnt % 10 == 0) {
					openUpgradeDialog(UpgradeInfoEnum.BLITZER);
				}
			}
		}
		// evacuation dialog
		else if (origDialogId == Constants.DIALOG_FRAGMENT_EVACUATION) {
			if (evacuationDialog == null) {

				evacuationDialog = (EvacuationDlgFragment) getSupportFragmentManager().findFragmentByTag("Evacuationdialog");
				if (evacuationDialog == null) {
					return;
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(evacuationDialog);
				ft.commit();
			}
			if (evacuationDialog != null) {
				evacuationDialog = null;
				for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
					viewPagerAdapter.getItem(i).setAllGuiElementsVisible(true);
				}
				showAndDisableViewPagerArrows(currentViewPagerIndex);
			}
		}
		// alternative route dialog
		else if (origDialogId == Constants.DIALOG_FRAGMENT_ALTERNATIVEROUTE) {
			alternativeRouteFragment = null;

		// map loader dialog
		} else if (origDialogId == Constants.DIALOG_FRAGMENT_MAP_LOADER) {
			mapLoaderDialog = null;
		}

		// Pages get every dismissal, including the ones handled above.
		for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
			viewPagerAdapter.getItem(i).onDismissDialogFragment(origDialogId);
		}
	}

	/**
	 * Returns whether a dialog was opened: never while the activity is inactive or below 10 km/h.
	 */
	@Override
	public boolean onHorizontWarning(HorizontWaypoint waypoint) {
		if (!isActivityActive) {
			return false;
		}
		if (NavigationData.getSpeedKmh() < 10) {
			return false;
		}
		openHorizontWarningDialog(waypoint);
		return true;
	}

	/**
	 * Event bus handler for MTI. Code 51 turns the bundle into an intent and runs it through
	 * onNewIntent and handleIntent; code 52 moves the task to the back.
	 */
	@Subscribe
	public void onMTIMessageEvent(MTIMessageEvent messageEvent) {

		switch (messageEvent.getEvent()) {
			// handle intent
			case 51: {
				Bundle bundle = messageEvent.getBundle();
				if (bundle != null) {
					Intent intent = new Intent();
					intent.putExtras(bundle);
					onNewIntent(intent);
					handleIntent();
				}
				break;
			}
			// minimize app
			case 52: {
				moveTaskToBack(true);
				break;
			}
		}
	}

	/**
	 * Clears NavigationData and the saved itineraries so nothing is resumed, stops the wipe
	 * ticking, and clears the pages' route data on the UI thread.
	 */
	@Override
	public void onNavigationStopped() {
		NavigationData.reset();
		ItineraryHelper.deleteCurrentItineray();
		ItineraryHelper.deleteSpecialNavigationItineray();
		mWipeHandler.stopNavigationTicking();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onRouteDataUpdate(null, -1, true);
			}
		});
	}

	/**
	 * updates the fragments with the new intent
	 */
	@Override
	public void onNewIntent(final Intent intent)
	{
		// Extras are checked in a fixed priority, and most branches return after recording one
		// request, so one intent triggers one action. Extras that were used are removed, so a
		// redelivered intent does not repeat them. Pages receive the intent only when no branch
		// returned.
		Timber.d("onNewIntent");

		intent.getAction();

		ApiTest.handleDumpIntent(intent);

		intentMTI = intent.hasExtra("mti");

		// Exit and restart requests end processing at once.
		if (intent.hasExtra("exit_application"))
		{
			Timber.i("ExitApplication: onNewIntent EXIT_APPLICATION");
			exitApplication();
			return;
		}
		else if(intent.hasExtra("restart_map")){
			restartMapActivity = true;
			mRouteGuidanceManager.stopRouteGuidance();
			restartActivity();
			return;
		}
        else if (intent.hasExtra("exit_application_direct"))
		{
			setActiveFragment(FragmentType.MAPFRAGMENT);
		}
		if (intent.hasExtra("show_map_companion"))
		{
			setActiveFragment(FragmentType.MAPFRAGMENT);
			intent.removeExtra("show_map_companion");
		}
		if (intent.hasExtra("show_traffic_companion"))
		{
			setActiveFragment(FragmentType.TRAFFICFRAGMENT);
			intent.removeExtra("show_traffic_companion");
		}

		if (intent.hasExtra("open_quickmenu"))
		{
			openMenu();
			intent.removeExtra("open_quickmenu");
			return;
		}

		// Both dispatcher and evacuation react to "restart_dispatcher", but the first block
		// removes the extra. With both features present, only the dispatcher flag is reset.
		if (intent.hasExtra("restart_dispatcher") && mFeatureManager.hasFeature(Feature.DISPATCHER))
		{
			skipDispatcherActivity = false;
			intent.removeExtra("restart_dispatcher");
		}

		if (intent.hasExtra("restart_dispatcher") && mFeatureManager.hasFeature(Feature.EVACUATION))
		{
			skipEvacuationActivity = false;
			intent.removeExtra("restart_dispatcher");
		}


		if (intent.hasExtra("simulation"))
		{
			intentSimulation = intent.getBooleanExtra("simulation", false);
			intent.removeExtra("simulation");
		}

		// The alternative flag falls back to the setting for every intent unless the intent sets
		// it explicitly.
		intentAlternative = mAppSettingsManager.getCalcAlternativeRoutes();
		if (intent.hasExtra("alternative"))
		{
			intentAlternative = intent.getBooleanExtra("alternative", mAppSettingsManager.getCalcAlternativeRoutes());
			intent.removeExtra("alternative");
		}

		// Direct waypoints, waypoints and itineraries cancel any fuel-station detour and the
		// temporary itinerary. handleIntent starts them later.
		if (intent.hasExtra("waypoint_direct") )
		{
			mNavigationController.setNavigationToFuelstation(false);
			intentWaypoint = intent.getExtras().getParcelable("waypoint_direct");
			ItineraryHelper.deleteTemporaryItinerary();
			intent.removeExtra("waypoint_direct");
			return;
		}
		else if (intent.hasExtra("waypoint"))
		{
			mNavigationController.setNavigationToFuelstation(false);
			intentWaypoint = intent.getExtras().getParcelable("waypoint");
			ItineraryHelper.deleteTemporaryItinerary();
			intent.removeExtra("waypoint");
			return;
		}
		else if (intent.hasExtra("itinerary"))
		{
			mNavigationController.setNavigationToFuelstation(false);
			intentItinerary = intent.getExtras().getParcelable("itinerary");
			ItineraryHelper.deleteTemporaryItinerary();
			intent.removeExtra("itinerary");
			return;
		}
		else if (intent.hasExtra("gpx"))
		{
			// For GPX files, the first waypoint is replaced by a copy whose route guidance mode is
			// START_POINT.
			String gpxPath = intent.getExtras().getString("gpx");
			if (gpxPath != null)
			{
				intentItinerary = new Itinerary();
				intentItinerary.loadFromFile(gpxPath);

				Iterable<Waypoint> it = intentItinerary.getWaypointIterator();
				if(it != null && it.iterator() != null && it.iterator().hasNext()){
					Waypoint wpt = it.iterator().next();
					wpt.setRouteGuidanceToRouteMode(RouteGuidanceToRouteMode.START_POINT);
					intentItinerary.replaceWaypointAt(wpt, 0);
				}
			}
			ItineraryHelper.deleteTemporaryItinerary();
			intent.removeExtra("gpx");
			return;
		}
		else if (intent.hasExtra("show_refroute_compare"))
		{
			// The comparison result arrives later through onNormalRouteFaster or
			// onRefRouteCompareError. The flag lets an error be toasted.
			intentShowRefRouteCompare = true;
			mRefRouteController.calcRouteAndCompare();
			return;
		}
		else if (intent.hasExtra("show_evacuate_route"))
		{
			// The evacuation branch does not return, so later extras in the same intent still
			// apply.
			intentShowEvacRoute = true;
		}
        if (intent.hasExtra("show_intro")){
            intentShowIntro = true;
            return;
        }
		else if (intent.hasExtra("followme"))
		{
			intentFollowMeRoute = intent.getStringExtra("followme");
			ItineraryHelper.deleteTemporaryItinerary();
			setActiveFragment(FragmentType.MAPFRAGMENT);
			intent.removeExtra("followme");
			return;
		}
        else if (intent.hasExtra("followme_rec"))
        {
            intentFollowMeRec = true;
            setActiveFragment(FragmentType.MAPFRAGMENT);
        }
		// The follow-me interval itself is started by handleIntent on a background thread.
		if(intent.hasExtra("followme_interval"))
		{
			intentFollowMeInterval = intent.getParcelableExtra("followme_interval");
			return;
		}
		else if (intent.hasExtra("openlr"))
		{
			intentOpenLRRoute = intent.getStringExtra("openlr");
			ItineraryHelper.deleteTemporaryItinerary();
			setActiveFragment(FragmentType.MAPFRAGMENT);
			return;
		}
		else if (intent.hasExtra("refroute"))
		{
			intentRefRoute = intent.getStringExtra("refroute");
			intentRefRouteIgnoreStart = intent.getBooleanExtra("refroute_ignore_start", mAppSettingsManager.isIgnoreStartRefRoute());
			intentRefRouteShowAdvice = intent.getBooleanExtra("refroute_show_advice", mAppSettingsManager.isShowRefRouteAdvice());
			ItineraryHelper.deleteTemporaryItinerary();
			setActiveFragment(FragmentType.MAPFRAGMENT);
			intent.removeExtra("refroute");
			return;
		}
		else if (intent.hasExtra("stop_navigation"))
		{
			mSpecialController.setActive(false);
			MapviewerHelper.setIsSpecialNavigationActive(false);
			intentStopNavigation = true;
			intent.removeExtra("stop_navigation");
			return;
		}
        else if (intent.hasExtra("next_destination_special_navigation") && mSpecialController.waypoints != null)
        {
        	// Next special-navigation stop. If it has a via radius, the route runs from the GPS
        	// position through the consecutive via points to the next non-via point; otherwise it
        	// goes straight to that stop. The reached destination and its arrow are removed.
        	// Special navigation ends when one waypoint, or at most one non-via point, is left.
        	mNavigationController.setNavigationToFuelstation(false);

			final Waypoint curDestination = mSpecialController.getCurrentDestination();
        	Waypoint next = mSpecialController.getNextWaypoint();

        	if(next.getViaPointRadius() > 0){
        		ArrayList<Waypoint> viaPoints = mSpecialController.getConsecutiveViaPoints();
        		Itinerary it = new Itinerary();
        		Waypoint first = new Waypoint();
        		first.setOption(WptOption.GPS_POSITION, true);
        		first.setPosition(PositionHelper.getCurrentGpsPositionInternalProj());
        		it.appendWaypoint(first);
        		for (Waypoint wpt2 : viaPoints)
        		{
        			it.appendWaypoint(wpt2);
        		}
				it.appendWaypoint(mSpecialController.getNextNonViaPoint());
        		intentItinerary = it;
        	}
        	// route to destination
        	else{
	            intentWaypoint = mSpecialController.getNextWaypoint();
        	}

        	// remove destination
			mSpecialController.removeWaypointFromNavigation(curDestination);
			// also find destination arrow and delete it
			CompanionActivity.this.runOnUiThread( new Runnable() {
				@Override
				public void run() {

					for(IwMapView v : IwMapViewManager.Instance().getAllIwMapViews()){
						MapviewerHelper.hideAllDestinationArrows(v.getMapviewer());
					}
					MapviewerHelper.deleteDestinationArrow(curDestination);

				}
			});

			// if this is the last destination: stop special navigation
			if(mSpecialController.waypoints.size() == 1 || mSpecialController.getNumberOfNonViaPoints() <=1 ){
				mSpecialController.setActive(false);
				MapviewerHelper.setIsSpecialNavigationActive(false);
			}
	            ItineraryHelper.deleteTemporaryItinerary();
	            ItineraryHelper.saveSpecialNavigationItinerary(mSpecialController);

            intent.removeExtra("next_destination_special_navigation");
            intent.removeExtra("alternative");
            return;
        }
		else if (intent.hasExtra("after_missed_streets"))
		{
			intentAfterMissedStreets = true;
			intent.removeExtra("after_missed_streets");
			return;
		}
		else if (intent.hasExtra("stop_followme"))
		{
			intentStopFollowMe = true;
			intent.removeExtra("stop_followme");
			return;
		}
		else if (intent.hasExtra("show_own_position"))
		{
			getActiveMapviewer().enableLocationTracking(true, Constants.MAPVIEWER_TOUCH_TRACKING_TIMEOUT);
			intent.removeExtra("show_own_position");
			return;
		}
		else if (intent.hasExtra("followme_pause"))
		{
			intentFollowMePause = true;
			intent.removeExtra("followme_pause");
			return;
		}
		else if (intent.hasExtra("followme_continue"))
		{
			setActiveFragment(FragmentType.MAPFRAGMENT);
			intentFollowMeContinue = true;
			intent.removeExtra("followme_continue");
			return;
		}
		else if (intent.hasExtra("followme_start_at"))
		{
			// drivingDistance is the remaining distance minus the start value. With 12000 m left
			// and 8000, 4000 m are discarded and success is reported. A zero or negative result
			// reports failure to MTI.
			int startAt = intent.getIntExtra("followme_start_at", -1);
			int distanceTillDest = (int) NavigationData.getDistanceToDestination();
			int drivingDistance = distanceTillDest - startAt;

			if(drivingDistance > 0 && distanceTillDest > 0){
				mFollowMeController.discardNextMeters(drivingDistance);
				mMTIHandlerFollowMeRoute.notifyStartAtResult(true);
			}
			else{
				// destination is less away than driving distance cannot be reached
				mMTIHandlerFollowMeRoute.notifyStartAtResult(false);
			}
			intent.removeExtra("followme_start_at");

			return;

		}
        else if (intent.hasExtra("fuelstop"))
        {
			// Without guidance the fuel station becomes the destination. During guidance the
			// current route minus reached stations is saved as "@@MRROUTE_FS", but only if no such
			// route exists yet, so a second detour keeps the first saved route; a route GPS →
			// station is then queued. This branch does not return, so the pages still get the
			// intent.
			Waypoint wpt = intent.getExtras().getParcelable("fuelstop");
			fuelstopWpt = wpt;
			timestampStopped = -1;
			mNavigationController.setNavigationToFuelstation(true);

	        savingPerLiterOnFuelstop = UserAttributeHelper.getDouble(wpt, "FUELSTATION_PRICE_DIFF");

	        originalPricePerLiter = UserAttributeHelper.getDouble(wpt, "FUELSTATION_ORIGINAL_PRICE");

	        fuelstationbrand = PoiUtils.getFuelstationBrand(wpt);

            // if no route guidance is running, navigate to the fuel stop directly
            if(!mRouteGuidanceManager.isRouteGuidanceActive()){
                //Start Navigation with pois as next destination
                intentWaypoint = wpt;
            }
            // Route is currently driven, save it and switch to NAV to fuel station
            else {

                // only save current itinerary to @@MRROUTE_FS if we are not already driving to a fuel station
                if(!ItineraryHelper.isMostRecentRouteBeforeDrivingToFuelstationAvailable()){
                    ItineraryHelper.saveItinerary(mNavigationController.getCurrentItineraryWithoutReachedStations(), ItineraryHelper.getItineraryDir(), "@@MRROUTE_FS", false);
                }

                intentItinerary = new Itinerary();
                intentItinerary.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
                intentItinerary.appendWaypoint(wpt);

            }

            intent.removeExtra("fuelstop");
        }
		// download new map
		if (intent.hasExtra("map_download"))
		{
			// Map download and app restart both finish through finishActivity without ending the
			// process.
			mAppSettingsManager.setWantToDoMapUpdate(true);

            Intent startIntent = new Intent(this, MaptripApplication.getStartActivity());
            startIntent.putExtra("map_download", true);
			doNotKillProcess = true;
			finishActivity();
			startActivity(startIntent);
			return;
		}
		else if (intent.hasExtra("restart_app"))
		{
			doNotKillProcess = true;
			doRestartAfterDestroy = true;
            doResourceUpdate = intent.hasExtra("resource_update");
			finishActivity();
			return;
		}
		// redraw destination items if itinerary was changed e.g. in user prefs
		else if(intent.hasExtra("redraw_destination_items")){

			// Rebuilds all destination arrows on the UI thread from a changed itinerary.
			Itinerary it = intent.getExtras().getParcelable("redraw_destination_items");

			final List<Waypoint> destinations = mSpecialController.convertItineraryToWaypoints(it);

			// redraw the destination arrows on all map views
			CompanionActivity.this.runOnUiThread( new Runnable() {
				@Override
				public void run() {

					for(IwMapView v : IwMapViewManager.Instance().getAllIwMapViews()){
						MapviewerHelper.hideAllDestinationArrows(v.getMapviewer());
					}
					MapviewerHelper.resetDestinationArrowWaypoint();

					for(int i=0; i<destinations.size();i++){
						 MapviewerHelper.addWptDestinationArrow(CompanionActivity.this, destinations.get(i));
					}


					for(IwMapView v : IwMapViewManager.Instance().getAllIwMapViews()){
						MapviewerHelper.showAllDestinationArrows(v.getMapviewer());
					}
				}
			});

		}
		// show dialog for special navigation
		if (intent.hasExtra("show_special_navigation_dialog"))
		{
			// The special navigation dialog opens 1 s later, after hiding the arrows of the active
			// map.
			final Itinerary it = intent.getExtras().getParcelable("show_special_navigation_dialog");

			CompanionActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MapviewerHelper.hideAllDestinationArrows(getActiveMapviewer());
							showSpecialNavigationDialog(it);
						}
					}, 1 * 1000);
				}
			});

			return;
		}


		try
		{
			/*
			* If we have received a new intent, notify the fragments that are already attached to us.
			* Send them the important intent extras so that they can do their other initialization stuff.
			*/
			for (int i = 0; i < viewPagerAdapter.getCount(); i++)
			{
				viewPagerAdapter.getItem(i).onNewIntent(intent);
			}
		}
		catch (final Exception e)
		{
		}


		// Two fixed calling-app values hide the header background.
		this.callingapp = intent.getStringExtra("callingApp");
		if(callingapp != null && (callingapp.equals("com.example.callerapp") || callingapp.equals(Constants.WEBSITE_TB) )){
			View header = findViewById(R.id.header_bg);
			if (header != null)
			{
				header.setVisibility(View.GONE);
			}
		}

		Timber.d("onNewIntent end");

		if(!mResourceManager.showViewPagerArrows()){
			hideViewPagerArrows();
		}
	}

	/**
	 * Prepark announcements need both PREPARK features and a category of type PREPARK, and they
	 * stay silent while the active page is muted.
	 */
	@Override
	public void onNewPois(boolean nearestpoiChanged, PoiCategory poiCategory)
	{
		final PoiType pt = PoiCategoryHelper.getPoiType(poiCategory);
		if (!mFeatureManager.hasFeature(Feature.PREPARK_BACKGROUND))
		{
			return;
		}

		if (!mFeatureManager.hasFeature(Feature.PREPARK_TTS))
		{
			return;
		}

		if (pt == PoiType.PREPARK)
		{
			CompanionActivity.this.runOnUiThread( new Runnable() {
				@Override
				public void run() {

					Timber.d("Fragment onNewPrePark");

					if (getActiveFragment().isMute())
					{
						return;
					}

					mPreparkSearchManager.explainNearestPrepark();
				}
			});

		}
	}

    /**
     * Opens the route comparison dialog when the normal route is faster.
     */
    @Override
    public void onNormalRouteFaster(@NotNull Navigation range, @NotNull Navigation previousRange) {
        Timber.d("onNormalRouteFaster");
        openRefRouteCompareDialog(range, previousRange);
    }

	/**
	 * Swipe bookkeeping. Dragging hides the arrows. On idle, the page chosen by onPageSelected is
	 * notified and committed, and then a parked route update may open.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
		Timber.d("onPageScrollStateChanged %d", state);

		if (state == ViewPager.SCROLL_STATE_DRAGGING)
		{
			onViewPagerState(state);
			hideViewPagerArrows();
		}
		else if (state == ViewPager.SCROLL_STATE_SETTLING)
		{
				onViewPagerState(state);
		}
		else if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			if (currentViewPagerIndex != nextViewpagerIndex)
			{
				// notifyFragmentSelected must run before the index is updated, because it finds
				// the old page through currentViewPagerIndex.
				notifyFragmentSelected(nextViewpagerIndex);
				currentViewPagerIndex = nextViewpagerIndex;
			}
			onViewPagerState(state);
			storedRouteComparisonHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		Timber.d("onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels + " " + viewPager.getScrollX());
	}

	@Override
	public void onPageSelected(int position)
	{
		Timber.d("onPageSelected " + position);
		nextViewpagerIndex = position;
	}

	/**
	 * The itinerary is saved on every pause once the app is initialised, so a process killed in
	 * the background can resume the route on the next start.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		Timber.d("onPause");

		isActivityActive = false;

		if (applicationInitialized)
		{
			ItineraryHelper.saveCurrentItinerary(mNavigationController);

			if (mSpecialController.isActive())
			{
				ItineraryHelper.saveSpecialNavigationItinerary(mSpecialController);
			}
		}

		if (mapLoaderDialog != null) {
			mapLoaderDialog.dismiss();
		}
	}

	// --------------------------------------------------------------------------------------------

	@Override
	public void onRefRouteCompareError (@NotNull final RefRouteCompareResult refRouteCompareResult)
	{
		// Toasts only for a comparison requested by intent, then clears that request.
		if (intentShowRefRouteCompare)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					int infoMsg;
					switch (refRouteCompareResult)
					{
						case NETWORK:
							infoMsg = R.string.refroute_compare_error_toast_network;
							break;
						case REFROUTE_FASTER:
							infoMsg = R.string.refroute_compare_error_toast_refroute_faster;
							break;
						default:
							infoMsg = R.string.refroute_compare_error_toast;
							break;
					}
					Toast.makeText(CompanionActivity.this, infoMsg, Toast.LENGTH_LONG).show();
				}
			});
			intentShowRefRouteCompare = false;
		}
	}

	@Override
	public void onRefRouteCompareInfo(@NotNull final String infoMsg)
	{
		if (!mAppSettingsManager.isDevOptionsEnabled()) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Toast.makeText(CompanionActivity.this, infoMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward the camera report and app tour permission results to all fragments
		if (requestCode == 3
				|| requestCode == RECORD_AUDIO_FOR_SPEECH_RECOGNITION_REQUEST_CODE)
		{
			for (int i = 0; i < viewPagerAdapter.getCount(); i++)
			{
				CompanionFragment fragment = viewPagerAdapter.getItem(i);
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * Order matters. The receiver and ANR watchdog come first, then the pages and the mute state.
	 * Only for a live activity do the pending intents, audio routing, map data check, TTS and
	 * queued dialogs follow, and finally the pager re-selection.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		isActivityActive = true;

		// Don't continue if lifecycle process already fails
		if (noLibraryError || mAppSettingsManager == null)
			return;

		if (!this.mAppSettingsManager.isNoPowerSave() && mBroadcastReceiver != null && !mBroadcastReceiver.isRegistered())
		{
			registerReceiver(mBroadcastReceiver, broadCastIntentfilter);
			mBroadcastReceiver.setRegistered(true);
		}

		//restart anr watchdog
		if (anrWatchDog == null && !Debug.isDebuggerConnected())
		{
			// ANR timeout: 5000 ms with developer options, else 10000 ms, or the ApiTest value
			// while crash-on-ANR testing.
			int defaultANRTimeoutMs = mAppSettingsManager.isDevOptionsEnabled() ? 5000 : 10000;
			int anrTimeoutMs = ApiTest.isCrashOnANR() ? ApiTest.getCrashAnrSec() : defaultANRTimeoutMs;
			anrWatchDog = new ANRWatchDog(anrTimeoutMs);
			if (ApiTest.isCrashOnANR())
			{
				anrWatchDog.setMoreDetailedMessage(true);
			}
		}

		if (anrWatchDog != null)
		{
			anrWatchDog.setANRListener(this);
			try
			{
				anrWatchDog.start();
			}
			catch (Exception e)
			{
			}
		}
		Timber.d("onResume");
		if (viewPagerAdapter != null)
		{
			for (int i = 0; i < viewPagerAdapter.getCount(); i++)
			{
				CompanionFragment companion = viewPagerAdapter.getItem(i);
				companion.trackActiveFragment();
			}
		}

		// A temporary mute ends on resume unless the reopen-on-call setting is on and a call is
		// still active.
		if (mAppSettingsManager.isReopenMapTripOnPhoneCall() && !phoneCallActive)
		{
			setTemporaryMute(false);
		}
		else if (!mAppSettingsManager.isReopenMapTripOnPhoneCall())
		{
			setTemporaryMute(false);
		}

		if (finshedActivity || noLibraryError || processWasLost)
			return;

		// Handle intent
		handleIntent();

		if (!phoneCallActive) {
			// Prefer using bluetooth when possible.
			mSoundHelper.setBluetoothAudio();
		}

		//check for new map data
		if (!checkedForNewMapData)
		{
			checkedForNewMapData = true;
			MapUpdateHelper updateHelper = new MapUpdateHelper();
			updateHelper.checkForNewMapData(this, this.mProductManager, this.mAppSettingsManager, this.mSystemManager);
		}

		// Reset keys for environment
		Globals.ADD_NEW_FAVORITE = Globals.ADD_NEW_STOPOVER = Globals.SET_HOME_ADDRESS = Globals.SET_WORK_ADDRESS =
				Globals.SET_EXPRESSFAV1_ADDRESS = Globals.SET_EXPRESSFAV2_ADDRESS = false;

		// Start MapTrip TTS engine
		if (this.mAppSettingsManager.isTTSEnabled())
			mMaptripTTSManager.enableTTS();

		mSpeedWarner.doManualUpdate();
		mRouteDataManager.doManualUpdate();
		storedRouteComparisonHandler.sendEmptyMessage(0);

		setBanner();

		if (intentShowIntro)
		{
			// Re-enable the intro tour so that it is shown again
			mAppSettingsManager.setShowIntroTour(true);
			openAppTourDialog();
			intentShowIntro = false;
		}
		if (delayedDispatcherHandlerReset)
		{
			openDispatcherDialog();
			delayedDispatcherHandlerReset = false;
		}
		isDevNewRouteBeforeHighwayCrossing = mAppSettingsManager.isDeveloperNewRouteBeforeHighwayCrossing();
		Timber.d("onResume end");

		// If the pager is not mid-swipe, the current page is selected again and notified after
		// layout, so page state follows the static index.
		if (viewPager != null && !viewPager.isViewPagerActive())
		{
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					if (viewPager.isViewPagerActive()) {
						return;
					}
					Timber.d("onResume notifyFragmentSelected " + currentViewPagerIndex);
					viewPager.setCurrentItem(currentViewPagerIndex, false);
					notifyFragmentSelected(currentViewPagerIndex);
				}
			});
		}

		WakeLockManager.initWakeLockManager(getApplicationContext());

		initHttpStatisticsManagerLogging();

		if (MapTripSpeechRecognizer.Instance() == null) {
			MapTripSpeechRecognizer.createMapTripSpeechRecognizer(getApplicationContext());
		}
	}

	/**
	 * Forwarded only when the API is up and a traffic POI source is initialised.
	 */
	@Override
	public void onRouteDataUpdate(RouteData newRouteData, double routeDistanceToDestinationMeter, boolean hasRouteChanged)
	{
		Timber.d("onRouteDataUpdate");
		if (!ApiHelper.Instance().isApiInitialized())
			return;

		if (!PoiSourceHelper.isAvailableInit(PoiSourceContentType.TRAFFIC))
			return;

		for (int i = 0; i < viewPagerAdapter.getCount(); i++)
		{
			CompanionFragment companion = viewPagerAdapter.getItem(i);
			companion.onRouteDataUpdate(newRouteData, routeDistanceToDestinationMeter, hasRouteChanged);
		}
	}

	/**
	 * The keys match the restore in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putDouble("fuelsaving", savingPerLiterOnFuelstop);
		outState.putDouble("originalfuelprice", originalPricePerLiter);
		outState.putString("fuelstationbrand", fuelstationbrand);
	}

	/**
	 * Only pages that are still attached get the warning.
	 */
	@Override
	public void onSpeedWarning(boolean showWarning, boolean isRadar, double minWarnSpeed, double maxWarnSpeed)
	{
		if (viewPagerAdapter != null)
		{
			for (int i = 0; i < viewPagerAdapter.getCount(); i++)
			{
				CompanionFragment companion = viewPagerAdapter.getItem(i);
				if (companion != null && companion.isFragmentAdded()) // Already removed?
					companion.onSpeedWarning(showWarning, isRadar, minWarnSpeed, maxWarnSpeed);
			}
		}
	}

	@Override
	public void onSpeedWarningAcoustic(final boolean showWarning, final AssetFileDescriptor afd)
	{
		if (!mFeatureManager.hasFeature(Feature.SPEED_WARNING_ACOUSTIC))
			return;

		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				onAcousticWarning(showWarning, afd);
			}
		});
	}

	/**
	 * The licence manager start and the IAP listener run only on a first start. The listener shows
	 * non-empty IAP texts as a dialog and returns whether it did; after finishActivity it shows
	 * nothing.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		if (mAppSettingsManager == null || mResourceManager == null)
		{
			return;
		}

		Timber.w("onStart");

		if (this.mLicenseManager != null && firstStart)
		{
			this.mLicenseManager.onMapActivityStart();

			this.mLicenseManager.setIAPListener(new LicenseManagerListenerIAP() {
				@Override
				public boolean iapResponse(final String text)
				{
					if (finshedActivity)
					{
						return false;
					}
					if (text == null)
					{
						return false;
					}

					if (text.trim().isEmpty())
						return false;

					final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);

					builder.setTitle(getString(R.string.info));
					builder.setMessage(text);
					builder.setNeutralButton(R.string.ok, null);

					try
					{
						builder.show();
					}
					catch (Exception e)
					{
						return false;
					}

					return true;
				}
			});
		}

		// Check if license notification dialog should be shown
		if (mAppSettingsManager.showStartInfoMessage())
		{
			// Without a full licence the start info is shown once, with a buy button, and then
			// marked as done.
			if (!this.mLicenseManager.isFullLicense())
			{
				AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
				builder.setTitle(getString(R.string.info));
				builder.setMessage(R.string.map_start_info_message);
				builder.setNegativeButton(R.string.ok, null);
				builder.setPositiveButton(R.string.buy_now, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent showProductsIntent = new Intent(CompanionActivity.this, ProductsActivity.class);
						startActivity(showProductsIntent);
					}
				});
				try
				{
					builder.show();
				}
				catch (Exception e)
				{
					;
				}
				mAppSettingsManager.setStartInfoMessageShownDone(); // was shown
			}
		}

		Timber.w("onStart");
		if (ApiHelper.Instance().getLocationManager() != null)
		{
			ApiHelper.Instance().getLocationManager().addListener(this);
		}

		if (mFeatureManager.hasFeature(Feature.SHAKE_DETECTOR))
			ShakeDetector.start();
	}

	@Override
	public void onStop()
	{
		Timber.d("onStop");
		Statistics.Instance().onStop();
		super.onStop();

		if (mFeatureManager.hasFeature(Feature.SHAKE_DETECTOR))
			ShakeDetector.stop();
	}

	@Override
	public void onTrimMemory(int level)
	{
		Timber.w("onTrimMemory " + level);
		super.onTrimMemory(level);
	}

	/**
	 * Active warning: an old dialog is dismissed if requested, a dialog is built when none exists,
	 * and then it is shown. Ended warning: the dialog is dismissed when requested, otherwise only
	 * hidden for reuse.
	 */
	@Override
	public void onVehicleWarning(boolean active_warning_flag, final boolean dismissWarningDialog, final VehicleWarningType warning, final double getWarnValue)
	{
		if (active_warning_flag)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					if (dismissWarningDialog && vehicleWarningDialog != null)
					{
						try
						{
							vehicleWarningDialog.dismiss();
						}
						catch (Exception e)
						{
							;
						}
						vehicleWarningDialog = null;
					}

					if (vehicleWarningDialog == null)
					{
						vehicleWarningDialog = mVehicleWarner.buildDialog(CompanionActivity.this, warning, getWarnValue);
					}

					if (vehicleWarningDialog != null)
					{
						try
						{
							vehicleWarningDialog.show();
						}
						catch (Exception e)
						{
							;
						}
					}
				}
			});
		}
		else if (vehicleWarningDialog != null)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					try
					{
						if (dismissWarningDialog && vehicleWarningDialog != null)
						{
							try
							{
								vehicleWarningDialog.dismiss();
							}
							catch (Exception e)
							{
								;
							}
							vehicleWarningDialog = null;
						}
						else
						{
							vehicleWarningDialog.hide();
						}
					}
					catch (Exception e)
					{
					}
				}
			});
		}
	}

	@Override
	public void onVehicleWarningAcoustic(final boolean showWarning, final AssetFileDescriptor afd)
	{
		onAcousticWarning(showWarning, afd);
	}

	/**
	 * Any non-idle state counts as active for the pager and the pages; setActiveFragment refuses
	 * to switch pages while the pager is active.
	 */
	public void onViewPagerState(int selectedState) {
		viewPager.setViewPagerState(selectedState);
		CompanionFragment.setViewPagerActive(selectedState != ViewPager.SCROLL_STATE_IDLE);
	}

	/**
	 * Only two warning types open a dialog; any other type is ignored.
	 */
	@Override
	public void onWarningReceived(final WarningEvent warningEvent)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				final WarningEvent.WarningType currentWarningType = warningEvent.getCurrentWarningType();
				switch (currentWarningType)
				{
					case IAmWWD:
						final WdwDialogMe wdwDialogMe = new WdwDialogMe();
						wdwDialogMe.show(CompanionActivity.this.getSupportFragmentManager(), "wdw_me");
						break;
					case WWDInFront:
						final WdwDialogOther wdwDialogOther = new WdwDialogOther();
						wdwDialogOther.show(CompanionActivity.this.getSupportFragmentManager(), "wdw_other");
						break;
				}
			}
		});
	}

	/**
	 * Shown once on request. The layouts tour_1 to tour_9 are looked up by name and missing ones
	 * skipped; if none exist, nothing opens. The show-tour setting is cleared only after show()
	 * succeeded.
	 */
	public void openAppTourDialog()
	{
		// Should be a one time only dialog and had set a flag to once again show this can be done at the main menu bar. So we have
		// a second chance to see the tour dialog settings.

		if (!mFeatureManager.hasFeature(Feature.INTRO_TOUR))
			return;

		if (!mAppSettingsManager.isShowIntroTour())
		{
			return;
		}

		// Prepare the gallery; the layouts are looked up by name.
		ArrayList<String> resource = new ArrayList<>();
		resource.add("tour_1");
		resource.add("tour_2");
		resource.add("tour_3");
		resource.add("tour_4");
		resource.add("tour_5");
		resource.add("tour_6");
		resource.add("tour_7");
		resource.add("tour_8");
		resource.add("tour_9");
		ArrayList<Integer> idsVector = new ArrayList<>();

		for (String e : resource)
		{
			int id = ResourceManager.getResourceIdByName("layout", e);
			if (id != -1)
			{
				idsVector.add(id);
			}
		}

		if (idsVector.size() == 0)
		{
			return;
		}

		fragmentIntroGalleryDialog = new FragmentGalleryFullscreenDialog();
		fragmentIntroGalleryDialog.init(idsVector, 0);
		try
		{
			fragmentIntroGalleryDialog.show(getSupportFragmentManager(), "tour");
		}
		catch (Exception e)
		{
			return;
		}

		mAppSettingsManager.setShowIntroTour(false); // once again this dialog shall not be shown in a onResume-Event immediately. This criteria is fullfilled via user action
	}

	/**
	 * Only mobile cameras get a confirm dialog. An earlier fragment tagged "dialog" is removed in
	 * the same transaction.
	 */
	public void openCameraPassedConfirmDialog(String blitzerID, String blitzerStrasse, BlitzerType blitzerType)
	{
		if (blitzerType != BlitzerType.CAMERA_MOBILE)
			return;

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Remove any existing dialog
		Fragment fr = getSupportFragmentManager().findFragmentByTag("dialog");
		if (fr != null)
		{
			ft.remove(fr);
		}

		CameraReportConfirmFragment crf = new CameraReportConfirmFragment();
		crf.setCancelable(false);
		crf.setBlitzerId(blitzerID);
		crf.setBlitzerStreetname(blitzerStrasse);
		crf.setBlitzertypInfo(blitzerType);
		try
		{
			crf.show(ft, "dialog");
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * The camera report dialog gets the last GPS speed and is put on the back stack.
	 */
	public void openCameraReportDialog()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Remove any existing dialog
		Fragment fr = getSupportFragmentManager().findFragmentByTag("camerareportdialog");
		if (fr != null)
		{
			ft.remove(fr);
		}

		ft.addToBackStack(null);
		CameraReportDlgFragment crdf = new CameraReportDlgFragment();

		crdf.setCurrentSpeed(currentSpeedKmh);
		crdf.setCancelable(false);
		try
		{
			crdf.show(ft, "camerareportdialog");
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * Refuses without the feature or setting, with NODISPATCHER, with MTI, during follow-me
	 * recording, with an open already pending, or while the intro tour is open. In developer
	 * fullscreen map mode it toggles the GUI instead. Otherwise it hides every page's GUI and adds
	 * the dialog after 1450 ms on the traffic page or 700 ms elsewhere; on failure the GUI comes
	 * back.
	 */
	public void openDispatcherDialog() {
		Timber.d("openDispatcherDialog");

		if (!mFeatureManager.hasFeature(Feature.DISPATCHER)) {
			Timber.d("openDispatcherDialog no feature");
			return;
		}
		if (!mAppSettingsManager.isDispatcherEnabled()) {
			Timber.d("openDispatcherDialog no dispatcher enabled");
			return;
		}
		if (mAppConfigManager.hasConfig(AppConfig.NODISPATCHER)) {
			Timber.d("openDispatcherDialog no dispatcher appconfig");
			return;
		}
		if (MTI.isEnabled()) {
			Timber.d("openDispatcherDialog mti enabled");
			return;
		}
		if (GpsHelper.isFollowmeRecording()) {
			Timber.d("openDispatcherDialog followme rec");
			return;
		}
		if (showDelayedDispatcherHandler != null) {
			Timber.d("openDispatcherDialog showDelayedDispatcherHandler");
			return;
		}
		if (fragmentIntroGalleryDialog != null) {
			Timber.d("openDispatcherDialog fragmentIntroGalleryDialog");
			return;
		}

		Timber.d("openDispatcher");

		if (mAppSettingsManager.isDevFullscreenMap()) {
			CompanionFragment mapFragment = viewPagerAdapter.getActiveFragment(viewPager);
			if (mapFragment != null) {
				mapFragment.setAllGuiElementsVisible(!mapFragment.isGuiVisible());
			}
			return;
		}
		
		for (int idx=0; idx < viewPagerAdapter.getCount(); ++idx) {
			viewPagerAdapter.getItem(idx).setAllGuiElementsVisible(false);
		}

		// open the dialog delayed, longer on the traffic page; on failure the GUI is shown again
		showDelayedDispatcherHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				showDelayedDispatcherHandler = null;
				dispatcherDialog = new DispatcherDialogFragment();
				dispatcherDialog.setCancelable(false);

				boolean err = false;
				try {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					Fragment prev = getSupportFragmentManager().findFragmentByTag("dispatcherdialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.add(dispatcherDialog, "dispatcherdialog");
					ft.commit();
				} catch (Exception ex) {
					err = true;
				}
				if (err) {
					for (int idx=0; idx < viewPagerAdapter.getCount(); ++idx) {
						viewPagerAdapter.getItem(idx).setAllGuiElementsVisible(true);
					}
				}
			}});

		final FragmentType item = viewPagerAdapter.getItemType(viewPager.getCurrentItem());
		showDelayedDispatcherHandler.start(item == FragmentType.TRAFFICFRAGMENT ? 1450 : 700);
	}

	/**
	 * The dialog's target must be a page with a map: the current page, or else the map page.
	 * Errors are ignored, and MTI is notified that a route is available.
	 */
	public void openEvacuateRouteDialog() {
		Timber.d("openEvacuateRouteDialog");

		evacuateRouteFragment = new EvacuateRouteFragment();
		evacuateRouteFragment.setCancelable(false);
		try {

			final CompanionFragment currentFrag = viewPagerAdapter.getItem(currentViewPagerIndex); 
			CompanionFragment frag = null;
			if (!currentFrag.hasMap()) {
				frag = viewPagerAdapter.getItem(viewPagerAdapter.getItemIndex(FragmentType.MAPFRAGMENT));
			} else {
				frag = currentFrag;
			}

			evacuateRouteFragment.setTargetFragment(frag, 1);
			evacuateRouteFragment.show(getSupportFragmentManager(), "evacuateroute");
			mMTI.notifyNewRouteAvailable();
		} catch (Exception ex) { }
    }

    public void openEvacuateRouteDialogAndStartEvacuation() {
		ItineraryHelper.deleteTemporaryItinerary();
		openEvacuateRouteDialog();
	}

	/**
	 * Same flow as openDispatcherDialog, with 1200 ms on the traffic page, 700 ms elsewhere, and
	 * the dialog put on the back stack.
	 */
	public void openEvacuationDialog() {
		Timber.d("openEvacuationDialog");

		if (!mFeatureManager.hasFeature(Feature.EVACUATION)) {
			Timber.d("openEvacuationDialog no feature");
			return;
		}
		if (showDelayedEvacuationHandler != null) {
			Timber.d("openEvacuationDialog showDelayedEvacuationHandler");
			return;
		}
		if (fragmentIntroGalleryDialog != null) {
			Timber.d("openEvacuationDialog fragmentIntroGalleryDialog");
			return;
		}
		
		Timber.d("openEvacuation");
		
		for (int idx=0; idx < viewPagerAdapter.getCount(); ++idx) {
			viewPagerAdapter.getItem(idx).setAllGuiElementsVisible(false);
		}
		
		// open the dialog delayed, longer on the traffic page; on failure the GUI is shown again
		showDelayedEvacuationHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				showDelayedEvacuationHandler = null;
				evacuationDialog = new EvacuationDlgFragment();
				evacuationDialog.setCancelable(false);
							
				boolean err = false;
				try {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					Fragment prev = getSupportFragmentManager().findFragmentByTag("Evacuationdialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
				
					evacuationDialog.show(ft, "Evacuationdialog");
				} catch (Exception ex) {
					err = true;
				}
				if (err) {
					for (int idx=0; idx < viewPagerAdapter.getCount(); ++idx) {
						viewPagerAdapter.getItem(idx).setAllGuiElementsVisible(true);
					}
				}
			}});

		final FragmentType item = viewPagerAdapter.getItemType(viewPager.getCurrentItem());
		showDelayedEvacuationHandler.start(item == FragmentType.TRAFFICFRAGMENT ? 1200 : 700);
	}

	public void openHorizontWarningDialog(HorizontWaypoint wpt) {
		final HorizontWarningDlgFragment horizontWarnDlg = new HorizontWarningDlgFragment();
		horizontWarnDlg.setWaypoint(wpt);
		try {
			horizontWarnDlg.show(getSupportFragmentManager(), "horizontwarning");
		} catch (Exception ignored) {}
    }

    /**
     * The horizon list replaces the menu in two app versions; ApiTest can disable the button.
     */
    public void openMenu() {
		if (ApiTest.isDisableMenuButton())
			return;

		final Intent intent = new Intent(this, MenuActivity.class);
		
		startActivity((appVersion == AppVersion.MAPTRIP_EHORIZON || appVersion == AppVersion.MAPTRIP_CURVEWARNER) ? new Intent(this, HorizontListActivity.class) : intent);
	}

	public void openReportRouteDialog() {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		final Fragment prev = getSupportFragmentManager().findFragmentByTag("reportroutedialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		final ReportRouteFragment undockFragment = new ReportRouteFragment();
		undockFragment.setCancelable(true);
		try {
			undockFragment.show(ft, "reportroutedialog");
		} catch (Exception ignored) {}
	}

	/**
	 * The counter rises even when the open dialog is only updated in place with the new
	 * comparison. A new dialog targets a page with a map.
	 */
	public void openTrafficRerouteDialog(final RouteComparison mRouteInfo) {

		if (mRouteInfo == null)
			return;

		routeUpdateDialogCnt++;

		Timber.d("openTrafficRerouteDialog");

		if (trafficRerouteFragment != null && trafficRerouteFragment.isVisible()) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					trafficRerouteFragment.setRouteComparison(mRouteInfo);
				}
			});
			return;
		}

		trafficRerouteFragment = new TrafficRerouteDialogFragment();
		trafficRerouteFragment.setUpdatedRoute(mRouteInfo);
		trafficRerouteFragment.setCancelable(false);
		try {
			
			final CompanionFragment currentFrag = viewPagerAdapter.getItem(currentViewPagerIndex); 
			CompanionFragment frag = null;
			if (!currentFrag.hasMap()) {
				frag = viewPagerAdapter.getItem(viewPagerAdapter.getItemIndex(FragmentType.MAPFRAGMENT));
			} else {
				frag = currentFrag;
			}
			
			trafficRerouteFragment.setTargetFragment(frag, 1);
			trafficRerouteFragment.show(getSupportFragmentManager(), "trafficreroute");
			mMTI.notifyNewRouteAvailable();
		} catch (Exception ignored) { }
	}

	/**
	 * Returns whether the dialog was shown. Zero remaining days count as 1, so the last day still
	 * gets the test texts. Test types need remaining days above 0 and plain types negative days;
	 * otherwise the text stays null and nothing opens. Example: BLITZER with 5 days left returns
	 * false, while BLITZER_TEST is shown.
	 */
	public boolean openUpgradeDialog(UpgradeInfoEnum uie) {
		NaviProduct naviProduct = mProductManager.getActiveProduct();
		if (naviProduct == null) {
			return false;
		}
		if (!mResourceManager.showUpgradeDialog())
			return false;
		// don't open the dialog for paid versions
		if (naviProduct.isPurchased() && !naviProduct.isDefaultProduct())
			return false;
		if (!UpgradeDlgFragment.shouldOpenDialog(uie))
			return false;

		String text = null;
		String text2 = null;
		int daysLeft = naviProduct.getTestPeriodRemainingDays();

		// force 1 day at least
		if (daysLeft == 0)
			daysLeft = 1;

		if (daysLeft > 0) {
			switch (uie) {
			case BLITZER_TEST:
				text = getString(R.string.upgrade_info_days, daysLeft);
				text2 = getString(R.string.upgrade_info_blitzer_test);
				break;
			case TRAFFIC_TEST:
				text = getString(R.string.upgrade_info_days, daysLeft);
				text2 = getString(R.string.upgrade_info_traffic_test);
				break;
			case FUEL_TEST:
				text = getString(R.string.upgrade_info_days, daysLeft);
				text2 = getString(R.string.upgrade_info_fuel_test);
				break;
			}
		} else {
			switch (uie) {
			case BLITZER:
				text = getString(R.string.upgrade_info_blitzer_1);
				text2 = getString(R.string.upgrade_info_blitzer_2);
				break;
			case TRAFFIC:
				text = getString(R.string.upgrade_info_traffic_1);
				text2 = getString(R.string.upgrade_info_traffic_2);
				break;
			case FUEL:
				text = getString(R.string.upgrade_info_fuel_1);
				text2 = getString(R.string.upgrade_info_fuel_2);
				break;
			}
		}

		if (text == null) {
			return false;
		}

		UpgradeDlgFragment undockFragment = new UpgradeDlgFragment();
		undockFragment.init(uie, text, text2);
		try {
			undockFragment.show(getSupportFragmentManager(), "upgradeinfo");
		} catch (Exception ignored) {
			return false;
		}

		return true;
	}

	/**
	 * Creates the presenter and injects it when the component exists, which onCreate ensures
	 * before calling super.onCreate.
	 */
	@NonNull
	@Override
	public CompanionPresenter providePresenter() {
		mPresenter = new CompanionPresenter();

		if(mComponent != null) {
			mComponent.inject(mPresenter);
		}
		return mPresenter;
	}

	/**
	 * Toasts only when the reference route failed, with a separate text for unconnected
	 * territories.
	 */
	@Override
	public void referenceRouteStarted(ApiError errorcode) {
		final ApiError result = errorcode;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!NavigationHelper.isRouteOK(result)) 
				{    
					if(NavigationController.isRouteTerrNotConnected(result))
						Toast.makeText(CompanionActivity.this, R.string.map_toast_no_route_terr_not_connected, Toast.LENGTH_LONG).show();			
					else
						Toast.makeText(CompanionActivity.this, R.string.map_toast_no_route, Toast.LENGTH_LONG).show();			
				}
			}
		});
	}

	/**
	 * Keeps the screen bright for 5 s and re-runs the developer tests on the new route.
	 */
	@Override
	public void rerouting(Task<Void> task) {
		WakeLockManager.Instance().setWakeLockStatus(WakelockStatus.BRIGHT, 5000);
		if (mAppSettingsManager.isDevTestBlitzer()) {
			ApiTest.doBlitzerTestOnRoute();
		}
		if (mAppSettingsManager.isDevTestRoutingMode()) {
			ApiTest.doRoutingModeTest();
		}

	}

	/**
	 * Clears every static flag and counter and the helpers' static state, so the next start in
	 * this process behaves like a first start.
	 */
	public static void reset() {
		Timber.d("reset");
		firstApiInit = true;
		reInit = false;
		restartMapActivity = false;
		processWasLost = false;
		applicationInitialized = false;
		mapviewerReady = false;
		disclaimer_shown = false;
		appWasClosed = false;
		skipDispatcherActivity = false;
		skipEvacuationActivity = false;
		useAlternativeTheme = false;
		storedRouteComparison = null;
		isActivityActive = false;
		blitzerCnt = -1;
		routeUpdateCnt = 0;
		routeUpdateDialogCnt = 0;
		isTemporaryMute = false;
		delayedDispatcherHandlerReset = false;
		fuelstopWpt = null;
		timestampStopped = -1;
		handlerCompleteInitializedExecuted = false;
		anrWatchDog = null;

		GUIHelper.reset();
		HttpStatisticsManager.reset();
		PoiCategoryHelper.reset();
		WakeLockManager.reset();
		MapTripSpeechRecognizer.reset();
		TruckProfileMgr.reset();
		UpgradeDlgFragment.reset();
		FacebookHelper.reset();
		InternalHelper.reset();
		TimeoutHandler.resetStatic();
		RankingBoardFragment.reset();
		TrafficHelper.reset();
	}

	/**
	 * Restart path: onDestroy will open the start activity instead of ending the process.
	 */
	public void restartActivity() {
		Timber.d("restartActivity");
		doNotKillProcess = true;
		doRestartAfterDestroy = true;
		finishActivity();
	}

	/**
	 * The time since timeRoutingStarted goes to the statistics. In the routing simulation test,
	 * the next run is posted after 3 s on failure or 10 s on success. Otherwise the obstacles are
	 * kept for navigationStarted, and failures show a toast by cause and stop guidance.
	 */
	@Override
	public void routeCalculationResult(final boolean alternative, final ApiError errorcode, final List<ApiError> routeObstacles) {
		final boolean isRouteOK = NavigationHelper.isRouteOK(errorcode);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (alternative && isRouteOK) {
					showAlternativeRouteDialog();
				}

				final long needed = System.currentTimeMillis() - timeRoutingStarted;
				// generate statistics
				Statistics.Instance().trackNavigation(alternative, (int)needed);

				Timber.d("routeCalculationResult alternative "+alternative+" error "+errorcode);

				if (mAppSettingsManager.isDevTestRoutingSimulation()) {
					final boolean retry = !NavigationHelper.isRouteOK(errorcode);
					if (!retry) {
						routingRandomStart = routingRandomDest;
					}
					testHandler.sendEmptyMessageDelayed(0, retry ? 3000 : 10000);
				} else {
					if (isRouteOK) {
						mLastRouteObstacles = routeObstacles;
						showOnBoardRouteWarning();
					} else {
						if (errorcode == ApiError.NETWORK) {
							Toast.makeText(CompanionActivity.this, R.string.map_toast_no_route_no_network, Toast.LENGTH_LONG).show();
						} else if (errorcode == ApiError.ROUTING_TERR_NOT_CONNECTED) {
							Toast.makeText(CompanionActivity.this, R.string.map_toast_no_route_terr_not_connected, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CompanionActivity.this, R.string.map_toast_no_route, Toast.LENGTH_LONG).show();
						}
						if (mNavigationController != null) {
							mNavigationController.stopRouteGuidance();
						}

					}
				}
			}
		});
	}

    /**
     * Ignored for null, without a pager, or while the pager moves. The switch itself is posted.
     * Unknown types and the current page are ignored, and the index is updated after
     * notifyFragmentSelected has seen the old one.
     */
    public void setActiveFragment(final FragmentType fragment) {

        if (fragment == null) {
            return;
        }

        if (viewPager == null) {
            return;
        }

        Timber.d("setActiveFragment " + fragment + " viewpageractive " + viewPager.isViewPagerActive());

        if (viewPager.isViewPagerActive()) {
            return;
        }


        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int fragmentIndex = viewPagerAdapter.getItemIndex(fragment);
                if (fragmentIndex == -1) {
                    return;
                }

                if (viewPager.getCurrentItem() == fragmentIndex) {
                    return;
                }

                Timber.d("setActiveFragment " + String.valueOf(fragment));

                viewPager.setCurrentItem(fragmentIndex);
                notifyFragmentSelected(fragmentIndex);
                currentViewPagerIndex = fragmentIndex;
            }
        });
    }

    /**
     * No banner with a full licence. Priority order: the licence's calling app, a UGC banner with
     * a valid login, a connected calling app, installed stand-alone apps, else the configured apps
     * plus commercials. One banner shows at once, the next after 1 s, then a new one every 20 s.
     */
    public void setBanner() {

        if (mCallingAppManager == null) {
            return;
        }

        if (mLicenseManager.isFullLicense()) {
            return;
        }

        UgcLogin mUGCLogin;
        UgcData ugcData;
        mUGCLogin = new UgcLogin(mLicenseManager, mAppSettingsManager);
        ugcData = new UgcData(mUGCLogin, ApiHelper.Instance().getUserDataPath(), mLicenseManager, mProductManager);

        if (bannerChangeHandler != null) {
            bannerChangeHandler.stop();
        }

        // For two fixed calling-app values, the previous rotation stays stopped and no banner is
        // chosen.
        if (callingapp != null &&
                (callingapp.equals("de.dastelefonbuch.android") || callingapp.equals(Constants.WEBSITE_TB))) {
            //if parameters from dastelefonbuch dont choose banner
            return;
        }

        bannerToShowList = new ArrayList<>();

        if (mLicenseManager.isCallingApp()) {
            //CallingApp connected by OEM / License
            CallingApp callingApp = mCallingAppManager.getCallingApp(mLicenseManager.getCallingApp());
            bannerToShowList.add(callingApp);

        } else if (!ugcData.getBannerPath().isEmpty() && mUGCLogin.isLicenceValid()) {
            CallingApp callingApp = new CallingApp();
            Uri bannerUri = Uri.parse(ugcData.getBannerPath());
            callingApp.setImageUrl(CallingApp.CallingAppImageType.BANNER, bannerUri.toString());
            bannerToShowList.add(callingApp);

        } else if (mCallingAppManager.getConnectedCallingApp() != null) {
            bannerToShowList.add(mCallingAppManager.getConnectedCallingApp());

        } else if (!mCallingAppManager.getInstalledCallingAppsStandAlone().isEmpty()) {
            bannerToShowList.addAll(mCallingAppManager.getInstalledCallingAppsStandAlone());

        } else if (mLicenseManager.isFullLicense()) {
            bannerToShowList.clear();

        } else {
            // show another standard calling apps if the calling app is not installed
            bannerToShowList = mCallingAppManager.getConfiguredCallingAppsStandalone();

            // add the commercial banners if no calling app is installed
            if (mCallingAppManager.getInstalledCallingAppsStandAlone().isEmpty()) {
                bannerToShowList.addAll(mCallingAppManager.getCallingAppsCommercials());
            }
        }

        bannerChangeHandler = new TimeoutHandler(new TimeoutHandlerListener(){
            @Override
            public void timeout() {
                showNextCallingAppBanner();
                bannerChangeHandler.start(20000);
            }
        });

        showNextCallingAppBanner();
        bannerChangeHandler.start(1000);
    }

    /**
     * Stores the speed and passes it to every page.
     */
    public void setCurrentSpeed(double speed) {

        currentSpeedKmh = speed;

        //send current speed to all fragments
        for(int i = 0; i < viewPagerAdapter.getCount(); i++){
            viewPagerAdapter.getItem(i).onCurrentSpeed(speed);
        }
    }

    public static void setMaptripInitMode(MaptripInitMode mode) {
        maptripInitMode = mode;
    }

    public static void setMaptripStartupDir(String startupDir) {
        maptripStartupDir = startupDir;
    }

    public void setSwipeEventsDisabled(boolean disabled) {

        if (viewPager != null) {
            viewPager.setSwipeEventsDisabled(disabled);
        }
    }

    /**
     * Muting also stops the current playback. Unmuting acts only when this method did the muting,
     * so other mutes are left alone.
     */
    public void setTemporaryMute(boolean isMute) {

        Timber.d("setTemporaryMute " + isMute);
        if (isMute) {
            isTemporaryMute = true;
            mMaptripMediaPlayer.setMute(true);
            mMaptripTTSManager.setMute(true);
            mMaptripMediaPlayer.stop();

        } else if (isTemporaryMute) {
            mMaptripMediaPlayer.setMute(false);
            mMaptripTTSManager.setMute(false);
            isTemporaryMute = false;
        }
    }

    /**
     * Must run on the UI thread. An already visible dialog is kept, and a new one targets a page
     * with a map.
     */
    public void showAlternativeRouteDialog() {

        de.velravik.config.BuildConfig.checkUIThread();
        Timber.d("openAlternativeRouteDialog");

        if (alternativeRouteFragment != null && alternativeRouteFragment.isVisible()) {
            return;
        }

        alternativeRouteFragment = new AlternativeRouteDialogFragment();
        alternativeRouteFragment.setCancelable(false);
        try {
            CompanionFragment fragment = viewPagerAdapter.getItem(currentViewPagerIndex);
            if(!fragment.hasMap()) {
                fragment = viewPagerAdapter.getItem(viewPagerAdapter.getItemIndex(FragmentType.MAPFRAGMENT));
            }
            alternativeRouteFragment.setTargetFragment(fragment, 1);
            alternativeRouteFragment.show(getSupportFragmentManager(), "alternativeroute");
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the waiting dialog first. Release builds with in-app billing reset the resource
     * update and throw instead of showing a dialog. Otherwise the message names the cause and a
     * missing licence file, and known licence codes add their licencecode_<n> text in parentheses;
     * for example code 3 adds the licencecode_3 string. Other codes add nothing.
     */
    public void showApiLicenseError(final ApiError errorCode) {

        try {
            apiReinitDialog.dismiss();
            apiReinitDialog = null;
        } catch (Exception e) {
            // Nothing to handle
        }

        if (mAppSettingsManager.isInAppBilling() && !de.velravik.config.BuildConfig.isDebug()) {
            mAppSettingsManager.resetResourceUpdate();

            throw new RuntimeException("api license error " + Licence.getLastError());
        }

        String message = getString(R.string.license_not_valid_message);

        if (errorCode == ApiError.NETWORK){
            message = getString(R.string.license_connect_server_fail);
        } else if (errorCode == ApiError.NETWORK_DISABLED){
            message = getString(R.string.license_network_disabled);
        }

        if(!FileUtil.fileExists(ApiHelper.Instance().getUserDataPath() + "/licence")) {
            message += "\n\n" + getString(R.string.license_file_is_missing);
        }

        int licenseError = Licence.getLastError();
        String errorText = "";
        if (licenseError == 1) errorText = " (" + getString(R.string.licencecode_1) + ") ";
        else if (licenseError == 2) errorText = " (" + getString(R.string.licencecode_2) + ") ";
        else if (licenseError == 3) errorText = " (" + getString(R.string.licencecode_3) + ") ";
        else if (licenseError == 4) errorText = " (" + getString(R.string.licencecode_4) + ") ";
        else if (licenseError == 5) errorText = " (" + getString(R.string.licencecode_5) + ") ";
        else if (licenseError == 6) errorText = " (" + getString(R.string.licencecode_6) + ") ";
        else if (licenseError == 7) errorText = " (" + getString(R.string.licencecode_7) + ") ";
        else if (licenseError == 8) errorText = " (" + getString(R.string.licencecode_8) + ") ";
        else if (licenseError == 9) errorText = " (" + getString(R.string.licencecode_9) + ") ";
        else if (licenseError == 10) errorText = " (" + getString(R.string.licencecode_10) + ") ";
        else if (licenseError == 11) errorText = " (" + getString(R.string.licencecode_11) + ") ";
        else if (licenseError == 12) errorText = " (" + getString(R.string.licencecode_12) + ") ";
        else if (licenseError == 13) errorText = " (" + getString(R.string.licencecode_13) + ") ";
        else if (licenseError == 14) errorText = " (" + getString(R.string.licencecode_14) + ") ";
        else if (licenseError == 15) errorText = " (" + getString(R.string.licencecode_15) + ") ";
        else if (licenseError == 16) errorText = " (" + getString(R.string.licencecode_16) + ") ";
        else if (licenseError == 17) errorText = " (" + getString(R.string.licencecode_17) + ") ";
        else if (licenseError == 18) errorText = " (" + getString(R.string.licencecode_18) + ") ";
        else if (licenseError == 19) errorText = " (" + getString(R.string.licencecode_19) + ") ";
        else if (licenseError == 20) errorText = " (" + getString(R.string.licencecode_20) + ") ";
        else if (licenseError == 21) errorText = " (" + getString(R.string.licencecode_21) + ") ";
        else if (licenseError == 22) errorText = " (" + getString(R.string.licencecode_22) + ") ";
        else if (licenseError == 23) errorText = " (" + getString(R.string.licencecode_23) + ") ";
        else if (licenseError == 24) errorText = " (" + getString(R.string.licencecode_24) + ") ";
        else if (licenseError == 1000) errorText = " (" + getString(R.string.licencecode_1000) + ") ";
        else if (licenseError == 1001) errorText = " (" + getString(R.string.licencecode_1001) + ") ";
        else if (licenseError == 1002) errorText = " (" + getString(R.string.licencecode_1002) + ") ";
        else if (licenseError == 1003) errorText = " (" + getString(R.string.licencecode_1003) + ") ";
        else if (licenseError == 1004) errorText = " (" + getString(R.string.licencecode_1004) + ") ";
        else if (licenseError == 1005) errorText = " (" + getString(R.string.licencecode_1005) + ") ";
        else if (licenseError == 1006) errorText = " (" + getString(R.string.licencecode_1006) + ") ";
        else if (licenseError == 1007) errorText = " (" + getString(R.string.licencecode_1007) + ") ";
        else if (licenseError == 1008) errorText = " (" + getString(R.string.licencecode_1008) + ") ";
        else if (licenseError == 1009) errorText = " (" + getString(R.string.licencecode_1009) + ") ";
        else if (licenseError == 2000) errorText = " (" + getString(R.string.licencecode_2000) + ") ";
        else if (licenseError == 2001) errorText = " (" + getString(R.string.licencecode_2001) + ") ";
        else if (licenseError == 2002) errorText = " (" + getString(R.string.licencecode_2002) + ") ";

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this)
                .setMessage(message + "\n\nErrorcode: " + Licence.getLastError() + errorText +
                        "\nDeviceId: " + ApiHelper.Instance().getDeviceId() + "\nOrder: " + Licence.getOrderNumber())
                .setTitle(R.string.license_title)
                .setCancelable(false)
                .setPositiveButton(R.string.license_connect_server, new DialogInterface.OnClickListener() {

                    // A successful online request sets showLicenseChangedNextTime, so
                    // onApiLicenseChanged reports the new licence.
                    public void onClick(final DialogInterface dialog, final int which) {

                        ApiError status = ApiError.GENERAL_ERROR;

                        final Task<Void> task = Licence.requireLicenceOnline();
                        if (task != null) {
                            status = task.getReturnValue();
                        }

                        if (status == ApiError.OK) {
                            showLicenseChangedNextTime = true;
                        }
                    }
                })
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Timber.i("ExitApplication: showApiLicenseError");
                        exitApplication();
                    }
                });

        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showBluetoothAudioWarning() {

        showBluetoothAudioWarningStatic(this);
    }

    /**
     * Static, so callers without this activity can show the warning with any context.
     */
    public static void showBluetoothAudioWarningStatic(Context context) {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(context)
                .setMessage(R.string.bluetooth_audio_warning)
                .setTitle(R.string.bluetooth_title)
                .setCancelable(false)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // no need to handle
                    }
                });

        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showExitApplicationDialog() {

        CommonDialogs.showDoSureExitDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Timber.i("ExitApplication: showExitApplicationDialog");
                exitApplication();
            }
        });
    }

    /**
     * Warning dialogs for route obstacles, chosen by showWarningDialog. Each has one OK button and
     * ignores show() failures.
     */
    public void showLEZWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_low_emission_zone);
        builder.setMessage(R.string.map_low_emission_zone_error);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showLicenseServerConnectError() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this)
                        .setMessage(R.string.license_connect_server_fail)
                        .setTitle(R.string.license_title)
                        .setCancelable(false)
                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                Timber.i("ExitApplication: showLicenseServerConnectError");
                                exitApplication();
                            }
                        });

                try {
                    builder.show();
                } catch (Exception e) {
                }
            }
        });
    }

    public void showMissedStreetsList(Vector<Waypoint> missedStreets) {

        mFollowMeController.preserveMissedFollowMeStreets(missedStreets);

        startActivity(new Intent(this, MissedStreetsActivity.class));
    }

    public void showMultipleRouteWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_multiple_warnings);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showPedestrianZoneViolationWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_pedestrian_zone_violated);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showResidentialRoadViolationWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_resident_only_violated);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showRoadClosedWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_road_closed_override);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showRouteDestinationMovedWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_destination_moved);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showRouteTruckattViolationWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_truckatt_violated);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    public void showRouteVehicletypeViolationWarningDialog() {

        final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.map_blocked_route);
        builder.setMessage(R.string.warning_route_vehicletype_violated);
        builder.setNeutralButton(R.string.ok, null);
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Must run on the UI thread. An already visible dialog is kept, and a new one targets a page
     * with a map.
     */
    public void showSpecialNavigationDialog(final Itinerary itinerary) {

        de.velravik.config.BuildConfig.checkUIThread();
        Timber.d("openSpecialNavigationDialog");

        if (specialNavigationFragment != null && specialNavigationFragment.isVisible()) {
            return;
        }

        specialNavigationFragment = SpecialNavigationDialogFragment.Companion.newInstance(itinerary);
        specialNavigationFragment.setCancelable(false);
        try {
            CompanionFragment fragment = viewPagerAdapter.getItem(currentViewPagerIndex);
            if(!fragment.hasMap()) {
                fragment = viewPagerAdapter.getItem(viewPagerAdapter.getItemIndex(FragmentType.MAPFRAGMENT));
            }
            specialNavigationFragment.setTargetFragment(fragment, 1);
            specialNavigationFragment.show(getSupportFragmentManager(), "specialnavigation");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Developer helper that fills in fixed sample fuel values and shows the fuel saver dialog.
     */
    public void showTestFuelsaverDialog() {
        savingPerLiterOnFuelstop = 0.04;
        originalPricePerLiter = 1.089;
        fuelstationbrand = "Minol";

        showFuelsaverDialog();
    }

    /**
     * Every activity start passes through here. ApiTest may block starts without an "api_test"
     * extra, the map loader is removed, and a slide animation is applied.
     */
    @Override
    public void startActivity(final Intent intent) {

        if (ApiTest.isDisableStartActivity() && !intent.hasExtra("api_test")){
            return;
        }
        de.velravik.config.BuildConfig.checkUIThread();

        showMapLoaderDialog(false);

        super.startActivity(intent);

        overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
    }

    /**
     * Any running guidance and open dialogs are stopped before the follow-me route starts.
     */
    public void startFollowMe(String routeFile, boolean simulation) {
        Timber.d("startFollowMe " + routeFile + " sim " + simulation);
        closeDispatcherDialog();
        closeEvacuationDialog();
        mFollowMeController.stopRouteGuidance(true);
        mNavigationController.stopRouteGuidance();
        mFollowMeController.startFollowMeRouteNavigation(routeFile, simulation);
    }

    /**
     * Start navigation to reference route.
     * 
     * @param refRouteFile
     *            Reference route file.
     * @param simulate
     *            True to simulate the navigation.
     * @param ignoreStart
     *            True to ignore the start (as if already at the end of the
     *            start part).
     * @param showAdvice
     *            True to show an advice dialog before starting.
     */
    public void startRefRoute(final String refRouteFile, final boolean simulate, final boolean ignoreStart,
            final boolean showAdvice) {
        // Stops both guidance types and closes the dialogs first; with showAdvice the route starts
        // only from the dialog's continue button.
        closeDispatcherDialog();
        closeEvacuationDialog();
        mFollowMeController.stopRouteGuidance();
        mNavigationController.stopRouteGuidance();

        if (!showAdvice) {
            mNavigationController.startRefRouteNavigation(refRouteFile, simulate, ignoreStart);

        }

        else {
            // show Dialog
            final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
            builder.setTitle(R.string.advice);

            final LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.alert_dialog_checkbox, null);

            final TextView infoText = (TextView) view.findViewById(R.id.message);
            infoText.setText(R.string.map_refroute_advice);

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.dont_show_next_time_checkbox);
            checkBox.setChecked(false);
            checkBox.setText(R.string.not_again);
            // The checkbox writes the setting at once, whichever button is pressed later.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mAppSettingsManager.setShowRefRouteAdvice(false);
                    } else {
                        mAppSettingsManager.setShowRefRouteAdvice(true);
                    }
                }
            });

            builder.setNegativeButton(R.string.cancel, null);

            builder.setPositiveButton(R.string.contin, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface arg0, final int arg1) {
                    mNavigationController.startRefRouteNavigation(refRouteFile, simulate, ignoreStart);

                }
            });

            builder.setView(view);
            final Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
            infoText.setTag(dialog);
            checkBox.setTag(dialog);
            try {
                dialog.show();
            }
            catch (final Exception exc) {
                // Do nothing here
            }
        }

    }

    /**
     * Creates a new view model for this activity according to the lifecycle of
     * the activity.
     */
    public void subscribeToViewModel() {
        mViewModel = ViewModelProviders.of(this).get(CompanionViewModel.class);
    }

    /**
     * Stores the theme flag and recolours the activity and every page.
     */
    public void useAlternativeTheme(boolean useAlternativeTheme) {
        CompanionActivity.useAlternativeTheme = useAlternativeTheme;
        GUIHelper.useAlternativeColorTheme(this, useAlternativeTheme);
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            if (viewPagerAdapter.getItem(i) != null) {
                viewPagerAdapter.getItem(i).useAlternativeTheme(CompanionActivity.useAlternativeTheme);
            }
        }
    }

    /**
     * Ignored when rerouting is off or no comparison is given. With no differences only the
     * updated time is toasted. NEW_ROUTE accepts at once, OLD_ROUTE keeps the route, and any other
     * type asks through a dialog, parked in storedRouteComparison while the activity is inactive
     * or the pager is swiping.
     */
    protected void onRouteUpdate(final RouteComparison routeComparison) {
        Timber.d("onRouteUpdate");
        if (!mAppSettingsManager.isTrafficRerouteEnabled())
            return;

        if (routeComparison == null)
            return;

        routeUpdateCnt++;
        if (!routeComparison.getDifferences().iterator().hasNext()) {
            runOnUiThread(() -> {
                Toast.makeText(CompanionActivity.this, getString(R.string.map_toast_update_time), Toast.LENGTH_SHORT)
                        .show();
            });
            return;
        }

        switch (mAppSettingsManager.getRouteUpdateType()) {
        case NEW_ROUTE:
            routeComparison.useUpdatedRoute();
            mNavigationController.notifyRouteUpdateNewRoute();
            runOnUiThread(() -> {
                Toast.makeText(CompanionActivity.this, getString(R.string.map_toast_update_new_route),
                        Toast.LENGTH_SHORT).show();
            });
            break;
        case OLD_ROUTE:
            break;
        default:
            // The question dialog is only offered while the activity is active and the pager is
            // not in use. Otherwise the update is stored and offered once both hold again.
            if (!isActivityActive || viewPager.isViewPagerActive()) {
                storedRouteComparison = routeComparison;
                return;
            }

            openTrafficRerouteDialog(routeComparison);
            break;
        }
    }

    void abortFollowMeRoute() {
        mFollowMeController.terminate();
    }

    /**
     * Returns true when the caller may stop at once, which is the case when the missed-streets
     * setting is off. Otherwise it returns false and shows a dialog 100 ms later: with missed
     * streets the user can list them or end, without them the user can only confirm ending.
     * Stopping happens through those buttons.
     */
    boolean stopFollowMeRightNowOrShowMissedStreets() {
        if (!mAppSettingsManager.isShowMissedFMRStreets()) {
            return true;
        }
        Vector missedStreets = FollowMeController.getCurrentlyMissedFollowMeStreets();
        // The dialog is shown with a short delay on the main thread.
        Handler dialHandler = new Handler(Looper.getMainLooper());
        Vector vecMissedStreets = missedStreets;
        dialHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!vecMissedStreets.isEmpty()) {
                    final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
                    builder.setTitle(R.string.fmr_missed_streets_title);
                    builder.setMessage(R.string.fmr_completed_streetsmissed_msg);
                    builder.setCancelable(false);

                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            CommonDialogs.showFollowReallyEndDialog(CompanionActivity.this, new Runnable() {

                                @Override
                                public void run() {
                                    mRouteGuidanceManager.stopRouteGuidance();
                                }
                            });
                        }
                    });
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            showMissedStreetsList(vecMissedStreets);
                        }

                    });

                    Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
                    try {
                        dialog.show();
                    } catch (Exception exc) {
                    }
                } else {
                    final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
                    builder.setTitle(R.string.fmr_missed_streets_title);
                    builder.setMessage(R.string.fmr_completed_nostreetsmissed_msg);
                    builder.setCancelable(false);

                    builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            CommonDialogs.showFollowReallyEndDialog(CompanionActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    mRouteGuidanceManager.stopRouteGuidance();
                                }
                            });
                        }
                    });

                    Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
                    try {
                        dialog.show();
                    } catch (Exception exc) {
                    }
                }

            }
        }, 100);
        return false;
    }

    /**
     * With a valid stored login, POIs are loaded if requested and the banner refreshed. Otherwise
     * the UGC data is cleared and the user logged out.
     */
    private void applyUgcData(boolean doAddPoiSource, UgcLogin userGeneratedContentLogin) {
        UgcData ugcData = new UgcData(userGeneratedContentLogin, ApiHelper.Instance().getUserDataPath(), mLicenseManager,
                mProductManager);

        if (userGeneratedContentLogin.isLoginDataStored() && userGeneratedContentLogin.isLicenceValid()) {
            if (doAddPoiSource) {
                ugcData.loadUGCPois();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBanner();
                }
            });
        }

        else {
            ugcData.clearUgcData(mProductManager, mAppSettingsManager, mPlayStoreManager);
            userGeneratedContentLogin.doLogOut();
        }

    }

    /**
     * A connection error keeps the stored login, so offline starts do not log the user out; every
     * other error logs out. applyUgcData runs in both outcomes.
     */
    private void applyUgcDataIfLoggedIn(final boolean doAddPoiSource) {
        final UgcLogin userGeneratedContentLogin = new UgcLogin(getString(R.string.server_ugc), mLicenseManager,
                mAppSettingsManager);

        userGeneratedContentLogin.doValidateAndStoreLoginData(new UgcLogin.ILogInResult() {

            @Override
            public void logInSuccessfull() {
                applyUgcData(doAddPoiSource, userGeneratedContentLogin);
            }

            @Override
            public void logInError(UgcLogin.LoginResult error, String errMsg) {
                if (error != UgcLogin.LoginResult.CONECTION_ERROR) {
                    userGeneratedContentLogin.doLogOut();
                }
                applyUgcData(doAddPoiSource, userGeneratedContentLogin);
            }
        });

    }

    private String buildDescriptionString(final Waypoint wpt) {
        String desc = "";
        if (wpt != null) {
            desc = wpt.getCity();
            if ((wpt.getStreet().length() > 0) && (wpt.getCity().length() > 0)) {
                desc = desc.concat(", ");
            }
            desc = desc.concat(wpt.getStreet());
        }
        return desc;
    }

    private void cancelNavigationToNextDestination() {
        mNavigationController.stopRouteGuidance();
    }

    /**
     * Shows the no-network dialog only for offboard navigation without an internet connection.
     */
    private void checkInternetConnectionAvailableOnOffboard() {
        if (ApiHelper.Instance() == null) {
            return;
        }

        if (ApiHelper.Instance().getInitParameters().navigation != ComputationSite.OFFBOARD) {
            return;
        }

        if (mSystemManager.isInternetConnectionAvailable()) {
            return;
        }

        CommonDialogs.showNoNetworkDialog(this);
    }

    /**
     * Uses the GPS time, not the device clock. An expired trial without a full licence finishes to
     * the start activity once the dialog is dismissed. An expired test period of the second
     * manager finishes to the products screen on OK.
     */
    private void checkLicenseWithCurrentGps(final Location currentLocation) {
        final Time now = new Time();
        now.set(currentLocation.getTime());
        if ((mLicenseManager.getTestPeriodRemainingDays(now) < 0) && !mLicenseManager.isFullLicense()) {
            final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
            builder.setMessage(R.string.license_trial_period_end);
            builder.setTitle(R.string.license_trial_period);
            builder.setCancelable(false);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    // do nothing. just hide the dialog.
                }
            });
            final Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(final DialogInterface dialog) {
                    final Intent intent = new Intent(CompanionActivity.this, MaptripApplication.getStartActivity());
                    doNotKillProcess = true;
                    finishActivity();
                    startActivity(intent);
                }
            });
            try {
                dialog.show();
            } catch (final Exception exc) {
                // Do nothing here
            }
        }

        else if (mLicenseManagerTestPeriod.getTestPeriodRemainingDays(now) < 0) {

            // Show display regarding the end of the trial period.
            final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
            builder.setMessage(R.string.license_trial_period_end_login);
            builder.setTitle(R.string.license_trial_period);
            builder.setCancelable(false);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    final Intent intent = new Intent(CompanionActivity.this, ProductsActivity.class);
                    finishActivity();
                    startActivity(intent);

                }

            });
            final Dialog dialog = AlertDialogBuilderFactory.createDialog(builder);
            try {
                dialog.show();
            } catch (final Exception exc) {
                // Do nothing here
            }
        }
    }

    private void detectAndReportFuelStop(float speed) {
        if (fuelstopWpt != null) {
            long currentTs = System.currentTimeMillis();
            long diff = currentTs - timestampStopped;
            Timber.d("detectAndReportFuelStop speed " + speed + " diff " + diff);
            if (speed > 4f) {
                // if car is moving, update most recent timestamp
                timestampStopped = currentTs;
                return;
            } else {
                if ((diff > 300000) && (timestampStopped > 0)) {
                    Position currentPositionWgsProj = PositionHelper.getCurrentGpsPositionWgsProj();
                    Position fuelStopPosition = ProjectionHelper.getWGS84FromMercator(fuelstopWpt.getPosition());
                    double dist = PositionHelper.getWGS84Distance(fuelStopPosition, currentPositionWgsProj);
                    Timber.d("detectAndReportFuelStop stopped more than 5mins distance " + dist);
                    // If car stopped for at least 5mins at a distance of less than 250m
                    if ((dist < 250) && (dist > 0) && mFeatureManager.hasFeature(Feature.REPORT_FUELSTATIONS)) {
                        String fuelStationId = UserAttributeHelper.getString(fuelstopWpt, "id");
                        StringBuffer sb = new StringBuffer(getString(R.string.server_fuel_approach)).append("&id="
                                + fuelStationId).append("&fuellat=" + fuelStopPosition.getLatitude()).append("&fuellon="
                                + fuelStopPosition.getLongitude()).append("&lat=" + currentPositionWgsProj.getLatitude()).append(
                                "&lon=" + currentPositionWgsProj.getLongitude()).append("&distance=" + dist);
                        DownloadTask drt = new DownloadTask(null);
                        drt.startDownload(sb.toString());
                        Timber.d("detectAndReportFuelStop report sent");
                        // only report once
                        fuelstopWpt = null;
                        timestampStopped = -1L;
                    } else {
                        // restore timestamp
                        timestampStopped = currentTs;
                    }
                }
            }
        }
    }

    /**
     * Stops guidance. Unless a follow-me route still has uncollected length, a 10 s timer may ask
     * for feedback and the temporary itinerary is deleted. The counter is taken modulo
     * SUCCESSFUL_NAVIGATIONS_TILL_FEEDBACK, so counts 5 and 10 ask.
     */
    private void doNotContinueWithNavigation() {
        mNavigationController.stopRouteGuidance();
        // Nothing more to do while a follow-me route still has streets left to collect
        if (mFollowMeController.getNotCollectedLength() > 0) {
            return;
        }
        // After a timeout, ask for feedback on every n-th successful navigation
        doNotContinueWithNavigationHandler = new TimeoutHandler(new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                if (mAppSettingsManager.isFeedbackEnabled() && AppSettingsManager.Instance().showRouteQualityDialog()) {
                    double successfulNavigations = mAppSettingsManager.increaseSuccessfulNavigationCounter();
                    if (successfulNavigations % SUCCESSFUL_NAVIGATIONS_TILL_FEEDBACK == 0) {
                        final FeedbackDialogProvider feedbackProvider = new FeedbackDialogProvider(true);
                        feedbackProvider.showFeedbackDialog(CompanionActivity.this, mAppSettingsManager);
                    }
                }
            }
        });
        doNotContinueWithNavigationHandler.start(10000);
        ItineraryHelper.deleteTemporaryItinerary();
    }

    /**
     * Scans forward from the current page for the first non-null page; getPreviousFragment scans
     * backward the same way. Both return null when the end is reached.
     */
    private FragmentType getNextFragment() {
        if (viewPagerAdapter == null) {
            return null;
        }
        for (int index = currentViewPagerIndex + 1; index < viewPagerAdapter.getCount(); index++) {
            CompanionFragment nextFragment = viewPagerAdapter.getItem(index);
            if (nextFragment != null) {
                return nextFragment.getFragmentType();
            }
        }
        return null;
    }

    /**
     * Returns the type of the direct neighbour on the left (and getNextFragmentRight the one on
     * the right), or null.
     */
    private FragmentType getNextFragmentLeft() {
        if (viewPagerAdapter == null) {
            return null;
        }
        CompanionFragment nextFragment = viewPagerAdapter.getItem(currentViewPagerIndex - 1);
        if (nextFragment == null) {
            return null;
        }
        return nextFragment.getFragmentType();
    }

    private FragmentType getNextFragmentRight() {
        if (viewPagerAdapter == null) {
            return null;
        }
        CompanionFragment nextFragment = viewPagerAdapter.getItem(currentViewPagerIndex + 1);
        if (nextFragment == null) {
            return null;
        }
        return nextFragment.getFragmentType();
    }

    private FragmentType getPreviousFragment() {
        if (viewPagerAdapter == null) {
            return null;
        }
        for (int index = currentViewPagerIndex - 1; index >= 0; index--) {
            CompanionFragment nextFragment = viewPagerAdapter.getItem(index);
            if (nextFragment != null) {
                return nextFragment.getFragmentType();
            }
        }
        return null;
    }

    /**
     * Hides both arrows and cancels their fade-out timer.
     */
    private void hideViewPagerArrows() {
        View arrow = findViewById(R.id.viewpager_arrow_right);
        if (arrow != null) {
            arrow.setVisibility(View.GONE);
        }
        arrow = findViewById(R.id.viewpager_arrow_left);
        if (arrow != null) {
            arrow.setVisibility(View.GONE);
        }
        if (this.hideViewPagerArrowsHandler != null) {
            this.hideViewPagerArrowsHandler.reset();
        }
    }

    /**
     * Resolves paths and computation sites and initialises the API. Paths start under the root dir
     * or the startup dir. Map data may switch to data_vector or data_<prefix>, speech data falls
     * back to res/ when no lnggerman folder exists, and non-empty user settings override the map,
     * user and temp paths. Init runs only on a fresh start, after a teardown, or before the first
     * init.
     */
    private void initApi(final Bundle savedInstanceState) {

        String maptripRootDir = mSystemManager.searchMaptripRootDir();

        String dataDir = maptripRootDir + "maptrip";

        if (maptripStartupDir != null && maptripStartupDir.length() > 0) {
            dataDir = maptripStartupDir;
        }

        Timber.v("data dir = " + dataDir);

        if (mAppSettingsManager.isDisableHttps()) {
            HttpClient.disableHttps(true);
        }

        boolean doApiLogAll = de.velravik.config.BuildConfig.DoApiLogAll;
        String mapDataPath = mSystemManager.getMaptripDataPath(dataDir) + "data/";
        String userDataPath = dataDir + "/user/";
        String tempPath = dataDir + "/temp/";
        String mapServicesFile = dataDir + "/mapservices.xml";
        boolean offboardMode = false;

        // Offboard unless the onboard map mode is active and not overridden by the developer init mode
        if ((!mAppSettingsManager.isMapModeOnboard()) || ((maptripInitMode == MaptripInitMode.OFFBOARD) && (mAppSettingsManager.isDevSelectInitMode()))) {
            // Offboard when the onboard map mode is off, or when the developer init mode selects
            // OFFBOARD.
            offboardMode = true;
        }
        if (maptripInitMode != null && maptripInitMode == MaptripInitMode.VECTOR) {
            mapDataPath = mSystemManager.getMaptripDataPath(dataDir) + "data_vector/";
            new File(mapDataPath).isDirectory();
        }
        String prefix = mAppSettingsManager.getMaptripMapPathPrefix();
        if (prefix != null) {
            mapDataPath = mSystemManager.getMaptripDataPath(dataDir) + "data_" + prefix + "/";
        }
        String resourceSearchPath = dataDir + "/res/speechdata/";

        if (!new File(resourceSearchPath + "lnggerman").isDirectory()) {
            resourceSearchPath = dataDir + "/res/";
        }

        String mapDataPathUser = mAppSettingsManager.getMapDataPath();
        String userDataPathUser = mAppSettingsManager.getUserDataPath();
        String tempPathUser = mAppSettingsManager.getTempPath();

        if (!mapDataPathUser.isEmpty()) {
            mapDataPath = mapDataPathUser;
        }

        if (!userDataPathUser.isEmpty()) {
            userDataPath = userDataPathUser;
        }

        if (!tempPathUser.isEmpty()) {
            tempPath = tempPathUser;
        }

        NaviProduct product = mProductManager.getActiveProduct();
        boolean mapIsUsingPOISource = false;
        if (product != null) {
            mapIsUsingPOISource = product.isVectorDataBasedOnPoiSource();
        }
        // Offboard products whose vector data is based on a POI source use the POI-source map
        // services file, if it exists.
        if (offboardMode && mapIsUsingPOISource && FileUtil.fileExists(dataDir + "/mapservices_poisource.xml")) {
            mapServicesFile = dataDir + "/mapservices_poisource.xml";
        }

        // A gpsdemo.log in the data dir becomes the location source when none is set, replayed at
        // the simulation speed.
        String gpsDemoLog = dataDir + "/gpsdemo.log";
        if (new File(gpsDemoLog).exists()) {
            IwLocationManagerLog logManager = new IwLocationManagerLog(gpsDemoLog, LocationLogMode.APP, true);
            logManager.setSimulationSpeed(mAppSettingsManager.getSimulationSpeed());
            if (ApiHelper.Instance().getLocationManager() == null) {
                ApiHelper.Instance().setLocationManager(logManager);
                mRxIwLocationListener.setLocationManager(logManager);
            }
        }

        if (savedInstanceState == null || reInit || firstApiInit) {
            Timber.d("onCreate init api & gl surface " + reInit + " " + firstApiInit);

            InternalHelper.initInternal();

            try {
                ApiHelper.Instance().initPaths(dataDir, mapDataPath, resourceSearchPath, userDataPath, tempPath, mapServicesFile);
            } catch (UnsatisfiedLinkError libraryError) {
                noLibraryError = true;
                showLibraryErrorDialog();
                return;
            } catch (RuntimeException e) {
                if (mAppSettingsManager.isInAppBilling()) {
                    mAppSettingsManager.resetResourceUpdate();
                    mAppSettingsManager.resetDataUpdate();
                    throw new RuntimeException("api init error initPaths wrong path");
                } else {
                    showInitErrorDialog();
                    return;
                }
            }

            if (!mAppSettingsManager.isShowFileLoggingInGeneralSettings() && !mAppSettingsManager.isDevOptionsEnabled()) {
                Api.setApplicationParam("enableFileLogging", "0");
                LoggingHelper.disableFileLogging();
            }
            LoggingHelper.enableFileLogging();

            AppInfoLogger appInfoLogger = new AppInfoLogger();
            appInfoLogger.writeBasicAppInfo(ApiHelper.Instance());

            new File(tempPath).mkdirs();
            new File(userDataPath).mkdirs();
            ComputationSiteParameters computationSiteParameters = new ComputationSiteParameters();
            // Offboard: map onboard; geocoding, navigation and POIs offboard; no traffic. NOTMC
            // always disables traffic.
            if (offboardMode) {
                computationSiteParameters.map = ComputationSite.ONBOARD;
                computationSiteParameters.geocoding = ComputationSite.OFFBOARD;
                computationSiteParameters.navigation = ComputationSite.OFFBOARD;
                computationSiteParameters.poi = ComputationSite.OFFBOARD;
                computationSiteParameters.traffic = ComputationSite.NONE;

                Statistics.Instance().trackActivity("Companion_init_offboard");
            } else {
                Statistics.Instance().trackActivity("Companion_init_onboard");
            }
            if (mAppConfigManager.hasConfig(AppConfig.NOTMC)) {
                computationSiteParameters.traffic = ComputationSite.NONE;
            }

            mAppSettingsManager.setMapActivityDestroyed(false);

            initHttpStatisticsManagerLogging();

            int developerMultiSampleFactor = mAppSettingsManager.getDeveloperMultiSampleFactor();

            boolean isOpenGLES20 = mSystemManager.isOpenGLES20();
            int displayDPI = mSystemManager.getDisplayDPI();

            if (displayDPI > 400) {
                mAppSettingsManager.isDevOptionsEnabled();
            }

            ApiHelper.Instance().addLicenseListener(this);

            // The VNAVI version removes two onboard routing-geocoder folders before init.
            if (mAppSettingsManager.isMapModeOnboard()) {
                if (MaptripApplication.Instance().getAppVersion() == AppVersion.VNAVI) {
                    String maptripMaindDir = mSystemManager.searchMaptripRootDir();
                    if (maptripMaindDir != null) {
                        String rusDir = maptripMaindDir + SystemManager.getMaptripDir() + "/data/mapset/data/routing_geocoder/europe_rus";
                        FileUtil.DeleteRecursive(new File(rusDir));
                        String dachDir = maptripMaindDir + SystemManager.getMaptripDir() + "/data/mapset/data/routing_geocoder/DACH";
                        FileUtil.DeleteRecursive(new File(dachDir));
                    }
                }
            }

            logDeviceIdOnStartIfEnabled(userDataPath);

            // An init failure shows an error whose OK exits the app.
            try {
                ApiHelper.Instance().initialize(getApplicationContext(), computationSiteParameters, CompanionActivity.this);
            } catch (final Exception e) {
                e.printStackTrace();
                AlertDialog.Builder alertDialog = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);

                // Setting Dialog Title
                alertDialog.setTitle(R.string.error).setMessage(R.string.start_no_card_data)
                        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Timber.i("ExitApplication: initApi " + String.valueOf(e));
                                exitApplication();
                            }
                        });

                try {
                    alertDialog.show();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                return;
            }

            // Optional write test in the user data folder; the test file is removed afterwards.
            if (ApiHelper.Instance().getUserDataPath() != null && mAppSettingsManager.doWriteTest()) {

                String testFilePath = ApiHelper.Instance().getUserDataPath() + "writetest.txt";

                FileUtil.deleteFile(testFilePath);
                boolean res = FileUtil.writeTestFile(testFilePath);
                if (!res) {
                    AlertDialog.Builder alertDialog = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);

                    // Setting Dialog Title
                    alertDialog.setTitle(R.string.error).setMessage(R.string.dialog_cannot_write_error)
                            .setNeutralButton(R.string.ok, null);

                    try {
                        alertDialog.show();
                    } catch (Exception ignored) {
                    }
                }
                FileUtil.deleteFile(testFilePath);
            }
            // Reached only when initialisation got through, so a failed first init is tried again
            // on the next onCreate.
            firstApiInit = false;
        }
    }

    /**
     * Creates the main-thread handlers and timeouts used later: the completion handler, the route
     * comparison drain, the developer test loops, the arrow hide timer and the connection check.
     */
    private void initHandler() {

        handlerCompleteInitialized = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(final Message msg) {

                // Runs once both readiness flags are set, and never again until reset(). Each
                // early return simply waits for the other trigger.
                Timber.d("CompanionActivity.completeInitialized " + applicationInitialized);
                if (!applicationInitialized) {
                    return;
                }

                // the mapviewer has to be initialized before calling methods
                if (!mapviewerReady) {
                    return;
                }

                if (!handlerCompleteInitializedExecuted) {

                    handleIntent();

                    // restore the day/night mode saved before entering a tunnel
                    DayNightMode mode = mAppSettingsManager.getBeforeTunnelDayNightMode();
                    if (mode != null) {
                        Mapviewer.setDayNightMode(mAppSettingsManager.getBeforeTunnelDayNightMode());
                        mAppSettingsManager.setBeforeTunnelDayNightMode(null);
                    }

                    // Without hybrid routing the computation site stays at the init value and
                    // route updates are pushed out to 100000000 ms (about 27.8 hours). With hybrid
                    // routing the interval is 300000 ms, unless a developer interval is set.
                    if (!(mFeatureManager.hasFeature(Feature.HYBRID_ROUTING))) {
                        Navigation.setAllowedComputationSite(ApiHelper.Instance().getInitParameters().navigation);
                        InternalHelper.setRouteUpdateInterval("100000000");
                    } else {
                        String intervalCached = mAppSettingsManager.getDevRouteUpdateInterval();
                        if (intervalCached == null || intervalCached.length() == 0) {
                            InternalHelper.setRouteUpdateInterval("300000"); // 5min
                        }
                    }

                    ApiTest.handleTestIntentAfterApiInit(CompanionActivity.this);

                    if (mAppSettingsManager.isDevTestBadGps()) {
                        Util.simulateBadGpsOnCurrentLocationManager();
                    }
                    if (mAppSettingsManager.isDevTestBadNetwork()) {
                        Util.simulateBadNetworkConnection();
                    }

                    Timber.d("CompanionActivity.completeInitialized execute firstStart=" + firstStart);
                    Itinerary itinerary = null;
                    Itinerary specNavItinerary = null;
                    // On a first start the saved route is restored and deleted, except for calling
                    // apps, evacuation and ApiTest. A restored route skips the dispatcher and is
                    // started below, together with its special navigation waypoints and arrows.
                    if (firstStart) {

                        // restore itinerary
                        if (!mLicenseManager.isCallingApp()
                                && !mFeatureManager.hasFeature(Feature.EVACUATION)
                                && (!ApiTest.isActive())) {
                            itinerary = ItineraryHelper.restoreCurrentItinerary();
                            ItineraryHelper.deleteCurrentItineray();
                            specNavItinerary = ItineraryHelper.restoreSpecialNavigationItinerary();
                            ItineraryHelper.deleteSpecialNavigationItineray();
                        }
                        if (itinerary != null) {
                            skipDispatcherActivity = true;
                        }
                    }

                    mResourceManager.doAfterApiInit();

                    openAppTourDialog();

                    if (!skipDispatcherActivity) {
                        openDispatcherDialog();
                        skipDispatcherActivity = true;
                    }

                    handlerCompleteInitializedExecuted = true;

                    // continue navigation with stored itinerary
                    if (itinerary != null) {
                        Timber.d("continue navigation with stored itinerary");
                        startNavigation(itinerary, false, false);
                        if (specNavItinerary != null) {
                            mSpecialController.setItineraryAndWaypoints(specNavItinerary);
                            mSpecialController.setActive(true);
                            MapviewerHelper.setIsSpecialNavigationActive(true);
                            for (Waypoint wpt : mSpecialController.convertItineraryToWaypoints(specNavItinerary)) {
                                MapviewerHelper.addWptDestinationArrow(CompanionActivity.this, wpt);
                            }
                        }
                    }

                    // speed limit warning counter
                    if (mAppConfigManager.hasConfig(AppConfig.BOSCHSPEEDLIMIT)) {
                        // An integer BOSCHSPEEDLIMIT config sets the speed warner's limit counter;
                        // values that fail to parse are ignored.
                        try {
                            int cnt = Integer.parseInt(mAppConfigManager.getConfig(AppConfig.BOSCHSPEEDLIMIT));
                            mSpeedWarner.setSpeedLimitMapCameraCntLimit(cnt);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        };

        // opens a stored route comparison once the activity is active and the view pager is idle
        storedRouteComparisonHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(final Message msg) {

                // Opens a parked route update only when the activity is active and the pager idle,
                // and consumes it.
                if (storedRouteComparison == null) {
                    return;
                }

                Timber.d("storedRouteComparisonHandler isActivityActive " + isActivityActive + " viewpageractive " + viewPager.isViewPagerActive());
                if (!isActivityActive) {
                    return;
                }
                if (viewPager.isViewPagerActive()) {
                    return;
                }
                Timber.d("storedRouteComparisonHandler execute");

                RouteComparison routeComparison = storedRouteComparison;
                storedRouteComparison = null;
                openTrafficRerouteDialog(routeComparison);
            }
        };

        // Mapviewer test: runs every 1 to 4 s (1000 ms plus up to 3000 ms at random) after a first
        // random delay below 2 s, and acts only while the API is initialised.
        if (mAppSettingsManager.isDevTestMapviewer()) {
            testHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doMapviewerTest();
                    }
                    testHandler.sendEmptyMessageDelayed(0, 1000 + (long) (Math.random() * 3000));
                }
            };
            testHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 2000));
        }

        if (mAppSettingsManager.isDevTestRoutingSimulation()) {
            testHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {

                    if (!ApiHelper.Instance().isApiInitialized()) {
                        testHandler.sendEmptyMessageDelayed(0, 2000);
                        return;
                    }

                    // Create a itinerary with 2 random waypoints and start guidance
                    if (!(ApiHelper.Instance().getInitParameters().geocoding == ComputationSite.OFFBOARD)) {
                        // Onboard geocoding: up to 10 tries each for a random start city and
                        // destination city, retrying after 2 s if either fails. Offboard: from a
                        // fixed WGS84 start, a destination at a random distance from 100000 to
                        // 3000000 in steps of 100000 is taken from ApiTest.getRandomLocation.
                        Timber.d("DevTestRoutingSimulation start");

                        Waypoint start = null;
                        for (int k = 0; k < 10; k++) {
                            start = ApiTest.getRandomCity(0);
                            if (start != null) {
                                break;
                            }
                        }
                        Waypoint dest = null;
                        for (int k = 0; k < 10; k++) {
                            dest = ApiTest.getRandomCity(0);
                            if (dest != null) {
                                break;
                            }
                        }
                        if ((start == null) || (dest == null)) {
                            testHandler.sendEmptyMessageDelayed(0, 2000);
                            return;
                        }
                        Timber.d("RoutingSimulation start " + WaypointHelper.getSimpleAddressString(start));
                        Timber.d("RoutingSimulation dest " + WaypointHelper.getSimpleAddressString(dest));
                        Itinerary itinerary = new Itinerary();
                        itinerary.appendWaypoint(start);
                        itinerary.appendWaypoint(dest);
                        Timber.d("DevTestRoutingSimulation startGuidance");
                        startNavigation(itinerary, true);
                        Timber.d("DevTestRoutingSimulation end");

                    } else {

                        if (routingRandomStart == null) {
                            routingRandomStart = Position.createWGS84Position(19.41243, -99.1325633);
                        }
                        Waypoint start = new Waypoint();
                        start.setPosition(Projection.WGS84ToInternalCoordinates(routingRandomStart));

                        int dif = ((int) (Math.random() * Integer.MAX_VALUE) % 30 + 1) * 100 * 1000;
                        routingRandomDest = ApiTest.getRandomLocation(routingRandomStart, dif);
                        Waypoint dest = new Waypoint();
                        dest.setPosition(Projection.WGS84ToInternalCoordinates(routingRandomDest));

                        Itinerary itinerary = new Itinerary();
                        itinerary.appendWaypoint(start);
                        itinerary.appendWaypoint(dest);
                        Timber.d("DevTestRoutingSimulation startGuidance");
                        startNavigation(itinerary, true);
                    }
                }
            };
            testHandler.sendEmptyMessageDelayed(0, 2000);
        }

        if (mAppSettingsManager.isDeveloperTestNewMapviewer()) {
            // create a new mapviewer test
            newmapviewerTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    for (int k = 0; k < viewPagerAdapter.getCount(); k++) {
                        viewPagerAdapter.getItem(k).devTestNewMapviewer();
                    }
                    newmapviewerTestHandler.sendEmptyMessageDelayed(0, 10000 + (long) (Math.random() * 5000));
                }
            };
            newmapviewerTestHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 5000));
        }

        // Toggles the camera warner on and off every 5 to 10 s.
        if (mAppSettingsManager.isDevTestPoiWarner()) {
            poiWarnerTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    mBlitzerWarner.setEnabled(!mBlitzerWarner.isEnabled());
                    poiWarnerTestHandler.sendEmptyMessageDelayed(0, 5000 + (long) (Math.random() * 5000));
                }
            };
            poiWarnerTestHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 5000));
        }

        // Triggers a fuel station search every 10 to 15 s.
        if (mAppSettingsManager.isDevTestFuelstation()) {
            fuelstationTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    mFuelStationSearchManager.searchNow();
                    fuelstationTestHandler.sendEmptyMessageDelayed(0, 10000 + (long) (Math.random() * 5000));
                }
            };
            fuelstationTestHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 5000));
        }

        if (mAppSettingsManager.isDevTestVHP()) {
            vhpTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doVHPTest();
                    }
                    vhpTestHandler.sendEmptyMessageDelayed(0, 10000 + (long) (Math.random() * 5000));
                }
            };
            vhpTestHandler.sendEmptyMessageDelayed(0, (long) (Math.random() * 5000));
        }

        if (mAppSettingsManager.isDevTestMapviewerZoom()) {
            testHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {

                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doMapviewerJumpTest();
                    }

                    String filename = "test";
                    ApiTest.saveMapviewerScreenShot(filename);

                    testHandler.sendEmptyMessageDelayed(0, 1000 * 20);
                }
            };
            testHandler.sendEmptyMessageDelayed(0, 1000 * 5);
        }

        // Runs the big-cities test every 100 ms, starting after 10 s.
        if (mAppSettingsManager.isDevTestMapviewerBigCities()) {
            testHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {

                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doMapviewerBigCitiesTest();
                    }

                    testHandler.sendEmptyMessageDelayed(0, 100);
                }
            };
            testHandler.sendEmptyMessageDelayed(0, 1000 * 10);
        }

        // Runs the camera test every 2 s, starting after 30 s.
        if (mAppSettingsManager.isDevTestBlitzer()) {
            blitzerTestHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(final Message msg) {

                    if (ApiHelper.Instance().isApiInitialized()) {
                        ApiTest.doBlitzerTest(mRouteGuidanceManager);
                    }

                    blitzerTestHandler.sendEmptyMessageDelayed(0, 2000);
                }
            };
            blitzerTestHandler.sendEmptyMessageDelayed(0, 30000);
        }

        // Alternates landscape and portrait every 30 s.
        if (mAppSettingsManager.isDevTestOrientationChange()) {
            orientationChangeTestHandler = new Handler(Looper.getMainLooper()) {
                private boolean toggle = false;

                @Override
                public void handleMessage(final Message msg) {
                    if (toggle) {
                        CompanionActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        CompanionActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    toggle = !toggle;
                    orientationChangeTestHandler.sendEmptyMessageDelayed(0, 30000);
                }
            };
            orientationChangeTestHandler.sendEmptyMessageDelayed(0, 30000);
        }

        // Logs memory once per second.
        if (mAppSettingsManager.isDevMemoryLogging()) {

            memoryLogHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(final Message msg) {

                    mMemoryLogger.log();

                    memoryLogHandler.sendEmptyMessageDelayed(0, DateUtils.SECOND_IN_MILLIS);
                }
            };
            memoryLogHandler.sendEmptyMessageDelayed(0, DateUtils.SECOND_IN_MILLIS);
        }

        if (mAppSettingsManager.isDevDumpNativeHeapEnabled()) {
            // Writes a native heap dump to user/logs/native_<timestamp>.txt 10 s after start and
            // then every 5 minutes.
            dumpNativeHeapHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(final Message msg) {

                    String timeStamp;
                    timeStamp = DateFormat.format("yyyy-MM-dd_kk_mm_ss", new Date()).toString();
                    String logDir;
                    logDir = mSystemManager.searchMaptripRootDir() + "/" + SystemManager.getMaptripDir() + "/" + "user" + "/logs/";
                    String filename = logDir + "native_" + timeStamp + ".txt";

                    File file = new File(filename);
                    file.getParentFile().mkdirs();
                    OutputStream out = null;
                    try {
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        out = new BufferedOutputStream(fos);
                        mSystemManager.debugNativeHeap(fos.getFD());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                                /* ignore */
                            }
                        }
                    }

                    dumpNativeHeapHandler.sendEmptyMessageDelayed(0, 1000 * 60 * 5);
                }
            };
            dumpNativeHeapHandler.sendEmptyMessageDelayed(0, 1000 * 10);
        }

        // Hides the arrows on all map views and resets the arrow waypoint.
        hideDestinationArrowHandler = new TimeoutHandler("HideDestinationArrowHandler", new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                IwMapView[] iwMapViews = IwMapViewManager.Instance().getAllIwMapViews();
                for (IwMapView view : iwMapViews) {
                    MapviewerHelper.hideAllDestinationArrows(view.getMapviewer());
                }
                MapviewerHelper.resetDestinationArrowWaypoint();
            }
        });

        // connection warnings
        badConnectionHandler = new TimeoutHandler("BadConnectionTimeout", new TimeoutHandlerListener() {
            // Checks every 20 s. With no new HTTP connections there is no toast. Quality 0 shows
            // no-network; quality between -1 and 0.8 (both exclusive) or an average read delay
            // above 1000 shows bad-network. After a toast the lists are reset. For example,
            // quality 0.5 shows bad-network.
            @Override
            public void timeout() {
                double quality = HttpStatisticsManager.getConnectionQuality();
                double readDelay = HttpStatisticsManager.getConnectionAvgReadDelay();
                if (HttpStatisticsManager.getConnectionCnt() == httpStatisticsConnectionCnt) {
                    badConnectionHandler.start(20000);
                    return;
                }
                if (quality == 0) {
                    Toast.makeText(CompanionActivity.this, R.string.no_network, Toast.LENGTH_LONG).show();
                    HttpStatisticsManager.resetConnectionLists();
                } else if ((quality > -1 && quality < 0.8) || (readDelay > 1000)) {
                    Toast.makeText(CompanionActivity.this, R.string.bad_network, Toast.LENGTH_LONG).show();
                    HttpStatisticsManager.resetConnectionLists();
                }
                httpStatisticsConnectionCnt = HttpStatisticsManager.getConnectionCnt();
                badConnectionHandler.start(20000);
            }
        });
        // The first check comes 10 s after start when connection warnings are on.
        if (mAppSettingsManager.doConnectionWarnings()) {
            badConnectionHandler.start(10000);
        }

    }

	private boolean isGpsPermissionGranted() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Summary logging is enabled by developer setting or HTTPSUMMARY; detailed file logging, which
	 * also turns on logging, by setting or HTTPDETAIL.
	 */
	private void initHttpStatisticsManagerLogging() {
		if (mAppSettingsManager.isDevHttpStatistics() || mAppConfigManager.hasConfig(AppConfig.HTTPSUMMARY)) {
			HttpStatisticsManager.setLogging(true);
		}
		if (mAppSettingsManager.isDevHttpStatisticsFileLog() || mAppConfigManager.hasConfig(AppConfig.HTTPDETAIL)) {
			HttpStatisticsManager.setLogging(true);
			HttpStatisticsManager.setFileLogging(true);
		}
	}

	/**
	 * Builds the activity component from the application component; onCreate calls this before
	 * injection.
	 */
	private void initializeInjector() {
		mComponent = DaggerCompanionComponent.builder()
				.applicationComponent(getApplicationComponent())
				.activityModule(new ActivityModule(this))
				.build();
	}

	/**
	 * Writes the device id once into deviceid.txt in the given folder; an existing file is kept.
	 */
	private void logDeviceIdOnStartIfEnabled(String dataDir) {
		if (mAppSettingsManager.isLogDeviceIdOnStartEnabled()) {
			String deviceidFile = dataDir + "deviceid.txt";
			if (!FileUtil.fileExists(deviceidFile)) {
				FileUtil.writeStringToFile(deviceidFile, mLicenseManager.getDeviceId());
			}
		}
	}

	/**
	 * Set banner on every fragment of the view pager.
	 */

	private void setBanner(Uri bannerUrl, Intent i) {
		for (int x = 0; x < viewPagerAdapter.getCount(); x++) {
			viewPagerAdapter.getItem(x).setBanner(bannerUrl, i);
		}
	}

	/**
	 * Marks the Mapviewer as ready. If the API is initialized and the licence is valid, the night mode theme is applied. Finally the map loader dialog
	 * is removed.
	 */
	private void onMapviewerReady() {
		// Also messages handlerCompleteInitialized on the UI thread and refreshes UGC data without
		// adding the POI source.
		mapviewerReady = true;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ApiHelper.Instance().isApiInitialized()) {
					try {
						if (Licence.checkLicence() == ApiError.OK) {
							boolean isNightMode = Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE;
							if (mResourceManager.useAlternativeColors()) {
								GUIHelper.useAlternativeColorTheme(CompanionActivity.this, isNightMode);
							}
							if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
								useAlternativeTheme(isNightMode);
							}
						}
					} catch (Exception e) {
					}
				}

				showMapLoaderDialog(false);
				handlerCompleteInitialized.sendEmptyMessage(0);
			}
		});

		applyUgcDataIfLoggedIn(false);
	}

	/**
	 * DataUsage 
	 */

	@SuppressWarnings("deprecation")
	private void openDataUsageDialogOnLimitExceed() {
		// Informational only; checkIfDataUsageExceeded has already disabled the network
		// connections.
		AlertDialog.Builder alertDialogBuilder = AlertDialogBuilderFactory.createAlertDialog(this)
				.setMessage(R.string.data_usage_limit_reached)
				.setTitle(R.string.data_usage)
				.setCancelable(false)
				.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		try {
			alertDialogBuilder.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Reference route compare dialog.
	 *
	 * @param referenceRoute
	 * @param liveRoute
	 */
	private void openRefRouteCompareDialog(@NotNull Navigation referenceRoute, @NotNull Navigation liveRoute) {
		// Clearing the request flag keeps onRefRouteCompareError from toasting. An older dialog is
		// dismissed, and the new one replaces any fragment with the same tag.
		intentShowRefRouteCompare = false;

		if (refRouteCompareDialogFragment != null) {
			try {
				refRouteCompareDialogFragment.dismiss();
			} catch (Exception e) {
				Timber.w(e);
			}
		}

		refRouteCompareDialogFragment = RefRouteCompareDialogFragment.Companion.create(referenceRoute, liveRoute);

		try {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("refRouteCompareDialogFragment");
			if (null != fragment) {
				fragmentTransaction.remove(fragment);
			}
			fragmentTransaction.addToBackStack(null);
			refRouteCompareDialogFragment.show(fragmentTransaction, "refRouteCompareDialogFragment");
		} catch (Exception e) {
			Timber.w(e);
		}
	}

	/**
	 * Registers once per instance, guarded by reinitApiListeners: POI warnings and source changes,
	 * GPS position updates and MTI remote input.
	 */
	private void setMaptripApiListeners() {
		if (!reinitApiListeners) {
			return;
		}

		Timber.d("setMaptripApiListeners");
		reinitApiListeners = false;
		ApiHelper.Instance().addApiListener(this);
		mPoiSearchListener.setPoiSearchListener(new PoiSearchListener() {
			@Override
			public boolean poiNotificationReceived(Waypoint waypoint) {
				// POI warnings: cameras go to the camera warner, day events return the day event
				// manager's answer, and everything else returns true.
				PoiType poiType = WaypointHelper.getPoiType(waypoint);
				if (poiType == null) {
					return true;
				}
				switch (poiType) {
					case BLITZER_MOBILE:
					case BLITZER_STATIC:
						mBlitzerWarner.onPoiWarning(waypoint, CompanionActivity.this);
						break;

					case DAYEVENT:
						return mDayEventManager.onPoiWarning(waypoint);
				}

				return true;
			}

			// Handles the source and, recursively, each child source; NEW re-reads the POI helpers
			// first. UPDATE is ignored during follow-me guidance or recording. Mobile camera
			// updates show a toast when the feature and setting allow, and UGC updates refresh the
			// UGC data. The method always returns false at the end.
			@Override
			public boolean poiHandling(PoiHandlingCallbackType type, PoiSource poiSource) {
				if (poiSource == null) {
					return false;
				}
				if (type == PoiHandlingCallbackType.NEW) {
					PoiSourceHelper.init();
					PoiCategoryHelper.onNewPoiSource();
				}

				Iterable<PoiSource> childSourceList = poiSource.getChildSources();

				if (childSourceList == null) {
					return false;
				}

				for (PoiSource childPoiSource : childSourceList) {
					poiHandling(type, childPoiSource);
				}

				if (de.velravik.config.BuildConfig.isDebug()) {
					Timber.d("poiHandling %s PoiSource %s %s", type, poiSource.getName(), poiSource.getAllowedDataSites());
				}

				if (type == PoiHandlingCallbackType.UPDATE) {
					if (mFollowMeController.isRouteGuidanceActive() || GpsHelper.isFollowmeRecording()) {
						return false;
					}

					for (PoiCategory poiCategory : poiSource.getPoiCategories()) {
						PoiType poiType = PoiCategoryHelper.getPoiType(poiCategory);
						if (poiType == null) {
							continue;
						}
						switch (poiType) {
							case BLITZER_MOBILE: {
								mBlitzerWarner.onPoiCategoriesBecomingAvailable(type, poiSource.getPoiCategories());

								if (!mFeatureManager.hasFeature(Feature.BLITZER_MOBILE) || !mAppSettingsManager.isRadarWarnerEnabled()) {
									break;
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String message = getResources().getString(R.string.akt_mobile_blitzer);
										if (mFollowMeController.isRouteGuidanceActive()) {
											return;
										}
										Toast toast = Toast.makeText(CompanionActivity.this, message, Toast.LENGTH_LONG);
										toast.show();
									}
								});
								break;
							}
							case MAR_UGC: {
								applyUgcDataIfLoggedIn(false);
								break;
							}
						}
					}
				}

				// NEW sources: a NONE data site becomes OFFBOARD. Traffic sources are shown as the
				// traffic page (or, for VNAVI, the traffic flow setting) decides; standard sources
				// are always shown and branch sources by feature. Categories go to their managers,
				// and the pages and the horizon controller learn of the source.
				if (type == PoiHandlingCallbackType.NEW) {
					if (poiSource.getAllowedDataSites() == ComputationSite.NONE) {
						// a new source without allowed data sites is switched to offboard
						Timber.d("poiHandling NEW PoiSource " + poiSource.getName() + " was NONE now OFFBOARD");
						poiSource.setAllowedDataSites(ComputationSite.OFFBOARD);
					}

					if (PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.TRAFFIC)) {
						CompanionFragment activeFragment = getActiveFragment();
						if (activeFragment != null) {
							boolean showTrafficMessages = activeFragment.getFragmentType() == FragmentType.TRAFFICFRAGMENT;
							if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
								showTrafficMessages = mFeatureManager.hasFeature(Feature.TRAFFIC_FLOW) && mAppSettingsManager.isTrafficflowVisible();
							}
							Timber.d("poiHandling TRAFFIC visible " + showTrafficMessages);
							if (getActiveMapviewer() != null) {
								getActiveMapviewer().showPoiSource(poiSource, showTrafficMessages);
								for (PoiSource childSource : poiSource.getChildSources()) {
									getActiveMapviewer().showPoiSource(childSource, showTrafficMessages);
								}
							}
						}
					}

					if (getActiveMapviewer() != null) {
						if (PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.STANDARD)) {
							getActiveMapviewer().showPoiSource(poiSource, true);
						}

						if (PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.FILIALISTEN)) {
							getActiveMapviewer().showPoiSource(poiSource, mFeatureManager.hasFeature(Feature.FILIALISTEN));
						}
					}

					for (PoiCategory poiCategory : poiSource.getPoiCategories()) {
						PoiType poiType = PoiCategoryHelper.getPoiType(poiCategory);
						if (poiType == null) {
							continue;
						}
						switch (poiType) {
							case BLITZER_MOBILE:
							case BLITZER_STATIC:
								mBlitzerWarner.onPoiCategoriesBecomingAvailable(type, poiSource.getPoiCategories());
								break;
							case CLEVER_TANKEN:
								mFuelStationSearchManager.onPoiCategoriesBecomingAvailable(type, poiSource.getPoiCategories());
								break;
							case PREPARK:
								mPreparkSearchManager.onPoiCategoriesBecomingAvailable(type, poiSource.getPoiCategories());
								break;
							case DAYEVENT:
								DayEventWarner.Instance().onPoiCategoriesBecomingAvailable(type, poiSource.getPoiCategories());
								break;
						}
					}

					for (int x = 0; x < viewPagerAdapter.getCount(); x++) {
						viewPagerAdapter.getItem(x).onNewPoiSource(poiSource);
					}

					if (de.velravik.config.BuildConfig.isDebug() && poiSource.getPoiCategories() != null) {
						for (PoiCategory poiCategory : poiSource.getPoiCategories()) {
							Timber.d("poiHandling NEW %s %s", poiCategory.getName(), poiCategory.getTypeIdStr());
						}
					}
					mHorizontController.onNewPoiCategoryAvailable();
				}
				return false;
			}
		});

		// GPS position updates. In simulation the speed gets up to ±15 km/h of jitter over an
		// 11-call cycle: call 1 draws r, calls 2–5 reuse r, call 6 draws r', calls 7–10 use −r',
		// and call 11 restarts with a fresh value. Example: 50 km/h with r = 0.4 gives 56 km/h for
		// five calls.
		Gps.registerGpsListener(new GpsListener() {
			private int cnt = 0;
			private double lastRandom = 0;

			@Override
			public void positionUpdate(final double latitude, final double longitude, final double altitude, final double speedkmh, final double course, final double horizontalAccuracy,
									   final Date gpstime) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!ApiHelper.Instance().isApiInitialized()) {
							return;
						}
						double simulationSpeed = -1;
						if (mRouteGuidanceManager.isSimulation()) {
							cnt++;
							double random = Math.random();
							switch (cnt - 1) {
								case 0:
									lastRandom = random;
									break;
								case 1:
								case 2:
								case 3:
								case 4:
									random = lastRandom;
									break;
								case 5:
									lastRandom = random;
									break;
								case 6:
								case 7:
								case 8:
								case 9:
									random = -lastRandom;
									break;
								default:
									cnt = 0;
									lastRandom = random;
									break;
							}
							simulationSpeed = speedkmh + random * 15f;
							// NavigationData takes m/s, hence the division by 3.6.
							NavigationData.updateSpeed(simulationSpeed / 3.6);
							mSpeedWarner.doSpeedWarning(simulationSpeed);
							mBlitzerWarner.setCurrentSpeed(simulationSpeed);
						}

						// With MTI location updates disabled, the raw speed feeds the warners.
						if (mMTIHandlerGps.isDisableLocationUpdates()) {
							NavigationData.updateSpeed(speedkmh / 3.6);
							mSpeedWarner.doSpeedWarning(speedkmh);
							mBlitzerWarner.setCurrentSpeed(speedkmh);
						}
						for (int x = 0; x < viewPagerAdapter.getCount(); x++) {
							viewPagerAdapter.getItem(x).apiPositionUpdate(latitude, longitude, altitude, simulationSpeed > 0 ? simulationSpeed : speedkmh, course,
									horizontalAccuracy, gpstime);
						}
						// The night-mode check runs on the API queue and switches the theme only
						// when it differs from useAlternativeTheme.
						ApiHelper.Instance().queueApiCall(new Runnable() {
							@Override
							public void run() {
								try {
									final boolean nightMode;
									if (Mapviewer.getActiveDayNightStatus() == DayNightMode.NIGHT_MODE) {
										nightMode = true;
									} else {
										nightMode = false;
									}
									if (nightMode != useAlternativeTheme) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												useAlternativeTheme(nightMode);
											}
										});
									}
								} catch (Exception e) {
								}
							}
						});
					}
				});
			}
		});

		// Remote messages are passed to MTI as input.
		Remote.registerRemoteListener(new RemoteListener() {

			@Override
			public void sendMTIMessage(String input) {
				mMTI.apiInput(input);
			}
		});
	}

	/**
	 * Must run before currentViewPagerIndex changes, because the old page is found through it. All
	 * other pages are unselected, and a shown follow-me recording view or a follow-me-record
	 * intent suppresses the arrows. The new page is selected only if it is not active yet; it then
	 * gets fresh route data and a speed warner update.
	 */
	private void notifyFragmentSelected(final int newPos) {
		Timber.d("notifyFragmentSelected " + newPos + " currentPos " + currentViewPagerIndex);
		Timber.d("notifyFragmentSelected " + newPos);
		String oldFragmentTag = makeFragmentName(viewPager.getId(), viewPagerAdapter.getItemId(currentViewPagerIndex));
		String newFragmentTag = makeFragmentName(viewPager.getId(), viewPagerAdapter.getItemId(newPos));

		IViewpagerFragmentLifecycle oldFragment = (IViewpagerFragmentLifecycle) getSupportFragmentManager().findFragmentByTag(oldFragmentTag);
		if (oldFragment != null && currentViewPagerIndex != newPos) {
			oldFragment.onUnselected();
		}

		boolean switchViewPagerArrows = true;
		for (int x = 0; x < viewPager.getChildCount(); x++) {
			CompanionFragment fragment = viewPagerAdapter.getItem(x);
			if (x != newPos) {
				fragment.onUnselected();
			}
			if (fragment.isFollowMeRecViewShown()) {
				hideViewPagerArrows();
				switchViewPagerArrows = false;
			}
		}
		if (intentFollowMeRec) {
			intentFollowMeRec = false;
			switchViewPagerArrows = false;
		}

		IViewpagerFragmentLifecycle newFragment = (IViewpagerFragmentLifecycle) getSupportFragmentManager().findFragmentByTag(newFragmentTag);
		if (newFragment != null && !newFragment.isFragmentActive()) {
			newFragment.onSelected();
			if (switchViewPagerArrows) {
				showAndDisableViewPagerArrows(newPos);
			}
			onRouteDataUpdate(mRouteDataManager.getRouteData(), mRouteDataManager.getCurDistanceToDestination(), false);
			mSpeedWarner.doManualUpdate();
		}
	}

    /**
     * No arrows with fewer than 2 pages or during follow-me guidance or recording. With 3 pages,
     * page 0 shows right only, page 1 both and page 2 left only. Arrows fade in over 200 ms, and
     * after 2000 ms they fade and slide out over 700 ms and are then hidden.
     */
    private void showAndDisableViewPagerArrows(final int currentPage) {
        if (hideViewPagerArrowsHandler != null) hideViewPagerArrowsHandler.reset();

        if ((viewPagerAdapter.getCount() - 1) < 1
                || mFollowMeController.isRouteGuidanceActive()
                || GpsHelper.isFollowmeRecording()) {
            hideViewPagerArrows();
            return;
        }

        final boolean rightVisible = currentPage < viewPagerAdapter.getCount() - 1;
        final boolean leftVisible = currentPage > 0;

        Timber.d("showAndDisableViewPagerArrows " + currentPage + " leftVisible " + leftVisible + " rightVisible " + rightVisible);

        final View arrowRight = findViewById(R.id.viewpager_arrow_right);
        final View arrowLeft = findViewById(R.id.viewpager_arrow_left);

        if (arrowRight == null || arrowLeft == null) return;

        arrowRight.setTranslationX(0);
        arrowLeft.setTranslationX(0);

        ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(arrowRight, View.ALPHA, 0f, 1f);
        rightAlpha.setDuration(200);
        ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(arrowLeft, View.ALPHA, 0f, 1f);
        leftAlpha.setDuration(200);

        AnimatorSet animSet = new AnimatorSet();

        if (leftVisible) {
            animSet.play(leftAlpha);
        }
        if (rightVisible) {
            animSet.play(rightAlpha);
        }
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                arrowRight.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
                arrowLeft.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        animSet.start();

        hideViewPagerArrowsHandler = new TimeoutHandler(new TimeoutHandlerListener() {

            @Override
            public void timeout() {
                ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(arrowRight, View.ALPHA, 1f, 0f);
                rightAlpha.setDuration(700);
                ObjectAnimator translateRight = ObjectAnimator.ofFloat(arrowRight, View.TRANSLATION_X, 0, arrowRight.getWidth());
                translateRight.setDuration(700);

                ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(arrowLeft, View.ALPHA, 1f, 0f);
                leftAlpha.setDuration(700);
                ObjectAnimator translateLeft = ObjectAnimator.ofFloat(arrowLeft, View.TRANSLATION_X, 0, -arrowLeft.getWidth());
                translateLeft.setDuration(700);

                AnimatorSet animSet = new AnimatorSet();

                if (leftVisible) {
                    animSet.play(leftAlpha);
                    animSet.play(translateLeft);
                }
                if (rightVisible) {
                    animSet.play(rightAlpha);
                    animSet.play(translateRight);
                }
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        arrowRight.setVisibility(View.GONE);
                        arrowLeft.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                animSet.start();

            }
        });
        hideViewPagerArrowsHandler.start(2000);
    }

    private void showContinueNavigationToNextDestinationAlert(final Waypoint currentDestination, final Waypoint nextDestination) {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setTitle(R.string.go_on_routing_title);

        String text = getResources().getText(R.string.go_on_routing_question).toString();
        String currentDestinationDescription = buildDescriptionString(currentDestination);
        String nextDestinationDescription = buildDescriptionString(nextDestination);
        text = text.replace("%%1", currentDestinationDescription);
        text = text.replace("%%2", nextDestinationDescription);
        builder.setMessage(text);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                continueNavigationToNextDestination();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelNavigationToNextDestination();
            }
        });

        delayBeforeContinueNavigation = new TimeoutHandler(new TimeoutHandlerListener() {

            @Override
            public void timeout() {
                continueNavigationToNextDestination();
            }
        });
        delayBeforeContinueNavigation.start(DELAY_BEFORE_DEFAULT_ACTION);

        Dialog dlg = AlertDialogBuilderFactory.createDialog(builder);
        dlg.show();
    }

    /**
     * Needs the FUEL_SAVER feature; shows the saving, original price, preferred fuel type and
     * brand.
     */
    private void showFuelsaverDialog() {
        if (!mFeatureManager.hasFeature(Feature.FUEL_SAVER)) return;
        FuelsaverDlgFragment fragment = new FuelsaverDlgFragment();
        fragment.setCancelable(false);
        fragment.setSavingPerLiter(savingPerLiterOnFuelstop);
        fragment.setOriginalPricePerLiter(originalPricePerLiter);
        fragment.setFueltype(mAppSettingsManager.getPreferredFueltype().toString());
        fragment.setFuelsationBrand(fuelstationbrand);

        try {
            fragment.show(getSupportFragmentManager(), "fuelsaverdialog");
        } catch (Exception e) {
        }
    }

    /**
     * The init error and library error dialogs both exit the app on OK.
     */
    private void showInitErrorDialog() {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setMessage(getString(R.string.init_error)).setTitle(getString(R.string.error))
                .setCancelable(false)
                .setNeutralButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Timber.i("ExitApplication: showInitErrorDialog");
                                exitApplication();
                            }
                        });
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    private void showLibraryErrorDialog() {
        AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(this);
        builder.setMessage(getString(R.string.library_error)).setTitle(getString(R.string.error)).setCancelable(false)
               .setNeutralButton(R.string.ok,
               new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timber.i("ExitApplication: showLibraryErrorDialog");
                exitApplication();
            }
        });
        try {
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Always removes an existing loader first. Showing makes the loader view visible and creates
     * the dialog only until the first init has completed; hiding only hides the view.
     */
    private void showMapLoaderDialog(boolean shown) {
        Timber.d("showMapLoaderDialog " + shown);

        if (mapLoaderDialog != null) {
            try {
                mapLoaderDialog.dismiss();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(mapLoaderDialog);
                ft.commit();
            } catch (Exception ex) {
                Timber.w(ex);
            }
            mapLoaderDialog = null;
        }

        if (shown) {
            View view = findViewById(R.id.maploader);
            if(null != view) {
                view.setVisibility(View.VISIBLE);
            }
            if (!firstApiInit)
                return; // show the dialog only at the app start
            mapLoaderDialog = MapLoaderDialogFragment.Companion.create(
                    this.mAppSettingsManager.getSplashImageFile(mSystemManager.searchMaptripRootDir() + "/" + SystemManager.getMaptripDir()),
                    this.mResourceManager.getSplashScreenUri(),
                    this.mResourceManager.getColorProgressBar()
            );
            mapLoaderDialog.setCancelable(false);

            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("mapLoaderDialog");
                if (fragment != null) {
                    ft.remove(fragment);
                }
                ft.addToBackStack(null);
                mapLoaderDialog.show(ft, "mapLoaderDialog");
            } catch (Exception ex) {
                Timber.w(ex);
            }
        } else {
            View view = findViewById(R.id.maploader);
            if(null != view) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rotates through bannerToShowList; with 3 entries the index runs 0, 1, 2 and wraps to 0. Each
     * banner is pushed to every page together with its launch intent.
     */
    private void showNextCallingAppBanner() {
        if (bannerToShowList == null) return;
        if (bannerToShowList.size() == 0) return;

        if (callingAppIndex >= bannerToShowList.size()) {
            callingAppIndex = 0;
        }

        CallingApp app = bannerToShowList.get(callingAppIndex);
        if (app == null) return;
        Uri bannerUri = app.getBannerUri();
        String packageName = app.getPackageName();
        Intent intent = CallingApp.getCallingAppLaunchIntent(getPackageManager(), packageName, app.isInstalled(mSystemManager));
        this.setBanner(bannerUri, intent);

        callingAppIndex++;
    }

    /**
     * Toasts that traffic is not considered when an onboard route was computed, onboard routing is
     * allowed, and the feature is on.
     */
    private void showOnBoardRouteWarning() {
        boolean offboardRoute;
        offboardRoute = mNavigationController.isOffboardRoute();
        ComputationSite allowedCompoutationSite = Navigation.getAllowedComputationSite();
        if (allowedCompoutationSite == ComputationSite.BOTH || allowedCompoutationSite == ComputationSite.ONBOARD) {
            if (!offboardRoute) {
                if (mFeatureManager.hasFeature(Feature.SHOW_ONBOARD_ROUTE_WARNING)) {
                    String msg;
                    msg = getString(R.string.no_network);
                    msg += " " + getString(R.string.traffic_not_considered) + "!";

                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Maps each known obstacle warning to its dialog; other errors show nothing.
     */
    private void showWarningDialog(ApiError apiError) {
        if (apiError == ApiError.WARNING_ROUTE_OBST_DEST_IN_BLOCKED_LEZ) {
            showLEZWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_TRUCKATT_VIOLATED) {
            showRouteTruckattViolationWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_VEHICLETYPE_VIOLATED) {
            showRouteVehicletypeViolationWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_DEST_IN_PED_ZONE) {
            showPedestrianZoneViolationWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_RESIDENT_ONLY_VIOLATED) {
            showResidentialRoadViolationWarningDialog();
        }
        if (apiError == ApiError.WARNING_ROUTE_OBST_ROAD_CLOSED) {
            showRoadClosedWarningDialog();
        }
    }

    /**
     * Logs the guidance for new itineraries, tells the licence manager, re-tracks the pages and
     * starts the route. It always returns true.
     */
    private boolean startGuidance(Itinerary itn, boolean simulate, boolean oldItinerary, boolean alternativeActive) {
        Timber.d("startGuidance sim " + simulate);
        if (!oldItinerary) mLicenseManager.doLogGuidance();

        mLicenseManager.navigationStarted();
        Statistics.Instance().trackActivity("Navigation_started");

        if (viewPagerAdapter != null) {
            for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                viewPagerAdapter.getItem(i).trackActiveFragment();
            }
        }

        Timber.d("startGuidance itinerary");
        mNavigationController.startItineraryNavigation(itn, simulate, alternativeActive);
        mAppSettingsManager.setHasNavigated();

        return true;
    }

    /**
     * Guidance starts only after the licence query. A query message is shown, and its OK stops
     * guidance. With no message the licence manager may end the app, and guidance starts when it
     * is allowed. Each call replaces the licence listener.
     */
    private void startLicensedGuidance(final Itinerary itn, final boolean simulate, final boolean alternativeActive) {
        Timber.d("startLicensedGuidance");
        mLicenseManager.setListener(new LicenseManagerListener() {

            @Override
            public void queryResponse(boolean queried, boolean guidanceAllowed) {
                String queryMessage = mLicenseManager.getQueryMessage();
                if (queryMessage.length() != 0) {
                    AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(CompanionActivity.this);
                    builder.setMessage(queryMessage).setTitle(R.string.network_title).setCancelable(false)
                            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Timber.d("queryresponst message");
                                    mNavigationController.stopRouteGuidance();
                                }
                            });
                    try {
                        builder.show();
                    } catch (Exception e) {
                    }
                } else {
                    Timber.d("queryresponst no message");

                    if (mLicenseManager.killApp()) {
                        Timber.i("ExitApplication: mLicenseManager.killApp()");
                        exitApplication();
                    }
                    if (mLicenseManager.isGuidanceAllowed()) startGuidance(itn, simulate, false, alternativeActive);
                }
            }

            @Override
            public void loggingResponse(boolean logged, boolean guidanceAllowed) {
            }
        });
        mLicenseManager.doQuery();
    }

    /**
     * The two-argument form requests alternatives.
     */
    private void startNavigation(Itinerary itn, boolean simulate) {
        startNavigation(itn, simulate, true);
    }

    /**
     * A single waypoint becomes the route GPS position → waypoint; null is ignored.
     */
    private void startNavigation(Waypoint wp, boolean simulate, boolean alternativeActive) {
        if (wp == null) return;

        Itinerary itinerary = new Itinerary();
        itinerary.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        itinerary.appendWaypoint(wp);

        startNavigation(itinerary, simulate, alternativeActive);
    }

    /**
     * Pages are told first, the start is counted, and the licence query then decides whether
     * guidance runs.
     */
    private void startNavigation(Itinerary itn, boolean simulate, boolean alternativeActive) {
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            viewPagerAdapter.getItem(i).onBeforeNavigationIsStarted(simulate);
        }
        ItineraryHelper.log(itn);

        mMaptripStatisticsManager.inc(MaptripStatsType.STARTED_NAVIGATIONS, 1);

        startLicensedGuidance(itn, simulate, alternativeActive);
    }

    /**
     * Bluetooth audio is re-selected on changes, except during calls, and provider changes
     * re-initialise the location provider. A call mutes unless sound during calls is on; with the
     * reopen setting, this activity is brought back after 4 s using FLAG_ACTIVITY_NEW_TASK, which
     * a start from the application context requires. When the call ends, Bluetooth is re-selected
     * and the mute lifted.
     */
    private void subscribeToMapTripBroadcastReceiver() {
        manageViewDisposable(mBroadcastReceiver.getBluetoothAudioChanged()
                .filter(state -> !phoneCallActive)
                .subscribe(state -> mSoundHelper.setBluetoothAudio()));
        manageViewDisposable(mBroadcastReceiver.getLocationProviderChanged()
                .subscribe(o -> {
                    if (ApiHelper.Instance() != null) {
                        IwLocationManager manager = ApiHelper.Instance().getLocationManager();
                        if (manager != null) manager.reInitLocationProvider();
                    }
                }));

        manageViewDisposable(mBroadcastReceiver.getPhoneCallActiveObservable().subscribe(active -> {
            phoneCallActive = active;
            if (!active) {
                mSoundHelper.setBluetoothAudio();
                setTemporaryMute(false);
            } else {
                setTemporaryMute(!mAppSettingsManager.isSoundWhilePhoneEnabled());
                if (mAppSettingsManager.isReopenMapTripOnPhoneCall()) {
                    // bring this activity back to the front after a short delay
                    manageViewDisposable(Completable.complete().delay(4, TimeUnit.SECONDS).doOnComplete(() -> {
                        Intent startActivity = new Intent();
                        startActivity.setComponent(new ComponentName(getPackageName(), CompanionActivity.class.getName()));
                        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(startActivity);
                    }).subscribe());
                }
            }
        }));
    }

    /**
     * Speed limits feed the speed warner. Advices are spoken on the main thread, and only when an
     * active page exists and is not muted. Vehicle warnings pass only with their setting, route
     * updates go to onRouteUpdate, and finished relay rerouting repeats the onboard route warning.
     */
    private void subscribeToNavigationListener() {
        manageViewDisposable(mRxNavigationListener.getSpeedLimitObservable()
                .subscribe(speedLimit -> mSpeedWarner.setMapSpeedlimit(speedLimit)));

        manageViewDisposable(mRxNavigationListener.getBeforeAdviceStartsObservable()
                .filter(data -> getActiveFragment() != null)
                .filter(data -> !getActiveFragment().isMute())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> doAdviceOutput(data.getSentence(), data.getSpeechIndependentSentence())));
        manageViewDisposable(mRxNavigationListener.getVehicleWarningObservable().filter(data -> mAppSettingsManager.showVehicleWarnings()).subscribe(data ->
                mVehicleWarner.setVehicleWarningValues(data.getRestrictionType(), data.getRestrictionValue())
        ));
        manageViewDisposable(mRxNavigationListener.getRouteUpdateObservable().subscribe(this::onRouteUpdate));
        manageViewDisposable(mNavigationController.getRelayReroutingFinished()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> showOnBoardRouteWarning()));
    }

    /**
     * Five minutes in milliseconds between data usage checks.
     */
    private static final long TIME_TO_CHECK_DATAUSAGE = 5 * 60 * 1000;

    /**
     * Ticks every 60 s, starting after 1 s, on the io scheduler. The statistics date is updated on
     * each tick (Calendar.MONTH is zero-based). The data usage is checked on the first tick and
     * then again once 5 minutes have passed. Only a new limit crossing reaches the dialog on the
     * main thread.
     */
    private void subscribeToTimer() {

        /* Check dataUsage each 5 minutes */
        manageViewDisposable(Observable.interval(1, 60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map(t -> {
                    Calendar calendar = Calendar.getInstance();
                    mMaptripStatisticsManager.updateDate(calendar.get(Calendar.DATE),
                                                            calendar.get(Calendar.WEEK_OF_YEAR),
                                                            calendar.get(Calendar.MONTH),
                                                            calendar.get(Calendar.YEAR));

                    long now = System.currentTimeMillis();

                    if (now > timestampNextDataUsageCheck) {
                        timestampNextDataUsageCheck = now + TIME_TO_CHECK_DATAUSAGE;
                        return checkIfDataUsageExceeded();
                    }

                    return false;
                })
                .filter(mustShow -> mustShow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mustShow -> {
                    openDataUsageDialogOnLimitExceed();
                }));
    }

    /**
     * Same tag format that the pager adapter uses for its fragments, so restored pages can be
     * found by index.
     */
    private static String makeFragmentName(int viewPagerId, long id) {
        return "android:switcher:" + viewPagerId + ":" + id;
    }

    private void continueNavigationToNextDestination() {

    }

    /**
     * The listener methods below are empty; this activity ignores these events.
     */
    @Override
    public void OnFollowMeNewState(FollowMeState state) {
    }

    @Override
    public void OnFollowMeTerminated() {
    }

    @Override
    public void connectionStatusPlayServices(boolean connected) {

    }

    @Override
    public void followMeAction(FmrActionType actionType, String value) {

    }

    @Override
    public void followMeEvent(int event, String message) {

    }

    @Override
    public void followMeRouteProgress(double progress) {

    }

    @Override
    public void gpsDisabled() {

    }

    @Override
    public void gpsEnabled() {

    }

    @Override
    public void mapContent(Iterable<MapContent> mapContent) {

    }

    @Override
    public void newHorizontAvailable() {
    }

    @Override
    public void onAvailabilityChanged(Availability availability) {
    }

    @Override
    public void onBlitzerCategoryAvailable() {
    }

    @Override
    public void onBlitzerSpeed(double speed) {
    }

    @Override
    public void onBlitzerWarningVisual(boolean show, boolean flag, int value, BlitzerType blitzerType, double distance) {
    }

    @Override
    public void onCameraReportConfirmed() {
    }

    @Override
    public void onCameraReportRejected() {
    }

    @Override
    public void onDayEvent(int eventId, String first, String second, String third) {
    }

    @Override
    public void onDayEventCategoryAvailable() {
    }

    @Override
    public void onErrorOccured(com.bosch.wdw.Error error) {
    }

    @Override
    public void onPassedWaypoint(HorizontWaypoint horizon) {

    }

    @Override
    public void onReferenceRouteFaster(@NotNull Navigation navigation, @NotNull Navigation navigation1) {

    }

    @Override
    public void onRouteDataUpdateStarted() {

    }

    @Override
    public void reroutingFinished(BaseTask task) {
    }

    @Override
    public void statusChanged(int status, Bundle extras) {

    }

    @Override
    protected boolean unregisterEventBusOnDestroy() {
        return true;
    }
}
