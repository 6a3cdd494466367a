/*
 * Abstract base for the pages of a swipeable companion screen, each of which may host a map view
 * bound from its layout. Page selection (onSelected, onUnselected) and the lifecycle (onResume,
 * onPause) set the isFragmentActive and isResumed flags, and map rendering is resumed or paused to
 * match. When the map viewer reports ready, it sets the sign post offset, shows vector map POI
 * sources unless the map mode is onboard, and posts afterOnMapviewerReadyAndOnResume from
 * whichever of readiness or resume arrives while the other already holds. Click handlers and
 * setSwipeEventsDisabled act only by posting CompanionMessageEvent objects to the event bus, so
 * subscribers decide the reaction. Subclasses supply the fragment type, mute button and route
 * selection, and override the empty callback hooks.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapviewerConfig;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.enums.Orientation;
import de.velravik.external.eventbus.CompanionMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.gui.FontTextView;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.ApiTest;
import de.velravik.util.Statistics;
import de.velravik.util.ViewUtils;

import java.util.Date;

import timber.log.Timber;

/**
 * Base class for fragments in the Companion.
 * Resumes map rendering while the fragment is active and pauses it otherwise.
 */
public abstract class CompanionFragment extends AppFragment implements IViewpagerFragmentLifecycle, 
																	   RouteDataListener,
																	   BlitzerWarnerListener,
																	   IwOnMapviewerReadyListener {
	
	public CompanionFragment() {
		super();
	}
	
	/**
	 * Toggles an extra map view inside the companion root view: one call adds a 400 by 800 pixel
	 * IwMapView, and the next removes it and clears the reference. Nothing happens when the
	 * fragment has no view or the root view is absent, and exceptions thrown while adding or
	 * removing are caught and ignored.
	 */
	public void devTestNewMapviewer() {
		ViewGroup parent = (ViewGroup) findViewById(R.id.companion_root_view);
		if(parent == null) {
			return;
		}
		
		try {
		if(devTestMapView != null) {
			parent.removeView(devTestMapView);
			devTestMapView = null;
			return;
		}
		
		devTestMapView = new IwMapView(getContext());
		devTestMapView.setLayoutParams(new ViewGroup.LayoutParams(400,800));
		parent.addView(devTestMapView);
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * Holds the toggled map view between calls; null means none is attached.
	 */
	private IwMapView devTestMapView = null;
	
	/**
	 * Used in log messages and by trackFragment to choose the name reported to Statistics.
	 */
	public abstract FragmentType getFragmentType();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public abstract void onBeforeNavigationIsStarted(boolean start);
	
	@Override
	public void onMapviewerReady() {
		Timber.d("onMapviewerReady " + getFragmentType());
		
		final Mapviewer mapviewer = getMapviewer();
		
		if(headerLayout != null && getMapviewer() != null) {
			// The headline height is added to the vertical sign post offset only in widget mode,
			// so that the sign post sits below both the header and the headline.
			final int headLineHeight;
			
			if(isWidgetMode()) {
				headLineHeight = (int) getResources().getDimension(R.dimen.iw_navigationview_headline_height);
			} else {
				headLineHeight = 0;
			}
			
			if(mapviewer != null) {
				// Example: a 120 px header, a 20 px offset_y and a 48 px widget headline give a
				// vertical offset of 188 px, or 140 px outside widget mode. A header that has not
				// been laid out yet reports a height of 0.
				mapviewer.setSignPostOffset(getResources().getDimensionPixelSize(R.dimen.realityview_signpost_offset_x), 
						  headerLayout.getHeight()+getResources().getDimensionPixelSize(R.dimen.realityview_signpost_offset_y) + headLineHeight);
			}
		}
		
		// Vector map data sources are shown only outside onboard map mode; onNewPoiSource applies
		// the same rule to a single source.
		if(mapviewer != null 
				&& !AppSettingsManager.Instance().isMapModeOnboard()) {
			for (PoiSource poiSource : PoiSource.getPoiSources()) {
				if(PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.VECTOR_MAP_DATA)) {
					Timber.d("onMapviewerReady show VECTOR_MAP_DATA %s", getFragmentType());
					mapviewer.showPoiSource(poiSource, true);
				}
			}
		}
		
		// Rendering and the readiness flags are handled on the UI thread. Rendering follows
		// isFragmentActive, so a page that is not selected stays paused even after its map becomes
		// ready.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if( getMapView() != null) {
					if(isFragmentActive()) {
						getMapView().resumeRendering();
					} else {
						getMapView().pauseRendering();
					}
				}
				
				EventBusHelper.post(new CompanionMessageEvent(100));
				
				// Readiness is set before isResumed is checked, so an onResume that comes later
				// sees it and runs the hook itself.
				isMapviewerReady = true;
				
				if(isResumed) {
					// Posting to the view defers the hook until the messages already queued on the
					// UI thread have been handled.
					getView().post(new Runnable() {
						@Override
						public void run() {
							afterOnMapviewerReadyAndOnResume();
						}
					});
				}
				
			}
		});
	};
	
	/**
	 * Hook that runs once the map viewer is ready and the fragment is resumed. It runs again on
	 * every later onResume while readiness holds, and does nothing by default.
	 */
	public void afterOnMapviewerReadyAndOnResume() {
		
	};
	
	/**
	 * Handle intents 
	 */
	public void handleIntent() {
		// inheriting class should override
	}
	
	/**
	 * Handle intents 
	 */
	public void onNewIntent(Intent intent) {
		
	}
	
	/**
	 * Applies to one source the rule that onMapviewerReady applies to every known source: show it
	 * only if it holds vector map data and the map is not in onboard mode.
	 */
	public void onNewPoiSource(PoiSource poiSource) {
		Mapviewer mapviewer = getMapviewer();
		if(mapviewer != null
				&& !AppSettingsManager.Instance().isMapModeOnboard()
				&& PoiSourceHelper.isContentType(poiSource, PoiSourceContentType.VECTOR_MAP_DATA)) {
			Timber.d("onNewPoiSource show VECTOR_MAP_DATA %s", getFragmentType());
			mapviewer.showPoiSource(poiSource, true);
		}
	} 
	
	
	@Override
	public void onDestroy() {
		// Cleared so that onResume no longer triggers afterOnMapviewerReadyAndOnResume once the
		// fragment is destroyed.
		isMapviewerReady = false;
		super.onDestroy();
	}
	
	@Override
	public void onActivityCreated(Bundle outState) {
		super.onActivityCreated(outState);
		
		// The bundle is non-null only when the fragment is being recreated from saved state.
		if(outState != null) {
			onRestoreInstanceState(outState);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Timber.d("onActivityResult " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set before the readiness check so that an onMapviewerReady arriving later posts the hook
		// itself.
		isResumed = true;
		if(isMapviewerReady) {
			getView().post(new Runnable() {
				@Override
				public void run() {
					afterOnMapviewerReadyAndOnResume();
				}
			});
		}
		// The mute button is refreshed only for the selected page; onSelected refreshes it when a
		// page becomes selected.
		if(!isFragmentActive) {
			return;
		}
		updateMuteButtonState();
	}
	
	/**
	 * Subclasses override this and return true to consume a key event.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {	
		// do not consume the event
		return false;
	}
	
	
	protected void updateMuteButtonState() {
		
	}
	
	public abstract iwImageView getMuteButton();
	public abstract boolean isMute();
	
	@Override
	public boolean isFragmentActive() {
		return isFragmentActive;
	}

	public boolean isFragmentAdded() {
		return isAdded();
	}
	
	@Override
	public void onPause() {
		// Pausing also marks the page inactive, so after a resume rendering stays paused and
		// isFragmentActive stays false until onSelected runs again.
		super.onPause();
		isResumed = false;
		isFragmentActive = false;
		if(getMapView() != null) {
			getMapView().pauseRendering();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the GUI visibility flag is saved; onRestoreInstanceState reads it back under the
		// same key.
		outState.putBoolean("isGuiVisible", isGuiVisible);
		super.onSaveInstanceState(outState);
	}
	
	public void onRestoreInstanceState(Bundle outState) {
		// A missing key counts as visible. Only a hidden state is reapplied, because visible is
		// the starting state.
		boolean isGuiVisible = outState.getBoolean("isGuiVisible", true);
		if(AppSettingsManager.Instance() == null) {
			return;
		}
		if(!isGuiVisible) {
			setAllGuiElementsVisible(isGuiVisible);
		}
	}
	
	/**
	 * Bottom layout of the fragment, if present
	 */
	@Nullable
	@BindView(R.id.bottom_layout)
	protected View bottomLayout;
	
	/**
	 * Header layout of the fragment, if present
	 */
	@Nullable
	@BindView(R.id.header_layout)
	protected View headerLayout;
	
	/**
	 * Disables swiping in the root layout onTouch 
	 */
	public void setSwipeEventsDisabled(boolean disable) {
		// The flag travels with the event; this fragment changes no touch handling itself.
		EventBusHelper.post(new CompanionMessageEvent(101, disable));
	}
	
	@Nullable
	@BindView(R.id.navigation_data_traffic_eta)
	View NavigationDataTrafficETA;
	
	/**
	 * Helper to avoid null pointer
	 */
	public void setText(FontTextView tv,String text) {
		if(tv == null) {
			return;
		}
		
		tv.setTextIfDifferent(text);
	}
	
	@Override
	public View findViewById(int id) {
		// Fragment views are null before onCreateView and after the view is destroyed, so this
		// returns null then instead of throwing.
		if(getView() != null) {
			return getView().findViewById(id);
		}
		
		return null;
	}
	
	public IwMapView getMapView() {
		return iwMapView;
	}
	
	/**
	 * Null when no map view is bound from this layout.
	 */
	public Mapviewer getMapviewer() {
		IwMapView iwMapView = getMapView();
		if(iwMapView == null) {
			return null;
		}
		return iwMapView.getMapviewer();
	}
	
	public IwMapviewerConfig getMapviewerConfig() {
		IwMapView iwMapView = getMapView();
		if(iwMapView == null) {
			return null;
		}
		return iwMapView.getMapviewerConfig();
	}
	
	/**
	 * Returns false only when there is no map.
	 */
	public boolean hasMap() {
		return iwMapView != null;
	}
	
	protected boolean isBottomVisible() {
		if(bottomLayout == null) {
			return false;
		}
		
		return bottomLayout.getVisibility() == View.VISIBLE;
	}
	
	protected boolean isHeaderVisible() {
		if(headerLayout == null) {
			return false;
		}
		
		if(headerLayout.getVisibility() != View.VISIBLE) {
			return false;
		}
		
		// The header counts as visible only when it is VISIBLE and has no vertical translation, so
		// a header that is even partly slid away counts as hidden.
		return headerLayout.getTranslationY() == 0.0f;
	}
	
	
	@Optional @OnClick({R.id.traffic_horizon_view, R.id.horizon_text_layout, R.id.horizon_view_image})
	public void onClickButtonHorizon() {
		EventBusHelper.post(new CompanionMessageEvent(104));
	}


	@Optional @OnClick({R.id.btn_traffic, R.id.traffic_button_touch, R.id.traffic_button})
	public void onClickButtonTraffic() {
		
		// Traffic clicks are ignored while the API test switch disables menu buttons.
		if(ApiTest.isDisableMenuButton()) {
			return;
		}
		
		EventBusHelper.post(new CompanionMessageEvent(103));
	}
	
	@Optional @OnClick(R.id.speed_box)
	public void onClickOpenBlitzerReport() {
		EventBusHelper.post(new CompanionMessageEvent(109));
	}
	
	@Optional @OnClick({R.id.traffic_direction_view_image, R.id.traffic_direction_view, R.id.navigation_data_view, R.id.camera_direction_view})
	public void onClickSwitchToNavigation() {
		EventBusHelper.post(new CompanionMessageEvent(107));
	}
	
	@Optional @OnClick({R.id.direction_view_image, R.id.direction_view})
	public void onClickSwitchToTraffic() {
		EventBusHelper.post(new CompanionMessageEvent(106));
	}

	@Optional @OnClick({R.id.quick_menu_button, R.id.menu_button_touch})
	public void onClickOpenMenu() {
		EventBusHelper.post(new CompanionMessageEvent(108));
	}
	
	/**
	 * When set, setAllGuiElementsVisible places the car icon for this orientation instead of the
	 * one read from the view.
	 */
	protected Orientation orientationOverride = null;
	
	/**
	 * Override this to layout gui elements
	 */
	public void useAlternativeTheme(boolean useAlternativeTheme) {}
	
	/**
	 * Uses the logo area to display the banner
	 */
	public void setBanner(Uri logo, Intent resultIntent) {
		// The logo and intent are stored in fields even when this layout lacks the logo views.
		bannerLogo = logo;
		bannerIntent = resultIntent;
		final View logoLayout = findViewById(R.id.logo_layout);
		
		if(logoLayout != null) {
			logoLayout.setVisibility(View.VISIBLE); 
		}
		
		final ImageView callingAppLogo = (ImageView) findViewById(R.id.calling_app_logo); 
		if(callingAppLogo != null) {
			callingAppLogo.setImageURI(logo);
			// Tapping the logo hands resultIntent to LaunchCallingApp.
			callingAppLogo.setOnClickListener(new LaunchCallingApp(resultIntent, getContext()));
	   }
	}
	
	/**
	 * Restores the state of the map
	 */
	public void restoreMapviewerConfig() {
		// With nothing stored, there has been no storeMapviewerConfig since the last restore, so
		// there is nothing to apply.
		if(storedMapviewerConfig == null) {
			return;
		}
		if(getMapView() != null) {
			getMapView().setMapviewerConfig(storedMapviewerConfig);
			Mapviewer mapviewer =  getMapviewer();
			if(mapviewer != null) {
				mapviewer.setViewingDistance(storedMapviewerDistance, false);
			}
		}
		// Clearing the snapshot lets storeMapviewerConfig save again. A restore without a map view
		// still discards the snapshot.
		storedMapviewerConfig = null;
		storedMapviewerDistance = -1;
	}
	
	/**
	 * Only the first call before a restore saves anything, so repeated calls keep the earliest
	 * config and distance. Without a map viewer the distance keeps its previous value, which is -1
	 * after construction or a restore.
	 */
	public void storeMapviewerConfig(){
		if(storedMapviewerConfig == null) {
			storedMapviewerConfig = getMapviewerConfig();
			Mapviewer mapviewer =  getMapviewer();
			if(mapviewer != null) {
				storedMapviewerDistance = mapviewer.getViewingDistance();
			}
		}
	}
	
	public void pauseLocationTracking() {
		getMapviewer().pauseLocationTracking();
	}

	public void apiNavigationDestinationInfoReceived(double distanceMeters, double timeOnTourSeconds, double timeOnTourViaTrafficSeconds) {
		
	}
	
	public void apiPositionUpdate(double latitude, double longitude, double altitude, double speed, 
									double compassDirection, double accuracy, Date date) {
	}
	
	public void apiGPSFix(boolean hasGPSFix) {

	}
	
	public abstract void showRouteSelection(boolean trafficNotNavigation, Navigation navigation);
	
	@Override
	public void onSelected() {
		Timber.d("onSelected " + getFragmentType());
		previousPictogram = "nopicto";
		isFragmentActive = true;
		IwMapView mapView = getMapView();
		if(mapView != null) {
			mapView.resumeRendering();
		}
		updateMuteButtonState();
		trackFragment();
	}
	
	@Override
	public void onUnselected() {
		Timber.d("onUnselected " + getFragmentType());
		isFragmentActive = false;
		IwMapView mapView = getMapView();
		if(mapView != null) {
			mapView.pauseRendering();
		}
	}

	public void apiGPSLocation(Location location) {
		
	}

	public void nextHorizontWaypoint(HorizontWaypoint horizontWaypoint) {
		
	}

	public void onDismissDialogFragment(int dialogId) {
		
	}

	public void onExitApplication() {
		
	}

	public boolean isFollowMeRecViewShown() {
		return false;
	}
	
	/**
	 * The text is set on the UI thread, so callers on any thread can use this; it does nothing if
	 * the text view is absent.
	 */
	void showMessageInNextStreetView(final String string) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// show message in navigation screen
				TextView tv = (TextView) findViewById(R.id.next_street_text);
				if(tv != null) {
					tv.setText(string);
				}
			}
		});
	}

	@Override
	public void startActivity(Intent intent) {
		
		// With the API test switch on, the activity start is dropped. Otherwise the start goes
		// through the host activity so that its slide-in transition can be applied immediately
		// afterwards.
		if(ApiTest.isDisableStartActivity()) {
			return;
		}
		
		de.velravik.config.BuildConfig.checkUIThread();
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
	}
	
	/**
	 * Static, so one flag is shared by every companion fragment in the process.
	 */
	public static void setViewPagerActive(boolean active) {
		isViewPagerActive = active;
	}
	
	public static boolean isViewPagerActive() {
		return isViewPagerActive;
	}
	
	/**
	 * GUI updates are allowed only while the shared view pager flag is off and this page is
	 * selected.
	 */
	public boolean isGuiUpdateAllowed() {
		if(isViewPagerActive()) {
			return false;
		}
		
		if(!isFragmentActive()) {
			return false;
		}

		return true;
	}

	public boolean isGuiVisible() {
		return isGuiVisible;
	}
	
	public void setAllGuiElementsVisible(boolean visible) {
		// The flag is stored even when no map or activity is present, so it is saved and restored
		// in every case. When visible, the car icon goes to its default position; when hidden, it
		// goes to the iw_mapview_car_icon_pos_dispatcher dimension. Both positions use getScaleVal
		// and the override orientation if one is set.
		isGuiVisible = visible;
		if(hasMap() && getActivity() != null && isAdded()) {
			Timber.d("setAllGuiElementsVisible "+visible);
			Orientation current = ViewUtils.getOrientation(getView());
			Orientation pos = (orientationOverride != null) ? orientationOverride : current;
			
			if(visible) {
				MapviewerHelper.setCarIconDefaultPosition(getMapView(), getApplicationContext(), pos, getScaleVal());
			} else {
				if(getResources() ==  null) {
					return;
				}
				MapviewerHelper.setCarIconPosition(getMapView(), (int) getResources().getDimension(R.dimen.iw_mapview_car_icon_pos_dispatcher), pos, getScaleVal());
			}
		}
	};
	
	/*
	 * onBlitzerWarning
	 */
	@Override
	public void onBlitzerWarnerAcoustic(boolean isActive, AssetFileDescriptor afd) {
	}
	
	@Override
	public void onBlitzerWarningVisual(boolean isVisible, boolean isLimit, int speedLimit, BlitzerType type, double distance) {
	}
	
	public void onSpeedWarning(boolean isAcousic, boolean isWarning, double speed, double limit) {
		
	}
	@Override
	public void onBlitzerSpeed(double maxSpeed) {
		
	}
	
	public void onCurrentSpeed(double currentSpeed) {
		
	}
	
	@Override
	public void onRouteDataUpdate(RouteData routeData, double originCarHeading, boolean isRouteChanged) {
	}
	
	/**
	 * Reports the page only while it is selected, whereas onSelected always reports it.
	 */
	public void trackActiveFragment() {
		if(!isFragmentActive()) {
			return;
		}
		
		trackFragment();
	}
	
	/**
	 * Maps the fragment type to the screen name passed to Statistics.
	 */
	private void trackFragment() {
		String activityToTrack = "";

		switch (getFragmentType()) {
		case MAPFRAGMENT:
			activityToTrack = "Companion Map";
			break;
		case TRAFFICFRAGMENT:
			activityToTrack = "Companion Traffic";
			break;
		case CAMERAFRAGMENT:
			activityToTrack = "Companion Camera";
			break;
		}
		
		Statistics.Instance().trackActivity(activityToTrack);
	}
	
	Intent bannerIntent;
	private Uri bannerLogo;
	
	private static boolean isViewPagerActive = false;
	
	protected String previousPictogram = "nopicto";
	protected int screenshotDelay = 1000; // milli seconds
	protected boolean generateGLScreenshot = true;
	/**
	 * Set by onSelected and cleared by onUnselected and onPause; it controls rendering, mute
	 * button refreshes, tracking and GUI updates.
	 */
	private boolean isFragmentActive = false; // ViewPagerAdapter
	
	/**
	 * Together with isResumed, decides which of onMapviewerReady and onResume posts the
	 * after-hook.
	 */
	private boolean isMapviewerReady = false;
	private boolean isResumed = false;
	protected boolean isGuiVisible = true;
	
	/**
	 * Snapshot held between storeMapviewerConfig and restoreMapviewerConfig; non-null means a
	 * snapshot is waiting to be restored.
	 */
	private IwMapviewerConfig storedMapviewerConfig = null;
	/**
	 * Reset to -1 after each restore.
	 */
	private double storedMapviewerDistance = -1;
	
	@Nullable
	@BindView(de.mapandroute.android.vnavi.R.id.map_view)
	IwMapView iwMapView;
}
