package de.velravik.maptrip;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.HttpStatisticsManager;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Logging;
import de.velravik.android.api.Waypoint;
import de.velravik.android.mti.enums.Info;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.IwSensorLogger;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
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
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.WakelockStatus;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.maptrip.statistics.RankingServerHandler;
import de.velravik.maptrip.upgrade.data.UpgradeInfoEnum;
import de.velravik.mti.MTI;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.sound.SoundHelper;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.KeyHandling;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.WakeLockManager;
import java.util.HashMap;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView> implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener, ViewPager.OnPageChangeListener, SpeedWarnerListener,
VehicleWarnerListener, RouteDataListener, NavigationStateListener, FollowMeStateListener, BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener, ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener,
DayEventListener, ApiListener, RefRouteControllerListener, CompanionView,BoschWDWListener,PoiSearcherManagerListener, DialogInterface.OnDismissListener{

	private static int currentViewPagerIndex = 0;
	private boolean noLibraryError;
	private boolean finshedActivity;
	private static boolean applicationInitialized;
	private static boolean appWasClosed;
	private TimeoutHandler hideDestinationArrowHandler;
	private static IwSensorLogger mSensorLogger = null;
	private Waypoint nextDestination;
	private double savingPerLiterOnFuelstop;
	private CompanionPagerAdapter viewPagerAdapter;
	@Inject protected MaptripMediaQueue mMaptripMediaQueue;
	@Inject protected MaptripStatisticsManager mMaptripStatisticsManager;
	@Inject protected FeatureManager mFeatureManager;
	@Inject protected AppSettingsManager mAppSettingsManager;
	@Inject protected BlitzerWarner mBlitzerWarner;
	@Inject protected RouteDataManager mRouteDataManager;
	@Inject protected RefRouteController mRefRouteController;
	@Inject protected FuelStationSearchManager mFuelStationSearchManager;
	@Inject protected PreparkSearchManager mPreparkSearchManager;
	@Inject protected MaptripTTSManager mMaptripTTSManager;
	@Inject protected NavigationController mNavigationController;
	@Inject protected FollowMeController mFollowMeController;
	@Inject protected RankingServerHandler mRankingServerHandler;
	@Inject protected HorizontController mHorizontController;
	@Inject protected SpecialNavigationController mSpecialController;
    @Inject protected SoundHelper mSoundHelper;
	@Inject protected MTI mMTI;
	@Inject protected MTIHandlerCustomFunction mMTIHandlerCustomFunction;
	@Inject protected SystemManager mSystemManager;
	@Inject protected AppConfigManager mAppConfigManager;
	@Inject MapTripBroadcastReceiver mBroadcastReceiver;
	private EvacuationDlgFragment evacuationDialog;
	private DispatcherDialogFragment dispatcherDialog;
	
	@Override
	public void destinationInfoReceived(double distance, double deviation, double heading) {
		// The first argument is stored as the destination time and the second as the destination
		// length, matching the log text rather than the parameter names. Either value may be
		// negative, which leaves NavigationData unchanged; every pager fragment still receives the
		// raw values.
		Timber.v("destinationInfoReceived secondsToDestination: %f metersToDestination: %f", distance, deviation);
		mNavigationController.setCurrentDestinationLength(deviation);
		mNavigationController.setCurrentDestinationTime(distance);
		// This opens the traffic upgrade dialog on every update whose second argument lies
		// strictly between 20 and 100, so 20 and 100 themselves do not trigger it.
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
	
	@Override
	public void destinationReached(final int destIndex) {
		// The rest of the handling runs on the UI thread because it touches map views, dialogs and
		// activity starts.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean exitApplication = true;
				if (mNavigationController.getNavigation() != null) {
					Itinerary it = mNavigationController.getNavigation().getItinerary();
					int numDestinations = ItineraryHelper.getLength(it);
					// A stop counts as intermediate only if an itinerary exists, has at least one
					// entry and the reached index is not the last one. For example, with 3
					// destinations, index 0 or 1 continues the route and index 2 ends it.
					if (it != null && (destIndex != (numDestinations - 1)) && (numDestinations > 0)) {
						// we've reached an intermediate stop
						exitApplication = false;
						// we're not at the final destination, so continue the route to the next stop
						nextDestination = ItineraryHelper.getNextDestination(it);
						mNavigationController.setDestination(nextDestination);
					}
					
				}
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
					// A null route with -1 clears the route display before the destination is
					// reset.
					onRouteDataUpdate(null, -1, true);
					mNavigationController.setDestination(null);
					if(hideDestinationArrowHandler != null){
						// Destination arrows are hidden again after 60000 ms (one minute).
						hideDestinationArrowHandler.start(60000);
					}
					NavigationData.reset();
					
					boolean nextDestinationIsFuelstop = false;
					// If a route saved before the detour to a fuel station exists, the reached
					// destination was that fuel station. Navigation then resumes, either directly
					// or through the fuel saver dialog, and the stop below is skipped.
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
					ItineraryHelper.saveCurrentItinerary(mNavigationController);
					if(mSpecialController.isActive()){
						ItineraryHelper.saveSpecialNavigationItinerary(mSpecialController);
					}
				}
				// This runs after both final and intermediate stops, so an active special
				// navigation always reopens the map activity for its next destination.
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
	
	
	

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		Timber.d("dispatchKeyEvent code " + event.getKeyCode() + " event " + event.getAction());
		int keyCode = event.getKeyCode();

		// KeyHandling.keycode_minimize fallback on all screens
		if (keyCode == KeyHandling.keycode_minimize && event.getAction() == KeyEvent.ACTION_UP) {

			moveTaskToBack(true);
			return true;
		}
		try {
			// Fragments get the first chance at every key. An exception from any fragment is
			// ignored and the event falls through to the activity's own handling below.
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
			Timber.d("Back Button pressed");
			// Returning false here and in the branches below skips super.dispatchKeyEvent, so the
			// default back handling never runs after the app is minimized, redirected or switched.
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

		// The dispatcher keys act on ACTION_DOWN and do not return, so the same event still
		// reaches the volume checks and the superclass.
		if ((keyCode == KeyHandling.keycode_dispatcher_left) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			setActiveFragment(getNextFragmentLeft());
		} else if ((keyCode == KeyHandling.keycode_dispatcher_right) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			setActiveFragment(getNextFragmentRight());
		}
		
		  if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
	            return mSoundHelper.adjustStreamVolume(true);
	        }
		  if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
	            return mSoundHelper.adjustStreamVolume(false);
	        }
		return super.dispatchKeyEvent(event);
	}

	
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
		// The screen is kept bright for 10000 ms while the advice is output.
		WakeLockManager.Instance().setWakeLockStatus(WakelockStatus.BRIGHT, 10000);
		// fileName is spoken through TTS, and fallback is queued as media only when TTS is off or
		// temporarily disabled.
		if (AppSettingsManager.Instance().isTTSEnabled() && !mFeatureManager.hasFeature(Feature.TTS_DISABLED_TEMP)) {
			mMaptripTTSManager.speak(fileName, false);
		} else {
			mMaptripMediaQueue.play(fallback);
		}
	}
	
	public void exitApplication(){
		Timber.d("exitApplication");

		// The static index is bounds-checked because it is shared across activity instances and
		// may not fit the current adapter. When the camera page is showing, the map activity
		// performs the exit instead of this activity finishing.
		if (currentViewPagerIndex >= 0 && currentViewPagerIndex < viewPagerAdapter.getCount() &&
                viewPagerAdapter.getItemType(currentViewPagerIndex) == FragmentType.CAMERAFRAGMENT) {
			
			Intent i = new Intent(this, MaptripApplication.getMapActivity());
			i.putExtra("exit_application_direct", true);
			startActivity(i);
		} else {
			
			if (dispatcherDialog != null) {
				try  {
					// Dialog animations are turned off so the open dialogs vanish with the
					// activity. This throws if a dialog has no window, which is caught and
					// ignored.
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
	
	public void finishActivity() {
		Timber.d("finishActivity");
		// The steps below run in a fixed order. Statistics are exported and saved before the
		// managers are uninitialized, and the stored itineraries are deleted so none are restored
		// on the next start.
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
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered. That case is caught, and the flag is cleared either way.
				unregisterReceiver(mBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			mBroadcastReceiver.setRegistered(false);
		}

		for (int index = 0; index < viewPagerAdapter.getCount(); index++) {
			viewPagerAdapter.getItem(index).onExitApplication();
		}
		// The native-side shutdown runs only while noLibraryError is false. MTI clients are told
		// the server is closing before MTI is disabled.
		if (!noLibraryError) {
			Logging.disableFileLogging();
			if (mMTI != null) {
				mMTI.sendInfoMessage(Info.SERVER_IS_CLOSING);
				mMTI.setEnabled(false);
			}
		}

		if (!noLibraryError) {
			// GPS recording and route guidance are stopped before ApiHelper is uninitialized,
			// which happens last.
			if (GpsHelper.isRecording())
			{
				GpsHelper.stopGpsRecording(mSystemManager);
			}
			mNavigationController.stopRouteGuidance();
			ApiHelper.Instance().uninitialize();
		}
		// These flags are static and outlive this instance. Resetting applicationInitialized marks
		// the API as no longer initialized for any later activity.
		applicationInitialized = false;
		finshedActivity = true;
		this.finish();
	}

}
