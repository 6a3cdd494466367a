/*
 * Test hooks driven by a launch Intent. handleTestIntent reads the Intent's extras once: it turns
 * them into settings flags and static switches, and it may prepare a location manager that replays
 * a GPS log. handleTestIntentAfterApiInit runs later, once the API is initialized, and applies the
 * parts that need a live API: the replay location manager, the route update interval, the routing
 * mode and an optional destination. The do*Test methods are called repeatedly from elsewhere and
 * use static counters to step through map, routing and vehicle-profile variations. The
 * getRandomCity* helpers search the geocoder with a random first character and pick one result.
 */
package de.velravik.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.InternalHelper;
import de.velravik.android.api.IwLocationManager;
import de.velravik.android.api.IwLocationManagerLog;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.LocationLogMode;
import de.velravik.android.api.Logging;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Task;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.android.api.enums.MapPerspective;
import de.velravik.android.api.enums.RoutingType;
import de.velravik.config.BuildConfig;
import de.velravik.config.BuildConfigAPI;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.GeocoderHelper;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.enums.VehicleTypeApp;
import de.velravik.onlinegeocoder.OnlineGeocoder;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

/**
 * stores flags/variables for triggering special tests in different parts of the
 * application and enables resources for these (e.g. locationtracking,
 * intercepting and replaying recorded GPS locations)
 * 
 */
public class ApiTest {

	/**
	 * Built by handleTestIntent when a gpslog or gpslogloop extra names a file, and installed only
	 * later by handleTestIntentAfterApiInit.
	 */
	private static IwLocationManager locManager;
	/**
	 * The first Intent passed to handleTestIntent; a non-null value is what isActive reports and
	 * what gates the other handlers.
	 */
	private static Intent testStartIntent;

	// Mapviewer

	private static int mapviewerJumpTestCnt;
	/**
	 * Starts at 1 because doMapviewerBigCitiesTest does its one-time map setup when this equals 1;
	 * it counts zoom steps up to 100 per city.
	 */
	private static int mapviewerJumpZoomTestCnt = 1;

	// Blitzer

	private static int blitzerTestCnt;

	// Routing

	private static int routingTestCnt;
	/**
	 * Cycles through 0, 1, 2 to select the computation site in doRoutingModeTest.
	 */
	private static int routingModeTestCnt;

	// ANR Test
	private static boolean crashOnANR = false;
	/**
	 * These switches are written only by handleTestIntent, from whether an extra is present, and
	 * are read through the getters below.
	 */
	private static boolean mute = false;
	private static boolean isStrictMode = false;
	private static boolean disableMenuButton = false;
	private static boolean disableStartActivity = false;
	/**
	 * Overwritten from the crashanrsec extra, with 5000 as the default.
	 */
	private static int CRASH_ANR_SEC = 5000;

	/**
	 * Post-incremented on each doVHPTest call; its remainder mod 3 chooses between the two
	 * branches.
	 */
	private static int vhpCnt;

	/**
	 * Holds the last thread started by doMapSetTest; a new call replaces the reference without
	 * waiting for the previous thread.
	 */
	private static Thread mapSetTestThread;

	/**
	 * Places one marker with the FMR_1.png icon at a random offset from the current GPS position
	 * on every map view that has a Mapviewer.
	 */
	public static void doBlitzerTest(RouteGuidanceManager routeGuidanceManager) {

		// Nothing is drawn while route guidance is running.
		if (routeGuidanceManager.isRouteGuidanceActive() == true) {
			return;
		}

		// The counter is never reset, so after 501 calls every later call first clears all shown
		// waypoints.
		if (blitzerTestCnt++ > 500) {

			{
				IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
				for (IwMapView mapView : mapViews) {
					Mapviewer mapviewer = mapView.getMapviewer();
					if (mapviewer != null) {
						mapviewer.hideAllWaypoints();
					}
				}
			}
		}

		Position pos = Waypoint.createCurrentGPSPosWaypoint().getPosition();

		Waypoint poi = new Waypoint();

		// Seeded from the clock; two calls in the same millisecond get the same offsets.
		Random r = new Random(System.currentTimeMillis());
		double rand = r.nextDouble();
		double posNeg = 1;
		// One sign is used for both axes, so the marker always lands in the north-east or
		// south-west quadrant, up to 300 units from the position on each axis.
		if (rand > 0.5) {
			posNeg = -1;
		}
		rand = r.nextDouble();
		pos.setXCoord(pos.getXCoord() + posNeg * rand * 300);

		rand = r.nextDouble();
		pos.setYCoord(pos.getYCoord() + posNeg * rand * 300);

		poi.setPosition(pos);

		poi.setPoiIcon("FMR_1.png");

		IwMapView[] mapViews1 = IwMapViewManager.Instance().getAllIwMapViews();
		for (IwMapView mapView : mapViews1) {
			Mapviewer mapviewer = mapView.getMapviewer();
			if (mapviewer != null) {
				mapviewer.showWaypoint(poi, true);
			}
		}
	}

	/**
	 * After a 2-second delay on the main thread, marks points along the current route with
	 * FMR_1.png markers, provided the API is initialized and a route exists.
	 */
	public static void doBlitzerTestOnRoute() {

		Handler poiHandler = new Handler(Looper.getMainLooper());
		poiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (ApiHelper.Instance().isApiInitialized() == false) {
					return;
				}
				final Iterable<Polygon> routePolys = Navigation.getCurrentRoute();
				if (routePolys == null) {
					return;
				}

				// The marker work is handed to ApiHelper's queue rather than run directly in the
				// Handler callback.
				ApiHelper.Instance().queueApiCall(new Runnable() {

					@Override
					public void run() {

						{
							IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
							for (IwMapView mapView : mapViews) {
								Mapviewer mapviewer = mapView.getMapviewer();
								if (mapviewer != null) {
									mapviewer.hideAllWaypoints();
								}
							}
						}

						// Distances are measured from this point until the first marker is placed;
						// each later marker becomes the new reference.
						Point posLast = new Point(0, 0);
						for (Polygon routePoly : routePolys) {
							for (Point pos : routePoly.getPoints()) {

								// Inside each polygon only the first point farther than 1000 from
								// the last marker gets a marker; the break then moves on to the
								// next polygon, so each polygon gets at most one.
								if (PositionHelper.calcDistance(posLast, pos) > 1000) {

									Waypoint poi = new Waypoint();
									poi.setPosition(new Position(pos.getXCoord(), pos.getYCoord()));
									poi.setPoiIcon("FMR_1.png");

									IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
									for (IwMapView mapView : mapViews) {
										Mapviewer mapviewer = mapView.getMapviewer();
										if (mapviewer != null) {
											mapviewer.showWaypoint(poi, true);
										}
									}

									posLast = pos;
									break;
								}
							}
						}
					}
				});
			}
		}, 2000);
	}

	/**
	 * Runs InternalHelper.startMapSetTest on a background thread named MapSetTestThread, with
	 * debug logging and the MAPSETTEST log category switched on first.
	 */
	public static void doMapSetTest(final String path) {

		mapSetTestThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Thread.currentThread().setName("MapSetTestThread");
				Logging.enableDebugLogging();
				Logging.configureLogCategory("MAPSETTEST", 1000);
				InternalHelper.startMapSetTest(path);
				Timber.d("test finished");
			}
		});

		mapSetTestThread.start();
	}

	/**
	 * Called repeatedly, it steps through 15 fixed WGS84 positions and zooms out at each one
	 * before moving on. The city index is shared with doMapviewerJumpTest.
	 */
	public static void doMapviewerBigCitiesTest() {

		// The first zoom step of each city turns off location tracking and sets a north-up 2D
		// view, so that later centering is not overridden.
		if (mapviewerJumpZoomTestCnt == 1) {

			IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
			for (IwMapView mapView : mapViews) {
				Mapviewer mapviewer = mapView.getMapviewer();
				if (mapviewer != null) {
					mapviewer.enableLocationTracking(false, 10000);
					mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
				}
			}
		}

		Position testPos = null;
		switch (mapviewerJumpTestCnt) {
		case 0:
			testPos = new Position(7.0967, 50.7321);
			break;
		case 1:
			testPos = new Position(6.9580, 50.9392);
			break;
		case 2:
			testPos = new Position(13.3951, 52.5133);
			break;
		case 3:
			testPos = new Position(9.9458, 53.5519);
			break;
		case 4:
			testPos = new Position(11.5809, 48.1371);
			break;
		case 5:
			testPos = new Position(0.0, 51.5);
			break;
		case 6:
			testPos = new Position(2.3, 48.9);
			break;
		case 7:
			testPos = new Position(-3.7, 40.4);
			break;
		case 8:
			testPos = new Position(2.2, 41.4);
			break;
		case 9:
			testPos = new Position(12.5, 41.9);
			break;
		case 10:
			testPos = new Position(23.7, 38.0);
			break;
		case 11:
			testPos = new Position(29.0, 41.0);
			break;
		case 12:
			testPos = new Position(16.4, 48.2);
			break;
		case 13:
			testPos = new Position(18.6, 54.3);
			break;
		case 14:
			testPos = new Position(37.6, 55.8);
			break;
		// Past the last city the index wraps to 0 and this call returns without moving the map;
		// the next call starts again at the first city.
		default:
			mapviewerJumpTestCnt = 0;
		}

		if (testPos == null) {
			return;
		}

		Position pos = Projection.WGS84ToInternalCoordinates(testPos);

		IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
		for (IwMapView mapView : mapViews) {
			Mapviewer mapviewer = mapView.getMapviewer();
			if (mapviewer != null) {
				mapviewer.setCenterPoint(pos);
			}
		}

		// zoom

		if (mapviewerJumpZoomTestCnt < 100) {

			double zoomMulti = 1;
			// Viewing distance is count × 300 × multiplier, e.g. count 60 gives 60 × 300 × 1.5 =
			// 27000, and count 80 gives 80 × 300 × 2 = 48000.
			if (mapviewerJumpZoomTestCnt > 70) {
				zoomMulti = 2;
			} else if (mapviewerJumpZoomTestCnt > 50) {
				zoomMulti = 1.5;
			}

			IwMapView[] mapViews2 = IwMapViewManager.Instance().getAllIwMapViews();
			for (IwMapView mapView : mapViews2) {
				Mapviewer mapviewer = mapView.getMapviewer();
				if (mapviewer != null) {
					mapviewer.setViewingDistance(mapviewerJumpZoomTestCnt * 300 * zoomMulti, false);
				}
			}

			mapviewerJumpZoomTestCnt++;
		} else {

			// The 100th step only re-centers on the same city, then resets the zoom and advances
			// to the next city.
			mapviewerJumpZoomTestCnt = 1;
			mapviewerJumpTestCnt++;
		}

	}

	/**
	 * Moves every map view to a new center on each call: five fixed positions first, then a
	 * diagonal walk in 0.05-degree steps.
	 */
	public static void doMapviewerJumpTest() {

		// Setup runs only on the very first step, since the counter is never reset here;
		// doMapviewerBigCitiesTest can, however, set it back to 0.
		if (mapviewerJumpTestCnt == 0) {

			IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
			for (IwMapView mapView : mapViews) {
				Mapviewer mapviewer = mapView.getMapviewer();
				if (mapviewer != null) {
					mapviewer.enableLocationTracking(false, 10000);
					mapviewer.setPerspective(MapPerspective.PERSPECTIVE_2D_NORTHWARD);
					mapviewer.setViewingDistance(1700, false);
				}
			}
		}

		Position testPos;
		switch (mapviewerJumpTestCnt) {
		case 0:
			testPos = new Position(7.0967, 50.7321);
			break;
		case 1:
			testPos = new Position(6.9580, 50.9392);
			break;
		case 2:
			testPos = new Position(13.3951, 52.5133);
			break;
		case 3:
			testPos = new Position(9.9458, 53.5519);
			break;
		case 4:
			testPos = new Position(11.5809, 48.1371);
			break;
		default:
			// For example, count 10 gives longitude 7.5 and latitude 49.5; the walk has no end and
			// keeps growing with the counter.
			double pos1 = mapviewerJumpTestCnt * 0.05 + 7;
			double pos2 = mapviewerJumpTestCnt * 0.05 + 49;
			testPos = new Position(pos1, pos2);
		}

		mapviewerJumpTestCnt++;

		Position pos = Projection.WGS84ToInternalCoordinates(testPos);

		IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
		for (IwMapView mapView : mapViews) {
			Mapviewer mapviewer = mapView.getMapviewer();
			if (mapviewer != null) {
				mapviewer.setCenterPoint(pos);
			}
		}

	}
	/**
	 * Each call does one of three randomly chosen actions on all map views: re-center near the GPS
	 * position, turn on tracking, or set a random viewing distance below 5000.
	 */
	public static void doMapviewerTest() {

		// The product is never negative, so the remainder is always 0, 1 or 2.
		switch ((int) (Math.random() * Integer.MAX_VALUE) % 3) {
		case 0: {
			Position pos = Waypoint.createCurrentGPSPosWaypoint().getPosition();

			// Both offsets are positive, so the new center always lies in the +X/+Y direction from
			// the GPS position, up to 50000 units on each axis.
			pos.setXCoord(pos.getXCoord() + (Math.random() * 50000));
			pos.setYCoord(pos.getYCoord() + (Math.random() * 50000));

			IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
			for (IwMapView mapView : mapViews) {
				Mapviewer mapviewer = mapView.getMapviewer();
				if (mapviewer != null) {
					mapviewer.setCenterPoint(pos);
				}
			}
			break;

		}
		case 1: {
			IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
			for (IwMapView mapView : mapViews) {
				Mapviewer mapviewer = mapView.getMapviewer();
				if (mapviewer != null) {
					mapviewer.enableLocationTracking(true, 10000);
				}
			}
			break;

		}
		case 2: {
			IwMapView[] mapViews = IwMapViewManager.Instance().getAllIwMapViews();
			for (IwMapView mapView : mapViews) {
				Mapviewer mapviewer = mapView.getMapviewer();
				if (mapviewer != null) {
					mapviewer.setViewingDistance(Math.random() * 5000, false);
				}
			}
			break;
		}
		}
	}

	/**
	 * Rotates the allowed computation site on each call.
	 */
	public static void doRoutingModeTest() {

		// The counter is incremented before use, so the first call selects ONBOARD, then OFFBOARD,
		// then BOTH, and so on.
		routingModeTestCnt++;
		if (routingModeTestCnt >= 3) {
			routingModeTestCnt = 0;
		}
		
		switch (routingModeTestCnt) {
		case 0: {
			Navigation.setAllowedComputationSite(ComputationSite.BOTH);
			break;
		}
		case 1: {
			Navigation.setAllowedComputationSite(ComputationSite.ONBOARD);
			break;
		}
		case 2: {
			Navigation.setAllowedComputationSite(ComputationSite.OFFBOARD);
			break;
		}
		}
	}

	/**
	 * Only every 15th call has an effect; it then picks one of three routing types at random.
	 */
	public static void doRoutingTest() {

		routingTestCnt++;
		if (routingTestCnt % 15 != 0) {
			return;
		}
		routingTestCnt = 0;

		// getByInt may find no type for the index; in that case the routing type stays as it is.
		RoutingType routingType = RoutingType.getByInt((int) (Math.random() * Integer.MAX_VALUE) % 3);
		if (routingType == null) {
			return;
		}

		Navigation.setRoutingType(routingType);
	}

	/**
	 * Switches the active vehicle profile. Two calls out of every three activate the TRUCK_HIGHWAY
	 * profile; the other picks a profile by random index.
	 */
	public static void doVHPTest() {

		// The index range comes from the number of VehicleTypeApp values, not from the number of
		// profiles the iterator yields.
		int rand = (int) (Math.random() * Integer.MAX_VALUE) % VehicleTypeApp.values().length;
		VehicleProfile truckProfile = null;
		Iterator<VehicleProfile> vhpIterator = VehicleProfile.getVehicleProfileIterator().iterator();
		while (vhpIterator.hasNext()) {
			VehicleProfile hFPprofile = vhpIterator.next();

			VehicleTypeApp type = VehicleTypeApp.nameOf(hFPprofile.getProfileName());
			if (type != null) {
				if (type == VehicleTypeApp.TRUCK_HIGHWAY) {

					truckProfile = hFPprofile;
					break;
				}
			}
		}

		// Because of the post-increment, calls with vhpCnt 0, 3, 6, … take the random branch and
		// all others the truck branch.
		if (vhpCnt++ % 3 > 0) {

			if (truckProfile != null) {
				truckProfile.setAsActiveProfile();
			}

			Navigation.setRouteAvoidFerry(!Navigation.getRouteAvoidHighway());

		} else {

			VehicleProfile vpProfile = null;

			vhpIterator = VehicleProfile.getVehicleProfileIterator().iterator();
			while (true) {

				// no profile is chosen if the random index is past the end
				if (!vhpIterator.hasNext()) {
					vpProfile = null;
					break;
				}

				vpProfile = vhpIterator.next();
				// This stops on the element at zero-based position rand; for example, rand 2
				// selects the third profile.
				if (rand-- == 0) {

					break;
				}
			}

			if (vpProfile == null) {
				return;
			}

			vpProfile.setAsActiveProfile();
		}
	}

	public static int getCrashAnrSec() {
		return CRASH_ANR_SEC;
	}

	/**
	 * Maps 0 to 3 to the Latin, Arabic, Hebrew and Chinese variants; any other ID yields null.
	 */
	public static Waypoint getRandomCity(int langID) {

		switch (langID) {
		case 0: {
			return getRandomCity();
		}
		case 1: {
			return getRandomCityArabic();
		}
		case 2: {
			return getRandomCityHebrew();
		}
		case 3: {
			return getRandomCityChinese();
		}
		}
		return null;
	}

	/**
	 * Runs an onboard city search with one random letter from A to Z in the selected country and
	 * returns one of the first 24 matches.
	 */
	public static Waypoint getRandomCity() {

		char chK = (char) ((int) (Math.random() * Integer.MAX_VALUE) % 26 + 65);
		String randStr = Character.toString(chK);

		String country = GeocoderHelper.getSelectedCountry();
		// A selected country of "*" becomes an empty country filter.
		if (country.equals("*")) {
			country = "";
		}
		Task<Iterable<Waypoint>> task = Geocoder.listCities(randStr, country);

		Iterable<Waypoint> list = null;
		if (task != null) {

			// Blocks the calling thread until the geocoder task finishes; any result other than OK
			// is treated as no list.
			task.join();
			ApiError err = task.getReturnValue();
			if (err == ApiError.OK) {

				list = task.getResult();
			}
		}

		// rand ends up in 1..24 because 0 is raised to 1.
		int rand = (int) (Math.random() * Integer.MAX_VALUE) % 25;
		if (rand == 0) {
			rand++;
		}

		Waypoint wp = null;
		if (list == null) {
			return null;
		}
		// Keeps the last element seen before the counter runs out, i.e. the rand-th match (for
		// rand 3, the third); a shorter list yields its last element, and an empty list yields
		// null.
		for (Waypoint listWp : list) {

			if (rand-- <= 0) {
				break;
			}
			wp = listWp;
		}
		return wp;
	}

	public static Waypoint getRandomCityArabic() {

		// The search string is one of 27 consecutive code points starting at 0x0620; the query and
		// selection then work as in getRandomCity.
		int rand = (int) (Math.random() * Integer.MAX_VALUE) % 27 + 0x0620;
		char[] chars = Character.toChars(rand);
		String randStr = new String(chars);

		String country = GeocoderHelper.getSelectedCountry();
		if (country.equals("*")) {
			country = "";
		}
		Task<Iterable<Waypoint>> task = Geocoder.listCities(randStr, country);

		Iterable<Waypoint> list = null;
		if (task != null) {

			task.join();
			ApiError err = task.getReturnValue();
			if (err == ApiError.OK) {

				list = task.getResult();
			}
		}

		rand = (int) (Math.random() * Integer.MAX_VALUE) % 25;
		if (rand == 0) {
			rand++;
		}

		Waypoint wp = null;
		if (list == null) {
			return null;
		}
		for (Waypoint listWp : list) {

			if (rand-- <= 0) {
				break;
			}
			wp = listWp;
		}
		return wp;
	}

	public static Waypoint getRandomCityChinese() {

		// The search string is one of 256 consecutive code points starting at 0x4E00; the rest
		// matches getRandomCity.
		int rand = (int) (Math.random() * Integer.MAX_VALUE) % 256 + 0x4E00;
		char[] chars = Character.toChars(rand);
		String randStr = new String(chars);

		String country = GeocoderHelper.getSelectedCountry();
		if (country.equals("*")) {
			country = "";
		}
		Task<Iterable<Waypoint>> task = Geocoder.listCities(randStr, country);

		Iterable<Waypoint> list = null;
		if (task != null) {

			task.join();
			ApiError err = task.getReturnValue();
			if (err == ApiError.OK) {

				list = task.getResult();
			}
		}

		rand = (int) (Math.random() * Integer.MAX_VALUE) % 25;
		if (rand == 0) {
			rand++;
		}

		Waypoint wp = null;
		if (list == null) {
			return null;
		}
		for (Waypoint listWp : list) {

			if (rand-- <= 0) {
				break;
			}
			wp = listWp;
		}
		return wp;
	}

	public static Waypoint getRandomCityHebrew() {

		// The search string is one of 27 consecutive code points starting at 0x05D0; the rest
		// matches getRandomCity.
		int rand = (int) (Math.random() * Integer.MAX_VALUE) % 27 + 0x05D0;
		char[] chars = Character.toChars(rand);
		String randStr = new String(chars);

		String country = GeocoderHelper.getSelectedCountry();
		if (country.equals("*")) {
			country = "";
		}
		Task<Iterable<Waypoint>> task = Geocoder.listCities(randStr, country);

		Iterable<Waypoint> list = null;
		if (task != null) {

			task.join();
			ApiError err = task.getReturnValue();
			if (err == ApiError.OK) {

				list = task.getResult();
			}
		}

		rand = (int) (Math.random() * Integer.MAX_VALUE) % 25;
		if (rand == 0) {
			rand++;
		}

		Waypoint wp = null;
		if (list == null) {
			return null;
		}
		for (Waypoint listWp : list) {

			if (rand-- <= 0) {
				break;
			}
			wp = listWp;
		}
		return wp;
	}

	/**
	 * Builds a two-letter city query from a random letter A–Z and a vowel, in either order (for
	 * example "Ka" or "aK"), sends it to the online geocoder, and reports a single pick, or null,
	 * to the listener.
	 */
	public static void getRandomCityOffboard(String country,
			final OnlineGeocodingFinishedListener l) {
		char chK = (char) ((int) (Math.random() * Integer.MAX_VALUE) % 26 + 65);
		String randStr = Character.toString(chK);

		int rand = (int) (Math.random() * Integer.MAX_VALUE) % 5;
		String vocab = "";

		switch (rand) {
		case 0:
			vocab = "a";
			break;
		case 1:
			vocab = "e";
			break;
		case 2:
			vocab = "i";
			break;
		case 3:
			vocab = "o";
			break;
		case 4:
			vocab = "u";
			break;
		}

		Waypoint wp = new Waypoint();
		if ((int) (Math.random() * Integer.MAX_VALUE) % 2 == 0) {
			wp.setCity(randStr + vocab);
		} else {
			wp.setCity(vocab + randStr);
		}
		wp.setCountry(country);

		OnlineGeocoder task = new OnlineGeocoder(wp,
				new OnlineGeocodingFinishedListener() {

					@Override
					public void onGeocodingFinished(List<Waypoint> wpList) {

						if (wpList == null || wpList.isEmpty()) {
							l.onGeocodingFinished(null);
						} else {
							// r is 1..9, and the pick follows the same counting as getRandomCity:
							// the r-th match, or the last if fewer.
							int r = (int) (Math.random() * Integer.MAX_VALUE) % 10;
							if (r == 0) {
								r++;
							}

							Waypoint wp = null;
							for (Waypoint listWp : wpList) {

								if (r-- <= 0) {
									break;
								}
								wp = listWp;
							}
							// The geocoder's own list is emptied and reused to carry the single
							// chosen waypoint.
							wpList.clear();
							wpList.add(wp);
							l.onGeocodingFinished(wpList);
						}
					}
				},
				MaptripApplication.Instance().getApplicationContext());
		task.doQuery();
	}

	/**
	 * Returns a WGS84 position uniformly distributed within radiusInMeters of point, where point's
	 * X is longitude and Y is latitude in degrees.
	 */
	public static Position getRandomLocation(Position point, int radiusInMeters) {

		// Metres per degree, used to convert the radius, e.g. 1110 m gives a radius of 0.01
		// degrees.
		final int earthRadius = 111000;
		final float radiusE = (float) radiusInMeters / earthRadius;

		Random random = new Random();

		// Convert radius from meters to degrees.

		double u = random.nextDouble();
		double v = random.nextDouble();
		// The square root of u spreads points evenly over the disc's area instead of crowding them
		// near the center.
		double w = radiusE * Math.sqrt(u);
		double t = 2 * Math.PI * v;
		double x = w * Math.cos(t);
		double y = w * Math.sin(t);

		// Adjust the x-coordinate for the shrinking of the east-west distances.
		double new_x = x / Math.cos(Math.toRadians(point.getYCoord()));

		double foundLongitude = new_x + point.getXCoord();
		double foundLatitude = y + point.getYCoord();

		// The factory takes latitude first and longitude second.
		Position randomPoint = Position.createWGS84Position(foundLatitude,
				foundLongitude);
		return randomPoint;
	}

	/**
	 * Writes a complete call stack when a test is active and the given Intent carries the
	 * writedump extra.
	 */
	public static void handleDumpIntent(Intent intent) {

		if (testStartIntent == null) {
			return;
		}

		if (intent == null) {
			return;
		}
		if (intent.hasExtra("writedump")) {

			Util.writeCompleteCallstack();
		}
	}

	/**
	 * Applies the test launch Intent: it records the GPS log replay choice, sets settings and
	 * feature flags, and sets the static switches. Only the first call is honored.
	 */
	public static void handleTestIntent(final Intent intent,
			AppSettingsManager settingsManager, FeatureManager featureManager,
			SystemManager systemManager) {

		// Once an Intent has been stored, later calls are ignored; a null Intent stores nothing,
		// so a later call can still activate the test.
		if (testStartIntent != null) {
			return;
		}

		testStartIntent = intent;
		if (intent == null) {
			return;
		}

		try {

			String maptripDir = systemManager.searchMaptripRootDir() + "/"
					+ SystemManager.getMaptripDir() + "/";

			String gpsLogDir = maptripDir + "user/gpslog/";
			String gpsLogFile;
			// The log file is only used when its canonical path lies below user/gpslog/; names
			// such as "../x" are rejected.
			if ((gpsLogFile = intent.getStringExtra("gpslog")) != null
					&& isInsideDir(gpsLogDir, gpsLogFile)) {

				locManager = new IwLocationManagerLog(maptripDir + "user/gpslog/" + gpsLogFile,
						LocationLogMode.APP);
			}
			// If both extras are present, the looping replay replaces the one-shot replay.
			if ((gpsLogFile = intent.getStringExtra("gpslogloop")) != null
					&& isInsideDir(gpsLogDir, gpsLogFile)) {

				locManager = new IwLocationManagerLog(maptripDir + "user/gpslog/" + gpsLogFile,
						LocationLogMode.APP, true);
			}

			// Every flag is set from whether its extra is present, so an absent extra switches the
			// setting off instead of leaving it unchanged.
			settingsManager.setDevTestBlitzer(intent.hasExtra("blitzer"));

			settingsManager.setDevTestFuelstation(intent.hasExtra("fuelstation"));

			settingsManager.setDevTestMapviewer(intent.hasExtra("mapviewer"));

			settingsManager.setDevTestRouting(intent.hasExtra("routing"));

			settingsManager.setDevTestOrientationChange(intent.hasExtra("orientation"));

			// One extra enables both memory logging and the debug view.
			boolean memlog = intent.hasExtra("memorylog");
			settingsManager.setDevMemoryLogging(memlog);
			settingsManager.setDevDebugView(memlog);

			settingsManager.setDevHttpStatistics(intent.hasExtra("httpstats"));

			settingsManager.setDevTestBadGps(intent.hasExtra("badgps"));

			settingsManager.setDevTestBadNetwork(intent.hasExtra("badnetwork"));

			settingsManager.setDevTestRoutingMode(intent.hasExtra("routingmode"));

			settingsManager.setDeveloperTestNewMapviewer(intent.hasExtra("newmapviewer"));

			settingsManager.setDevTestPoiWarner(intent.hasExtra("poiwarner"));
			
			if (intent.hasExtra("disableRouteDataManager")) {
				featureManager.setFeature(Feature.ROUTEDATAMANAGER, false);
			}
			
			crashOnANR = intent.hasExtra("crashOnANR");
			
			mute = intent.hasExtra("mute");
			
			isStrictMode = intent.hasExtra("strictMode");
			
			disableMenuButton = intent.hasExtra("disableMenuButton");
			disableStartActivity = intent.hasExtra("disableStartActivity");
			
			CRASH_ANR_SEC = intent.getIntExtra("crashanrsec", 5000);
			
			if( intent.hasExtra("debugall")) {
				
				{
					
					//interne wert als debug deklarieren
			        BuildConfig.setDebugAll();
			        
			        //public-API wert als debug deklarieren
			        BuildConfigAPI.setDebugAll();
				}
			}
			

		} catch (Exception e) {
			// Any exception, e.g. from resolving the root directory, skips all the steps after it
			// in the try block; the error is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Both paths are made canonical, which resolves ".." and, where the platform allows, links,
	 * before the prefix test.
	 */
	private static boolean isInsideDir(String baseDir, String fileName) throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		File file = new File(base, fileName).getCanonicalFile();
		// The appended separator requires the file to be strictly inside the base, so the base
		// itself or a sibling like "gpslog2" does not match.
		return file.getPath().startsWith(base.getPath() + File.separator);
	}

	/**
	 * Performs the test steps that need an initialized API. The caller must run handleTestIntent
	 * first, otherwise nothing happens.
	 */
	public static void handleTestIntentAfterApiInit(Activity activity) {

		if (testStartIntent == null) {
			return;
		}

		try {

			// The replay manager is installed before location updates are enabled.
			if (locManager != null) {

				ApiHelper.Instance().setLocationManager(locManager);
				locManager.enableLocationUpdates();
			}

			String routeUpdateIntervalStr = testStartIntent.getStringExtra("routeupdate");
			if (routeUpdateIntervalStr != null) {
				InternalHelper.setRouteUpdateInterval(routeUpdateIntervalStr);
			}

			{
				String routingMode = testStartIntent.getStringExtra("routingmode");
				if( routingMode != null ) {

					// Matching ignores case, and values other than onboard, offboard or hybrid
					// leave the computation site unchanged.
					if( routingMode.equalsIgnoreCase("onboard") == true ) {
						
						Navigation.setAllowedComputationSite(ComputationSite.ONBOARD);
						
					} else if( routingMode.equalsIgnoreCase("offboard") == true ) {
						
						Navigation.setAllowedComputationSite(ComputationSite.OFFBOARD);
						
					} else if( routingMode.equalsIgnoreCase("hybrid") == true ) {
						
						Navigation.setAllowedComputationSite(ComputationSite.BOTH);
					}
				}
			}
			
			String destination = testStartIntent.getStringExtra("destination");
			if (destination != null) {

				Waypoint wp = new Waypoint();
				wp.setCity(destination);

				// The destination extra is used as a city name, geocoded, and the result is passed
				// to the map activity along with the api_test and alternative flags.
				Waypoint wpDest = GeocoderHelper.listAndGeocodeSingleAddress(wp);

				Intent startIntent = new Intent(activity, MaptripApplication.getMapActivity());
				startIntent.putExtra("waypoint_direct", wpDest);
				startIntent.putExtra("api_test", true);
				startIntent.putExtra("alternative", false);

				activity.startActivity(startIntent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True once handleTestIntent has stored a non-null Intent; it never becomes false again.
	 */
	public static boolean isActive() {
		return testStartIntent != null;
	}

	public static boolean isCrashOnANR() {
		return crashOnANR;
	}

	public static boolean isDisableMenuButton() {
		return disableMenuButton;
	}

	public static boolean isDisableStartActivity() {
		return disableStartActivity;
	}

	public static boolean isMute() {
		return mute;
	}
	public static boolean isStrictMode() {
		return isStrictMode;
	}

	/**
	 * Returns early when ApiHelper.Instance() is null; otherwise it does nothing either.
	 */
	public static void saveMapviewerScreenShot(String filename) {

		if (ApiHelper.Instance() == null) {
			return;
		}
	}
}
