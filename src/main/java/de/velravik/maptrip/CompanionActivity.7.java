package de.velravik.maptrip;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.Toast;
import com.github.tbouron.shakedetector.library.ShakeDetector;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.NativeHelper;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.enums.VehicleType;
import de.velravik.external.eventbus.DialogMessageEvent;
import de.velravik.external.eventbus.MTIMessageEvent;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.external.wipe.WipeHandler;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.FragmentGalleryFullscreenDialog;
import de.velravik.gui.MapLoaderDialogFragment;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.alternativedialog.view.AlternativeRouteDialogFragment;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.dispatcher.dialogfragment.view.DispatcherDialogFragment;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.DayEventWarner;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarner;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.mti.MTI;
import de.velravik.playservices.PlayServicesClient;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MapTripSpeechRecognizer;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
		implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener,
		ViewPager.OnPageChangeListener, SpeedWarnerListener, VehicleWarnerListener, RouteDataListener,
		NavigationStateListener, FollowMeStateListener,
		BlitzerWarnerListener, ICameraReportConfirmListener,
		IwLocationListener, ANRWatchDog.ANRListener, HorizontListener,
		PlayServicesClientListener,
		DayEventListener, ApiListener,
		RefRouteControllerListener, CompanionView,
		BoschWDWListener, PoiSearcherManagerListener,
	    DialogInterface.OnDismissListener {

	/**
	 * These flags are static, so they outlive a single activity instance and are seen by the next
	 * one.
	 */
	private static boolean processWasLost = false;
	private static boolean restartMapActivity = false;

	/**
	 * ANR watch-dog, detects long-lasting operations that block the UI thread.
	 */
	private static ANRWatchDog anrWatchDog;

	/**
	 * Set when the activity is destroyed.
	 */
	private static boolean reInit;

	private static boolean isActivityActive;

	/** Blitzer counter */
	private static int blitzerCnt = -1;

	/**
	 * This index is static, so the page index survives recreation and is used to restore the pager
	 * arrows after a dialog closes.
	 */
	private static int currentViewPagerIndex = 0;

	private static boolean delayedDispatcherHandlerReset = false;

	private CompanionPagerAdapter viewPagerAdapter;

	private AlternativeRouteDialogFragment alternativeRouteFragment;

	private MapLoaderDialogFragment mapLoaderDialog;

	private boolean doResourceUpdate;

	private DispatcherDialogFragment dispatcherDialog;
	private EvacuationDlgFragment evacuationDialog;

	private FragmentGalleryFullscreenDialog fragmentIntroGalleryDialog;

	// Timeout handlers
	private TimeoutHandler bannerChangeHandler;
	private TimeoutHandler hideViewPagerArrowsHandler;
	private TimeoutHandler hideDestinationArrowHandler;
	private TimeoutHandler showDelayedDispatcherHandler;
	private TimeoutHandler showDelayedEvacuationHandler;
	private TimeoutHandler badConnectionHandler;
	private TimeoutHandler doNotContinueWithNavigationHandler;

	private boolean isDestroyed;

	private boolean reinitApiListeners;

	@Inject
	protected SpeedWarner mSpeedWarner;

	@Inject
	protected VehicleWarner mVehicleWarner;
	@Inject
	protected BlitzerWarner mBlitzerWarner;
	@Inject
	protected MTI mMTI;
	@Inject
	MapTripBroadcastReceiver mBroadcastReceiver;
	@Inject
	protected RouteDataManager mRouteDataManager;
	@Inject
	protected HorizontController mHorizontController;
	@Inject
	protected LicenseManager mLicenseManager;
	@Inject
	protected NavigationController mNavigationController;
	@Inject
	protected FollowMeController mFollowMeController;
	@Inject
	protected RouteGuidanceManager mRouteGuidanceManager;
	@Inject
	protected WipeHandler mWipeHandler;
	@Inject
	protected RankingServerHandler mRankingServerHandler;
	@Inject
	protected AppSettingsManager mAppSettingsManager;
	@Inject
	protected PreparkSearchManager mPreparkSearchManager;
	@Inject
	protected RefRouteController mRefRouteController;
	@Inject
	protected FeatureManager mFeatureManager;

	private boolean doNotKillProcess;

	private boolean doRestartAfterDestroy;

	@Override
	public void onDataCollected(String data) {

		if (mAppSettingsManager.isDevOptionsEnabled()) {
			// Toast is shown through runOnUiThread because the callback may come from another
			// thread. It shows only when developer options are enabled.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CompanionActivity.this, "WDW Data send", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	@Override
	public void onDestroy() {

		Timber.d("onDestroy");

		// Listener removal comes before every early return, so no path leaves callbacks pointing
		// at this destroyed activity.
		ApiHelper.Instance().removeApiListener(this);
		ApiHelper.Instance().removeLicenseListener(this);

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

		// The map loader dialog is hidden before any early return.
		showMapLoaderDialog(false);

		// processWasLost takes the shortest path: listeners are already removed, but the timeout
		// handlers, warners, receiver and MTI are left as they are, and the start activity is
		// launched instead.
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

		if (showDelayedDispatcherHandler != null) {
			showDelayedDispatcherHandler.reset();
			// Both the field and the static flag are set. The static flag outlives this instance,
			// so it still records that a pending delayed dispatcher show was cancelled.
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
			// The registered flag is cleared even when unregistering throws, so a later destroy
			// does not try again.
			mBroadcastReceiver.setRegistered(false);
		}

		if (mFeatureManager.hasFeature(Feature.SHAKE_DETECTOR)) {
			ShakeDetector.destroy();
		}

		// A configuration change or a requested map restart ends here, before the settings flag,
		// reInit, MTI uninit and process kill, unless a restart was requested. restartMapActivity
		// is cleared so the next destroy runs the full path.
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

		// A requested restart launches the start activity and returns before MTI uninit and the
		// process kill. The "resource_update" extra is added only when doResourceUpdate is set.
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

				if (value == 10009) {
					openEvacuateRouteDialog();
				}

				else if (value == 10010) {
					// The event object must be an UpgradeInfoEnum, or the cast throws
					// ClassCastException.
					openUpgradeDialog((UpgradeInfoEnum) messageEvent.getObject());
				}
				break;
			}
			case 2: {
				// The null check comes first, so a message without text is ignored.
				if (messageEvent.getMessage() != null && messageEvent.getMessage().equals("evacuate")) {
					openEvacuateRouteDialogAndStartEvacuation();
				}
				break;
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		// A truck profile with the separate icon setting gets the "truck" icon scaled by 1.5.
		// Every other case uses "CarIcon".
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
		if (origDialogId == 10004) {
			if (dispatcherDialog == null) {
				dispatcherDialog = (DispatcherDialogFragment) getSupportFragmentManager().findFragmentByTag("dispatcherdialog");
				// If the dialog cannot be found by tag, the method returns before the pages are
				// notified at the end.
				if (dispatcherDialog == null) return;

				// A failed removal is swallowed here, while the evacuation branch below lets it
				// propagate.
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
		else if (origDialogId == 10001) {
			continueNavigationAfterFuelstationReached();
			mRankingServerHandler.sendDirect();
			// Posted to the main looper, so the upgrade dialog opens about 2000 ms after the fuel
			// station dialog closes.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
				public void run(){
					openUpgradeDialog(UpgradeInfoEnum.FUEL_TEST);
				}
			}, 2000);
		}
		// intro gallery dialog
		else if (origDialogId == 10007) {
			fragmentIntroGalleryDialog = null;
			openDispatcherDialog();
		}
		else if (origDialogId == 10008) {
			if (!openUpgradeDialog(UpgradeInfoEnum.BLITZER_TEST)) {
				// With the initial -1, Java gives -1 % 10 == -1, so nothing opens. Counts 0, 10,
				// 20 and so on open the BLITZER dialog, and only when the BLITZER_TEST dialog was
				// not opened.
				if (blitzerCnt % 10 == 0) {
					openUpgradeDialog(UpgradeInfoEnum.BLITZER);
				}
			}
		}
		// evacuation dialog
		else if (origDialogId == 10009) {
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
		else if (origDialogId == 10011) {
			alternativeRouteFragment = null;

		// map loader dialog
		} else if (origDialogId == 10019) {
			mapLoaderDialog = null;
		}

		// Every page gets every dismissed ID, except when an earlier branch has returned.
		for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
			viewPagerAdapter.getItem(i).onDismissDialogFragment(origDialogId);
		}
	}

	@Override
	public boolean onHorizontWarning(HorizontWaypoint waypoint) {
		if (!isActivityActive) {
			return false;
		}
		// No warning while inactive or below 10 km/h. For example, 9.5 returns false. True means
		// the dialog was opened.
		if (NavigationData.getSpeedKmh() < 10) {
			return false;
		}
		openHorizontWarningDialog(waypoint);
		return true;
	}

	@Subscribe
	public void onMTIMessageEvent(MTIMessageEvent messageEvent) {

		switch (messageEvent.getEvent()) {
			// handle intent
			case 51: {
				Bundle bundle = messageEvent.getBundle();
				// A null bundle is ignored. Otherwise the extras are wrapped in a new intent and
				// go through onNewIntent before handleIntent.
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

	@Override
	public void onNavigationStopped() {
		NavigationData.reset();
		ItineraryHelper.deleteCurrentItineray();
		ItineraryHelper.deleteSpecialNavigationItineray();
		mWipeHandler.stopNavigationTicking();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null route with -1 clears the route display. runOnUiThread runs the update at
				// once when already on the UI thread, and posts it otherwise.
				onRouteDataUpdate(null, -1, true);
			}
		});
	}

}
