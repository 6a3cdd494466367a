package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.Toast;
import com.bosch.wdw.WarningEvent;
import com.github.tbouron.shakedetector.library.ShakeDetector;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.enums.VehicleWarningType;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.gui.FragmentGalleryFullscreenDialog;
import de.velravik.iabilling.ProductManager;
import de.velravik.license.LicenseManager;
import de.velravik.license.LicenseManagerListenerIAP;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.refroute.RefRouteCompareResult;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.helper.MapTripBroadcastReceiver;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.download.MapUpdateHelper;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarner;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.wdw.view.WdwDialogMe;
import de.velravik.maptrip.wdw.view.WdwDialogOther;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MapTripSpeechRecognizer;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.sound.SoundHelper;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.ApiTest;
import de.velravik.util.Globals;
import de.velravik.util.Statistics;
import de.velravik.util.WakeLockManager;
import java.util.ArrayList;

import javax.inject.Inject;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Hosts the companion pages in a view pager and passes callbacks from the navigation, warning,
 * route and license listeners on to every page. The static fields below belong to the class, so
 * they keep their values when the activity is recreated in the same process.
 */
public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
	implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener, ViewPager.OnPageChangeListener,
			SpeedWarnerListener, VehicleWarnerListener, RouteDataListener, NavigationStateListener,
			FollowMeStateListener, BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener,
			ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener, DayEventListener, ApiListener,
			RefRouteControllerListener, CompanionView, BoschWDWListener, PoiSearcherManagerListener,
			DialogInterface.OnDismissListener
{
	private static ANRWatchDog anrWatchDog = null;
	private static int currentViewPagerIndex = 0;
	private static boolean processWasLost = false;
	private static boolean phoneCallActive = false;
	private static boolean isActivityActive = false;

	// --------------------------------------------------------------------------------------------

	private static boolean delayedDispatcherHandlerReset = false;

	// --------------------------------------------------------------------------------------------
	// private variables

	// Activity state
	private boolean finshedActivity;

	private boolean noLibraryError;
	private boolean firstStart;

	// Flag to reopen the intro tour
	private boolean intentShowIntro;
	private FragmentGalleryFullscreenDialog fragmentIntroGalleryDialog;

	// CompanionFragment and viewPager
	private BezelSwipeViewPager viewPager;
	private CompanionPagerAdapter viewPagerAdapter;

	// Warnings
	private Dialog vehicleWarningDialog;
	private Handler storedRouteComparisonHandler;
	private boolean isDevNewRouteBeforeHighwayCrossing;
	private boolean checkedForNewMapData;
	private double currentSpeedKmh;

	// Route Comparator
	private boolean intentShowRefRouteCompare;

	@Inject
	MapTripBroadcastReceiver mBroadcastReceiver;
	private IntentFilter broadCastIntentfilter;

	// Fuel stop time savings
	private double savingPerLiterOnFuelstop;
	private double originalPricePerLiter;
	private String fuelstationbrand;

	// Injected dependencies
	@Inject
	protected AppSettingsManager mAppSettingsManager;
	@Inject
	protected SpeedWarner mSpeedWarner;
	@Inject
	protected VehicleWarner mVehicleWarner;
	@Inject
	protected RouteDataManager mRouteDataManager;
	@Inject
	protected LicenseManager mLicenseManager;
	@Inject
	protected ProductManager mProductManager;
	@Inject
	protected ResourceManager mResourceManager;
	@Inject
	protected SoundHelper mSoundHelper;
	@Inject
	protected SystemManager mSystemManager;
	@Inject
	protected MaptripTTSManager mMaptripTTSManager;
	@Inject
	protected FeatureManager mFeatureManager;

	// --------------------------------------------------------------------------------------------

	@Override
	public void onRefRouteCompareError (@NotNull final RefRouteCompareResult refRouteCompareResult)
	{
		// The toast is shown only for the first error after a comparison was requested. The flag
		// is cleared on the calling thread, before the posted toast runs.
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
				|| requestCode == 6)
		{
			// Every page gets the result, including pages that are not on screen.
			for (int i = 0; i < viewPagerAdapter.getCount(); i++)
			{
				CompanionFragment fragment = viewPagerAdapter.getItem(i);
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		isActivityActive = true;

		// Don't continue if lifecycle process already fails
		if (noLibraryError || mAppSettingsManager == null)
			return;

		// The registered flag stops the receiver from being registered twice across resumes.
		if (!this.mAppSettingsManager.isNoPowerSave() && mBroadcastReceiver != null && !mBroadcastReceiver.isRegistered())
		{
			registerReceiver(mBroadcastReceiver, broadCastIntentfilter);
			mBroadcastReceiver.setRegistered(true);
		}

		//restart anr watchdog
		if (anrWatchDog == null && !Debug.isDebuggerConnected())
		{
			// The default is 5000 ms with developer options and 10000 ms without. The ApiTest
			// crash setting replaces both values.
			int defaultANRTimeoutMs = mAppSettingsManager.isDevOptionsEnabled() ? 5000 : 10000;
			int anrTimeoutMs = ApiTest.isCrashOnANR() ? ApiTest.getCrashAnrSec() : defaultANRTimeoutMs;
			// The watchdog is static, so it is built once and then only restarted on later
			// resumes.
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
				// Exceptions from start are ignored so the rest of the resume still runs.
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

		// Mute is lifted in every case except when reopen-on-call is enabled and a call is active.
		if (mAppSettingsManager.isReopenMapTripOnPhoneCall() && !phoneCallActive)
		{
			setTemporaryMute(false);
		}
		else if (!mAppSettingsManager.isReopenMapTripOnPhoneCall())
		{
			setTemporaryMute(false);
		}

		// Second exit point. The watchdog, page tracking and mute steps above still run for a
		// finished activity, a library error or a lost process. The steps below do not.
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
			// The flag is set before the check, so the check runs at most once per activity
			// instance.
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
		// storedRouteComparisonHandler must already be set here, because it is used without a null
		// check.
		storedRouteComparisonHandler.sendEmptyMessage(0);

		setBanner();

		if (intentShowIntro)
		{
			// Re-enable the intro tour so that it is shown again
			mAppSettingsManager.setShowIntroTour(true);
			// The intro flag is set before the call because openAppTourDialog returns at once when
			// it is false.
			openAppTourDialog();
			intentShowIntro = false;
		}
		if (delayedDispatcherHandlerReset)
		{
			// The flag is static, so a dispatcher request made before recreation is still honoured
			// here.
			openDispatcherDialog();
			delayedDispatcherHandlerReset = false;
		}
		isDevNewRouteBeforeHighwayCrossing = mAppSettingsManager.isDeveloperNewRouteBeforeHighwayCrossing();
		Timber.d("onResume end");

		if (viewPager != null && !viewPager.isViewPagerActive())
		{
			// Posted so it runs after layout. It checks the pager again because the user may start
			// swiping before the runnable runs.
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					if (viewPager.isViewPagerActive()) {
						return;
					}
					Timber.d("onResume notifyFragmentSelected " + currentViewPagerIndex);
					// Restores the page that the static index recorded.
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

	@Override
	public void onRouteDataUpdate(RouteData newRouteData, double routeDistanceToDestinationMeter, boolean hasRouteChanged)
	{
		Timber.d("onRouteDataUpdate");
		// Route updates are dropped until the API is initialized and the traffic POI source is
		// available.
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

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Restoring these values needs the same key strings.
		outState.putDouble("fuelsaving", savingPerLiterOnFuelstop);
		outState.putDouble("originalfuelprice", originalPricePerLiter);
		outState.putString("fuelstationbrand", fuelstationbrand);
	}

	@Override
	public void onSpeedWarning(boolean showWarning, boolean isRadar, double minWarnSpeed, double maxWarnSpeed)
	{
		if (viewPagerAdapter != null)
		{
			for (int i = 0; i < viewPagerAdapter.getCount(); i++)
			{
				CompanionFragment companion = viewPagerAdapter.getItem(i);
				// The adapter can still hold a page after its fragment has been removed, so such
				// pages are skipped.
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

		// This path posts to the UI thread, while vehicle warnings play on the calling thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				onAcousticWarning(showWarning, afd);
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if (mAppSettingsManager == null || mResourceManager == null)
		{
			return;
		}

		Timber.w("onStart");

		// The IAP listener is installed only on the first start.
		if (this.mLicenseManager != null && firstStart)
		{
			this.mLicenseManager.onMapActivityStart();

			this.mLicenseManager.setIAPListener(new LicenseManagerListenerIAP() {
				@Override
				public boolean iapResponse(final String text)
				{
					// The listener can be called after the activity has finished. In that case no
					// dialog is built and false reports that nothing was shown.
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
						// show can throw when the window is no longer valid. That case also
						// reports false.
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
				// The message is marked as shown only on the non-full-license path. With a full
				// license it stays pending.
				mAppSettingsManager.setStartInfoMessageShownDone(); // was shown
			}
		}

		Timber.w("onStart");
		// The location manager may be null before the API is ready. In that case no listener is
		// added on this start.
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
		// Statistics are stopped before the framework's onStop runs.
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

	@Override
	public void onVehicleWarning(boolean active_warning_flag, final boolean dismissWarningDialog, final VehicleWarningType warning, final double getWarnValue)
	{
		// While a warning is active, a dismiss drops the old dialog so a new one is built for the
		// new warning. Without a dismiss, the existing dialog is shown again with its earlier
		// content.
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
			// When the warning ends, the dialog is either dismissed and released, or only hidden
			// so it can be shown again later.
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

	public void onViewPagerState(int selectedState) {
		viewPager.setViewPagerState(selectedState);
		// Any state other than idle counts as active, and other code reads this to skip page
		// restores during a swipe.
		CompanionFragment.setViewPagerActive(selectedState != ViewPager.SCROLL_STATE_IDLE);
	}

	@Override
	public void onWarningReceived(final WarningEvent warningEvent)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				final WarningEvent.WarningType currentWarningType = warningEvent.getCurrentWarningType();
				// Only the two wrong-way warning types open a dialog; any other type does nothing.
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
		// Layouts are looked up by name in this order. Names with no layout (-1) are skipped, and
		// the remaining pages keep their order.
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

		// If no layout exists, nothing is shown and the tour flag stays set.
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

		// The flag is cleared only after show succeeded, so a failed show keeps the tour pending.
		mAppSettingsManager.setShowIntroTour(false); // once again this dialog shall not be shown in a onResume-Event immediately. This criteria is fullfilled via user action
	}

	public void openCameraPassedConfirmDialog(String blitzerID, String blitzerStrasse, BlitzerType blitzerType)
	{
		// Only mobile cameras are confirmed.
		if (blitzerType != BlitzerType.CAMERA_MOBILE)
			return;

		// The old dialog is removed in the same transaction that shows the new one, so at most one
		// fragment carries the tag "dialog".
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

	public void openCameraReportDialog()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Remove any existing dialog
		Fragment fr = getSupportFragmentManager().findFragmentByTag("camerareportdialog");
		if (fr != null)
		{
			ft.remove(fr);
		}

		// Unlike the confirm dialog, the report dialog goes on the back stack.
		ft.addToBackStack(null);
		CameraReportDlgFragment crdf = new CameraReportDlgFragment();

		// The speed is copied when the dialog opens and is not updated while it stays open.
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

}
