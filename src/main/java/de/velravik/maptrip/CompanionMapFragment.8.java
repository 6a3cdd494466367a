package de.velravik.maptrip;
import android.content.Intent;
import android.os.Debug;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwLocationManagerLog;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.FontTextView;
import de.velravik.gui.IconContextMenu;
import de.velravik.gui.NavigationDataDialog;
import de.velravik.gui.OnSingleClickListener;
import de.velravik.gui.helper.ViewHelperKt;
import de.velravik.gui.iwImageView;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.companion.injection.DaggerCompanionComponent;
import de.velravik.maptrip.companion.viewmodel.CompanionViewModel;
import de.velravik.maptrip.enums.Direction;
import de.velravik.maptrip.enums.NavigationDataType;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryActivity;
import de.velravik.maptrip.map.BlitzerWarner;
import de.velravik.maptrip.settings.start.view.SettingsStartActivity;
import de.velravik.mti.MTI;
import de.velravik.mti.MTIHandlerCustomFunction;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.util.ApiTest;
import de.velravik.util.FileUtil;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.io.File;
import java.text.DecimalFormat;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Companion map screen that receives navigation, follow-me, map-touch, POI, speech and parking-lot
 * callbacks and keeps the map overlay buttons in step with them.
 */
public class CompanionMapFragment extends CompanionFragment
		implements PoiSearcherManagerListener,
		NavigationStateListener,
		FollowMeStateListener,
		MapTripSpeechRecognizerListener,
		IwOnMapSingleTapListener,
		IwOnMapLongPressListener,
		DayEventListener,
		IwOnLocationTrackingPauseStateListener,
		FreeParkingLotsSearch.FreeParkingLotsSearchListener {

	@Nullable @BindView(R.id.autozoom_button) View autozoomButton;
	@Nullable @BindView(R.id.autozoom_button_horz) View autozoomButtonHorz;
	@Nullable @BindView(R.id.blaulicht_button) iwImageView blaulichtButton;
	@Nullable @BindView(R.id.bottom_bg) View bottomBg;
	@Nullable @BindView(R.id.button_layout) View buttonLayout;
	@Nullable @BindView(R.id.imageview_followme_collect_left) iwImageView followmeCollectLeft;
	@Nullable @BindView(R.id.imageview_followme_collect_right) iwImageView followmeCollectRight;
	@Nullable @BindView(R.id.next_street_layout) View nextStreetLayout;
	@Nullable @BindView(R.id.street_text) FontTextView streetText;

	private boolean messageButtonRed;
	private TimeoutHandler messageButtonTimeoutHandler;
	private TimeoutHandler debugViewTimeoutHandler;

	private TimeoutHandler followMeJumpHandler;
	/**
	 * Call counter that sets the jump interval in followMeJumpHandler.
	 */
	private int followMeJumpHandlerCallCnt;
	private int followMeJumpElementSpeed;

	private NavigationDataType navDataOne;
	private NavigationDataType navDataTwo;
	private NavigationDataType navDataThree;
	/**
	 * Map-position selection modes; opening settings resets all of them.
	 */
	private boolean isSelectMapPosition, isSelectMapPositionForItinerary, isSelectMapPositionForFavorite, isSelectMapPositionForDestination;
	private boolean isSelectFollowMePositionForDestination;
	private boolean isFmrRecordingMode;
	private boolean navDataOneChanged;
	private boolean navDataTwoChanged;
	private boolean navDataThreeChanged;
	/**
	 * COLLECT_UNKNOWN means no collection side is selected.
	 */
	private FmrActionType fmrSelectedCollectionSide;
	private String customFollowMeCollectString;

	@Inject protected ResourceManager mResourceManager;
	@Inject protected  @NonNull SystemManager mSystemManager;
	@Inject protected FeatureManager mFeatureManager;
	@Inject protected AppSettingsManager mAppSettingsManager;
	@Inject protected LicenseManager mLicenseManager;
	@Inject protected FollowMeController mFollowMeController;
	@Inject protected MTI mMTI;
	@Inject protected MTIHandlerCustomFunction mtiHandlerCustomFunction;
	@Inject protected MTIHandlerCustomFunction mMTIHandlerCustomFunction;
	@Inject protected MTIHandlerFollowMeRoute mMTIHandlerFollowMeRoute;
	@Inject protected BlitzerWarner mBlitzerWarner;

	@Nullable  private CompanionComponent mComponent;

	private CompanionViewModel mViewModel;

	private void initHandler() {
		// Must run on the UI thread, because the handlers created here change views.
		de.velravik.config.BuildConfig.checkUIThread();

		ImageView message_button = (ImageView) findViewById(R.id.message_button);

		messageButtonTimeoutHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				message_button.setVisibility(View.VISIBLE);
				// The image is picked from the old flag before it flips, so the button alternates
				// between the two drawables on every tick.
				message_button.setImageResource(messageButtonRed ? R.drawable.button_message : R.drawable.button_message_red);

				messageButtonRed = !messageButtonRed;

				// Re-arms itself every 2000 ms; the blinking only ends when the message button
				// click handler stops it.
				messageButtonTimeoutHandler.start(2000);
			}
		});

		debugViewTimeoutHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				final DecimalFormat df = new DecimalFormat("0.000");
				// The native heap size in bytes is divided by 1,000,000 to give decimal megabytes,
				// e.g. 12,345,678 bytes shows as "12.346".
				final String mem = df.format(Debug.getNativeHeapAllocatedSize() / 1000000.0);
				setTextById(R.id.debug_view, String.format("Memory: %s MB", mem));
				debugViewTimeoutHandler.start(2000);
			}
		});

		if (mAppSettingsManager.isDevDebugView()) {
			// A delay of 0 shows the first reading at once; after that the handler repeats every
			// 2000 ms.
			debugViewTimeoutHandler.start(0); // sofort los
		}

		followMeJumpHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				followMeJumpHandlerCallCnt++;

				// The interval speeds up the longer the jump runs: calls 1 to 3 wait 500 ms, calls
				// 4 and 5 wait 300 ms, calls 6 to 9 wait 100 ms, and from call 10 on it waits 50
				// ms.
				final int interval = followMeJumpHandlerCallCnt < 4 ? 500 : followMeJumpHandlerCallCnt < 6 ? 300 : followMeJumpHandlerCallCnt < 10 ? 100 : 50;
				Timber.d("followMeJumpHandler speed " + followMeJumpElementSpeed + " cnt " + followMeJumpHandlerCallCnt);
				mFollowMeController.moveSegmentHighlight(followMeJumpElementSpeed, getMapView());

				// The handler reschedules itself, so the highlight keeps moving until this handler
				// is stopped.
				followMeJumpHandler.start(interval);
			}
		});
	}

	private void initNavigationDataClickListener(final int viewId, final int indexField) {
		// Views missing from the current layout simply get no listener.
		if (findViewById(viewId) == null) {
			return;
		}

		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {

				// The navigation data fields cannot be changed while route guidance is active.
				if (mFollowMeController.isRouteGuidanceActive()) {
					return;
				}

				NavigationDataDialog.show(getActivity(), indexField, new IconContextMenu.IconContextMenuOnClickListener() {
					@Override
					public void onClick(final int menuId) {
						final NavigationDataType navigationDataType = NavigationDataType.getByInt(menuId);
						// An unknown menu id is ignored and nothing is saved.
						if (navigationDataType == null) {
							return;
						}
						// Only slots 1 to 3 are changed; any other index still saves and redraws
						// the unchanged values.
						switch (indexField) {
							case 1:
								navDataOne = navigationDataType;
								navDataOneChanged = true;
								break;
							case 2:
								navDataTwo = navigationDataType;
								navDataTwoChanged = true;
								break;
							case 3:
								navDataThree = navigationDataType;
								navDataThreeChanged = true;
								break;
						}
						// All three slots are written back, not only the one that changed.
						saveNavigationDataTypes();
						drawDestinationPanel();
					}

					@Override
					public void onCancel() {
					}
				}, mtiHandlerCustomFunction, mAppSettingsManager, mResourceManager);

			}
		});
	}

	private void initViewsAndClickables() {

		if (mAppSettingsManager.isDevDebugView()) {
			setVisibilityById(R.id.debug_view, View.VISIBLE);
		}

		initHeadline();

		if (mAppSettingsManager.isDevOptionsEnabled()) {
			if (streetText != null) {
				streetText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// developer option: jump within the logged location playback
						IwLocationManagerLog.setJumpPos(60);
					}
				});
			}

			if (findViewById(R.id.headline) != null) {
				findViewById(R.id.headline).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// developer option: jump within the logged location playback
						IwLocationManagerLog.setJumpPos(60);
					}
				});
			}
		}

		if (mAppSettingsManager.isSettingsInsideMainMenu()) {
			setVisibilityById(R.id.btn_settings, View.INVISIBLE);
		}

		if (!mAppSettingsManager.isTouchAvailable()) {
			ViewHelperKt.setVisibilityWithCheck(buttonLayout, View.INVISIBLE);
			setVisibilityById(R.id.btn_settings, View.INVISIBLE);
			setVisibilityById(R.id.quick_menu_image, View.INVISIBLE);
		}

		if (nextStreetLayout != null) {
			nextStreetLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (ApiTest.isDisableMenuButton()) {
						return;
					}

					// The itinerary cannot be opened while route guidance is active.
					if (mFollowMeController.isRouteGuidanceActive()) {
						return;
					}

					final Intent intent = new Intent(getActivity(), ItineraryActivity.class);
					intent.putExtra("show_mode", 2);
					startActivity(intent);
				}
			});
		}

		findViewById(R.id.full_settings_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mAppSettingsManager.isSettingsInsideMainMenu()) {
					return;
				}

				// Settings are not opened while a follow-me segment is being selected.
				if (mFollowMeController.isSegmentSelectActice()) {
					return;
				}

				// The pending map-position selection modes are cleared before the menu check, so a
				// click cancels them even when the menu button is disabled.
				isSelectMapPosition = false;
				isSelectMapPositionForItinerary = false;
				isSelectMapPositionForFavorite = false;
				isSelectMapPositionForDestination = false;
				isSelectFollowMePositionForDestination = false;

				if (ApiTest.isDisableMenuButton()) {
					return;
				}

				startActivity(new Intent(getActivity(), SettingsStartActivity.class));
			}
		});

		findViewById(R.id.quick_menu_button).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				//Speech Recognition
				getRecordAudioPermissionAndStartSpeechRecognition();
				// Returning true consumes the long press, so no normal click follows it.
				return true;
			}
		});

		if (mAppSettingsManager.changeNavigationDataTypeAllowed()) {
			initNavigationDataClickListener(R.id.navigation_data_one_text, 1);
			// The value view and its unit view open the dialog for the same slot.
			initNavigationDataClickListener(R.id.navigation_data_one_text_unit, 1);
			initNavigationDataClickListener(R.id.navigation_data_two_text, 2);
			initNavigationDataClickListener(R.id.navigation_data_two_text_unit, 2);
			initNavigationDataClickListener(R.id.navigation_data_three_text, 3);
			initNavigationDataClickListener(R.id.navigation_data_three_text_unit, 3);
		}

		autozoomButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				returnToAutoZoomMode();
			}
		});
		// Both auto-zoom buttons start hidden; showAutozoomButton decides which one appears.
		autozoomButton.setVisibility(View.GONE);

		if (autozoomButtonHorz != null) {
			autozoomButtonHorz.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					returnToAutoZoomMode();
				}
			});
			autozoomButtonHorz.setVisibility(View.GONE);
		}

		updateMuteButtonState();

		final View sos_button = findViewById(R.id.sos_button);
		if (sos_button != null) {
			sos_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					final Intent intent = mMTIHandlerCustomFunction.getSOSButtonIntent();
					if (intent == null) {
						return;
					}
					startActivity(intent);
				}
			});
		}

		final View message_button = findViewById(R.id.message_button);
		if (message_button != null) {
			message_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {

					// The blinking is stopped first, so the button does not keep flashing after it
					// was read.
					messageButtonTimeoutHandler.stop();

					// inform the MTI system that the message button was clicked.
					mMTI.sendMessageButtonClicked();
					// The message flag is cleared even when no message intent is configured.
					mViewModel.setHasMTIMessage(false);

					final Intent intent = mMTIHandlerCustomFunction.getMessageButtonIntent();
					if (intent == null) {
						return;
					}
					startActivity(intent);

				}
			});
		}


		// With the evacuation feature, the quick menu image is hidden.
		if (mFeatureManager.hasFeature(Feature.EVACUATION)) {
			final View img = findViewById(R.id.quick_menu_image);
			if (img != null) {
				img.setVisibility(View.GONE);
			}
		}

		if (blaulichtButton != null) {
			if (mFeatureManager.hasFeature(Feature.API_BLUELIGHT_ROUTING)) {
				blaulichtButton.setVisibility(View.VISIBLE);
			} else {
				blaulichtButton.setVisibility(View.GONE);
			}
		}

		updateBlitzerBoxVisibility();
		updateReportRouteButtonVisibility();
	}

	private void initializeInjector() {

		mComponent = DaggerCompanionComponent.builder()
				.applicationComponent(getApplicationComponent())
				.activityModule(new ActivityModule(getActivity()))
				.build();

	}

	private void loadNavigationDataTypes() {
		// A slot with no stored type keeps its current value and its changed flag stays untouched.
		final NavigationDataType navigationDataTypeOne = mAppSettingsManager.getNavigationDataType(1);
		if (navigationDataTypeOne != null) {
			navDataOne = navigationDataTypeOne;
			navDataOneChanged = true;
		}
		final NavigationDataType navigationDataTypeTwo = mAppSettingsManager.getNavigationDataType(2);
		if (navigationDataTypeTwo != null) {
			navDataTwo = navigationDataTypeTwo;
			navDataTwoChanged = true;
		}
		final NavigationDataType navigationDataTypeThree = mAppSettingsManager.getNavigationDataType(3);
		if (navigationDataTypeThree != null) {
			navDataThree = navigationDataTypeThree;
			navDataThreeChanged = true;
		}
	}

	/**
	 * Pause location tracking without reset.
	 */
	private void pauseLocationTrackingWithoutReset() {
		// change to very high interval to avoid reset
		getMapviewer().enableLocationTracking(true, 999999999);
		// pause tracking - this should do only an internal pause
		getMapviewer().pauseLocationTracking();
	}

	/**
	 * Resume location tracking with reset.
	 */
	private void resumeLocationTrackingAfterReset() {
		// normal-resume causes reset the the current location!
		getMapviewer().enableLocationTracking(true, 30000);
		getMapviewer().resumeLocationTracking();
	}

	/**
	 * With isPause set, only GPS recording is paused and the file stays where it is. Otherwise
	 * both recordings stop, MTI is notified and the file is moved to destFile.
	 */
	private void saveFollowMeRecording(final boolean isPause, final String path, final File destFile) {
		if (isPause) {
			GpsHelper.pauseGpsRecording();
		} else {
			GpsHelper.stopGpsRecording(mSystemManager);
			GpsHelper.stopFollowMeRecording();
		}

		// re-enable the speed camera warner
		mBlitzerWarner.setEnabled(true);

		// The collection side is cleared on pause too, so a resumed or new recording starts with
		// no side selected.
		fmrSelectedCollectionSide = FmrActionType.COLLECT_UNKNOWN;
		isFmrRecordingMode = false;
		showFollowMeRecorderViews(false);
		updateBlitzerBoxVisibility();

		if (!isPause) {
			// Inform MTI that the follow-me trip is over.
			mMTIHandlerFollowMeRoute.notifyRecordingStopped(path);
			// move the recorded file only if it exists
			final File pathFile = new File(path);
			// When no file exists, nothing is moved or copied, but the itinerary directories are
			// still rescanned.
			if (pathFile.exists()) {
				pathFile.renameTo(destFile);
				if (mFeatureManager.hasFeature(Feature.API_FOLLOWME_SERVER)) {
					// The file name is appended directly to the configured upload path, so that
					// path must end with a separator.
					final File destFileServer = new File(mAppSettingsManager.getFollowMeRoutesRecordPathServerUpload() + destFile.getName());
					//noinspection ResultOfMethodCallIgnored
					destFileServer.getParentFile().mkdirs();
					FileUtil.copyFile(destFileServer.getAbsolutePath(), destFile.getAbsolutePath());
				}
			}

			ItineraryHelper.rescanItinerayDirs(mSystemManager);

		}
	}

	private void saveNavigationDataTypes() {
		mAppSettingsManager.setNavigationDataType(1, navDataOne);
		mAppSettingsManager.setNavigationDataType(2, navDataTwo);
		mAppSettingsManager.setNavigationDataType(3, navDataThree);
	}


	/**
	 * Set the Follow-me-Recorder to record at the given dir
	 *
	 * @param direction direction to go
	 */
	private void setFmrCollectionDirection(FmrActionType direction) {
		de.velravik.config.BuildConfig.checkUIThread();

		// Selecting the side that is already active toggles it off.
		if (direction == fmrSelectedCollectionSide) {
			// selecting the same side again clears the selection
			direction = FmrActionType.COLLECT_UNKNOWN;
		}

		// If the action cannot be logged, the buttons and the stored side stay as they were.
		if (!GpsHelper.addActionToLog(direction, getApplicationContext(), customFollowMeCollectString)) {
			return;
		}

		// At most one of the three buttons is drawn dark; with COLLECT_UNKNOWN all three are
		// light.
		final ImageView imgLeft = (ImageView) findViewById(R.id.imageview_followme_select_left);

		if (imgLeft != null) {
			if (direction == FmrActionType.COLLECT_LEFT) {
				imgLeft.setImageResource(R.drawable.button_fmr_select_left_dark);
			} else {
				imgLeft.setImageResource(R.drawable.button_fmr_select_left_light);
			}
		}
		final ImageView imgRight = (ImageView) findViewById(R.id.imageview_followme_select_right);

		if (imgRight != null) {
			if (direction == FmrActionType.COLLECT_RIGHT) {
				imgRight.setImageResource(R.drawable.button_fmr_select_right_dark);
			} else {
				imgRight.setImageResource(R.drawable.button_fmr_select_right_light);
			}
		}

		final ImageView imgBoth = (ImageView) findViewById(R.id.imageview_followme_select_both);

		if (imgBoth != null) {
			if (direction == FmrActionType.COLLECT_BOTH) {
				imgBoth.setImageResource(R.drawable.button_fmr_select_both_dark);
			} else {
				imgBoth.setImageResource(R.drawable.button_fmr_select_both_light);
			}
		}

		FmrActionType type = FmrActionType.COLLECT_UNKNOWN;

		// The new side is stored only after logging succeeded, so the next call compares against
		// the side actually logged.
		fmrSelectedCollectionSide = direction;
	}

	private void setStreetTextView(String currentStreetName) {
		setText(streetText, currentStreetName);
	}

	private void setTrafficButtonIfAvailable(boolean locationValid) {
		de.velravik.config.BuildConfig.checkUIThread();

		if (!isFragmentActive()) {
			return;
		}

		// These early returns leave the button in whatever visibility it already had.
		if (!ApiHelper.Instance().isApiInitialized()) {
			return;
		}

		if (!mLicenseManager.isIAPInfoDownloaded()) {
			return;
		}

		final View trafficButton = findViewById(R.id.traffic_button);

		if (trafficButton == null) {
			return;
		}

		// Because of the fact, that no traffic data is drawed, if the traffic handling is disabled, the button must be hidden.
		boolean enableTrafficButton = (Traffic.getHandlingMode() != TrafficMode.DISABLE);

		// Traffic should be disabled, if a route guidance is running or if FollowMe is recording.
		if (mFollowMeController.isRouteGuidanceActive() || GpsHelper.isFollowmeRecording()) {
			enableTrafficButton = false;
		}

		final boolean hasLicence = TrafficHelper.isTrafficAvailable();
		// The button is shown only when traffic handling is on, no guidance or recording runs, the
		// location is valid and traffic is licensed.
		if (!enableTrafficButton || !locationValid || !hasLicence) {
			trafficButton.setVisibility(View.GONE);
		} else {
			trafficButton.setVisibility(View.VISIBLE);
		}

	}

	private void showAutozoomButton(boolean flag) {
		de.velravik.config.BuildConfig.checkUIThread();
		if (flag) {
			// The horizontal variant is used only on narrow displays (smallest width below 540)
			// while the bottom bar is visible; otherwise the regular button is shown.
			if (autozoomButtonHorz != null && bottomBg.getVisibility() == View.VISIBLE && mSystemManager.getDisplaySmallestWidth() < 540.0) {
				autozoomButtonHorz.setVisibility(View.VISIBLE);
			} else {
				ViewHelperKt.setVisibilityWithCheck(autozoomButton, View.VISIBLE);
			}
		} else {
			// Hiding always clears both variants, whichever one was shown.
			ViewHelperKt.setVisibilityWithCheck(autozoomButton, View.GONE);
			ViewHelperKt.setVisibilityWithCheck(autozoomButtonHorz, View.GONE);
		}
	}

	private void showFmrCollectionArrow(boolean flag, final Direction direction) {
		de.velravik.config.BuildConfig.checkUIThread();

		// In follow-me lite mode the arrows are never shown.
		if (mAppSettingsManager.isFollowMeLite()) {
			flag = false;
		}

		// INVISIBLE keeps the arrow's layout space, so the surrounding views do not shift.
		final int visibility = flag ? View.VISIBLE : View.INVISIBLE;

		// Every direction other than RIGHT uses the left arrow.
		final View imageView = direction == Direction.RIGHT ? followmeCollectRight : followmeCollectLeft;

		if (imageView != null) {
			imageView.setVisibility(visibility);
		}
	}

}
