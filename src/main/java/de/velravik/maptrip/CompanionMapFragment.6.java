package de.velravik.maptrip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import de.velravik.android.api.IwOnLocationTrackingPauseStateListener;
import de.velravik.android.api.IwOnMapLongPressListener;
import de.velravik.android.api.IwOnMapSingleTapListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.DayNightMode;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.RouteColor;
import de.velravik.android.api.enums.TrafficMode;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.AnimationHelper;
import de.velravik.gui.FontTextView;
import de.velravik.gui.GUIHelper;
import de.velravik.gui.helper.ViewHelperKt;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.NavigationStatistics;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.companion.view.sub.CompanionFollowMeRecFragment;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.Direction;
import de.velravik.maptrip.followmeevent.view.FollowMeEventActivity;
import de.velravik.maptrip.freeparkinglots.FreeParkingLotsSearch;
import de.velravik.maptrip.pedestrian.PedestrianNavigation;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.sound.MapTripSpeechRecognizerListener;
import de.velravik.sound.MaptripMediaQueue;
import de.velravik.sound.MaptripTTSManager;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;
import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import timber.log.Timber;

public class CompanionMapFragment extends CompanionFragment implements
		PoiSearcherManagerListener, NavigationStateListener,
		FollowMeStateListener, MapTripSpeechRecognizerListener,
		IwOnMapSingleTapListener, IwOnMapLongPressListener, DayEventListener,
		IwOnLocationTrackingPauseStateListener,
		FreeParkingLotsSearch.FreeParkingLotsSearchListener {

	@Inject protected FeatureManager mFeatureManager;
	@Inject protected SpecialNavigationController mSpecialNavigationController;
	@Inject protected FollowMeController mFollowMeController;
	@Inject protected MaptripMediaQueue mMaptripMediaQueue;
	@Inject protected MaptripTTSManager mMaptripTTSManager;
	@Inject protected NavigationController mNavigationController;
	@Inject protected ResourceManager mResourceManager;
	@Inject protected AppSettingsManager mAppSettingsManager;
	@Inject protected RouteGuidanceManager mRouteGuidanceManager;



	protected boolean isFragmentMute;


	private boolean routeOverviewActive;
	private boolean showRouteOverview;

	protected boolean isFollowmeJumpViewShown;
	protected boolean isFollowmeRecorderViewShown;

	private CompanionFollowMeRecFragment mCompanionFollowMeRecFragment;

	@Nullable
	@BindView(R.id.headline) ViewGroup headlineViewGroup;

	@Nullable @BindView(R.id.mute_button) iwImageView muteButton;


	private Navigation selectableRoute;
	@Nullable @BindView(R.id.layout_route_stats) RelativeLayout routeStatsLayout;
	@Nullable @BindView(R.id.text_route_stats_length) FontTextView routeStatsLength;
	@Nullable @BindView(R.id.text_route_stats_duration) FontTextView routeStatsDuration;
	@Nullable @BindView(R.id.text_route_stats_arrival_time) FontTextView routestatsArrivalTime;

	@Nullable @BindView(R.id.button_followme_remarks) View buttonFollowMeRemarks;

	// follow me jump handling
	private TimeoutHandler followMeJumpHandler;
	private int followMeJumpElementSpeed = 0;
	private int followMeJumpHandlerCallCnt = 0;
	private TrafficMode trafficMode;

	@Nullable
	@BindView(R.id.blaulicht_button) iwImageView blaulichtButton;

	private TimeoutHandler guiElementHandler;

	public void setBlaulichtBlinking(boolean blink) {
		de.velravik.config.BuildConfig.checkUIThread();

		// VNAVI builds keep the headline and car icon unchanged.
		if (MaptripApplication.getAppVersion() == AppVersion.VNAVI) {
			return;
		}

		/**
		 * Toggle headline background
		 */
		if (headlineViewGroup != null) {
			int bgColor = GUIHelper.isUseAlternativeColorTheme() ? getResources().getColor(R.color.background_2) : getResources().getColor(R.color.background);
			headlineViewGroup.setBackgroundColor(blink ? getResources().getColor(R.color.blue) : bgColor);
		}

		// handle car icon
		String carIconName = mResourceManager.getAlternativeCarIconName();
		// Without an alternative icon, the car icon is left alone in both states. Turning blinking
		// off then restores the normal icon only if one is configured.
		if( null != carIconName ){
			if(blink) {
				MapviewerHelper.setCarIcon(getMapviewer(), mRouteGuidanceManager, getApplicationContext(), carIconName);
			} else {
				carIconName = mResourceManager.getCarIconName();
				if(carIconName != null ) {
					MapviewerHelper.setCarIcon(getMapviewer(), mRouteGuidanceManager, getApplicationContext(), carIconName);
				}
			}
		}
	}

	@Override
	public void setAllGuiElementsVisible(final boolean visible) {
		de.velravik.config.BuildConfig.checkUIThread();

		final int visibility = visible ? View.VISIBLE : View.GONE;

		if (!isFollowmeRecorderViewShown && !isFollowmeJumpViewShown) {
			showHeader(visible);
		}

		final Runnable atLast = new Runnable() {
			@Override
			public void run() {
				// This may run after the animation ends, when the fragment can already be
				// detached. Touching views or the superclass then is skipped.
				if (!isAdded()) {
					return;
				}
				CompanionMapFragment.super.setAllGuiElementsVisible(visible);


				ViewHelperKt.setVisibilityWithCheck(bottomLayout, visibility);
				ViewHelperKt.setVisibilityWithCheck(directionViewImage, visibility);
				if (mAppSettingsManager != null && mAppSettingsManager.isTouchAvailable()) {
					ViewHelperKt.setVisibilityWithCheck(buttonLayout, visibility);
				}


				if (visible) {
					AnimationHelper.resetTranslation(bottomLayout);
					AnimationHelper.resetTranslation(directionViewImage);
					AnimationHelper.resetTranslation(buttonLayout);
				}
			}
		};

		if (isFragmentActive()) {

			// a pending change to the same state is left running
			if (guiElementHandler != null && guiElementHandler.isWaiting()) {
				Boolean data = (Boolean) guiElementHandler.getData();
				if (data == null) {
					return;
				}

				if (data == visible) {
					return;
				}
				// The opposite state was pending, so it is cancelled before a new handler replaces
				// it.
				guiElementHandler.reset();
			}

			guiElementHandler = new TimeoutHandler(new TimeoutHandlerListener() {
				@Override
				public void timeout() {
					// If the bottom area already matches, nothing animates and atLast is never run
					// for this request.
					if (visible == isBottomVisible()) {
						return;
					}

					ArrayList<Animator> animations = new ArrayList<>();
					boolean isRouteGuidanceActive = mRouteGuidanceManager.isRouteGuidanceActive();

					if (visible) {
						if (isRouteGuidanceActive) animations.add(AnimationHelper.bottomIn(buttonLayout));
						animations.add( AnimationHelper.rightIn(buttonLayout));
					} else {
						if (isRouteGuidanceActive) animations.add(AnimationHelper.bottomOut(buttonLayout));
						animations.add( AnimationHelper.rightOut(buttonLayout));
					}


					// Drops any null entries so the AnimatorSet only receives real animators.
					animations.removeAll(Collections.<Animator>singleton(null));

					final AnimatorSet set = new AnimatorSet();
					set.playTogether(animations);
					set.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							// When showing, views become visible at the start so they can slide
							// in. When hiding, they stay visible until atLast sets GONE after the
							// slide-out.
							if (visible) {
								ViewHelperKt.setVisibilityWithCheck(bottomLayout, visibility);
								ViewHelperKt.setVisibilityWithCheck(directionViewImage, visibility);
								if (mAppSettingsManager.isTouchAvailable()) {
									ViewHelperKt.setVisibilityWithCheck(buttonLayout, visibility);
								}
							}
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							atLast.run();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							// A cancelled animation still finishes through atLast, so the views
							// never stay half shown.
							onAnimationEnd(animation);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
					set.setDuration(700L);
					set.start();
				}
			});
			guiElementHandler.setData(visible);
			// Even with zero delay the animation runs from the handler and not inline; getData()
			// on the pending handler is what lets the next call detect a duplicate request.
			guiElementHandler.start(0);
		} else {
			// When the fragment is not active, the final state is applied at once without
			// animation.
			atLast.run();
		}
	}



	public void setMute(boolean isMute) {
		isFragmentMute = isMute;
		// Only muting has a side effect. Unmuting just clears the flag and does not resume audio.
		if (isMute) {
			// stop audio
			try {
				// Stops whichever output is in use, speech or the media queue. Any exception is
				// swallowed so the mute flag, already set, still holds.
				if (mAppSettingsManager.isTTSEnabled()) {
					mMaptripTTSManager.stop();
				} else {
					mMaptripMediaQueue.stop();
				}
			} catch (Exception e) { }
		}
	}



	@Override
	public void routeProgress(final double progressPercent) {
		// The update is posted to the UI thread. The log below runs on the calling thread,
		// possibly before the update.
		runOnUiThread(new Runnable() {
			public void run() {
				updateRouteProgress(progressPercent);
			}
		});
		Timber.v("Task progress %f", progressPercent);
	}

	public void showCarIcon(String iconName) {
		MapviewerHelper.setCarIcon(getMapviewer(), mRouteGuidanceManager, getContext(), iconName);
	}

	public void showFollowMeJumpViews(final boolean active) {
		de.velravik.config.BuildConfig.checkUIThread();

		isFollowmeJumpViewShown = active;
		showHeader(!active, false);

		Mapviewer mapviewer = getMapviewer();
		if (active) {
			// Saves the current map configuration before the perspective and distance change, so
			// leaving jump mode can restore it.
			storeMapviewerConfig();
			if (mapviewer != null) {
				mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
				// Doubles the current viewing distance, e.g. 500 becomes 1000, to show more of the
				// route around the highlight.
				mapviewer.setViewingDistance(mapviewer.getViewingDistance() * 2,
						false);

				// Tracking is paused without reset so the map stays where the jump views put it.
				pauseLocationTrackingWithoutReset();
			}
			mFollowMeController.resetSegmentHighlight(mAppSettingsManager.isFollowMeZoomToArrow(), true);
			setVisibilityById(de.velravik.maptrip.R.id.layout_followme_jump, View.VISIBLE);

			findViewById(R.id.imageview_followme_jump_back)
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent motionEvent) {
							final int action = motionEvent.getAction();
							switch (action & MotionEvent.ACTION_MASK) {
								case MotionEvent.ACTION_DOWN: {
									// first time
									mFollowMeController.moveSegmentHighlight(-1, getMapView());
									// The first step happens on press. The handler repeats in the
									// same direction after 500 ms, and the call counter restarts
									// for each press.
									followMeJumpElementSpeed = -1;
									followMeJumpHandlerCallCnt = 0;
									followMeJumpHandler.start(500);
									break;
								}
								case MotionEvent.ACTION_UP: {
									followMeJumpHandler.stop();
									break;
								}
							}
							// Consuming the event is needed to receive the matching ACTION_UP that
							// stops the repeat.
							return true;
						}
					});

			findViewById(R.id.imageview_followme_jump_forward)
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent motionEvent) {
							final int action = motionEvent.getAction();
							switch (action & MotionEvent.ACTION_MASK) {
								case MotionEvent.ACTION_DOWN: {
									// first time
									mFollowMeController.moveSegmentHighlight(1, getMapView());
									followMeJumpElementSpeed = 1;
									followMeJumpHandlerCallCnt = 0;
									followMeJumpHandler.start(500);
									break;
								}
								case MotionEvent.ACTION_UP: {
									followMeJumpHandler.stop();
									break;
								}
							}
							return true;
						}
					});
		} else {
			mFollowMeController.resetSegmentHighlight(mAppSettingsManager.isFollowMeZoomToArrow());
			setVisibilityById(de.velravik.maptrip.R.id.layout_followme_jump, View.GONE);
			// resume location tracking
			if (mapviewer != null) {
				resumeLocationTrackingAfterReset();
			}
		}
	}

	public void showFollowMeRecorderViews(final boolean active) {
		de.velravik.config.BuildConfig.checkUIThread();

		Timber.d("showFollowMeRecorderViewsFragment " + active);

		isFollowmeRecorderViewShown = active;

		// Map touch is disabled while recording and re-enabled when the recorder closes.
		getMapView().setTouchEnabled(!active);

		showHeader(!active, false);


		if(mFeatureManager.hasFeature(Feature.API_BLUELIGHT_ROUTING)) {
			ViewHelperKt.setVisibilityWithCheck(blaulichtButton, active ? View.GONE : View.VISIBLE);
		}

		setSwipeEventsDisabled(active);

		if (active) {
			// The recorder child fragment is created only once per activation, even if this is
			// called again while active.
			if (mCompanionFollowMeRecFragment == null) {
				mCompanionFollowMeRecFragment = CompanionFollowMeRecFragment.Companion.newInstance();
				getChildFragmentManager().beginTransaction()
						.replace(R.id.fragment_container_followme_recorder, mCompanionFollowMeRecFragment).commit();
			}
			// Auto zoom is restored first so the stored configuration is the one brought back
			// later.
			returnToAutoZoomMode();
			storeMapviewerConfig();
			getMapviewer().setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
			// Fixed viewing distance for recording, independent of the previous zoom.
			getMapviewer().setViewingDistance(800, false);

			// turn traffic off
			trafficMode = TrafficMode.DISABLE;


			ViewHelperKt.setVisibilityWithCheck(muteButton, View.GONE);
			setTrafficButtonIfAvailable(false);

		} else if (!active && mCompanionFollowMeRecFragment != null) {
			getChildFragmentManager().beginTransaction().remove(mCompanionFollowMeRecFragment).commit();
			mCompanionFollowMeRecFragment = null;
			restoreMapviewerConfig();
			// restore traffic config
			try {
				// If reading the mode throws, trafficMode stays DISABLE.
				trafficMode = Traffic.getHandlingMode();
			} catch (Exception e) {
			}
			setTrafficButtonIfAvailable(mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));

			ViewHelperKt.setVisibilityWithCheck(muteButton, View.GONE);
			showGpxRecordingButton(false);
		}

		MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getActivity(), getScaleVal());
	}

	public void showFollowMeView(final boolean active) {
		de.velravik.config.BuildConfig.checkUIThread();

		int visibility = View.GONE;
		updateMuteButtonState();
		if (active) {
			// In lite mode the mute button and collection arrows stay hidden even while follow-me
			// is active.
			if (!mAppSettingsManager.isFollowMeLite()) {
				visibility = View.VISIBLE;
			}

			trafficMode = TrafficMode.DISABLE;

		} else {
			disableNavigationViews();

			showFmrCollectionArrow(false, Direction.LEFT);
			showFmrCollectionArrow(false, Direction.RIGHT);

			showFollowMeJumpViews(false);
		}

		setTrafficButtonIfAvailable(active ? false : mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));

		ViewHelperKt.setVisibilityWithCheck(muteButton, visibility);

		ViewHelperKt.setVisibilityWithCheck(speedBox, active ? View.GONE : View.VISIBLE);

		updateBluelightButtonVisibility();
		updateReportRouteButtonVisibility();


		ViewHelperKt.setVisibilityWithCheck(buttonFollowMeRemarks, active ? View.GONE : View.VISIBLE);
		if (buttonFollowMeRemarks != null) {
			// The listener is replaced on every call, so repeated calls don't stack handlers.
			buttonFollowMeRemarks.setOnClickListener( (view) -> {
				Intent i = new Intent(getActivity(), FollowMeEventActivity.class);
				i.putExtra("followme_remarks", true);
				startActivity(i);
			});
		}
		activateFollowMeCollectionArrows(visibility);

		if (!mAppSettingsManager.isFollowMeLite()) {
			MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getActivity(), getScaleVal());
		}
		// This decides the final visibility of the remarks button. It shows only while active and
		// when remarks are enabled.
		if (active && mAppSettingsManager.isFollowMeRemarksEnabled()) {
			ViewHelperKt.setVisibilityWithCheck(buttonFollowMeRemarks, View.VISIBLE);
		} else {
			ViewHelperKt.setVisibilityWithCheck(buttonFollowMeRemarks, View.GONE);
		}
	}

	public void showGpxRecordingButton(final boolean active) {
		setVisibilityById(R.id.gpxrecording_button, active ? View.VISIBLE : View.GONE);
	}

	// ------------------------------------------------------------------------
	/** Show or hide the route overview on the map **/
	// ------------------------------------------------------------------------
	public void showRouteOverview(final boolean active, Navigation navi) {
		de.velravik.config.BuildConfig.checkUIThread();

		// Calls while the fragment is inactive are ignored, including deactivation, so the stored
		// map config is not restored then.
		if(!isFragmentActive()){
			return;
		}

		// A calculated follow-me route takes precedence over navi when activating. The traffic and
		// auto-zoom buttons are left untouched in that case.
		if( mFollowMeController.isFollowMeRouteCalculated() && active){
			storeMapviewerConfig();
			pauseLocationTracking();
			getMapviewer().setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
			mFollowMeController.showOnMapFollowMeRoute(getMapviewer());
			routeOverviewActive = true;
			return;
		}

		// Activation needs a route. Deactivation continues even with a null route.
		if(navi == null && active){
			return;
		}

		routeOverviewActive = active;

		setTrafficButtonIfAvailable(active ? false : mFeatureManager.hasFeature(Feature.TRAFFIC_EVENTS));

		if (active) {
			// Configuration is stored before any change so both the failure path and deactivation
			// can restore it.
			storeMapviewerConfig();
			returnToAutoZoomMode();
			pauseLocationTracking();


			showAutozoomButton(true);

			// If the overview cannot be shown, every change made for it is rolled back.
			if(!MapviewerHelper.showRouteOverview(getMapviewer(), navi, mSpecialNavigationController.isActive(), mSpecialNavigationController.waypoints)){
				restoreMapviewerConfig();
				showAutozoomButton(false);
				routeOverviewActive = false;
				return;
			}

			if (mRouteGuidanceManager.isRouteGuidanceActive()) {
				ViewHelperKt.setVisibilityWithCheck(streetText, View.GONE);
			}
		} else {
			restoreMapviewerConfig();
		}
	}

	@Override
	public void showRouteSelection(boolean active, Navigation navi) {

		// The previous selectable route is removed from the map before the field is overwritten.
		if( !active){
			//Clean up previous selection
			Mapviewer mapviewer = getMapView().getMapviewer();
			if (mapviewer != null) {
				// remove old route
				if(selectableRoute != null)
					mapviewer.showRoute(selectableRoute, false, 0, 0);
			}
		}
		// store selected route
		this.selectableRoute = navi;


		if( routeStatsLayout != null) {
			if (active) {
				Mapviewer mapviewer = getMapView().getMapviewer();
				if (mapviewer != null) {
					long routeColor;
					long routeBorderColor;

					// The highlight uses the route colors of the current day or night mode.
					if( Mapviewer.getActiveDayNightStatus() == DayNightMode.DAY_MODE )
					{
						routeColor = mapviewer.getRouteColor( RouteColor.DAY_COLOR );
						routeBorderColor = mapviewer.getRouteColor( RouteColor.DAY_BORDER_COLOR );
					}
					else
					{
						routeColor = mapviewer.getRouteColor( RouteColor.NIGHT_COLOR );
						routeBorderColor = mapviewer.getRouteColor( RouteColor.NIGHT_BORDER_COLOR );
					}

					mapviewer.showRoute(navi, true, routeColor, routeBorderColor );

					// show destination waypoint on map
					Waypoint dest = mNavigationController.getCurrentDestination();
					if (dest != null) {
						MapviewerHelper.showDestinationArrow(mapviewer, getApplicationContext(), dest.getPosition());
					}

				}

				routeStatsLayout.setVisibility(View.VISIBLE);

				final NavigationStatistics stats = NavigationHelper.getCompleteRouteStatistics(navi);

				// Presentation
				routestatsArrivalTime.setText(Util.getArrivalTime(stats.getDriveTimeSeconds()));
				routeStatsDuration.setText(Util.formatTime(stats.getDriveTimeSeconds()));
				routeStatsLength.setText(Util.formatLength(stats.getRouteLengthMeters()));

			} else {
				routeStatsLayout.setVisibility(View.GONE);
			}
		}
		// Route selection also drives the overview with the same flag and route.
		showRouteOverview(active, navi);
	}

	public void startPedestrianNavi(){
		pedestrianNavi.startPredestrianNav();
		doShowPredestrianButton(false);
		showCarIcon("predestrianIcon");
	}

	private static PedestrianNavigation pedestrianNavi;

	@Nullable
	@BindView(R.id.speed_box) View speedBox;

	@Nullable @BindView(R.id.street_text) FontTextView streetText;

	@Nullable @BindView(R.id.direction_view_image) iwImageView directionViewImage;
	@Nullable @BindView(R.id.button_layout) View buttonLayout;

}
