package de.velravik.maptrip;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.Toast;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.Gps;
import de.velravik.android.api.GpsListener;
import de.velravik.android.api.HttpStatisticsManager;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.Licence;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearchListener;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.Remote;
import de.velravik.android.api.RemoteListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.PoiHandlingCallbackType;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.gui.GUIHelper;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.api.RxPoiSearchListener;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.dayevent.DayEventManager;
import de.velravik.maptrip.apihelper.horizont.HorizontController;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.companion.injection.DaggerCompanionComponent;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.enums.AppConfig;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.DayEventWarner;
import de.velravik.maptrip.map.SpeedWarner;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.refroute.view.RefRouteCompareDialogFragment;
import de.velravik.mti.MTI;
import de.velravik.mti.MTIHandlerGps;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppConfigManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.FileUtil;
import java.util.Date;

import javax.inject.Inject;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
		implements
		ApiInitListener,
		ApiLicenseListener,
		ApiNativeExceptionListener,
		ViewPager.OnPageChangeListener,
		SpeedWarnerListener,
		VehicleWarnerListener,
		RouteDataListener,
		NavigationStateListener,
		FollowMeStateListener,
		BlitzerWarnerListener,
		ICameraReportConfirmListener,
		IwLocationListener,
		ANRWatchDog.ANRListener,
		HorizontListener,
		PlayServicesClientListener,
		DayEventListener,
		ApiListener,
		RefRouteControllerListener,
		CompanionView,
		BoschWDWListener,
		PoiSearcherManagerListener,
		DialogInterface.OnDismissListener {

	/**
	 * Static fields survive activity recreation, so the page index, map readiness and theme flag
	 * carry over to the next instance.
	 */
	private static int currentViewPagerIndex = 0;
	private static boolean mapviewerReady = false;
	private static boolean useAlternativeTheme = false;

	private BezelSwipeViewPager viewPager;
	private CompanionPagerAdapter viewPagerAdapter;

	@Inject protected AppConfigManager mAppConfigManager;
	@Inject protected FeatureManager mFeatureManager;
	@Inject protected AppSettingsManager mAppSettingsManager;
	@Inject protected FuelStationSearchManager mFuelStationSearchManager;
	@Inject protected PreparkSearchManager mPreparkSearchManager;
	@Inject protected DayEventManager mDayEventManager;
	@Inject protected MTIHandlerGps mMTIHandlerGps;
	@Inject protected MTI mMTI;
	@Inject protected BlitzerWarner mBlitzerWarner;
	@Inject protected HorizontController mHorizontController;
	@Inject protected ResourceManager mResourceManager;
	@Inject protected RouteDataManager mRouteDataManager;
	@Inject protected RouteGuidanceManager mRouteGuidanceManager;
	@Inject protected FollowMeController mFollowMeController;
	@Inject protected SpeedWarner mSpeedWarner;
	@Inject protected LicenseManager mLicenseManager;
	@Inject RxPoiSearchListener mPoiSearchListener;

	private Handler handlerCompleteInitialized;

	private boolean intentFollowMeRec;
	private boolean reinitApiListeners;
	private boolean intentShowRefRouteCompare;
	private RefRouteCompareDialogFragment refRouteCompareDialogFragment;
	@Nullable private CompanionComponent mComponent;

	private boolean isGpsPermissionGranted() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private void initHttpStatisticsManagerLogging() {
		if (mAppSettingsManager.isDevHttpStatistics() || mAppConfigManager.hasConfig(AppConfig.HTTPSUMMARY)) {
			HttpStatisticsManager.setLogging(true);
		}
		// Detailed file logging also turns on general statistics logging.
		if (mAppSettingsManager.isDevHttpStatisticsFileLog() || mAppConfigManager.hasConfig(AppConfig.HTTPDETAIL)) {
			HttpStatisticsManager.setLogging(true);
			HttpStatisticsManager.setFileLogging(true);
		}
	}

	private void initializeInjector() {
		mComponent = DaggerCompanionComponent.builder()
				.applicationComponent(getApplicationComponent())
				.activityModule(new ActivityModule(this))
				.build();
	}

	private void logDeviceIdOnStartIfEnabled(String dataDir) {
		if (mAppSettingsManager.isLogDeviceIdOnStartEnabled()) {
			// dataDir is concatenated directly, so it must end with a path separator.
			String deviceidFile = dataDir + "deviceid.txt";
			// The device id is written only once; an existing file is left unchanged.
			if (!FileUtil.fileExists(deviceidFile)) {
				FileUtil.writeStringToFile(deviceidFile, mLicenseManager.getDeviceId());
			}
		}
	}

	/**
	 * Set banner on every fragment of the view pager.
	 */

	private void setBanner(Uri bannerUrl, Intent i) {
		// Every fragment the adapter returns is updated, not only the visible one.
		for (int x = 0; x < viewPagerAdapter.getCount(); x++) {
			viewPagerAdapter.getItem(x).setBanner(bannerUrl, i);
		}
	}

	/**
	 * Marks the Mapviewer as ready. If the API is initialized and the licence is valid, the night mode theme is applied. Finally the map loader dialog
	 * is removed.
	 */
	private void onMapviewerReady() {
		// Static, so the ready state outlives this activity instance.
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

		// This runs on the calling thread and may happen before the UI runnable above.
		applyUgcDataIfLoggedIn(false);
	}


	/**
	 * DataUsage 
	 */

	@SuppressWarnings("deprecation")
	private void openDataUsageDialogOnLimitExceed() {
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
		// The pending intent to show the comparison is consumed here, whether or not the dialog is
		// shown.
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
			// Any fragment still registered under the tag is removed in the same transaction, so
			// at most one comparison dialog stays attached.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("refRouteCompareDialogFragment");
			if (null != fragment) {
				fragmentTransaction.remove(fragment);
			}
			// show() commits the transaction, and because it is on the back stack, Back removes
			// the dialog.
			fragmentTransaction.addToBackStack(null);
			refRouteCompareDialogFragment.show(fragmentTransaction, "refRouteCompareDialogFragment");
		} catch (Exception e) {
			Timber.w(e);
		}
	}

	private void setMaptripApiListeners() {
		// Listeners are registered only when the flag has been set, and the flag is cleared first
		// so a second call does nothing.
		if (!reinitApiListeners) {
			return;
		}

		Timber.d("setMaptripApiListeners");
		reinitApiListeners = false;
		ApiHelper.Instance().addApiListener(this);
		mPoiSearchListener.setPoiSearchListener(new PoiSearchListener() {
			@Override
			public boolean poiNotificationReceived(Waypoint waypoint) {
				PoiType poiType = WaypointHelper.getPoiType(waypoint);
				// Waypoints without a known POI type are accepted; only day events can return
				// their own result.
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

			@Override
			public boolean poiHandling(PoiHandlingCallbackType paramPoiHandlingCallbackType2, PoiSource paramPoiSource) {
				if (paramPoiSource == null) {
					return false;
				}
				// For NEW the helpers are reset for every source, including each child reached by
				// the recursion.
				if (paramPoiHandlingCallbackType2 == PoiHandlingCallbackType.NEW) {
					PoiSourceHelper.init();
					PoiCategoryHelper.onNewPoiSource();
				}

				// Child sources are handled first, with the same callback type, and their return
				// values are ignored.
				Iterable<PoiSource> childSourceList = paramPoiSource.getChildSources();

				// A source without a child list returns here, before any of its NEW or UPDATE
				// handling below runs.
				if (childSourceList == null) {
					return false;
				}

				for (PoiSource childPoiSource : childSourceList) {
					poiHandling(paramPoiHandlingCallbackType2, childPoiSource);
				}

				if (de.velravik.config.BuildConfig.isDebug()) {
					Timber.d("poiHandling %s PoiSource %s %s", paramPoiHandlingCallbackType2, paramPoiSource.getName(), paramPoiSource.getAllowedDataSites());
				}

				if (paramPoiHandlingCallbackType2 == PoiHandlingCallbackType.UPDATE) {
					// Category updates are ignored while route guidance is active or follow-me is
					// recording.
					if (mFollowMeController.isRouteGuidanceActive() || GpsHelper.isFollowmeRecording()) {
						return false;
					}

					for (PoiCategory poiCategory : paramPoiSource.getPoiCategories()) {
						PoiType poiType = PoiCategoryHelper.getPoiType(poiCategory);
						if (poiType == null) {
							continue;
						}
						switch (poiType) {
							case BLITZER_MOBILE: {
								mBlitzerWarner.onPoiCategoriesBecomingAvailable(paramPoiHandlingCallbackType2, paramPoiSource.getPoiCategories());

								if (!mFeatureManager.hasFeature(Feature.BLITZER_MOBILE) || !mAppSettingsManager.isRadarWarnerEnabled()) {
									break;
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String message = getResources().getString(R.string.akt_mobile_blitzer);
										// Route guidance is checked again when the toast runs,
										// since it may have started after this update was queued.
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

				if (paramPoiHandlingCallbackType2 == PoiHandlingCallbackType.NEW) {
					// A new source with no allowed data sites is switched to offboard so it can
					// still deliver data.
					if (paramPoiSource.getAllowedDataSites() == ComputationSite.NONE) {
						// a new source without allowed data sites is switched to offboard
						Timber.d("poiHandling NEW PoiSource " + paramPoiSource.getName() + " was NONE now OFFBOARD");
						paramPoiSource.setAllowedDataSites(ComputationSite.OFFBOARD);
					}

					if (PoiSourceHelper.isContentType(paramPoiSource, PoiSourceContentType.TRAFFIC)) {
						CompanionFragment activeFragment = getActiveFragment();
						if (activeFragment != null) {
							boolean showTrafficMessages = activeFragment.getFragmentType() == FragmentType.TRAFFICFRAGMENT;
							// In VNAVI, traffic visibility follows the traffic-flow feature and
							// setting rather than whether the traffic fragment is active.
							if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
								showTrafficMessages = mFeatureManager.hasFeature(Feature.TRAFFIC_FLOW) && mAppSettingsManager.isTrafficflowVisible();
							}
							Timber.d("poiHandling TRAFFIC visible " + showTrafficMessages);
							if (getActiveMapviewer() != null) {
								getActiveMapviewer().showPoiSource(paramPoiSource, showTrafficMessages);
								for (PoiSource childSource : paramPoiSource.getChildSources()) {
									getActiveMapviewer().showPoiSource(childSource, showTrafficMessages);
								}
							}
						}
					}

					if (getActiveMapviewer() != null) {
						if (PoiSourceHelper.isContentType(paramPoiSource, PoiSourceContentType.STANDARD)) {
							getActiveMapviewer().showPoiSource(paramPoiSource, true);
						}

						if (PoiSourceHelper.isContentType(paramPoiSource, PoiSourceContentType.FILIALISTEN)) {
							getActiveMapviewer().showPoiSource(paramPoiSource, mFeatureManager.hasFeature(Feature.FILIALISTEN));
						}
					}

					for (PoiCategory poiCategory : paramPoiSource.getPoiCategories()) {
						PoiType poiType = PoiCategoryHelper.getPoiType(poiCategory);
						if (poiType == null) {
							continue;
						}
						switch (poiType) {
							case BLITZER_MOBILE:
							case BLITZER_STATIC:
								mBlitzerWarner.onPoiCategoriesBecomingAvailable(paramPoiHandlingCallbackType2, paramPoiSource.getPoiCategories());
								break;
							case CLEVER_TANKEN:
								mFuelStationSearchManager.onPoiCategoriesBecomingAvailable(paramPoiHandlingCallbackType2, paramPoiSource.getPoiCategories());
								break;
							case PREPARK:
								mPreparkSearchManager.onPoiCategoriesBecomingAvailable(paramPoiHandlingCallbackType2, paramPoiSource.getPoiCategories());
								break;
							case DAYEVENT:
								DayEventWarner.Instance().onPoiCategoriesBecomingAvailable(paramPoiHandlingCallbackType2, paramPoiSource.getPoiCategories());
								break;
						}
					}

					for (int x = 0; x < viewPagerAdapter.getCount(); x++) {
						viewPagerAdapter.getItem(x).onNewPoiSource(paramPoiSource);
					}

					if (de.velravik.config.BuildConfig.isDebug() && paramPoiSource.getPoiCategories() != null) {
						for (PoiCategory poiCategory : paramPoiSource.getPoiCategories()) {
							Timber.d("poiHandling NEW %s %s", poiCategory.getName(), poiCategory.getTypeIdStr());
						}
					}
					mHorizontController.onNewPoiCategoryAvailable();
				}
				return false;
			}
		});

		Gps.registerGpsListener(new GpsListener() {
			private int cnt = 0;
			private double lastRandom = 0;

			@Override
			public void positionUpdate(final double latitude, final double longitude, final double altitude, final double speedkmh, final double course, final double horizontalAccuracy,
									   final Date gpstime) {

				// GPS callbacks are moved to the UI thread, and the initialization check runs
				// there because the API may not be ready when early positions arrive.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!ApiHelper.Instance().isApiInitialized()) {
							return;
						}
						// -1 marks "not simulating"; any value not above zero makes the fragments
						// below get the raw speedkmh instead.
						double simulationSpeed = -1;
						if (mRouteGuidanceManager.isSimulation()) {
							// During simulation a random offset is held for several updates and
							// then negated, so the simulated speed swings above and below the
							// reported one.
							cnt++;
							double random = Math.random();
							switch (cnt++) {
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
							// The offset is up to 15 km/h either way: with 50 km/h reported and
							// random 0.4 the simulated speed is 56 km/h, and once negated it is 44
							// km/h.
							simulationSpeed = speedkmh + random * 15f;
							// NavigationData takes metres per second, so km/h is divided by 3.6:
							// 56 km/h becomes about 15.56 m/s.
							NavigationData.updateSpeed(simulationSpeed / 3.6);
							mSpeedWarner.doSpeedWarning(simulationSpeed);
							mBlitzerWarner.setCurrentSpeed(simulationSpeed);
						}

						if (mMTIHandlerGps.isDisableLocationUpdates()) {
							NavigationData.updateSpeed(speedkmh / 3.6);
							mSpeedWarner.doSpeedWarning(speedkmh);
							mBlitzerWarner.setCurrentSpeed(speedkmh);
						}
						for (int x = 0; x < viewPagerAdapter.getCount(); x++) {
							// A simulated speed that drops to zero or below, such as 5 km/h minus
							// 14, also falls back to the raw speed here.
							viewPagerAdapter.getItem(x).apiPositionUpdate(latitude, longitude, altitude, simulationSpeed > 0 ? simulationSpeed : speedkmh, course,
									horizontalAccuracy, gpstime);
						}
						// Reading the day/night status goes through the API call queue, but the
						// theme change must run on the UI thread, hence the second hop back.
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
									// The theme is switched only when the night mode differs from
									// the static flag, so repeated positions in the same mode
									// cause no redraw.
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

		Remote.registerRemoteListener(new RemoteListener() {

			@Override
			public void sendMTIMessage(String input) {
				mMTI.apiInput(input);
			}
		});
	}

	private void notifyFragmentSelected(final int newPos) {
		Timber.d("notifyFragmentSelected " + newPos + " currentPos " + currentViewPagerIndex);
		Timber.d("notifyFragmentSelected " + newPos);
		// Tags are built from the pager id and item id so they match the fragments the pager
		// adapter attached.
		String oldFragmentTag = makeFragmentName(viewPager.getId(), viewPagerAdapter.getItemId(currentViewPagerIndex));
		String newFragmentTag = makeFragmentName(viewPager.getId(), viewPagerAdapter.getItemId(newPos));

		IViewpagerFragmentLifecycle oldFragment = (IViewpagerFragmentLifecycle) getSupportFragmentManager().findFragmentByTag(oldFragmentTag);
		// The old fragment is unselected only when the index actually changes.
		if (oldFragment != null && currentViewPagerIndex != newPos) {
			oldFragment.onUnselected();
		}

		boolean switchViewPagerArrows = true;
		for (int x = 0; x < viewPager.getChildCount(); x++) {
			CompanionFragment fragment = viewPagerAdapter.getItem(x);
			if (x != newPos) {
				fragment.onUnselected();
			}
			// While any fragment shows the follow-me recording view, the pager arrows stay hidden.
			if (fragment.isFollowMeRecViewShown()) {
				hideViewPagerArrows();
				switchViewPagerArrows = false;
			}
		}
		// A follow-me recording intent suppresses the arrows once, and the flag is consumed here.
		if (intentFollowMeRec) {
			intentFollowMeRec = false;
			switchViewPagerArrows = false;
		}

		IViewpagerFragmentLifecycle newFragment = (IViewpagerFragmentLifecycle) getSupportFragmentManager().findFragmentByTag(newFragmentTag);
		// A fragment that is already active is not selected again, and route data and speed are
		// not refreshed for it.
		if (newFragment != null && !newFragment.isFragmentActive()) {
			newFragment.onSelected();
			if (switchViewPagerArrows) {
				showAndDisableViewPagerArrows(newPos);
			}
			onRouteDataUpdate(mRouteDataManager.getRouteData(), mRouteDataManager.getCurDistanceToDestination(), false);
			mSpeedWarner.doManualUpdate();
		}
	}
}
