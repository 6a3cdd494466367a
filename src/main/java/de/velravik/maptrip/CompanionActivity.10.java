package de.velravik.maptrip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.Toast;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.HttpStatisticsManager;
import de.velravik.android.api.InternalHelper;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.Position;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.facebook.FacebookHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.gui.FragmentGalleryFullscreenDialog;
import de.velravik.gui.GUIHelper;
import de.velravik.iabilling.NaviProduct;
import de.velravik.iabilling.ProductManager;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.dispatcher.dialogfragment.view.DispatcherDialogFragment;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.WakelockStatus;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.menu.view.MenuActivity;
import de.velravik.maptrip.reportroute.view.ReportRouteFragment;
import de.velravik.maptrip.trafficreroute.view.TrafficRerouteDialogFragment;
import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.mti.MTI;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.truckprofiles.TruckProfileMgr;
import de.velravik.sound.MapTripSpeechRecognizer;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.ApiTest;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.WakeLockManager;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Main map activity. Most listener callbacks may arrive off the UI thread, so the ones shown here
 * post their UI work with runOnUiThread().
 */
public class CompanionActivity extends TiAppActivity<CompanionPresenter,CompanionView>
		implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener,
		ViewPager.OnPageChangeListener, SpeedWarnerListener, VehicleWarnerListener,
		RouteDataListener, NavigationStateListener, FollowMeStateListener,
		BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener,
		ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener, DayEventListener,
		ApiListener, RefRouteControllerListener, CompanionView, BoschWDWListener, PoiSearcherManagerListener, DialogInterface.OnDismissListener {

	/* Injected Resources */
	@Inject protected ResourceManager mResourceManager;

	@Inject protected AppSettingsManager mAppSettingsManager;
	@Inject protected AppConfigManager mAppConfigManager;
	@Inject protected FeatureManager mFeatureManager;
	@Inject protected ProductManager mProductManager;
	@Inject protected MTI mMTI;
	@Inject protected NavigationController mNavigationController;

	/**
	 * Static fields outlive a single activity instance and are shared by every instance in the
	 * process. reset() puts each of them back to the value given here, so any new static field
	 * also needs a line there.
	 */
	private static ANRWatchDog anrWatchDog;
	private static boolean handlerCompleteInitializedExecuted;
	private static boolean isTemporaryMute;
	private static boolean reInit;
	public static int routeUpdateCnt;
	public static int routeUpdateDialogCnt;
	private static boolean skipDispatcherActivity = false;
	private static boolean skipEvacuationActivity = false;
	private static boolean useAlternativeTheme = false;
	private static int blitzerCnt = -1;
	private static long timestampStopped = -1L;

	@Nullable
	private CompanionComponent mComponent;
	private CompanionPresenter mPresenter;
	private long timeRoutingStarted;
	private BezelSwipeViewPager viewPager;
	private CompanionPagerAdapter viewPagerAdapter;
	private DispatcherDialogFragment dispatcherDialog;
	private FragmentGalleryFullscreenDialog fragmentIntroGalleryDialog;

	private static boolean firstApiInit = true;
	private static boolean appWasClosed = false;
	private static int currentViewPagerIndex = 0;
	private Handler testHandler;

	private static boolean restartMapActivity = false;

	private static boolean disclaimer_shown = false;

	public AppVersion appVersion;

	private static boolean applicationInitialized = false;

	private static boolean mapviewerReady = false;

	private EvacuateRouteFragment evacuateRouteFragment;

	/**
	 * Each guard returns early without side effects, so the GUI is only hidden once every check
	 * has passed.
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

		// In dev fullscreen mode this call toggles the map GUI instead of opening the dialog.
		if (mAppSettingsManager.isDevFullscreenMap()) {
			CompanionFragment mapFragment = viewPagerAdapter.getActiveFragment(viewPager);
			if (mapFragment != null) {
				mapFragment.setAllGuiElementsVisible(!mapFragment.isGuiVisible());
			}
			return;
		}
		
		// All pages are hidden, not just the visible one, so a swipe during the delay shows no
		// GUI. After a successful open they stay hidden; only the failure branch below shows them
		// again.
		for (int idx=0; idx < viewPagerAdapter.getCount(); ++idx) {
			viewPagerAdapter.getItem(idx).setAllGuiElementsVisible(false);
		}

		// open the dialog delayed, longer on the traffic page; on failure the GUI is shown again
		showDelayedDispatcherHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				// Cleared first, so a later call can schedule again even if the transaction below
				// throws.
				showDelayedDispatcherHandler = null;
				dispatcherDialog = new DispatcherDialogFragment();
				dispatcherDialog.setCancelable(false);

				boolean err = false;
				try {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					// Any earlier dialog with the same tag is removed, so at most one dispatcher
					// dialog is attached.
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
		// The delay is 1450 on the traffic page and 700 on all others.
		showDelayedDispatcherHandler.start(item == FragmentType.TRAFFICFRAGMENT ? 1450 : 700);
	}

	public void openEvacuateRouteDialog() {
		Timber.d("openEvacuateRouteDialog");

		evacuateRouteFragment = new EvacuateRouteFragment();
		evacuateRouteFragment.setCancelable(false);
		try {

			// The dialog targets the current page if it has a map, otherwise the map page. An
			// exception anywhere in the block skips the MTI notification.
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
		// The temporary itinerary is deleted before the dialog opens, so evacuation does not start
		// from it.
		ItineraryHelper.deleteTemporaryItinerary();
		openEvacuateRouteDialog();
	}

	private EvacuationDlgFragment evacuationDialog;
	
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
					// show(ft, tag) commits this transaction. Because of addToBackStack, back
					// removes the dialog through the back stack.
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
		// The delay is 1200 on the traffic page and 700 on all others.
		showDelayedEvacuationHandler.start(item == FragmentType.TRAFFICFRAGMENT ? 1200 : 700);
	}

	public void openHorizontWarningDialog(HorizontWaypoint wpt) {
		final HorizontWarningDlgFragment horizontWarnDlg = new HorizontWarningDlgFragment();
		horizontWarnDlg.setWaypoint(wpt);
		try {
			horizontWarnDlg.show(getSupportFragmentManager(), "horizontwarning");
		} catch (Exception ignored) {}
    }

    public void openMenu() {
		if (ApiTest.isDisableMenuButton())
			return;

		final Intent intent = new Intent(this, MenuActivity.class);
		
		// The e-horizon and curve-warner variants open the horizon list instead of the menu.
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

	private TrafficRerouteDialogFragment trafficRerouteFragment;

	private static RouteComparison storedRouteComparison;

	private static boolean isActivityActive;

	public void openTrafficRerouteDialog(final RouteComparison mRouteInfo) {

		if (mRouteInfo == null)
			return;

		// Counted on every non-null call, including calls that only update an open dialog.
		routeUpdateDialogCnt++;

		Timber.d("openTrafficRerouteDialog");

		// While the dialog is visible, only its comparison is replaced and no second dialog is
		// stacked.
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
	 * Returns true only when the dialog was actually shown. Every refusal and any failure to show
	 * returns false.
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

		// Positive days only match the *_TEST values, and negative days only match the plain ones.
		// For example, BLITZER with 3 days left leaves text null, so the method returns false. A
		// remaining count of 0 is shown as "1 day".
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
	 * Non-null only while a delayed dialog open is pending. The open methods refuse to schedule a
	 * second one during that time.
	 */
	private TimeoutHandler showDelayedDispatcherHandler;
	private TimeoutHandler showDelayedEvacuationHandler;
	private static boolean delayedDispatcherHandlerReset = false;

	@NonNull
	@Override
	public CompanionPresenter providePresenter() {
		// The reference is kept in mPresenter. Without a component the presenter is returned
		// uninjected.
		mPresenter = new CompanionPresenter();

		if(mComponent != null) {
			mComponent.inject(mPresenter);
		}
		return mPresenter;
	}

	@Override
	public void referenceRouteStarted(ApiError errorcode) {
		// The argument is copied into a final local for the posted Runnable.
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

	@Override
	public void rerouting(Task<Void> task) {
		// Every reroute sets the wake lock to BRIGHT with 5000. The dev test hooks run only when
		// their dev settings are on.
		WakeLockManager.Instance().setWakeLockStatus(WakelockStatus.BRIGHT, 5000);
		if (mAppSettingsManager.isDevTestBlitzer()) {
			ApiTest.doBlitzerTestOnRoute();
		}
		if (mAppSettingsManager.isDevTestRoutingMode()) {
			ApiTest.doRoutingModeTest();
		}

	}

	private boolean doNotKillProcess;
	private static boolean processWasLost = false;
	private boolean doRestartAfterDestroy;

	/**
	 * Returns all static state of this class and the listed helpers to a fresh-start state.
	 * blitzerCnt and timestampStopped go back to -1, and the counters go back to 0.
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

	public void restartActivity() {
		Timber.d("restartActivity");
		// Both flags are set before finishActivity() runs, so this finish is treated as a restart.
		doNotKillProcess = true;
		doRestartAfterDestroy = true;
		finishActivity();
	}

	private Position routingRandomStart, routingRandomDest;

	private static Waypoint fuelstopWpt = null;

	@Override
	public void routeCalculationResult(final boolean alternative, final ApiError errorcode, final List<ApiError> routeObstacles) {
		// Evaluated once, before posting, and reused inside the Runnable.
		final boolean isRouteOK = NavigationHelper.isRouteOK(errorcode);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The alternative route dialog appears only for a successful alternative
				// calculation.
				if (alternative && isRouteOK) {
					showAlternativeRouteDialog();
				}

				// Time since timeRoutingStarted, cast to int for statistics. For example, a start
				// at 1000 and a result at 3500 give 2500.
				final long needed = System.currentTimeMillis() - timeRoutingStarted;
				// generate statistics
				Statistics.Instance().trackNavigation(alternative, (int)needed);

				Timber.d("routeCalculationResult alternative "+alternative+" error "+errorcode);

				// Routing simulation loop: after a success the previous destination becomes the
				// next start and the next run follows after 10000. A failure retries with the same
				// start after 3000.
				if (mAppSettingsManager.isDevTestRoutingSimulation()) {
					final boolean retry = !NavigationHelper.isRouteOK(errorcode);
					if (!retry) {
						routingRandomStart = routingRandomDest;
					}
					testHandler.sendEmptyMessageDelayed(0, retry ? 3000 : 10000);
				} else {
					if (isRouteOK) {
						// The obstacles are stored before showOnBoardRouteWarning() is called.
						mLastRouteObstacles = routeObstacles;
						showOnBoardRouteWarning();
					} else {
						// A network error and a territory-not-connected error get their own
						// messages; every other error gets the generic one. On any failure, route
						// guidance is then stopped.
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

	private List<ApiError> mLastRouteObstacles;

}
