package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.Toast;
import com.crashlytics.android.Crashlytics;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiException;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.InternalHelper;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.Licence;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Sound;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.AdviceUnits;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.SystemAttribute;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.external.eventbus.CompanionMessageEvent;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.apihelper.ApiAppHelper;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.IwSensorLogger;
import de.velravik.maptrip.apihelper.LanguageHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.emergency.EmergencyNavigationController;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.settings.start.view.SettingsStartActivity;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.maptrip.trafficfragment.view.TrafficActivity;
import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.ApiTest;
import de.velravik.util.AppInfoLogger;
import de.velravik.util.Statistics;
import de.velravik.util.Util;
import java.net.URLEncoder;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView> implements ApiInitListener,
		ApiLicenseListener, ApiNativeExceptionListener, ViewPager.OnPageChangeListener, SpeedWarnerListener, VehicleWarnerListener, RouteDataListener,
		NavigationStateListener, FollowMeStateListener, BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener,
		ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener, DayEventListener, ApiListener, RefRouteControllerListener,
		CompanionView, BoschWDWListener, PoiSearcherManagerListener, DialogInterface.OnDismissListener {

	/**
	 * These flags are static, so they survive activity recreation and are shared by every
	 * instance. onApiUninitialized resets the first two.
	 */
	private static boolean applicationInitialized = false;
	private static boolean mapviewerReady;

	private static boolean disclaimer_shown = false;
	/**
	 * Starts at -1 so the first pass brings it to 0. That lets the first fixed camera, and then
	 * every tenth pass after it, open the upgrade dialog.
	 */
	private static int blitzerCnt = -1;
	private static IwSensorLogger mSensorLogger = null;

	private String mapDataInfo;
	private Handler handlerCompleteInitialized;
	private Dialog apiReinitDialog;

	private boolean showLicenseChangedNextTime;

	@Inject
	protected AppConfigManager mAppConfigManager;  

	@Inject
	protected AppSettingsManager mAppSettingsManager;

	@Inject
	protected LicenseManager mLicenseManager;

	@Inject
	protected ResourceManager mResourceManager;

	@Inject
	protected MaptripMediaQueue mMaptripMediaQueue;

	@Inject
	protected PreparkSearchManager mPreparkSearchManager;

	@Inject
	protected DayEventManager mDayEventManager;

	@Inject
	protected FuelStationSearchManager mFuelStationSearchManager;
	
	@Inject
	protected MaptripStatisticsManager mMaptripStatisticsManager;

	@Inject
	protected FollowMeController mFollowMeController;

	@Inject
	protected BlitzerWarner mBlitzerWarner;

	@Inject
	protected HorizontController mHorizontController;

	@Inject
	protected EmergencyNavigationController mEmergencyNavigationController;

	@Inject
	protected FeatureManager mFeatureManager;

	@Inject
	protected RouteDataManager mRouteDataManager;
	
	@Inject
	protected ProductManager mProductManager;

	private CompanionPagerAdapter viewPagerAdapter;

	/**
	 * Runs on every API init callback. Only the steps above the applicationInitialized check
	 * repeat each time; the rest runs once until onApiUninitialized clears the flag.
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
		// Repeat callbacks stop here, which also skips the UI-thread setup and
		// applyUgcDataIfLoggedIn below.
		if (applicationInitialized) {
			return;
		}
		ApiHelper.Instance().setSensorDataUsageEnabled(mAppSettingsManager.isSensorDataUsageEnabled());

		// Fallback order: the trimmed dev setting, then the DEVUSERNAME config (null counts as
		// empty), then the device id.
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

		// Set only when dev options are enabled; an empty setting counts as unset.
		String routeDiff = null;
		if (mAppSettingsManager.isDevOptionsEnabled()) {
			routeDiff = mAppSettingsManager.getDevRouteDiffSeconds();
			if (routeDiff.length() == 0) {
				routeDiff = null;
			}
		}

		if (mAppSettingsManager.isDevTestFakeJam()) {
			InternalHelper.enableFakeJamAlternating();
			// A non-empty dev route update interval, applied further down, overrides this 20000.
			InternalHelper.setRouteUpdateInterval("20000"); 
		}

		if (mAppSettingsManager.getFixedDayNightMode() != null) {
			Mapviewer.setDayNightMode(mAppSettingsManager.getFixedDayNightMode());
		}

		NaviProduct lastSelectedProduct = mProductManager.getActiveProduct();
		if (lastSelectedProduct != null && lastSelectedProduct.getRoutingServerId() != null) {
			String customServerName = lastSelectedProduct.getRoutingServerId();
			// A server id ending in "_" gets the map data prefix appended, e.g. "srv_" with prefix
			// "eu" becomes "srv_eu".
			if (customServerName.endsWith("_")) {
				customServerName += lastSelectedProduct.getMapDataPrefix();
			}

			InternalHelper.setupCustomRoutingServer(customServerName);
		}

		// Can still be empty if the device id is empty, in which case no shape name is set.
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
			// Both keys share custom variable slot 2 in the onboard and offboard branches alike.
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
		// Traffic-events-only mode forces manual rerouting and ignores the configured handling
		// mode.
		if (mAppSettingsManager.hasOnlyTrafficEvents()) {
			Traffic.setHandlingMode(TrafficMode.MANUAL_REROUTING);
		}
		else {
			Traffic.setHandlingMode(mAppSettingsManager.getTrafficHandlingMode());
		}

		// MPP needs the licensed feature and no NOMPP config entry.
		boolean useMpp = mFeatureManager.hasFeature(Feature.MPP) && !mAppConfigManager.hasConfig(AppConfig.NOMPP);
		Timber.w("use MPP %b", useMpp);

		Navigation.setUseMostProbablePath(useMpp, true);
		
		
		(CompanionActivity.this).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes the "waiting for licence" dialog that onApiLicenseWaiting keeps. Dismiss
				// errors are ignored and the reference is cleared only on success.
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

				// Returning here leaves applicationInitialized false, so the next init callback
				// runs the full setup again.
				if (!Util.checkApiValid(CompanionActivity.this)) {
					return;
				}
				
				// The API may have been uninitialized during the 300 ms delay, so it is checked
				// again before the POI and route-data setup.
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

				// Set on the UI thread. Until this runnable runs, another init callback still goes
				// through the one-time setup.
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

				// handlerCompleteInitialized must be non-null by now, or this throws on the UI
				// thread.
				handlerCompleteInitialized.sendEmptyMessage(0);

				// The disclaimer is suppressed by the user setting or by the NODISCLAIMER config.
				// The counter below increases on every completed init either way.
				if (!mAppSettingsManager.showDisclaimer() || mAppConfigManager.hasConfig(AppConfig.NODISCLAIMER)) {
					disclaimer_shown = true;
				}

				mAppSettingsManager.increaseDisclaimerCounter();

				// disclaimer_shown is static, so the advice appears at most once per process.
				// During tests the flag is set without showing anything.
				if (!disclaimer_shown) {
					if (!isTestRunning()) {
						mResourceManager.showNavigationAdvice(CompanionActivity.this, mLicenseManager);
					}
					disclaimer_shown = true;
				}

				// The logger is static and started once per process; later inits reuse it.
				if (mAppSettingsManager.isDevSensorLogging() && mSensorLogger == null) {
					mSensorLogger = new IwSensorLogger();
					mSensorLogger.start(getApplicationContext(), ApiHelper.Instance().getUserDataPath());
				}
			}
		});
		
		// Runs on the callback thread, possibly before the UI runnable above has run.
		applyUgcDataIfLoggedIn(true);

	}

	@Override
	public void onApiLicenseChanged() {
		Timber.w("onApiLicenseChanged");

		// Outside dev options, the dialog appears only when showLicenseChangedNextTime was set.
		// The flag is consumed even when the info setting then suppresses the dialog.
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
					// Kept so onApiInitialized can dismiss it. It has no button and cannot be
					// cancelled, so only that dismiss closes it.
					apiReinitDialog = AlertDialogBuilderFactory.createDialog(builder);
					apiReinitDialog.show();
				}
				catch (Exception e) {
					// ignore
				}
			}
		});
	}

	@Override
	public void onApiNativeException(final ApiException exc) {
		Timber.d("onApiNativeException");

		 CompanionActivity.this.runOnUiThread(new Runnable() {
		 @Override
		 public void run() {
			 // Finishes first so the activity is gone even when the exception is rethrown under
			 // test.
			 finish();
			 if (ApiTest.isActive()) {
				 // Rethrowing inside the UI runnable crashes the process instead of opening the
				 // crash screen.
				 throw exc;
			 }
			 Intent i = new Intent(CompanionActivity.this, CrashHandlerActivity
						.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(i);
				}});
	}

	/**
	 * Clearing both static flags makes the next onApiInitialized run the full one-time setup.
	 */
	@Override
	public void onApiUninitialized() {
		Timber.d("onApiUninitialized ");
		applicationInitialized = false;
		mapviewerReady = false;
	}

	@Override
	public void onAppNotResponding(ANRWatchDog.ANRError e) {
		// && binds tighter than ||: a test crash-on-ANR request always throws, while the dev
		// setting throws only outside tests.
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

	@Override
	public void onBlitzerPassed(String country, String address, BlitzerType blitzerType) {
		// Counts passes of every camera type, but only fixed cameras can trigger the upgrade
		// dialog.
		blitzerCnt++;
		openCameraPassedConfirmDialog(country, address, blitzerType);

		// With the counter starting at -1, fixed-camera passes that land on counts 0, 10, 20… open
		// the dialog.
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

	@Subscribe
	public void onCompanionMessageEvent(CompanionMessageEvent event) {
		int requestedEventId = event.getEvent();

		// Event ids not listed here are ignored.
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
					// An exception from any fragment stops propagation to the remaining ones.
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
			// Traffic needs either the TRAFFIC_EVENTS feature or a traffic POI source.
			if (!mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS) && !PoiSourceHelper.isAvailable(PoiSourceContentType.TRAFFIC_POI)) {
				// no traffic events
				return;
			}

			// Offboard navigation without a traffic POI source only shows a hint and opens
			// nothing.
			if (ApiHelper.Instance().getInitParameters().navigation == ComputationSite.OFFBOARD && !PoiSourceHelper.isAvailable(PoiSourceContentType.TRAFFIC_POI)) {
				// O/B and not showing traffic pois needs network
				Toast.makeText(this, R.string.traffic_offboard_info, Toast.LENGTH_LONG).show();
				return;
			}


			// The extra tells TrafficActivity which view to show: traffic POIs when true, the
			// event list when false.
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

}
