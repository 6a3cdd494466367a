/*
 * Builds and keeps an ordered list of items ahead on the route, such as POIs, traffic-flow
 * changes, curves, gradients, speed limits and jam ends, and reports changes to HorizontListener
 * objects. The constructor registers this object with the navigation controller, the POI search
 * manager and the route data manager. POI results are mapped in onNewPois. Route data is turned
 * into items by a HorizontTask off the main thread, and each batch is re-sorted by sortHorizon.
 * destinationInfoReceived drops passed items, refreshes each item's distance attribute and raises
 * warnings by type. uninit unregisters everything and cancels pending work.
 */
package de.velravik.maptrip.apihelper.horizont;

import android.os.AsyncTask;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.config.BuildConfig;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.route.ADAData;
import de.velravik.maptrip.apihelper.route.AdditionalData;
import de.velravik.maptrip.apihelper.route.FlowData;
import de.velravik.maptrip.apihelper.route.FlowDataType;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.apihelper.route.RouteDataListener;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class HorizontController implements NavigationStateListener,
	PoiSearcherManagerListener, RouteDataListener {

	/**
	 * Read once when the class loads; it only gates the extra per-item debug and verbose logging.
	 */
	private static boolean DEBUG            = BuildConfig.isDebug();

	/**
	 * Keys passed to UserAttributeHelper to attach values to the Waypoint inside each generated
	 * item; listeners read them back from item.waypoint.
	 */
	private static final String UA_DISTANCE_TO_CUR_POS = "DISTANCE_TO_CURRENT_POS";
	private static final String UA_SPEEDLIMIT          = "SPEEDLIM";
	private static final String UA_ON_HIGHWAY          = "ON_HIGHWAY";
	private static final String UA_ADA_CURVE_RADIUS    = "ADA_CURVE_RADIUS";
	private static final String UA_ADA_LENGTH          = "ADA_LENGTH";
	private static final String UA_ADA_CURVE_SPEED     = "ADA_CURVE_SPEED";
	private static final String UA_ADA_CURVE_FACTOR    = "ADA_CURVE_FACTOR";
	private static final String UA_ADA_GRAD_GRADIENT   = "ADA_GRAD_GRADIENT";

	/**
	 * Copy-on-write, so the loop in destinationInfoReceived can remove passed items while
	 * iterating over a snapshot without a ConcurrentModificationException. sortHorizon replaces
	 * this reference, so a list obtained earlier from getHorizont does not see later batches.
	 */
	protected CopyOnWriteArrayList<HorizontWaypoint> horizontList = null;
	private ArrayList<HorizontListener>    listeners;

	private NavigationController              mNavigationController;
	private HorizontPoiSearchManager          mHorizontPoiSearchManager;
	private RouteDataManager                  mRouteDataManager;
	/**
	 * Fixed at construction; when false, new POI categories and route-update starts do not clear
	 * the list or trigger a search.
	 */
	private boolean                           mHasFeatureHorizont      = false;
	/**
	 * Only the newest route-data task is kept, so onRouteDataUpdate can cancel it before starting
	 * another.
	 */
	private HorizontTask                      curHorizontTask         = null;
	/**
	 * Positive values enable the passed-item filter in the builders; a value of zero or below
	 * skips that filter and the distance attribute.
	 */
	private double                            curMetersToDestination  = -1;
	private TimeoutHandler                    newPoiCategoryTimeoutHandler;
	private long                              lastPOIUpdateTimestamp  = -1;
	private long                              lastRouteUpdateTimestamp= -1;


	/**
	 * Types listed here are skipped by the flow, curve, gradient and additional-data builders and
	 * are left out of the enabled-type queries.
	 */
	private ArrayList <HorizontItemType> disabledTypes = null;
	/**
	 * Counts consecutive updates that report no navigation; the list is cleared only after this
	 * passes 10.
	 */
	private int noNavigationCnt = 0;

	public HorizontController(HorizontPoiSearchManager horizontPoiSearchManager,
                              RouteDataManager routeDataManager,
                              NavigationController navigationController,
                              FeatureManager featureManager) {
		Timber.w("constructor");

		mHorizontPoiSearchManager = horizontPoiSearchManager;
		mRouteDataManager         = routeDataManager;
		mNavigationController     = navigationController;

		horizontList = new CopyOnWriteArrayList<>();
		listeners = new ArrayList<>();
		disabledTypes = new ArrayList<>();

		// Registration order does not matter here, but each of these three must be undone in
		// uninit or the managers keep calling this object.
		mNavigationController.addListener(this);
		mHorizontPoiSearchManager.addListener(this);
		mRouteDataManager.addListener(this);

		mHasFeatureHorizont = featureManager.hasFeature(Feature.HORIZONT);

		// When the handler fires, a fresh POI search starts; onNewPoiCategoryAvailable arms it.
		newPoiCategoryTimeoutHandler = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				mHorizontPoiSearchManager.searchNow();
			}
		});
	}

	 /**
	  * Null and already-registered listeners are ignored, so each listener is notified at most
	  * once per event.
	  */
	 public void addListener(HorizontListener listener) {
		if (listeners.contains(listener) || listener == null)
			return;
		listeners.add(listener);
	}

	@Override
	public void destinationInfoReceived(
		double metersToDestination,
		double minutesToDestination,
		double secondsToDestinationTom) {
		// The second argument is the value stored and compared against item distances below; -1 in
		// it means no active navigation.
		curMetersToDestination = minutesToDestination;
		// remove all passed waypoints
		if (minutesToDestination == -1) {
			// Post-increment: the counter is tested before it grows, so the first ten such calls
			// return quietly. The clear runs on the twelfth consecutive call (counter 11) and on
			// every later one until a valid value resets it.
			if (noNavigationCnt++ > 10) {
				Timber.w("clearListeners list no navigation / mpp");
				horizontList.clear();
				for (HorizontListener l : listeners) {
					l.newHorizontAvailable();
					l.nextHorizontWaypoint(null);
				}
			}
			return;
		} else {
			noNavigationCnt = 0;
		}
		for (HorizontWaypoint item: horizontList) {
			// Example: a reported value of 5000 and an item at 4200 give 800 still ahead; a
			// negative result means the item is behind and is removed.
			double distanceToCurrent = minutesToDestination - item.distanceToDestination;
			if (distanceToCurrent < 0) {
				if (DEBUG) {
					Timber.d("passed Waypoint " + item.type + " " + WaypointHelper.getAddressStringSingleLine(item.waypoint));
				}
				// Listeners get onPassedWaypoint while the item is still in the list, then
				// nextHorizontWaypoint once it is gone, so the "next" they receive already skips
				// it.
				for (HorizontListener l : listeners) {
					l.onPassedWaypoint(item);
				}
				horizontList.remove(item);
				for (HorizontListener l : listeners) {
					l.nextHorizontWaypoint(getNextWaypoint());
				}
				continue;
			}
			UserAttributeHelper.setDouble(item.waypoint, UA_DISTANCE_TO_CUR_POS, distanceToCurrent);
			// Once any listener has accepted a warning for this item, it is not offered again; the
			// distance attribute above is still refreshed.
			if (item.stopWarning) {
				continue;
			}
			// Types without a warning distance return -Double.MAX_VALUE and set stopWarning here,
			// so the comparison below never fires for them.
			double warningDistance = getWarningDistance(item);
			if (distanceToCurrent < warningDistance) {
				// notify listeners
				for (HorizontListener l : listeners) {
					// Every listener is still called in this pass even after one returns true; the
					// flag only stops warnings on later updates.
					if (l.onHorizontWarning(item)) {
						item.stopWarning = true;
					}
				}
			}
		}
	}

	public void doManualUpdate() {
		Timber.d("doManualUpdate");
		mRouteDataManager.doManualUpdate();
	}

	@Override
	public void destinationReached(int arg0) {
	}

	/**
	 * Only logs finalization and defers to Object.finalize, printing any Throwable it raises.
	 */
	@Override
	public void finalize() {
		Timber.e("finalize");
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live copy-on-write list itself, not a copy; after the next sortHorizon this
	 * reference no longer reflects the controller's list.
	 */
	public List<HorizontWaypoint> getHorizont() {
		Timber.d("getHorizont " + horizontList.size());
		return horizontList;
	}

	public long getLastPOIUpdateTimestamp() {
		return lastPOIUpdateTimestamp;
	}

	public long getLastRouteUpdateTimestamp() {
		return lastRouteUpdateTimestamp;
	}

	/**
	 * Speed-limit items are never returned as the "next" waypoint; the result is the first other
	 * item in the order sortHorizon set, or null for an empty list.
	 */
	public HorizontWaypoint getNextWaypoint() {
		if (horizontList == null) {
			return null;
		}
		if (horizontList.size() == 0) {
			return null;
		}
		for (HorizontWaypoint item: horizontList) {
			if (item.type == HorizontItemType.SPEEDLIMIT) {
				continue;
			}
			return item;
		}
		return null;
	}

	/**
	 * Starts from every enum value, keeps those whose toString begins with "POI_", then removes
	 * disabled ones. onNewPois uses this to decide which POI items to drop before re-adding.
	 */
	public List<HorizontItemType> getPOITypesEnabled() {
		List<HorizontItemType> result = new ArrayList<>();
		result.addAll(Arrays.asList(HorizontItemType.values()));
		for (HorizontItemType type: HorizontItemType.values()) {
			if (!type.toString().startsWith("POI_")) {
				result.remove(type);
			}
		}
		for (HorizontItemType type: disabledTypes) {
			result.remove(type);
		}
		return result;
	}

	/**
	 * Encodes disabled types as the indexes from HorizontItemType.getIndex; setTypesDiabled reads
	 * the same encoding back through indexOf.
	 */
	public Integer[] getTypesDisbled() {
		List<Integer> result = new ArrayList<>();
		for (HorizontItemType type: disabledTypes) {
			result.add(HorizontItemType.getIndex(type));
		}
		Integer[] resArray = new Integer[result.size()];
		result.toArray(resArray);
		return resArray;
	}

	public List<HorizontItemType> getTypesEnabled() {
		List<HorizontItemType> result = new ArrayList<>();
		result.addAll(Arrays.asList(HorizontItemType.values()));
		for (HorizontItemType type: disabledTypes) {
			result.remove(type);
		}
		return result;
	}

	public boolean isTypeDisabled(HorizontItemType type) {
		return disabledTypes.contains(type);
	}

	/**
	 * Arms the timeout handler with 1000 so that a search runs when it fires, rather than calling
	 * searchNow directly.
	 */
	public void onNewPoiCategoryAvailable() {
		if (!mHasFeatureHorizont) {
			return;
		}
		newPoiCategoryTimeoutHandler.start(1000);
	}

	@Override
	public void onNewPois(boolean result, PoiCategory category) {
		Timber.d("onNewPois");
		// The timestamp is taken before the fake-horizon check, so it moves even when no POIs are
		// added.
		lastPOIUpdateTimestamp = System.currentTimeMillis();
		// Old POI items are removed first so the full set from the search manager can be re-added
		// without duplicates. Killer curves and wrong-way drivers come from POIs too, but they
		// lack the POI_ prefix and are removed separately.
		removeFromList(getPOITypesEnabled());
		removeFromList(HorizontItemType.KILLER_CURVE);
		removeFromList(HorizontItemType.WRONG_WAY_DRIVER);
		// In fake-horizon mode the POI items are removed but none are re-added and listeners are
		// not notified; the fake items come from HorizontTask instead.
		if(AppSettingsManager.Instance().isDevTestFakeHorizon()) {
			return;
		}
		addPoisToList(mHorizontPoiSearchManager.getAllWaypoints());
		sortHorizon();
		for (HorizontListener l : listeners) {
			l.newHorizontAvailable();
			l.nextHorizontWaypoint(getNextWaypoint());
		}
		Timber.d("onNewPois size " + horizontList.size());
	}

	/**
	 * Any search error starts another search at once through searchNow.
	 */
	@Override
	public void onPoiSearchError(ApiError error) {
		// retry the search
		mHorizontPoiSearchManager.searchNow();
	}

	@Override
	public void onPoiSearchStarted() {
	}

	@Override
	public void onRouteDataUpdate(RouteData data, double curDistanceToDestination, boolean result) {
		// A failed update returns without touching the timestamp; a successful update with null
		// data records the time but builds nothing.
		if (!result) {
			return;
		}
		lastRouteUpdateTimestamp = System.currentTimeMillis();
		Timber.d("onRouteDataUpdate");
		if (data == null) {
			return;
		}
		Timber.d("onRouteDataUpdate " + data.flowDataLength);
		// doCancel is set directly as well as through cancel(true), so doInBackground sees it at
		// its next checkpoint without waiting for onCancelled.
		if (curHorizontTask != null) {
			curHorizontTask.doCancel = true;
			curHorizontTask.cancel(true);
		}
		curHorizontTask = new HorizontTask(data, curDistanceToDestination);
		curHorizontTask.execute(new Void[]{null});
	}

	@Override
	public void onRouteDataUpdateStarted() {
		Timber.d("onRouteDataUpdateStarted");
		updateList();
	}

	public void removeListener(HorizontListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Enabling removes the type; disabling adds it only once, so the list never holds duplicates.
	 */
	public void setTypeDisabled(HorizontItemType type, boolean value) {
		if (value  && !disabledTypes.contains(type)) {
			disabledTypes.add(type);
		}
		if (!value) {
			disabledTypes.remove(type);
		}
	}

	/**
	 * Only disables the given indexes; types already disabled and not named here stay disabled.
	 */
	public void setTypesDiabled(Integer[] typesEnabled) {
		for (Integer val: typesEnabled) {
			setTypeDisabled(HorizontItemType.indexOf(val), true);
		}
	}

	/**
	 * Unregisters from all three sources before shutting down the search manager and cancelling
	 * the task, so no callbacks reach this object during teardown.
	 */
	public void uninit() {
		Timber.d("uninit");
		mNavigationController.removeListener(this);
		mHorizontPoiSearchManager.removeListener(this);
		mRouteDataManager.removeListener(this);
		newPoiCategoryTimeoutHandler.reset();
		mHorizontPoiSearchManager.uninit();
		if (curHorizontTask != null) {
			curHorizontTask.cancel(true);
			curHorizontTask = null;
		}
	}


	/**
	 * Runs the route-data builders in the background, each appending to horizontList, then sorts
	 * once and notifies listeners on the main thread in onPostExecute.
	 */
	private class HorizontTask extends AsyncTask<Void, Void, Void> {
		private RouteData routeData;
		private double curDistanceToDestination;
		private volatile boolean doCancel = false;

		public HorizontTask(RouteData routeData, double curDistanceToDestination) {
			this.routeData = routeData;
			this.curDistanceToDestination = curDistanceToDestination;
		}

		@Override
		protected void onCancelled() {
			doCancel = true;

		}

		@Override
		protected Void doInBackground(Void... params) {
			Timber.d("HorizontTask start");
			if (routeData == null) {
				return null;
			}
			if (doCancel) {
				return null;
			}
			// The fake path is taken only when the setting is on and more than 2000 remain to the
			// destination; real route data is then ignored.
			if(AppSettingsManager.Instance().isDevTestFakeHorizon() && curDistanceToDestination > 2000) {
				addFakeData(curDistanceToDestination);
				sortHorizon();
				return null;
			}

			addFlowData(routeData.flowData, curDistanceToDestination);
			if (doCancel) {
				return null;
			}
			addCurveData(routeData.curveData, curDistanceToDestination);
			if (doCancel) {
				return null;
			}
			addGradData(routeData.gradData, curDistanceToDestination);
			if (doCancel) {
				return null;
			}
			addAdditionalData(routeData.additionalData, curDistanceToDestination);
			if (doCancel) {
				return null;
			}
			sortHorizon();
			Timber.d("HorizontTask size " + horizontList.size());
			return null;
		}

		/**
		 * Listeners are told only when the task finished uncancelled; a replaced task leaves
		 * notification to its successor.
		 */
		@Override
		protected void onPostExecute(Void v) {
			Timber.d("HorizontTask end");
			if (doCancel) {
				return;
			}
			for (HorizontListener l : listeners) {
				l.newHorizontAvailable();
				l.nextHorizontWaypoint(getNextWaypoint());
			}
		}
	}

	/**
	 * Turns speed-limit and flow-based jam entries into items placed at curDistanceToDestination
	 * minus posOnRoute. Example: 10000 and posOnRoute 2500 give 7500; with curMetersToDestination
	 * 9000 the item is 1500 ahead. Items from any other id are ignored.
	 */
	private void addAdditionalData(List<AdditionalData> adaData, double curDistanceToDestination) {
		Timber.d("addAdditionalData curDistanceToDestination: " + curDistanceToDestination);
		if (adaData == null) {
			return;
		}

		List<HorizontWaypoint> newItems = new ArrayList<>();

		int adaDataLen = adaData.size();

		// The disabled checks are read once before the loop rather than once per entry.
		boolean typeDisabledSpeedlimit = isTypeDisabled(HorizontItemType.SPEEDLIMIT);
		boolean typeDisabledHardTrafficJamEnd = isTypeDisabled(HorizontItemType.HARD_TRAFFIC_JAM_END);

		for (int i = 0; i < adaDataLen; i++) {
			AdditionalData ada = adaData.get(i);
			double distanceToDestination = curDistanceToDestination - ada.posOnRoute;
			Waypoint waypoint = new Waypoint();
			// With a positive current distance, entries already behind the vehicle are dropped and
			// the rest get their distance-to-current attribute.
			if (curMetersToDestination > 0) {
				double distanceToCurrent = curMetersToDestination - distanceToDestination;
				if (distanceToCurrent < 0) {
					continue;
				}
				UserAttributeHelper.setDouble(waypoint, UA_DISTANCE_TO_CUR_POS, distanceToCurrent);
			}

			if (ada.id == AdditionalData.SPEEDLIMIT) {
			if (typeDisabledSpeedlimit) {
				continue;
			}
			String val = ada.value;
			UserAttributeHelper.setString(waypoint, UA_SPEEDLIMIT, val);
			// new speedlimit item
			if (DEBUG) {
				Timber.d("addAdditionalData new item SPEEDLIMIT curpos : " + ada.posOnRoute + " val: " + val + " to destination: " + distanceToDestination);
			}
			newItems.add(new HorizontWaypoint(HorizontItemType.SPEEDLIMIT, waypoint, distanceToDestination));
			} else if (ada.id == AdditionalData.TRAFFIC_JAM_FLOW_BASED) {
				if (typeDisabledHardTrafficJamEnd) {
					continue;
				}
				if (DEBUG) {
					Timber.d("addAdditionalData new item HARD_TRAFFIC_JAM_END curpos : " + ada.posOnRoute + " to destination: " + distanceToDestination);
				}
				newItems.add(new HorizontWaypoint(HorizontItemType.HARD_TRAFFIC_JAM_END, waypoint, distanceToDestination));
			}
		}
		// Items are appended in one call, so the copy-on-write list is copied once per batch.
		horizontList.addAll(newItems);
	}

	/**
	 * Emits an item where traffic flow worsens from one segment to the next. Each FlowData
	 * posOnRoute is added to dist as that segment's length, so an item is placed where its segment
	 * starts, at curDistanceToDestination minus the summed length of the earlier segments.
	 */
	private void addFlowData(List<FlowData> flowData, double curDistanceToDestination) {

		FlowDataType prevColor = FlowDataType.GREEN;
		int dist = 0;

		List<HorizontWaypoint> newItems = new ArrayList<>();

		boolean typeDisabledFlowGreenRed =isTypeDisabled(HorizontItemType.FLOW_GREEN_RED);
		boolean typeDisabledFlowGreenYellow =isTypeDisabled(HorizontItemType.FLOW_GREEN_YELLOW);

		// If both flow types are disabled there is nothing to emit, so the data is not walked.
		if (typeDisabledFlowGreenRed && typeDisabledFlowGreenYellow) {
			return;
		}

		if (flowData == null) {
			return;
		}

		for (FlowData item: flowData) {
			HorizontItemType type = null;
			// Only a rise in the colour's ordinal can produce an item, and getTypeFromFlow returns
			// one only for a change that starts at GREEN; every other change yields null.
			if (item.color.ordinal() > prevColor.ordinal()) {
				type = getTypeFromFlow(item.color, prevColor, item.isHighway);
			}
			if (isTypeDisabled(type)) {
				type = null;
			}
			Timber.v("addFlowData cur %s prev: %s type: %s", item.color, prevColor, type);
			if (type != null) {
				Waypoint waypoint = new Waypoint();
				double distanceToSource = curDistanceToDestination - dist;
				if (curMetersToDestination > 0) {
					double distanceToCurrent = curMetersToDestination - distanceToSource;
					// A skipped, already-passed item must still advance prevColor and dist, or the
					// following segments would be placed at the wrong distance.
					if (distanceToCurrent < 0) {
						prevColor = item.color;
						dist += item.posOnRoute;
						continue;
					}
					UserAttributeHelper.setDouble(waypoint, UA_DISTANCE_TO_CUR_POS, distanceToCurrent);
				}
				UserAttributeHelper.setBoolean(waypoint, UA_ON_HIGHWAY, item.isHighway);
				// new flow item
				if (DEBUG) {
					Timber.d("addFlowData new item " + type + " highway: " + item.isHighway + " curpos : " + dist + " to destination: " + distanceToSource);
				}
				newItems.add(new HorizontWaypoint(type, waypoint, distanceToSource));
			}
			prevColor = item.color;
			dist += item.posOnRoute;
		}
		horizontList.addAll(newItems);
	}

	/**
	 * Integrates curvature samples along the route with the trapezoid rule into radSum. A curve is
	 * closed where curvature returns to zero or changes sign, and an item is emitted for each
	 * closed curve at least 30 long. Fewer than two samples cannot form an interval, so they
	 * produce nothing.
	 */
	private void addCurveData(List<ADAData> adaData, double curDistanceToDestination) {
		Timber.d("addCurveData curDistanceToDestination: " + curDistanceToDestination);
		if (adaData == null) {
			return;
		}
		if (adaData.size() < 2) {
			return;
		}

		boolean typeDisabledSharpCurveLeft =isTypeDisabled(HorizontItemType.SHARP_CURVE_LEFT);
		boolean typeDisabledSharpCurveRight =isTypeDisabled(HorizontItemType.SHARP_CURVE_RIGHT);
		boolean typeDisabledCurveLeft =isTypeDisabled(HorizontItemType.CURVE_LEFT);
		boolean typeDisabledCurveRight =isTypeDisabled(HorizontItemType.CURVE_RIGHT);

		if (typeDisabledCurveLeft && typeDisabledCurveRight &&
			typeDisabledSharpCurveLeft && typeDisabledSharpCurveRight) {
			return;
		}

		List<HorizontWaypoint> newItems = new ArrayList<>();

		double curveStartLen = 0;
		boolean onCurve = false;

		double lastValue  = adaData.get(0).value;
		double lastLen    = adaData.get(0).posOnRoute;
		double radSum     = 0;
		double curveLen   = 0;

		// Speed of the sample at which the current curve started; it is refreshed from the sample
		// that closes each curve.
		int  curveSpeed    = adaData.get(0).speed;

		double lastCurveStartLen   = 0;
		int  numRight         = 0;
		int  numLeft          = 0;
		boolean noAdapt       = false;
		boolean weg           = false;

		if (DEBUG) {
			for (ADAData item: adaData) {
				Timber.v(String.format(Locale.ENGLISH, "%f#%f#%d", item.posOnRoute, item.value, item.speed));
			}
		}
		int size = adaData.size();
		int i = 1;
		// curve items
		for (; i < size; i++) {
			ADAData curItem = adaData.get(i);

			double value    = curItem.value;
			double posOnRoute  = curItem.posOnRoute;
			double lastValueC = adaData.get(i-1).value;
			double lastLenC   = adaData.get(i-1).posOnRoute;
			String type     = curItem.type;
			// part of the curvature carried over into the following curve
			double radOffset = 0.0;

			// The weg and noAdapt flags come from the first and third characters of the type
			// string; they are updated only for non-empty strings and otherwise keep their earlier
			// values.
			if (!type.isEmpty()) {
				weg      = type.charAt(0) > 70;
				noAdapt  = type.charAt(2) == 65;
			}

			if (curItem.value != 0.0) {
				if (curItem.value < lastValueC) {
					numLeft = numLeft + 1;
				} else {
					numRight = numRight + 1;
				}
			}
			if (DEBUG) {
				Timber.v("addCurveData value: "+value+" len: "+posOnRoute + " lastValue: "+lastValueC+" lastLen: "+lastLenC+" radSum: "+radSum+" curveStartLen: "+curveStartLen);
			}
			// Any difference counts as a change, so equal consecutive values take the
			// constant-curvature branch and add value times length.
			if (Math.abs(value-lastValueC) > 0.0)
			{
				double lenOffset = 0.0;
				double l = 0.0;
				double r = 0.0;
				// Curvature falling to zero closes the curve at this sample. The half-weight term
				// is the trapezoid area of a linear fall to zero, and the previous boundary
				// becomes the curve's start.
				if (value == 0.0)
				{
					Timber.d("addCurveData curve end with 0");
					radSum      += 0.5*lastValueC*(posOnRoute-lastLenC);
					lastCurveStartLen = curveStartLen;
					curveStartLen    = posOnRoute;
					onCurve     = true;
				}
				else if (lastValueC == 0.0)   // Start kruemmung
				{
					Timber.d("addCurveData curve start with 0");
					// radSum is reset here rather than added to, since a curve starting from zero
					// owns only the area from this interval onward.
					radSum       = 0.5*value*(posOnRoute-lastLenC);
				}
				else if (Math.signum(value) != Math.signum(lastValueC)) // Lenkung wechselt oder Wechselkurve
				{
					Timber.d("addCurveData curve change left/right or reverse");
					l = (posOnRoute-lastLenC);
					// r is where the linear interpolation crosses zero, measured from the previous
					// sample. The part before it belongs to the old curve and the part after goes
					// to radOffset.
					r = -lastValueC/((value-lastValueC)/l);

					lenOffset = l-r;
					radSum = radSum + 0.5*lastValueC*r;
					radOffset = 0.5*value*lenOffset;
					lastCurveStartLen = curveStartLen;
					curveStartLen = posOnRoute - lenOffset;
					onCurve     = true;
				}
				else   // Kruemmung aendert sich
				{
					Timber.d("addCurveData curve change curvature");
					// Same sign on both sides: trapezoid area, for example (0.01 + 0.03) / 2 times
					// 50 = 1.0.
					radSum      += .5*(value+lastValueC)*(posOnRoute-lastLenC);
				}
				if (DEBUG) {
					Timber.d("addCurveData curve change diff: "+(value-lastValueC)+" lenOffset: "+lenOffset+" radSum: "+radSum+" radOffset: "+radOffset);
				}
			}
			else // keine Kruemmungsaenderung
			{
				if (DEBUG) {
					Timber.d("addCurveData curve no change radSum: "+(radSum+lastValueC*(posOnRoute-lastLenC)));
				}
				// On a straight stretch the next curve's start keeps moving forward, so curveLen
				// is measured from the last zero sample before the bend.
				if (value == 0.0)
					curveStartLen = posOnRoute;
				radSum += lastValueC*(posOnRoute-lastLenC);
				onCurve = false;
			}

			if (onCurve)
			{
				// new curve item
				curveLen = curveStartLen - lastCurveStartLen;

				if (DEBUG) {
					Timber.d("addCurveData curve change radSum: " + radSum + " curveLen: " + curveLen + " curveStartLen: " + curveStartLen + " lastCurveStartLen: " + lastCurveStartLen);
				}

				if (curveLen >= 30.0)
				{
					// Converts the integrated curvature to degrees. Example: radSum 1.2 gives
					// about 68.8 degrees; over length 50 at speed 40 the factor is about 55.
					double curveGradient   = 180.0*radSum/3.1415;
					double absGradient     = Math.abs(curveGradient);
					double curveFactor     = curveSpeed*(absGradient/curveLen);

					double distanceToSource = curDistanceToDestination - lastCurveStartLen;

					// A negative integrated curvature is classed as a right turn, a positive or
					// zero one as a left turn.
					boolean isRightTurn = radSum < 0;

					curveItem: {
						HorizontItemType itemType = null;

						// Sharp only if noAdapt is set, weg is not, the turn exceeds 60 degrees
						// and the factor exceeds 15; otherwise the item is a normal curve of the
						// same direction.
						if ((noAdapt) && (!weg) && (absGradient > 60.0) && (curveFactor > 15)) {
							//sharp curve
							if (isRightTurn) {
								if (typeDisabledSharpCurveRight) {
									// Breaking out of the labelled block skips only this item; the
									// counters and radSum resets after the block still run.
									break curveItem;
								}
								itemType = HorizontItemType.SHARP_CURVE_RIGHT;
							} else {
								if (typeDisabledSharpCurveLeft) {
									break curveItem;
								}
								itemType = HorizontItemType.SHARP_CURVE_LEFT;
							}
						} else {
							if (isRightTurn) {
								if (typeDisabledCurveRight) {
									break curveItem;
								}
								itemType = HorizontItemType.CURVE_RIGHT;
							} else {
								if (typeDisabledCurveLeft) {
									break curveItem;
								}
								itemType = HorizontItemType.CURVE_LEFT;
							}
						}
						Waypoint waypoint = new Waypoint();
						if (curMetersToDestination > 0) {
							double distanceToCurrent = curMetersToDestination - distanceToSource;
							if (distanceToCurrent < 0) {
								break curveItem;
							}
							UserAttributeHelper.setDouble(waypoint, UA_DISTANCE_TO_CUR_POS, distanceToCurrent);
						}
						UserAttributeHelper.setDouble(waypoint, UA_ADA_CURVE_RADIUS, radSum);
						UserAttributeHelper.setDouble(waypoint, UA_ADA_LENGTH, curveLen);
						UserAttributeHelper.setInt(waypoint, UA_ADA_CURVE_SPEED, curveSpeed);
						UserAttributeHelper.setDouble(waypoint, UA_ADA_CURVE_FACTOR, curveFactor);

						if (DEBUG) {
							Timber.d("addCurveData new radSum: " + radSum + " len: " + curveLen + " curpos : " + lastCurveStartLen + " to destination: " + distanceToSource);
						}
						newItems.add(new HorizontWaypoint(itemType, waypoint, distanceToSource));
						if (DEBUG) {
							Timber.v(String.format(Locale.ENGLISH, "%f#%f#%f#%f#%d#%f", lastCurveStartLen, curveLen, radSum, curveGradient, curveSpeed, distanceToSource));
						}
					}
					numRight = 0;
					numLeft  = 0;
				}
				curveSpeed = curItem.speed;
				onCurve  = false;
				// The part after a zero crossing starts the next curve; after a plain end
				// radOffset is 0, so the sum starts fresh.
				radSum   = radOffset;
			}
		}


		horizontList.addAll(newItems);
	}

	/**
	 * Same trapezoid integration as addCurveData, applied to gradient samples. An item is emitted
	 * only when a closed segment is at least 30 long and its summed value is at least 30, so
	 * segments whose sum is below 30, including negative sums, never produce items.
	 */
	private void addGradData(List<ADAData> gradData, double curDistanceToDestination) {
		Timber.d("addGradData curDistanceToDestination: "+curDistanceToDestination);
		if (gradData == null) {
			return;
		}
		if (gradData.size() < 1) {
			return;
		}

		boolean typeDisabledGradient =isTypeDisabled(HorizontItemType.GRADIENT);

		if (typeDisabledGradient) {
			return;
		}

		List<HorizontWaypoint> newItems = new ArrayList<>();

		double value    = gradData.get(0).value;
		double posOnRoute  = gradData.get(0).posOnRoute;
		double lastValue  = value;
		double lastLen    = posOnRoute;
		double radSum     = 0;
		double curveLen   = 0;
		double lenOffset  = 0;
		double radOffset  = 0;

		int  curveSpeed    = gradData.get(0).speed;

		double curveStartLen   = 0.0;
		double lastCurveStartLen   = 0;

		if (DEBUG) {
			for (ADAData item: gradData) {
				Timber.v(String.format(Locale.ENGLISH, "%f#%f#%d", item.posOnRoute, item.value, item.speed));
			}
		}

		int size = gradData.size();
		for (int i = 1; i < size; i++) {
			ADAData curItem = gradData.get(i);
			value    = curItem.value;
			posOnRoute  = curItem.posOnRoute;
			lastValue = gradData.get(i-1).value;
			lastLen   = gradData.get(i-1).posOnRoute;
			// Declared inside the loop, so a segment is closed only by a zero-crossing or a return
			// to zero within this iteration.
			boolean onCurve = false;

			if (DEBUG) {
				Timber.v("addGradData value: "+value+" len: "+posOnRoute + " lastValue: "+lastValue+" lastLen: "+lastLen+" radSum: "+radSum+" gradStartLen: "+curveStartLen);
			}
			if (Math.abs(value-lastValue) > 0.0)
			{
				// Offsets are cleared on every value change, so only a sign change in this same
				// step can carry area into the next segment.
				radOffset = 0;
				lenOffset = 0;
				if (value != 0.0)
				{
					if (lastValue == 0.0) // Start kruemmung
					{
						Timber.d("addGradData curve start with 0");
						radSum       = 0.5*value*(posOnRoute-lastLen);
					}
					else if (Math.signum(value) != Math.signum(lastValue)) // Lenkung wechselt
					{
						Timber.d("addGradData curve change left/right or reverse");
						double l = (posOnRoute-lastLen);
						double r = -lastValue/((value-lastValue)/l);

						lenOffset = l-r;
						radSum = radSum + 0.5*lastValue*r;
						radOffset = 0.5*value*lenOffset;
						lastCurveStartLen = curveStartLen;
						curveStartLen = posOnRoute - lenOffset;
						onCurve = true;
					}
					else   // Kruemmung aendert sich
					{
						Timber.d("addGradData gradient change direction");
						radSum += .5*(value+lastValue)*(posOnRoute-lastLen);
					}
				}
				else   // Ende einer Kurve mit 0
				{
					Timber.d("addGradData curve end with 0");
					radSum      += .5*lastValue*(posOnRoute-lastLen);
					lastCurveStartLen = curveStartLen;
					curveStartLen    = posOnRoute;
					onCurve = true;
				}
				Timber.d("addGradData grad change diff: %f lenOffset: %f radSum: %f radOffset %f", (value-lastValue), lenOffset, radSum, radOffset);
			}
			else // keine Kruemmungsaenderung
			{
				Timber.d("addGradData grad no change radSum: %f", (radSum+lastValue*(posOnRoute-lastLen)));
				if (value == 0)
					curveStartLen   = posOnRoute;
				radSum += lastValue*(posOnRoute-lastLen);
			}

			if (onCurve)
			{
				curveLen = curveStartLen - lastCurveStartLen;

				if (DEBUG) {
					Timber.d("addGradData curve change radSum: "+radSum+" curveLen: "+curveLen+" curveStartLen: "+curveStartLen+" lastCurveStartLen: "+lastCurveStartLen);
				}

				if ((curveLen >= 30.0) &&
					(radSum >= 30))
				{
					gradItem: {
						double distanceToSource = curDistanceToDestination - lastCurveStartLen;
						Waypoint waypoint = new Waypoint();
						if (curMetersToDestination > 0) {
							double distanceToCurrent = curMetersToDestination - distanceToSource;
							if (distanceToCurrent < 0) {
								break gradItem;
							}
							UserAttributeHelper.setDouble(waypoint, UA_DISTANCE_TO_CUR_POS, distanceToCurrent);
						}
						UserAttributeHelper.setDouble(waypoint, UA_ADA_GRAD_GRADIENT, radSum);
						UserAttributeHelper.setDouble(waypoint, UA_ADA_LENGTH, curveLen);

						if (DEBUG) {
							Timber.d("addGradData new radSum: " + radSum + " len: " + curveLen + " curpos : " + lastCurveStartLen + " to destination: " + distanceToSource);
						}
						// The label is radSum truncated to an int; for example 42.7 is shown as
						// "42".
						newItems.add(new HorizontWaypoint(HorizontItemType.GRADIENT, waypoint, distanceToSource, String.format("%d", (int)radSum)));
						if (DEBUG) {
							Timber.v(String.format(Locale.ENGLISH, "%f#%f#%f#%d#%f", lastCurveStartLen, curveLen, radSum, curveSpeed, distanceToSource));
						}
					}
				}
				curveSpeed  = curItem.speed;
				radSum = radOffset;
			}
		}

		horizontList.addAll(newItems);
	}

	/**
	 * Maps each POI type to an item type and skips unmapped ones. Traffic-danger POIs carrying the
	 * wrong-way-driver TMC event become WRONG_WAY_DRIVER. The distance comes from the waypoint's
	 * DIST_TO_DESTINATION attribute; disabled types are not checked here.
	 */
	private void addPoisToList(List<Waypoint> waypoints) {
		Timber.d("addToList");
		if (waypoints == null) {
			return;
		}

		for (Waypoint waypoint: waypoints) {
			HorizontItemType type = null;
			PoiType poiType = WaypointHelper.getPoiType(waypoint);
			if (DEBUG) {
				Timber.v("addToList poi "+waypoint.getName() +" type: " + poiType + " distance from route: "+ UserAttributeHelper.getDouble(waypoint, "DIST_FROM_ROUTE"));
			}
			switch (poiType) {
				case KILLERCURVE:
					type = HorizontItemType.KILLER_CURVE;
					break;
				case BLITZER_MOBILE:
				case BLITZER_STATIC:
					type = HorizontItemType.POI_BLITZER;
					break;
				case TRAFFIC_ACCIDENT:
					type = HorizontItemType.POI_TRAFFIC_ACCIDENT;
					break;
				case TRAFFIC_DANGEROUS:
					if (TrafficHelper.isTMCEvent(waypoint, TrafficHelper.ID_WRONG_WAY_DRIVER)) {
						type = HorizontItemType.WRONG_WAY_DRIVER;
					} else {
						type = HorizontItemType.POI_TRAFFIC_DANGER;
					}
					break;
				case TRAFFIC_JAM:
					type = HorizontItemType.POI_TRAFFIC_JAM;
					break;
				case TRAFFIC_ROADWORK:
					type = HorizontItemType.POI_TRAFFIC_ROADWORK;
					break;
				case CLEVER_TANKEN:
					type = HorizontItemType.POI_FUELSTOP;
					break;
				case ALDI:
					type = HorizontItemType.POI_ALDI;
					break;
				case EDEKA:
					type = HorizontItemType.POI_EDEKA;
					break;
				case LIDL:
					type = HorizontItemType.POI_LIDL;
					break;
				case REWE:
					type = HorizontItemType.POI_REWE;
					break;
				case BURGERKING:
					type = HorizontItemType.POI_BURGERKING;
					break;
				case MCDONALDS:
					type = HorizontItemType.POI_MCDONALDS;
					break;
				case SUBWAY:
					type = HorizontItemType.POI_SUBWAY;
					break;
				case STARBUCKS:
					type = HorizontItemType.POI_STARBUCKS;
					break;

			}
			if (type == null) {
				continue;
			}
			horizontList.add(new HorizontWaypoint(type, waypoint, UserAttributeHelper.getDouble(waypoint, "DIST_TO_DESTINATION")));
		}
		Timber.d("addToList size %d", horizontList.size());
	}
	private void addFakeData2(double curDistanceToDestination) {
		List<HorizontWaypoint> newItems = new ArrayList<>();

		newItems.add(generateFakeWaypoint(HorizontItemType.POI_TRAFFIC_JAM, curDistanceToDestination*0.3, curDistanceToDestination));
		newItems.add(generateFakeWaypoint(HorizontItemType.FLOW_GREEN_YELLOW, curDistanceToDestination*0.5, curDistanceToDestination));
		newItems.add(generateFakeWaypoint(HorizontItemType.SPEEDLIMIT,        curDistanceToDestination*0.6, curDistanceToDestination));
		newItems.add(generateFakeWaypoint(HorizontItemType.POI_TRAFFIC_ACCIDENT, curDistanceToDestination*0.7, curDistanceToDestination));
		newItems.add(generateFakeWaypoint(HorizontItemType.FLOW_GREEN_YELLOW, curDistanceToDestination*0.75, curDistanceToDestination));
		newItems.add(generateFakeWaypoint(HorizontItemType.POI_TRAFFIC_DANGER, curDistanceToDestination*0.8, curDistanceToDestination));
		newItems.add(generateFakeWaypoint(HorizontItemType.POI_TRAFFIC_ROADWORK, curDistanceToDestination*0.9, curDistanceToDestination));

		horizontList.addAll(newItems);

	}
	/**
	 * Places one jam-end item 15 percent of the way along: for 10000 remaining, curpos 1500 puts
	 * it at 8500 to the destination.
	 */
	private void addFakeData(double curDistanceToDestination) {
		List<HorizontWaypoint> newItems = new ArrayList<>();
		newItems.add(generateFakeWaypoint(HorizontItemType.HARD_TRAFFIC_JAM_END, curDistanceToDestination*0.15, curDistanceToDestination));
		horizontList.addAll(newItems);
	}

	/**
	 * Unlike the real builders, it keeps items even when the distance to the current position is
	 * negative.
	 */
	private HorizontWaypoint generateFakeWaypoint(HorizontItemType type, double curpos, double curDistanceToDestination) {

		Waypoint waypoint = new Waypoint();
		double distanceToSource = curDistanceToDestination - curpos;

		if (curMetersToDestination > 0) {
			double distanceToCurrent = curMetersToDestination - distanceToSource;
			UserAttributeHelper.setDouble(waypoint, UA_DISTANCE_TO_CUR_POS, distanceToCurrent);
		}
		if (type == HorizontItemType.SPEEDLIMIT) {
			UserAttributeHelper.setString(waypoint, UA_SPEEDLIMIT, "70");
		}
		return new HorizontWaypoint(type, waypoint, distanceToSource);
	}

	private HorizontItemType getTypeFromFlow(FlowDataType current, FlowDataType prev, boolean isHighway) {
		HorizontItemType result = null;
		switch (current) {
			case RED:
				if (prev == FlowDataType.GREEN) {
					result = HorizontItemType.FLOW_GREEN_RED;
				}
				break;

			case YELLOW:
				if (prev == FlowDataType.GREEN) {
					result = HorizontItemType.FLOW_GREEN_YELLOW;
				}
				break;

			default:
				break;
		}
		return result;
	}

	/**
	 * Warning distances by type. Wrong-way drivers use Double.MAX_VALUE and warn as soon as they
	 * are listed. Flow changes warn only on highways. All other types, including null, are marked
	 * stopWarning and never warn.
	 */
	private double getWarningDistance(HorizontWaypoint item) {
		if (item.type == null) {
			item.stopWarning = true;
			return - Double.MAX_VALUE;
		}

		switch (item.type) {
			case SHARP_CURVE_RIGHT:
			case SHARP_CURVE_LEFT:
				return 200;

			case POI_TRAFFIC_JAM:
			case POI_TRAFFIC_DANGER:
			case POI_TRAFFIC_ROADWORK:
			case POI_TRAFFIC_ACCIDENT:
				return 1000;

			case FLOW_GREEN_RED:
				if (UserAttributeHelper.getBoolean(item.waypoint, UA_ON_HIGHWAY)) {
					return 1000;
				}
				break;

			case FLOW_GREEN_YELLOW:
				if (UserAttributeHelper.getBoolean(item.waypoint, UA_ON_HIGHWAY)) {
					return 500;
				}
				break;
			case WRONG_WAY_DRIVER:
				return Double.MAX_VALUE;
			case HARD_TRAFFIC_JAM_END:
				return 1000;

		}
		item.stopWarning = true;
		return -Double.MAX_VALUE;
	}

	/**
	 * Matches are gathered first and removed with one removeAll, so the copy-on-write list is
	 * copied once rather than once per item.
	 */
	private void removeFromList(List<HorizontItemType> types) {
		if (types == null) {
			return;
		}
		List<HorizontWaypoint> itemsToRemove = new ArrayList<>();
		for (HorizontWaypoint item: horizontList) {
			if (types.contains(item.type)) {
				itemsToRemove.add(item);
			}
		}
		horizontList.removeAll(itemsToRemove);
	}

	private void removeFromList(HorizontItemType type) {
		List<HorizontWaypoint> itemsToRemove = new ArrayList<>();
		for (HorizontWaypoint item: horizontList) {
			if (item.type == type) {
				itemsToRemove.add(item);
			}
		}
		horizontList.removeAll(itemsToRemove);
	}

	/**
	 * Sorts a plain copy and swaps in a new copy-on-write list, so loops still running over the
	 * old list keep a consistent view.
	 */
	private void sortHorizon() {
		Timber.d("sortHorizon");
		List<HorizontWaypoint> horizontArray = new ArrayList<HorizontWaypoint>(horizontList);
		Collections.sort(horizontArray, new CompareHorizontWaypointByDistance());
		horizontList = new CopyOnWriteArrayList<HorizontWaypoint>(horizontArray);
	}

	/**
	 * Clears every item, including the route-derived ones, so stale items do not survive until the
	 * new POI results and route data arrive.
	 */
	private void updateList() {
		if (!mHasFeatureHorizont) {
			return;
		}
		Timber.d("updateList");
		horizontList.clear();
		mHorizontPoiSearchManager.searchNow();
	}
}
