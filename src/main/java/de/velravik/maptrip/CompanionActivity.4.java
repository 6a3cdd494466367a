package de.velravik.maptrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.support.v4.view.ViewPager;
import com.crashlytics.android.Crashlytics;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwLocationManagerGPS;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Licence;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.iabilling.TestPeriodHandler;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.NavigationStatistics;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MaptripMediaPlayer;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.ApiTest;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
		implements ApiInitListener, ApiLicenseListener, ApiNativeExceptionListener, ViewPager.OnPageChangeListener, SpeedWarnerListener, VehicleWarnerListener, RouteDataListener, NavigationStateListener, FollowMeStateListener, BlitzerWarnerListener, ICameraReportConfirmListener, IwLocationListener,
		ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener, DayEventListener, ApiListener, RefRouteControllerListener, CompanionView, BoschWDWListener, PoiSearcherManagerListener, DialogInterface.OnDismissListener {

	public AppVersion appVersion;

	@Inject
	protected NavigationController mNavigationController;

	@Inject
	protected AppSettingsManager mAppSettingsManager;

	@Inject
	protected RouteGuidanceManager mRouteGuidanceManager;

	@Inject
	protected MaptripMediaPlayer mMaptripMediaPlayer;

	@Inject
	protected SpeedWarner mSpeedWarner;
	@Inject
	protected BlitzerWarner mBlitzerWarner;

	@Inject
	protected SpecialNavigationController mSpecialController;

	@Inject
	protected MaptripStatisticsManager mMaptripStatisticsManager;

	private CompanionPagerAdapter viewPagerAdapter;

	private TimeoutHandler hideDestinationArrowHandler;

	private TestPeriodHandler mTestPeriodHandler;

	private boolean isGpsTimestampLicenseCheck;

	private List<ApiError> mLastRouteObstacles;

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
		// Only accuracies from 0 up to but excluding 50 count. Any other fix leaves NavigationData
		// and the license check untouched, but the speed handling below still runs.
		if (isAccuracyGood) {
			// Network-provider fixes update the location only. Speed, bearing and the trial GPS
			// timestamp come from non-network fixes.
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
				// The flag is set before the check runs, so the check happens at most once per
				// activity instance, even if it fails.
				if (!isGpsTimestampLicenseCheck) {
					isGpsTimestampLicenseCheck = true;
					checkLicenseWithCurrentGps(location);
				}
			}

		}

		if (mAppSettingsManager.isDevTestRouting()) {
			ApiTest.doRoutingTest();
		}

		// This does not depend on the accuracy check above. Any non-network fix with a speed feeds
		// the warners.
		if (!(IwLocationManagerGPS.isNetworkProvider(location)) && location.hasSpeed()) {
			// Converts m/s to km/h, e.g. 10 m/s * 3.6 = 36 km/h. The float cast keeps only float
			// precision in the double.
			final double currentSpeedKmh = (float) (location.getSpeed() * 3.6);
			mBlitzerWarner.setCurrentSpeed(currentSpeedKmh);
			mSpeedWarner.doSpeedWarning(currentSpeedKmh);
			setCurrentSpeed(currentSpeedKmh);

			mMaptripStatisticsManager.updateLocation(location);
		}

		// Every pager page gets the fix, including demo-free simulation exits above. Null pages
		// are skipped.
		for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
			if (viewPagerAdapter.getItem(i) != null) {
				viewPagerAdapter.getItem(i).apiGPSLocation(location);
			}
		}

	}

	@Override
	public void nextHorizontWaypoint(HorizontWaypoint waypoint) {
		for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
			viewPagerAdapter.getItem(i).nextHorizontWaypoint(waypoint);
		}
	}

	public void onAcousticWarning(boolean enabled, AssetFileDescriptor assetFd) {

		// no sound while gps is being recorded
		if (enabled && !GpsHelper.isRecording() ) {
			if (assetFd != null) {
				try {
					// Playback errors are only logged, so a failed warning sound never reaches the
					// GPS or warner caller.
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
					// All old arrows are hidden on every map view before new ones are added, so
					// arrows from an earlier route do not remain.
					MapviewerHelper.hideAllDestinationArrows(mapView.getMapviewer());
				}
				if (!mSpecialController.isActive()) {
					// Add DestinationsArrows

					MapviewerHelper.resetDestinationArrowWaypoint();

					// Arrows go to the current destination and every waypoint after it. Earlier
					// waypoints are skipped, and if no position matches the current destination,
					// no arrow is added at all.
					boolean found = false;
					Iterator<Waypoint> i = mNavigationController.getNavigation().getItinerary().getWaypointIterator().iterator();
					// skip the start waypoint
					if (i.hasNext()) {
						i.next();
					}

					while (i.hasNext()) {
						Waypoint objWaypoint = i.next();

						// Matching is by position, so the first waypoint sharing the destination's
						// position starts the arrows.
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
					// Passing null and -1 clears the route data shown for onboard routes.
					onRouteDataUpdate(null, -1, true);
				}
				closeDispatcherDialog();
			}
		});

		// display a dialog for each stored route obstacle
		if (mLastRouteObstacles != null) {
			// Each stored obstacle gets its own dialog. The list is cleared afterwards so the
			// dialogs appear only once per stored set.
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

	@Override
	public void onApiInitError(final ApiError error, final String description) {
		Timber.e("onApiInitError " + error);

		if (mAppSettingsManager.useFabricIO()) {
			// The order number is attached to crash reports before the dialog appears.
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
					// The map update flags are set before the dialog is shown, so they apply even
					// if the dialog never appears.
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
							// The process is ended outright after exitApplication returns.
							System.exit(0);
						}
					});

				}

				// If showing fails, neither the restart nor the exit runs.
				try {
					alertDialog.show();
				} catch (Exception ex) {
					// the activity may already be closing
				}

			}
		});
	}
}
