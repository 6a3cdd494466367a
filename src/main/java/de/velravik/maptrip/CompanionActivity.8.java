package de.velravik.maptrip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import de.velravik.android.api.ApiInitListener;
import de.velravik.android.api.ApiLicenseListener;
import de.velravik.android.api.ApiListener;
import de.velravik.android.api.ApiNativeExceptionListener;
import de.velravik.android.api.FollowMeRouteInterval;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwLocationListener;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.RouteGuidanceToRouteMode;
import de.velravik.android.api.enums.WptOption;
import de.velravik.external.wdw.BoschWDWListener;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.BezelSwipeViewPager;
import de.velravik.gui.MapLoaderDialogFragment;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.dayevent.DayEventListener;
import de.velravik.maptrip.apihelper.horizont.HorizontListener;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PoiUtils;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.apihelper.refroute.RefRouteController;
import de.velravik.maptrip.apihelper.refroute.RefRouteControllerListener;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.companion.presenter.CompanionPresenter;
import de.velravik.maptrip.companion.view.CompanionView;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.map.BlitzerWarnerListener;
import de.velravik.maptrip.map.SpeedWarnerListener;
import de.velravik.maptrip.map.VehicleWarnerListener;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.mti.MTIHandlerFollowMeRoute;
import de.velravik.playservices.PlayServicesClientListener;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.ANRWatchDog;
import de.velravik.util.ApiTest;
import de.velravik.util.Constants;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class CompanionActivity extends TiAppActivity<CompanionPresenter, CompanionView>
						implements ApiInitListener,  ApiLicenseListener,  ApiNativeExceptionListener,  ViewPager.OnPageChangeListener,
                        SpeedWarnerListener, VehicleWarnerListener, RouteDataListener, NavigationStateListener, FollowMeStateListener, BlitzerWarnerListener,
                        ICameraReportConfirmListener,IwLocationListener, ANRWatchDog.ANRListener, HorizontListener, PlayServicesClientListener, DayEventListener, ApiListener, RefRouteControllerListener,
	                    CompanionView, BoschWDWListener, PoiSearcherManagerListener, DialogInterface.OnDismissListener
{

    private static boolean applicationInitialized = false;

	@Inject
	protected AppSettingsManager mAppSettingsManager;

	@Inject
	protected FeatureManager mFeatureManager;

	@Inject
	protected NavigationController mNavigationController;

	@Inject
	protected FollowMeController mFollowMeController;

	@Inject
	protected SpecialNavigationController mSpecialController;

	@Inject
	protected RefRouteController mRefRouteController;

	@Inject
	protected RouteGuidanceManager mRouteGuidanceManager;

	@Inject
	protected MTIHandlerFollowMeRoute mMTIHandlerFollowMeRoute;

	@Inject
	protected PreparkSearchManager mPreparkSearchManager;

	@Inject
	protected ResourceManager mResourceManager;

	/** the main view pager. Used to switch between the different fragments */
	private BezelSwipeViewPager viewPager;
	private CompanionPagerAdapter viewPagerAdapter;
	private static int currentViewPagerIndex = 0;
	private static int nextViewpagerIndex = 0;
	private static boolean restartMapActivity = false;
	private static boolean skipDispatcherActivity = false;
	private static boolean skipEvacuationActivity = false;
	private static Waypoint fuelstopWpt = null;

    private MapLoaderDialogFragment mapLoaderDialog;

    private String callingapp;

	private boolean doResourceUpdate;

	private Handler storedRouteComparisonHandler;

	// Intent
	private boolean intentAlternative;
	private boolean intentSimulation;
	private Waypoint intentWaypoint;
	private Itinerary intentItinerary;
	private boolean intentShowRefRouteCompare;
	private boolean intentShowEvacRoute;
	private boolean intentShowIntro;
	private String intentFollowMeRoute;
    private boolean intentFollowMeRec;
    private FollowMeRouteInterval intentFollowMeInterval;
	private String intentOpenLRRoute;
	private String intentRefRoute;
	private boolean intentRefRouteIgnoreStart;
	private boolean intentRefRouteShowAdvice;
	private boolean intentStopNavigation;
	private boolean intentAfterMissedStreets;
	private boolean intentFollowMePause;
	private boolean intentFollowMeContinue;
	private boolean intentStopFollowMe;
	private boolean intentMTI;
	private static long timestampStopped = -1;		// time when we stopped at a fuelstation

    private double savingPerLiterOnFuelstop;

    private double originalPricePerLiter;
    private String fuelstationbrand;

	private static boolean isActivityActive = false;
	private boolean doNotKillProcess = false;
	private boolean doRestartAfterDestroy = false;

	/**
	 * updates the fragments with the new intent
	 */
	@Override
	public void onNewIntent(final Intent intent)
	{
		Timber.d("onNewIntent");

		intent.getAction();

		ApiTest.handleDumpIntent(intent);

		intentMTI = intent.hasExtra("mti");

		if (intent.hasExtra("exit_application"))
		{
			Timber.i("ExitApplication: onNewIntent EXIT_APPLICATION");
			exitApplication();
			return;
		}
		else if(intent.hasExtra("restart_map")){
			restartMapActivity = true;
			mRouteGuidanceManager.stopRouteGuidance();
			restartActivity();
			return;
		}
        else if (intent.hasExtra("exit_application_direct"))
		{
			setActiveFragment(FragmentType.MAPFRAGMENT);
		}
		if (intent.hasExtra("show_map_companion"))
		{
			setActiveFragment(FragmentType.MAPFRAGMENT);
			intent.removeExtra("show_map_companion");
		}
		if (intent.hasExtra("show_traffic_companion"))
		{
			setActiveFragment(FragmentType.TRAFFICFRAGMENT);
			intent.removeExtra("show_traffic_companion");
		}

		if (intent.hasExtra("open_quickmenu"))
		{
			openMenu();
			intent.removeExtra("open_quickmenu");
			return;
		}

		if (intent.hasExtra("restart_dispatcher") && mFeatureManager.hasFeature(Feature.DISPATCHER))
		{
			skipDispatcherActivity = false;
			intent.removeExtra("restart_dispatcher");
		}

		if (intent.hasExtra("restart_dispatcher") && mFeatureManager.hasFeature(Feature.EVACUATION))
		{
			skipEvacuationActivity = false;
			intent.removeExtra("restart_dispatcher");
		}


		if (intent.hasExtra("simulation"))
		{
			intentSimulation = intent.getBooleanExtra("simulation", false);
			intent.removeExtra("simulation");
		}

		intentAlternative = mAppSettingsManager.getCalcAlternativeRoutes();
		if (intent.hasExtra("alternative"))
		{
			intentAlternative = intent.getBooleanExtra("alternative", mAppSettingsManager.getCalcAlternativeRoutes());
			intent.removeExtra("alternative");
		}

		if (intent.hasExtra("waypoint_direct") )
		{
			mNavigationController.setNavigationToFuelstation(false);
			intentWaypoint = intent.getExtras().getParcelable("waypoint_direct");
			ItineraryHelper.deleteTemporaryItinerary();
			intent.removeExtra("waypoint_direct");
			return;
		}
		else if (intent.hasExtra("waypoint"))
		{
			mNavigationController.setNavigationToFuelstation(false);
			intentWaypoint = intent.getExtras().getParcelable("waypoint");
			ItineraryHelper.deleteTemporaryItinerary();
			intent.removeExtra("waypoint");
			return;
		}
		else if (intent.hasExtra("itinerary"))
		{
			mNavigationController.setNavigationToFuelstation(false);
			intentItinerary = intent.getExtras().getParcelable("itinerary");
			ItineraryHelper.deleteTemporaryItinerary();
			intent.removeExtra("itinerary");
			return;
		}
		else if (intent.hasExtra("gpx"))
		{
			String gpxPath = intent.getExtras().getString("gpx");
			if (gpxPath != null)
			{
				intentItinerary = new Itinerary();
				intentItinerary.loadFromFile(gpxPath);

				Iterable<Waypoint> it = intentItinerary.getWaypointIterator();
				if(it != null && it.iterator() != null && it.iterator().hasNext()){
					Waypoint wpt = it.iterator().next();
					wpt.setRouteGuidanceToRouteMode(RouteGuidanceToRouteMode.START_POINT);
					intentItinerary.replaceWaypointAt(wpt, 0);
				}
			}
			ItineraryHelper.deleteTemporaryItinerary();
			intent.removeExtra("gpx");
			return;
		}
		else if (intent.hasExtra("show_refroute_compare"))
		{
			intentShowRefRouteCompare = true;
			mRefRouteController.calcRouteAndCompare();
			return;
		}
		else if (intent.hasExtra("show_evacuate_route"))
		{
			intentShowEvacRoute = true;
		}
        if (intent.hasExtra("show_intro")){
            intentShowIntro = true;
            return;
        }
		else if (intent.hasExtra("followme"))
		{
			intentFollowMeRoute = intent.getStringExtra("followme");
			ItineraryHelper.deleteTemporaryItinerary();
			setActiveFragment(FragmentType.MAPFRAGMENT);
			intent.removeExtra("followme");
			return;
		}
        else if (intent.hasExtra("followme_rec"))
        {
            intentFollowMeRec = true;
            setActiveFragment(FragmentType.MAPFRAGMENT);
        }
		if(intent.hasExtra("followme_interval"))
		{
			intentFollowMeInterval = intent.getParcelableExtra("followme_interval");
			return;
		}
		else if (intent.hasExtra("openlr"))
		{
			intentOpenLRRoute = intent.getStringExtra("openlr");
			ItineraryHelper.deleteTemporaryItinerary();
			setActiveFragment(FragmentType.MAPFRAGMENT);
			return;
		}
		else if (intent.hasExtra("refroute"))
		{
			intentRefRoute = intent.getStringExtra("refroute");
			intentRefRouteIgnoreStart = intent.getBooleanExtra("refroute_ignore_start", mAppSettingsManager.isIgnoreStartRefRoute());
			intentRefRouteShowAdvice = intent.getBooleanExtra("refroute_show_advice", mAppSettingsManager.isShowRefRouteAdvice());
			ItineraryHelper.deleteTemporaryItinerary();
			setActiveFragment(FragmentType.MAPFRAGMENT);
			intent.removeExtra("refroute");
			return;
		}
		else if (intent.hasExtra("stop_navigation"))
		{
			mSpecialController.setActive(false);
			MapviewerHelper.setIsSpecialNavigationActive(false);
			intentStopNavigation = true;
			intent.removeExtra("stop_navigation");
			return;
		}
        else if (intent.hasExtra("next_destination_special_navigation") && mSpecialController.waypoints != null)
        {
        	mNavigationController.setNavigationToFuelstation(false);

			final Waypoint curDestination = mSpecialController.getCurrentDestination();
        	Waypoint next = mSpecialController.getNextWaypoint();

        	if(next.getViaPointRadius() > 0){
        		ArrayList<Waypoint> viaPoints = mSpecialController.getConsecutiveViaPoints();
        		Itinerary it = new Itinerary();
        		Waypoint first = new Waypoint();
        		first.setOption(WptOption.GPS_POSITION, true);
        		first.setPosition(PositionHelper.getCurrentGpsPositionInternalProj());
        		it.appendWaypoint(first);
        		for (Waypoint wpt2 : viaPoints)
        		{
        			it.appendWaypoint(wpt2);
        		}
				it.appendWaypoint(mSpecialController.getNextNonViaPoint());
        		intentItinerary = it;
        	}
        	// route to destination
        	else{
	            intentWaypoint = mSpecialController.getNextWaypoint();
        	}

        	// remove destination
			mSpecialController.removeWaypointFromNavigation(curDestination);
			// also find destination arrow and delete it
			CompanionActivity.this.runOnUiThread( new Runnable() {
				@Override
				public void run() {

					for(IwMapView v : IwMapViewManager.Instance().getAllIwMapViews()){
						MapviewerHelper.hideAllDestinationArrows(v.getMapviewer());
					}
					MapviewerHelper.deleteDestinationArrow(curDestination);

				}
			});

			// if this is the last destination: stop special navigation
			if(mSpecialController.waypoints.size() == 1 || mSpecialController.getNumberOfNonViaPoints() <=1 ){
				mSpecialController.setActive(false);
				MapviewerHelper.setIsSpecialNavigationActive(false);
			}
	            ItineraryHelper.deleteTemporaryItinerary();
	            ItineraryHelper.saveSpecialNavigationItinerary(mSpecialController);

            intent.removeExtra("next_destination_special_navigation");
            intent.removeExtra("alternative");
            return;
        }
		else if (intent.hasExtra("after_missed_streets"))
		{
			intentAfterMissedStreets = true;
			intent.removeExtra("after_missed_streets");
			return;
		}
		else if (intent.hasExtra("stop_followme"))
		{
			intentStopFollowMe = true;
			intent.removeExtra("stop_followme");
			return;
		}
		else if (intent.hasExtra("show_own_position"))
		{
			getActiveMapviewer().enableLocationTracking(true, 60000);
			intent.removeExtra("show_own_position");
			return;
		}
		else if (intent.hasExtra("followme_pause"))
		{
			intentFollowMePause = true;
			intent.removeExtra("followme_pause");
			return;
		}
		else if (intent.hasExtra("followme_continue"))
		{
			setActiveFragment(FragmentType.MAPFRAGMENT);
			intentFollowMeContinue = true;
			intent.removeExtra("followme_continue");
			return;
		}
		else if (intent.hasExtra("followme_start_at"))
		{
			int startAt = intent.getIntExtra("followme_start_at", -1);
			int distanceTillDest = (int) NavigationData.getDistanceToDestination();
			int drivingDistance = distanceTillDest - startAt;

			if(drivingDistance > 0 && distanceTillDest > 0){
				mFollowMeController.discardNextMeters(drivingDistance);
				mMTIHandlerFollowMeRoute.notifyStartAtResult(true);
			}
			else{
				// destination is less away than driving distance cannot be reached
				mMTIHandlerFollowMeRoute.notifyStartAtResult(false);
			}
			intent.removeExtra("followme_start_at");

			return;

		}
        else if (intent.hasExtra("fuelstop"))
        {
			Waypoint wpt = intent.getExtras().getParcelable("fuelstop");
			fuelstopWpt = wpt;
			timestampStopped = -1;
			mNavigationController.setNavigationToFuelstation(true);

	        savingPerLiterOnFuelstop = UserAttributeHelper.getDouble(wpt, "FUELSTATION_PRICE_DIFF");

	        originalPricePerLiter = UserAttributeHelper.getDouble(wpt, "FUELSTATION_ORIGINAL_PRICE");

	        fuelstationbrand = PoiUtils.getFuelstationBrand(wpt);

            // if no route guidance is running, navigate to the fuel stop directly
            if(!mRouteGuidanceManager.isRouteGuidanceActive()){
                //Start Navigation with pois as next destination
                intentWaypoint = wpt;
            }
            // Route is currently driven, save it and switch to NAV to fuel station
            else {

                // only save current itinerary to @@MRROUTE_FS if we are not already driving to a fuel station
                if(!ItineraryHelper.isMostRecentRouteBeforeDrivingToFuelstationAvailable()){
                    ItineraryHelper.saveItinerary(mNavigationController.getCurrentItineraryWithoutReachedStations(), ItineraryHelper.getItineraryDir(), "@@MRROUTE_FS", false);
                }

                intentItinerary = new Itinerary();
                intentItinerary.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
                intentItinerary.appendWaypoint(wpt);

            }

            intent.removeExtra("fuelstop");
        }
		// download new map
		if (intent.hasExtra("map_download"))
		{
			mAppSettingsManager.setWantToDoMapUpdate(true);

            Intent startIntent = new Intent(this, MaptripApplication.getStartActivity());
            startIntent.putExtra("map_download", true);
			doNotKillProcess = true;
			finishActivity();
			startActivity(startIntent);
			return;
		}
		else if (intent.hasExtra("restart_app"))
		{
			doNotKillProcess = true;
			doRestartAfterDestroy = true;
            doResourceUpdate = intent.hasExtra("resource_update");
			finishActivity();
			return;
		}
		// redraw destination items if itinerary was changed e.g. in user prefs
		else if(intent.hasExtra("redraw_destination_items")){

			Itinerary it = intent.getExtras().getParcelable("redraw_destination_items");

			final List<Waypoint> destinations = mSpecialController.convertItineraryToWaypoints(it);

			// redraw the destination arrows on all map views
			CompanionActivity.this.runOnUiThread( new Runnable() {
				@Override
				public void run() {

					for(IwMapView v : IwMapViewManager.Instance().getAllIwMapViews()){
						MapviewerHelper.hideAllDestinationArrows(v.getMapviewer());
					}
					MapviewerHelper.resetDestinationArrowWaypoint();

					for(int i=0; i<destinations.size();i++){
						 MapviewerHelper.addWptDestinationArrow(CompanionActivity.this, destinations.get(i));
					}


					for(IwMapView v : IwMapViewManager.Instance().getAllIwMapViews()){
						MapviewerHelper.showAllDestinationArrows(v.getMapviewer());
					}
				}
			});

		}
		// show dialog for special navigation
		if (intent.hasExtra("show_special_navigation_dialog"))
		{
			final Itinerary it = intent.getExtras().getParcelable("show_special_navigation_dialog");

			CompanionActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MapviewerHelper.hideAllDestinationArrows(getActiveMapviewer());
							showSpecialNavigationDialog(it);
						}
					}, 1 * 1000);
				}
			});

			return;
		}


		try
		{
			/*
			* If we have received a new intent, notify the fragments that are already attached to us.
			* Send them the important intent extras so that they can do their other initialization stuff.
			*/
			for (int i = 0; i < viewPagerAdapter.getCount(); i++)
			{
				viewPagerAdapter.getItem(i).onNewIntent(intent);
			}
		}
		catch (final Exception e)
		{
		}


		this.callingapp = intent.getStringExtra("callingApp");
		if(callingapp != null && (callingapp.equals("com.example.callerapp") || callingapp.equals(Constants.WEBSITE_TB) )){
			View header = findViewById(R.id.header_bg);
			if (header != null)
			{
				header.setVisibility(View.GONE);
			}
		}

		Timber.d("onNewIntent end");

		if(!mResourceManager.showViewPagerArrows()){
			hideViewPagerArrows();
		}
	}

	@Override
	public void onNewPois(boolean nearestpoiChanged, PoiCategory poiCategory)
	{
		final PoiType pt = PoiCategoryHelper.getPoiType(poiCategory);
		if (!mFeatureManager.hasFeature(Feature.PREPARK_BACKGROUND))
		{
			return;
		}

		if (!mFeatureManager.hasFeature(Feature.PREPARK_TTS))
		{
			return;
		}

		if (pt == PoiType.PREPARK)
		{
			CompanionActivity.this.runOnUiThread( new Runnable() {
				@Override
				public void run() {

					Timber.d("Fragment onNewPrePark");

					if (getActiveFragment().isMute())
					{
						return;
					}

					mPreparkSearchManager.explainNearestPrepark();
				}
			});

		}
	}

    /**
     * Opens the route comparison dialog when the normal route is faster.
     */
    @Override
    public void onNormalRouteFaster(@NotNull Navigation range, @NotNull Navigation previousRange) {
        Timber.d("onNormalRouteFaster");
        openRefRouteCompareDialog(range, previousRange);
    }

	@Override
	public void onPageScrollStateChanged(int state)
	{
		Timber.d("onPageScrollStateChanged %d", state);

		if (state == ViewPager.SCROLL_STATE_DRAGGING)
		{
			onViewPagerState(state);
			hideViewPagerArrows();
		}
		else if (state == ViewPager.SCROLL_STATE_SETTLING)
		{
				onViewPagerState(state);
		}
		else if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			if (currentViewPagerIndex != nextViewpagerIndex)
			{
				notifyFragmentSelected(nextViewpagerIndex);
				currentViewPagerIndex = nextViewpagerIndex;
			}
			onViewPagerState(state);
			storedRouteComparisonHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		Timber.d("onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels + " " + viewPager.getScrollX());
	}

	@Override
	public void onPageSelected(int position)
	{
		Timber.d("onPageSelected " + position);
		nextViewpagerIndex = position;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		Timber.d("onPause");

		isActivityActive = false;

		if (applicationInitialized)
		{
			ItineraryHelper.saveCurrentItinerary(mNavigationController);

			if (mSpecialController.isActive())
			{
				ItineraryHelper.saveSpecialNavigationItinerary(mSpecialController);
			}
		}

		if (mapLoaderDialog != null) {
			mapLoaderDialog.dismiss();
		}
	}

}
