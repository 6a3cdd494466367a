/*
 * Shows a companion pane with a live camera feed that detects road signs, alongside current speed,
 * speed limit, Blitzer warning symbols, the next turn pictogram, arrival data, a traffic flow bar
 * and a fuel price button. onSelected asks for camera permission and then builds the camera view
 * and sdkManager; onUnselected and onDestroy tear them down again through stopBosch. Position data
 * reaches sdkManager from one of two callbacks, depending on whether route simulation is running.
 * The partial-sign callback records currentSpeedLimit, and the complete-sign callback accepts only
 * a matching value. Most API callbacks may arrive off the UI thread, so they store state in fields
 * and post redraws with runOnUiThread.
 */
package de.velravik.maptrip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.bosch.mip.data.RoadSign;
import com.bosch.mip.data.RoadSignType;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.bosch.BoschCameraView;
import de.velravik.bosch.BoschSDKManager;
import de.velravik.bosch.BoschSDKManagerListener;
import de.velravik.bosch.sender.BoschSenderStorage;
import de.velravik.config.BuildConfig;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.AnimationHelper;
import de.velravik.gui.FlowBarView;
import de.velravik.gui.FontTextView;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.route.FlowData;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.statistics.MaptripStatisticsManager;
import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MaptripMediaPlayer;
import de.velravik.util.Log;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CompanionCameraFragment extends CompanionFragment implements IViewpagerFragmentLifecycle, ApiInitListener,
		PoiSearcherManagerListener, BoschSDKManagerListener {
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState; both
	 * sides must use the same three keys.
	 */
	private static final String COMPANION_TRAFFIC_IS_MUTE = "COMPANION_TRAFFIC_IS_MUTE";
	private static final String SHOWING_BLITZER_WARNING = "SHOWING_BLITZER_WARNING";
	private static final String SHOWING_BLITZER_WARNING_LEVEL = "SHOWING_BLITZER_WARNING_LEVEL";
	/**
	 * Set true once startBoschPermitted has built the camera and started a drive; stopBosch tears
	 * down only while this is true, so repeated stops are harmless.
	 */
	private boolean boschActive = false;
	/**
	 * When true, startBoschPermitted keeps an existing camera view and stopBosch leaves the camera
	 * running.
	 */
	private boolean boschAlwaysOn = false;
	private BoschCameraView boschCamera;
	private BoschSDKManager sdkManager;
	/**
	 * Value of the most recent partial speed sign, or -1 before the first one;
	 * detectedCompleteSign drops every complete result whose value differs from it.
	 */
	private int currentSpeedLimit = -1;
	/**
	 * Makes the sensor check and its error dialog in startBoschPermitted run at most once per
	 * fragment instance.
	 */
	private boolean didCheckSensor = false;
	private boolean showDebug = false;
	private boolean showingBlitzerWarning = true;
	private boolean showingBlitzerWarningBox = false;
	private int showingBlitzerWarningLevel = -1;
	/**
	 * Chooses which detection stage plays the shutter sound. True sounds on the partial result and
	 * false on the matching complete result, so each sign sounds once.
	 */
	private boolean soundOnPartialResult = true;
	/**
	 * Created in onActivityCreated; its timeout hides the detected sign image that
	 * detectedSpeedlimitSign shows.
	 */
	private TimeoutHandler cameraSignTimeout;
	private TimeoutHandler guiElementHandler;
	/**
	 * Static, so it holds for the whole process: once true, onSelected shows the info dialog no
	 * more, even in new fragment instances.
	 */
	private static boolean boschInfoDialog = false;

	@Override
	public void apiGPSFix(boolean gpsFixAvailable) {
		BuildConfig.checkUIThread();
		if (isFragmentActive()) {
			TextView progressView = (TextView) findViewById(R.id.progress_view);
			if (progressView != null) {
				// The waiting text appears only when the fix is lost during active route guidance;
				// any other case clears it.
				if (!gpsFixAvailable && RouteGuidanceManager.Instance().isRouteGuidanceActive()) {
					progressView.setText(R.string.map_waiting_gps);
				} else {
					progressView.setText("");
				}
			}
		}
	}

	@Override
	public void apiGPSLocation(Location location) {
		// Real GPS is forwarded only outside simulation, and apiPositionUpdate forwards only
		// during simulation, so sdkManager gets exactly one position source at a time.
		if (!RouteGuidanceManager.Instance().isSimulation() && sdkManager != null) {
			sdkManager.updateLocation(location);
		}
	}

	@Override
	public void apiPositionUpdate(double latitude, double longitude, double altitude, double speedkmh, double course,
			double horizontalAccuracy, Date gpstime) {
		if (RouteGuidanceManager.Instance().isSimulation() && sdkManager != null) {
			// Converts the simulated position into an android Location so sdkManager can take it
			// like a real fix.
			Location loc = new Location("");
			loc.setLatitude(latitude);
			loc.setLongitude(longitude);
			loc.setAltitude(altitude);
			// Location speed is in m/s, so km/h is divided by 3.6; for example 90 km/h becomes 25
			// m/s.
			loc.setSpeed((float) (speedkmh / 3.6)); // m/s
			loc.setBearing((float) course);
			loc.setAccuracy((float) horizontalAccuracy);
			// gpstime is dereferenced here, so the simulation must always supply a time.
			loc.setTime(gpstime.getTime());
			sdkManager.updateLocation(loc);
		}
	}

	@Override
	public void crossingInfoReceived(final String actualStreetName, final String nextStreetName,
			final String pictoFileName, final CrosswayStreetType streetType, final double metersToCrossing,
			final double secondsToCrossing) {
		super.crossingInfoReceived(actualStreetName, nextStreetName, pictoFileName, streetType, metersToCrossing,
				secondsToCrossing);
		// Both draw methods assert the UI thread, so the redraw is posted there and skipped when
		// GUI updates are not allowed.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isGuiUpdateAllowed()) {
					drawDirectionPanel();
					drawDestinationPanel();
				}
			}
		});
	}

	@Override
	public void destinationReached(int nextIndex) {
		super.destinationReached(nextIndex);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only when no destination is left, meaning the last one was reached, are the
				// direction and arrival panels hidden; reaching an intermediate stop keeps them.
				if (NavigationController.Instance().getCurrentDestination() == null) {
					cleanupAfterNavigation();
				}
			}
		});
	}

	@Override
	public void detectedCompleteSign(final Bitmap bitmap, RoadSignType type, int value) {
		Log.i("CompanionCamera", "detectedCompleteSign value " + value + " Bitmap " + bitmap + " type: " + type);
		if (isFragmentActive() && type != null) {
			if (showDebug) {
				TextView tv = (TextView) findViewById(R.id.tvcompletesign);
				if (tv != null) {
					tv.setText("comp: " + type + " " + value);
				}
			}
			// A complete result counts only if it confirms the last partial value. For example,
			// partial 80 then complete 80 is counted, but complete 60 is ignored, as is any
			// complete result before the first partial one while the value is still -1.
			if (value != currentSpeedLimit) {
				return;
			}
			switch (type) {
			case SPEEDLIMIT:
			case VARIABLESPEEDLIMIT:
			case ENDOFALL:
			case ENDOFSPEEDLIMIT:
			case VARIABLEENDOFSPEEDLIMIT:
			case VARIABLEENDOFALL:
				MaptripStatisticsManager.Instance().inc(MaptripStatsType.BOSCH_COMPLETE, 1);
				// With soundOnPartialResult true the sound already played at the partial stage, so
				// it is played here only in the other mode.
				if (!soundOnPartialResult) {
					playBoschCameraSound();
				}
				break;
			default:
			}
		}
	}

	@Override
	public void detectedOverTakingSign(Bitmap bitmap, RoadSign bosch_roadSign, boolean canceled) {
	}

	@Override
	public void detectedSpeedlimitSign(final Bitmap bitmap, RoadSign roadSign, boolean canceled) {
		if (isFragmentActive() && roadSign != null) {
			final RoadSignType type = roadSign.getMainSignType();
			final int value = roadSign.getMainSignValue();
			if (type != null) {
				// Stored before the type is filtered, so even ignored sign types update the value
				// that detectedCompleteSign compares against.
				currentSpeedLimit = value;
				switch (type) {
				case SPEEDLIMIT:
				case VARIABLESPEEDLIMIT:
					MaptripStatisticsManager.Instance().inc(MaptripStatsType.BOSCH_PARTIAL, 1);
					// The activity gets the detected limit; the end-of-limit types below pass -2
					// instead of a value.
					myActivity().onBoschCameraSpeed(value);
					if (AppSettingsManager.Instance().showSpeedlimit()) {
						// The unlimited sign is hidden for a numeric limit and shown for every
						// end-of-limit type.
						showUnlimitedSpeedLimitSign(false);
					}
					if (soundOnPartialResult) {
						playBoschCameraSound();
					}
					break;
				case ENDOFALL:
				case ENDOFSPEEDLIMIT:
				case VARIABLEENDOFSPEEDLIMIT:
				case VARIABLEENDOFALL:
					MaptripStatisticsManager.Instance().inc(MaptripStatsType.BOSCH_PARTIAL, 1);
					myActivity().onBoschCameraSpeed(-2);
					if (AppSettingsManager.Instance().showSpeedlimit()) {
						showUnlimitedSpeedLimitSign(true);
					}
					if (soundOnPartialResult) {
						playBoschCameraSound();
					}
					break;
				default:
					// not of interest, just ignore it...
					break;
				}

				// The detected sign image is shown and the 30000 ms timer from onActivityCreated
				// is started, which hides the image again on timeout.
				ImageView signBitmap = (ImageView) getView().findViewById(R.id.detected_sign);
				if (bitmap != null) {
					signBitmap.setImageBitmap(bitmap);
					signBitmap.setVisibility(View.VISIBLE);
					if (cameraSignTimeout != null) {
						cameraSignTimeout.start(30000);
					}
				} else {
					// A result without a bitmap hides the image at once instead of waiting for the
					// timer.
					signBitmap.setVisibility(View.GONE);
				}
				if (showDebug) {
					TextView tv = (TextView) findViewById(R.id.tvpartialsign);
					if (tv != null) {
						tv.setText("part: " + type + " " + value);
					}
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false leaves every key event to other handlers.
		return false;
	}

	@Override
	public FragmentType getFragmentType() {
		return FragmentType.CAMERAFRAGMENT;
	}

	@Override
	public iwImageView getMuteButton() {
		return (iwImageView) findViewById(R.id.mute_button_camera);
	}

	@Override
	public void onActivityCreated(Bundle savedInstance) {
		super.onActivityCreated(savedInstance);
		Log.d("CompanionCameraFragment", "onCreate " + savedInstance);
		if (AppSettingsManager.Instance() == null) {
			Log.e("ERROR", "restart Activity");
			// XXX: Maptrip Neustart?
		} else {
			// The listeners registered below are removed again in onDestroy; the two places must
			// stay paired or the singletons keep calling a dead fragment.
			initViewsAndClickables();
			initHandler();
			ApiHelper.Instance().addInitListener(this);
			FuelStationSearchManager.Instance().addListener(this);
			PreparkSearchManager.Instance().addListener(this);
			// Its only job is to hide the detected sign image once the display time has passed.
			cameraSignTimeout = new TimeoutHandler(new TimeoutHandlerListener() {
				@Override
				public void timeout() {
					setVisibilityById(R.id.detected_sign, View.GONE);
				}
			});
		}
	}

	@Override
	public void onApiInitError(ApiError err, String description) {

	}

	@Override
	public void onApiInitialized() {
		// Posted to the UI thread because updateBlitzerSymbol asserts it, and isFragmentActive is
		// checked when the runnable actually runs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFragmentActive()) {
					updateBlitzerBoxVisibility();
				}
			}
		});
	}

	@Override
	public void onApiUninitialized() {

	}

	@Override
	public void onBeforeNavigationIsStarted(boolean simulation) {

	}

	@Override
	public void onBlitzerCategoryAvailable() {
		if (isFragmentActive()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateBlitzerBoxVisibility();
				}
			});
		}
	}

	@Override
	public void onBlitzerPassed(String Blitzerid, String BlitzerStreet, BlitzerType selectedBlitzerType2) {
	}

	@Override
	public void onBlitzerWarningVisual(boolean showWarning, boolean blinkWarning, int warninglevel, BlitzerType type,
			double speed) {
		if (isFragmentActive()) {
			// State is written to fields first and drawn later on the UI thread, so
			// updateBlitzerSymbol always reads the newest values.
			boolean showbox = BlitzerWarner.isEnabled();
			// With the box enabled, this is true when there is no warning or when it blinks. For
			// example, showWarning true with blinkWarning false gives false, so
			// updateBlitzerSymbol turns the large symbol invisible. A disabled box always gives
			// false.
			showingBlitzerWarning = showbox ? !showWarning || blinkWarning : false;
			showingBlitzerWarningBox = showbox;
			showingBlitzerWarningLevel = warninglevel;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFragmentActive()) {
						updateBlitzerSymbol();
					}
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		isFragmentMute = true; // per Definition muted, wenn nicht aktiv!
		// Without the store-mute config or setting, the pane stays muted; otherwise the stored
		// camera-companion mute state is used.
		if (AppConfigManager.Instance().hasConfig(AppConfig.STOREMUTE) || AppSettingsManager.Instance().isStoreMute()
						) {
			isFragmentMute = AppSettingsManager.Instance().isMuteCompCamera();
		}

		if (AppSettingsManager.Instance() != null) {
			showDebug = AppSettingsManager.Instance().isDevBoschDebug();
		}

		// ButterKnife binds the @OnClick handlers below to this view; @Optional lets binding
		// succeed when a button is absent from the layout.
		final View myView = inflater.inflate(R.layout.companioncamera_fragment, container, false);
		ButterKnife.bind(this, myView);
		return myView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The camera is stopped before the listeners are removed and the timers reset, so no
		// timeout or callback later touches the destroyed view.
		stopBosch();
		ApiHelper.Instance().removeInitListener(this);
		FuelStationSearchManager.Instance().removeListener(this);
		PreparkSearchManager.Instance().removeListener(this);
		if (cameraSignTimeout != null) {
			cameraSignTimeout.reset();
		}
		if (guiElementHandler != null) {
			guiElementHandler.reset();
		}
	}

	@Override
	public void onNavigationStopped() {
		super.onNavigationStopped();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every stop of navigation hides the panels, unlike destinationReached, which does
				// so only after the last destination.
				cleanupAfterNavigation();
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onNewPois(final boolean alongRoute, PoiCategory cat) {
		if (isFragmentActive()) {
			// alles was nicht Clever Tanken ist, ignorieren wir
			PoiType type = PoiCategoryHelper.getPoiType(cat);
			// A null category, which onResume and onSelected pass to force a refresh, is treated
			// like a CLEVER_TANKEN result and redraws the fuel price.
			if (type == null || type == PoiType.CLEVER_TANKEN) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String fuelstationText = "";
						if (FuelStationSearchManager.Instance().getCheapestFuelstation() != null) {
							fuelstationText = WaypointHelper
									.getPreferredFuelPriceWithoutTypeText(FuelStationSearchManager.Instance()
											.getCheapestFuelstation());
						}
						TextView v = ((TextView) findViewById(R.id.fuelstation_price));
						if (v != null) {
							v.setText(fuelstationText);
						}

						iwImageView b = (iwImageView) findViewById(R.id.fuelstation_button);
						if (b != null) {
							// A lower-panel preference of 0 shows the fuel layout, if the feature
							// and its POI source are available; any other value hides it.
							if (AppSettingsManager.Instance().getCompanionTrafficLowerPreference() == 0) {
								if (FeatureManager.Instance().hasFeature(Feature.CLEVER_TANKEN)
										&& PoiSourceHelper.isAvailableInit(PoiSourceContentType.CLEVER_TANKEN)) {
									setVisibilityById(R.id.fuelstation_layout, View.VISIBLE);
								}

								// An empty price text, also the case when no cheapest station
								// exists, switches the button to its off image.
								if (!fuelstationText.isEmpty()) {
									b.setImageResource(R.drawable.button_fuelstation);
								} else {
									b.setImageResource(R.drawable.button_fuelstation_off);
								}
							} else {
								setVisibilityById(R.id.fuelstation_layout, View.GONE);
							}
						}

					}
				});
			}
			// The superclass gets every category while the fragment is active, not only the fuel
			// results handled above.
			super.onNewPois(alongRoute, cat);
		}
	}

	@Override
	public void onPoiSearchError(ApiError retVal) {
	}

	@Override
	public void onPoiSearchStarted() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean hasCamera = false;
		int i = 0;

		// Permissions and grantResults are parallel arrays, so the index i pairs each name with
		// its result.
		for (String s : permissions) {
			if (s.equals(android.Manifest.permission.CAMERA)) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					hasCamera = true;
				}
			}
			i++;
		}
		switch (requestCode) {
		// Code 3 is the one getPermissionAndStartBosch passes to requestPermissions; the camera
		// starts only if CAMERA was granted.
		case 3:
			if (hasCamera && (requestCode == 3)) {
				startBoschPermitted();
			}
			break;
		}

	}

	@Override
	public void onRestoreInstanceState(Bundle inState) {
		// Missing keys yield false and 0, so a bundle not written by onSaveInstanceState resets
		// the warning level to 0 rather than -1.
		showingBlitzerWarning = inState.getBoolean(SHOWING_BLITZER_WARNING);
		showingBlitzerWarningLevel = inState.getInt(SHOWING_BLITZER_WARNING_LEVEL);
		isFragmentMute = inState.getBoolean(COMPANION_TRAFFIC_IS_MUTE);
		super.onRestoreInstanceState(inState);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateBlitzerBoxVisibility();
		// Passing a null category makes onNewPois refresh the fuel price on each resume.
		onNewPois(NavigationController.Instance().isRouteGuidanceActive(), null);
	}

	@Override
	public void onRouteDataUpdate(final RouteData routeData, double currentDistance, boolean dataIsRemote) {
		if (isGuiUpdateAllowed()) {
			// Flow data is used only while guidance runs on an offboard route; otherwise the bar
			// is given a null list and length -1.
			final RouteData rdata = NavigationController.Instance().isRouteGuidanceActive()
					&& NavigationController.Instance().isOffboardRoute() ? routeData : null;
			final List<FlowData> list = rdata != null ? rdata.flowData : null;
			final double len = rdata != null ? rdata.flowDataLength : -1;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FlowBarView flowBarView = (FlowBarView) CompanionCameraFragment.this.findViewById(R.id.flow_bar);
					if (flowBarView != null) {
						flowBarView.setFlowData(list, len, AppSettingsManager.Instance().getFlowDataMaxLength());
						flowBarView.setVisibility(View.VISIBLE);
					}
					FlowData firstData = null;
					if (list != null && list.size() > 0) {
						firstData = list.get(0);
					}
					ImageView flowCar = (ImageView) CompanionCameraFragment.this.findViewById(R.id.flow_bar_car);
					if (flowCar != null) {
						if (firstData != null) {
							// The car icon takes the color of the first flow segment: RED gives
							// red, YELLOW gives orange, and any other color gives green. Without
							// data the icon is hidden.
							switch (firstData.color) {
							case RED:
								flowCar.setImageResource(R.drawable.ic_flow_car_red);
								break;
							case YELLOW:
								flowCar.setImageResource(R.drawable.ic_flow_car_orange);
								break;
							default:
								flowCar.setImageResource(R.drawable.ic_flow_car_green);
							}
						}
						flowCar.setVisibility(firstData != null ? View.VISIBLE : View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onRouteDataUpdateStarted() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SHOWING_BLITZER_WARNING, showingBlitzerWarning);
		outState.putInt(SHOWING_BLITZER_WARNING_LEVEL, showingBlitzerWarningLevel);
		outState.putBoolean(COMPANION_TRAFFIC_IS_MUTE, isFragmentMute);

		// Called after the state has been written to outState.
		setUserVisibleHint(true);
	}

	@Override
	public void onSelected() {
		super.onSelected();
		// Records this pane as the active companion before the panels are redrawn for it.
		AppSettingsManager.Instance().setActiveCompanion(FragmentType.CAMERAFRAGMENT);

		onNewPois(NavigationController.Instance().isRouteGuidanceActive(), null);
		updateBlitzerBoxVisibility();
		drawDirectionPanel();
		drawDestinationPanel();
		if (FeatureManager.Instance().hasFeature(Feature.CLEVER_TANKEN)
				&& PoiSourceHelper.isAvailableInit(PoiSourceContentType.CLEVER_TANKEN)) {
			setVisibilityById(R.id.fuelstation_layout, View.VISIBLE);
		}
		if (FeatureManager.Instance().hasFeature(Feature.COMP_CAMERA_ENABLE)) {
			// With COMP_CAMERA_ENABLE the flag is set before the check below, so the info dialog
			// is skipped.
			boschInfoDialog = true;
		}
		startBosch();
		if (!boschInfoDialog) {
			AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
			builder.setTitle(R.string.info);
			builder.setMessage(R.string.bosch_mip_end);
			builder.setNeutralButton(R.string.ok, null);
			// A failing show is ignored, and the flag is still set, so the dialog is tried at most
			// once per process.
			try {
				builder.show();
			} catch (Exception e) {
			}
			boschInfoDialog = true;
		}
	}

	@Override
	public void onSpeedWarning(boolean isWarning, boolean isPlaySpeedWarnerSound, final double currentSpeed,
			final double limitSpeed) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				double speed = currentSpeed;
				if (!AppSettingsManager.Instance().isUnitSystemMeters()) {
					// Non-metric units divide by 1.609 only for the display; for example 100
					// becomes 62. The red sign check below still uses the unconverted
					// currentSpeed.
					speed /= 1.609;
				}
				double limit = limitSpeed;
				if (!AppSettingsManager.Instance().showSpeedlimit()) {
					// Turning off the limit display zeroes the limit, which both hides the limit
					// box and disables the red sign.
					limit = 0;
				}

				TextView speedtext = (TextView) findViewById(R.id.currentspeed_value);

				if (speedtext != null) {
					if (speed < 0) {
						speedtext.setText("-");
					} else {
						speedtext.setText(String.format("%.0f", speed));
					}
					speedtext.setTextColor(getResources().getColor(R.color.black));
				}
				int whatsign = R.drawable.speed_tra_gn;

				boolean sign = false;

				// Red needs a positive limit that the speed exceeds by at least 0.5; with limit
				// 50, speed 50.4 stays green and 50.5 turns red, if the visual warning setting is
				// above 0.
				if (limit > 0.0 && 0.50 + limit <= currentSpeed) {
					sign = true;
				}

				if (sign && AppSettingsManager.Instance().getSpeedWarningVisual() > 0) {
					whatsign = R.drawable.speed_tra_ro;
				}
				ImageView iv = (ImageView) findViewById(R.id.currentspeed_view);
				if (iv != null) {
					iv.setImageResource(whatsign);
				}

				RelativeLayout rl = (RelativeLayout) findViewById(R.id.speedlimit_box);
				speedtext = (TextView) findViewById(R.id.speedlimit_text);
				int visiblitly = View.GONE;
				// The box is visible only when a limit above 0.01 exists and the layout has it; it
				// is hidden otherwise.
				if (limit > 0.01) {
					if (speedtext != null) {
						speedtext.setText(String.format("%.0f", limit));
					}
					if (rl != null) {
						visiblitly = View.VISIBLE;
					}
				}
				if (rl != null) {
					rl.setVisibility(visiblitly);
				}
				if (showDebug) {
					TextView tv = (TextView) findViewById(R.id.tvmapspeedlimit);
					if (tv != null) {
						tv.setText("map: " + SpeedWarner.Instance().getSpeedLimitMapCameraCnt() + " / "
								+ SpeedWarner.Instance().getSpeedLimitMapCameraCntLimit() + " - limit: "
								+ SpeedWarner.Instance().getMapSpeedlimit());
					}
				}
			}
		});

	}

	@Override
	public void onSpeedWarningAcoustic(boolean play, AssetFileDescriptor afd) {
		if (isFragmentActive()) {
			// Sound is played only while the fragment is active, so a hidden pane stays silent.
			super.onSpeedWarningAcoustic(play, afd);
		}
	}

	@Override
	public void onUnselected() {
		super.onUnselected();
		// stopping Bosch, if it runs
		stopBosch();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final iwImageView blaulichtbutton = (iwImageView) findViewById(R.id.blaulicht_button);
		if (blaulichtbutton != null) {
			if (FeatureManager.Instance().hasFeature(Feature.BLAULICHT)) {
				blaulichtbutton.setVisibility(View.VISIBLE);
			} else {
				blaulichtbutton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void referenceRouteStarted(ApiError result) {
	}

	@Override
	public void setAllGuiElementsVisible(final boolean visible) {
		super.setAllGuiElementsVisible(visible);

		final int visibility = visible ? View.VISIBLE : View.GONE;
		// On API above 11 with the fragment active, the change is animated. The work is queued
		// through a TimeoutHandler with 0 delay instead of running inline.
		if (Build.VERSION.SDK_INT > 11 && isFragmentActive()) {
			guiElementHandler = new TimeoutHandler(new TimeoutHandlerListener() {

				@Override
				public void timeout() {
					ArrayList<Animator> animList = new ArrayList<Animator>();
					if (visible) {
						animList.add(AnimationHelper.bottomIn(findViewById(R.id.bottom_layout)));
						animList.add(AnimationHelper.topIn(findViewById(R.id.speed_box)));
					} else {
						animList.add(AnimationHelper.bottomOut(findViewById(R.id.bottom_layout)));
						animList.add(AnimationHelper.topOut(findViewById(R.id.speed_box)));
					}
					// Null entries are removed so the AnimatorSet is given only real animators.
					animList.removeAll(Collections.singleton(null));
					AnimatorSet set = new AnimatorSet();
					set.playTogether(animList);
					set.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
							// A cancelled animation still applies the end state, so hidden views
							// are not left visible.
							onAnimationEnd(animation);
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// On hiding, the views go GONE only after sliding out, otherwise the
							// exit animation would not be seen.
							if (!visible) {
								setVisibilityById(R.id.bottom_layout, visibility);
								setVisibilityById(R.id.speed_box, visibility);
							}
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationStart(Animator animation) {
							// On showing, the views become visible when the slide-in starts so it
							// can be seen.
							if (visible) {
								setVisibilityById(R.id.bottom_layout, visibility);
								setVisibilityById(R.id.speed_box, visibility);
							}
						}
					});
					set.setDuration(700);
					set.start();
				}
			});
			guiElementHandler.start(0);

		} else {
			setVisibilityById(R.id.bottom_layout, visibility);
			setVisibilityById(R.id.speed_box, visibility);
			if (visible) {
				// Without animation, any translation left by an earlier slide-out is reset so the
				// shown views sit in place.
				AnimationHelper.resetTranslation(findViewById(R.id.bottom_layout));
				AnimationHelper.resetTranslation(findViewById(R.id.speed_box));
			}
		}
	}

	@Override
	public void setBlaulichtBlinking(boolean onoff) {
		iwImageView blaulichtview = (iwImageView) findViewById(R.id.blaulicht_button);
		if (blaulichtview != null) {
			if (onoff) {
				// Each state passes a main and an alternative image to iwImageView.
				blaulichtview.setImageResource(R.drawable.button_bluelight_on, R.drawable.button_bluelight_on_alt);
			} else {
				blaulichtview.setImageResource(R.drawable.button_bluelight_off, R.drawable.button_bluelight_off_alt);
			}
		}
	}

	@Override
	public void showRouteSelection(boolean show, Navigation nav) {

	}

	public void showUnlimitedSpeedLimitSign(boolean show) {
		setVisibilityById(R.id.speedlimit_unlimited_box, show ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.fuelstation_button)
	@Optional
	protected void onFuelstationButtonClicked() {
		// The cheapest station is attached as the "waypoint" extra only during route guidance;
		// otherwise the activity starts without it.
		Intent intent = new Intent(getActivity(), CameraFuelActivity.class);

		if (RouteGuidanceManager.Instance().isRouteGuidanceActive()) {
			if (FuelStationSearchManager.Instance().getCheapestFuelstation() != null) {
				intent.putExtra("waypoint", FuelStationSearchManager.Instance().getCheapestFuelstation());
			}
		}

		startActivity(intent);
	}

	@OnClick(R.id.prepark_button)
	@Optional
	protected void onPreparkButtonClicked() {
		// Same pattern as the fuel button, with the nearest prepark waypoint as the "waypoint"
		// extra.
		Intent intent = new Intent(getActivity(), CameraPreparkActivity.class);

		if (RouteGuidanceManager.Instance().isRouteGuidanceActive()) {
			if (PreparkSearchManager.Instance().getNearestWaypoint() != null) {
				intent.putExtra("waypoint", PreparkSearchManager.Instance().getNearestWaypoint());
			}
		}

		startActivity(intent);
	}

	private void cleanupAfterNavigation() {
		// hide DirectionPanel
		setVisibilityById(R.id.direction_view_image, View.GONE);
		setVisibilityById(R.id.camera_direction_view, View.GONE);
		setVisibilityById(R.id.navigation_data_view, View.GONE);
	}

	private void drawDestinationPanel() {
		BuildConfig.checkUIThread();
		if (isFragmentActive()) {
			if (RouteGuidanceManager.Instance().isRouteGuidanceActive()) {
				// Only the arrival time is drawn into the camera text view, and only during route
				// guidance.
				updateNavigationDataLayout(NavigationDataType.ARRIVAL_TIME,
						(FontTextView) findViewById(R.id.navigation_data_camera_text), null, null, null, true);
				setVisibilityById(R.id.navigation_data_view, View.VISIBLE);
			}
		}
	}

	private void drawDirectionPanel() {
		BuildConfig.checkUIThread();
		if (isFragmentActive()) {
			View directionView = findViewById(R.id.camera_direction_view);
			iwImageView directionViewImage = (iwImageView) findViewById(R.id.direction_view_image);

			// distanceNextPictogram and nextPictogram come from the superclass. A negative
			// distance or inactive guidance hides the panel and returns early.
			if (RouteGuidanceManager.Instance().isRouteGuidanceActive() && !(distanceNextPictogram < 0)) {
				if (directionView != null) {
					directionView.setVisibility(View.VISIBLE);
				}
			} else {
				if (directionView != null) {
					directionView.setVisibility(View.INVISIBLE);
				}
				if (directionViewImage != null) {
					directionViewImage.setVisibility(View.INVISIBLE);
				}
				return;
			}

			// The second lookup passes true to get the alternative pictogram; both are applied
			// only when the main id is positive.
			int resId = ResourceManager.Instance().getPictogramResource(nextPictogram, false);
			int altResId = ResourceManager.Instance().getPictogramResource(nextPictogram, true);

			if (resId > 0) {
				if (directionViewImage != null) {
					directionViewImage.setImageResourceIfDifferent(resId, altResId);
					directionViewImage.setVisibility(View.VISIBLE);
				}
			}
			if (distanceNextPictogram >= 0) {
				if (findViewById(R.id.camera_direction_text) != null) {
					((TextView) findViewById(R.id.camera_direction_text)).setText(Util
							.formatLengthWithoutUnit(distanceNextPictogram));
				}
				if (findViewById(R.id.camera_direction_text_unit) != null) {
					((TextView) findViewById(R.id.camera_direction_text_unit)).setText(Util
							.getLengthUnit(distanceNextPictogram));
				}
			} else {
				if (findViewById(R.id.camera_direction_text) != null) {
					((TextView) findViewById(R.id.camera_direction_text)).setText("");
				}
				if (findViewById(R.id.camera_direction_text_unit) != null) {
					((TextView) findViewById(R.id.camera_direction_text_unit)).setText("");
				}
			}
		}
	}

	private void getPermissionAndStartBosch() {
		final String[] permissions = new String[] { android.Manifest.permission.CAMERA };
		// Before API 23 (M) camera permission is granted at install, so the camera starts
		// directly; later versions check and, if needed, request it with code 3.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			startBoschPermitted();
		} else if (getActivity().checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
			startBoschPermitted();

		} else {
			getActivity().requestPermissions(permissions, 3);
		}
	}

	private void initHandler() {
	}

	private void initViewsAndClickables() {
		updateMuteButtonState();
	}

	private void playBoschCameraSound() {
		try {
			// The descriptor is closed in finally after being handed to the player, and every
			// exception is swallowed so sound failures never interrupt detection callbacks.
			AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.camera_shutter);
			if (afd != null) {
				try {
					MaptripMediaPlayer.Instance().play(afd.getFileDescriptor(), afd.getStartOffset(),
							afd.getDeclaredLength(), true);
				} finally {
					afd.close();
				}
			}
		} catch (Exception e) {
			// best effort
		}
	}

	private void startBosch() {
		getPermissionAndStartBosch();

	}

	private void startBoschPermitted() {
		AlertDialog.Builder builder;
		try {
			// Without always-on, each call builds a new camera view and replaces whatever the
			// camera frame held.
			if (boschCamera != null && boschAlwaysOn) {
				return;
			}

			boschCamera = new BoschCameraView(getActivity());
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.cameraframe);
			frameLayout.removeAllViews();
			frameLayout.addView(boschCamera);
			if (boschCamera != null) {
				sdkManager = new BoschSDKManager(getActivity());
				// The manager is bound to the motion service and given this fragment as listener
				// before the view gets it, so sign callbacks land in the detect methods above.
				sdkManager.bindToMotionService(getActivity());
				sdkManager.setListener(this);

				boschCamera.setSDKManager(sdkManager);

			}

			BoschSenderStorage.Instance().setUrls(getString(R.string.server_bosch_drives),
					getString(R.string.server_bosch_reports));

			// Each started drive is ended by endDrive in stopBosch.
			BoschSenderStorage.Instance().startDrive();
			// Set before the sensor check, so stopBosch still tears down even if the sensor dialog
			// follows.
			boschActive = true;
			if (didCheckSensor) {
				return;
			}
			didCheckSensor = true;
			boolean allSensorsAvailable = true;
			List<Integer> sensors = SystemManager.Instance().getAvailableSensors();
			if (sensors != null) {
				// A gyroscope is needed, calibrated or uncalibrated, plus a rotation vector sensor
				// and an accelerometer. A null sensor list also counts as missing.
				if (!sensors.contains(Sensor.TYPE_GYROSCOPE) && !sensors.contains(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) {
					allSensorsAvailable = false;
				}
				if (!sensors.contains(Sensor.TYPE_ROTATION_VECTOR)) {
					allSensorsAvailable = false;
				}
				if (!sensors.contains(Sensor.TYPE_ACCELEROMETER)) {
					allSensorsAvailable = false;
				}
			} else {
				allSensorsAvailable = false;
			}
			if (allSensorsAvailable) {
				return;
			}

			builder = AlertDialogBuilderFactory.createAlertDialog(getActivity());
			builder.setTitle(R.string.info);
			builder.setMessage(R.string.dialog_bosch_sensor_error);
			builder.setNeutralButton(R.string.ok, null);
		} catch (Exception exc) {
			exc.printStackTrace();
			// A setup failure returns before the sensor dialog, so builder is always assigned when
			// the show below runs.
			return;
		}
		try {
			builder.show();
		} catch (Exception e) {
		}
	}

	private void stopBosch() {
		try {
			if (boschActive && !boschAlwaysOn) {
				boschActive = false;
				if (sdkManager != null) {
					// The listener is cleared before unbinding so no sign callback arrives after
					// teardown; the order of steps mirrors startBoschPermitted.
					sdkManager.setListener(null);
					sdkManager.unbindFromMotionService(getActivity());
					sdkManager = null;
				}
				if (boschCamera != null) {
					boschCamera.uninit();
					boschCamera = null;
				}
				FrameLayout frameLayout = (FrameLayout) findViewById(R.id.cameraframe);
				if (frameLayout != null) {
					frameLayout.removeAllViews();
				}
				// Hides any unlimited sign left from the last detection, since no further results
				// will update it.
				showUnlimitedSpeedLimitSign(false);
				BoschSenderStorage.Instance().endDrive();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

	}

	private void updateBlitzerBoxVisibility() {

		// The box follows the current BlitzerWarner setting, then the symbols are redrawn from the
		// stored fields.
		showingBlitzerWarningBox = BlitzerWarner.isEnabled();
		updateBlitzerSymbol();

	}

	private void updateBlitzerSymbol() {
		BuildConfig.checkUIThread();
		ImageView ivg = (ImageView) findViewById(R.id.trafficam_view_grand);
		ImageView ivp = (ImageView) findViewById(R.id.trafficam_view_petit);
		ImageView ivrfs = (ImageView) findViewById(R.id.trafficam_radar_fixed_symbol);
		RelativeLayout rlg = (RelativeLayout) findViewById(R.id.trafficam_box_grand);
		RelativeLayout rlp = (RelativeLayout) findViewById(R.id.trafficam_box_petit);

		// Box disabled: the large elements become GONE while the small ones become INVISIBLE and
		// so keep their layout space.
		if (!showingBlitzerWarningBox) {
			if (rlg != null) {
				rlg.setVisibility(View.GONE);
			}
			if (rlp != null) {
				rlp.setVisibility(View.INVISIBLE);
			}
			if (ivg != null) {
				ivg.setVisibility(View.GONE);
			}
			if (ivp != null) {
				ivp.setVisibility(View.INVISIBLE);
			}
			if (ivrfs != null) {
				ivrfs.setVisibility(View.GONE);
			}
		} else if (showingBlitzerWarningLevel < 0) {
			if (rlg != null) {
				rlg.setVisibility(View.GONE);
			}
			if (ivg != null) {
				ivg.setVisibility(View.GONE);
			}

			if (rlp != null) {
				rlp.setVisibility(View.VISIBLE);
			}
			if (ivp != null) {
				if (BlitzerWarner.Instance().hasBlitzerPoiCategories() && BlitzerWarner.Instance().isMobileBlitzerUp2Date()) {
					ivp.setImageResource(R.drawable.ic_tra_radar_fixed_gn);
				} else {
					ivp.setImageResource(R.drawable.ic_tra_no_radar);
				}
				ivp.setVisibility(View.VISIBLE);
			}

			if (ivrfs != null) {
				ivrfs.setVisibility(View.GONE);
			}
		} else if (!showingBlitzerWarning) {
			if (ivg != null) {
				ivg.setVisibility(View.INVISIBLE);
			}
			if (ivrfs != null) {
				ivrfs.setVisibility(View.INVISIBLE);
			}
			if (rlg != null) {
				rlg.setVisibility(View.INVISIBLE);
			}
		} else {
			if (rlp != null) {
				rlp.setVisibility(View.INVISIBLE);
			}
			if (ivp != null) {
				ivp.setVisibility(View.INVISIBLE);
			}
			if (ivrfs != null) {
				// The fixed symbol is shown for levels 0 through 11 and hidden for any other
				// value, such as 12.
				if (showingBlitzerWarningLevel >= 0 && showingBlitzerWarningLevel <= 11) {
					ivrfs.setVisibility(View.VISIBLE);
				} else {
					ivrfs.setVisibility(View.GONE);
				}
			}
			if (ivg != null) {
				// Level n from 1 to 11 maps to progress image n+1, 0 maps to progress_0, and 12 to
				// the red fixed icon. Any other value leaves the previous image in place.
				switch (showingBlitzerWarningLevel) {
				case 12:
					ivg.setImageResource(R.drawable.ic_tra_radar_fixed_ro);
					break;
				case 11:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_12);
					break;
				case 10:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_11);
					break;
				case 9:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_10);
					break;
				case 8:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_9);
					break;
				case 7:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_8);
					break;
				case 6:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_7);
					break;
				case 5:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_6);
					break;
				case 4:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_5);
					break;
				case 3:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_4);
					break;
				case 2:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_3);
					break;
				case 1:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_2);
					break;
				case 0:
					ivg.setImageResource(R.drawable.ic_tra_radar_progress_0);
					break;
				}
				ivg.setVisibility(View.VISIBLE);
			}
			if (rlg != null) {
				rlg.setVisibility(View.VISIBLE);
			}
		}
	}

}
