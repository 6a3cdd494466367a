/*
 * Coordinates route calculation and route guidance on top of the navigation API. It builds
 * itineraries, runs calculations through an RxNavigation wrapper, starts real or simulated
 * guidance, and manages route blockades kept in a static selection. Progress and results from the
 * RxNavigation observables go to notify helpers, which pass them to registered
 * NavigationStateListener objects and to PublishRelay streams. Engine callbacks arrive through the
 * NavigationListener methods, and some of them are reposted to the main thread. Each start path
 * pauses follow-me guidance, reports a stop if guidance was active, releases the old navigation
 * and then creates a fresh RxNavigation in rxNav.
 */
package de.velravik.maptrip.apihelper;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.jakewharton.rxrelay2.PublishRelay;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Gps;
import de.velravik.android.api.IteratorImpl;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.NavigationListener;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.RouteComparison;
import de.velravik.android.api.Selection;
import de.velravik.android.api.Task;
import de.velravik.android.api.VehicleProfile;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.NavGeometryFormat;
import de.velravik.android.api.enums.NavRouteStatistic;
import de.velravik.android.api.enums.RouteGuidanceToRouteMode;
import de.velravik.android.api.enums.RoutingMode;
import de.velravik.android.api.enums.VehicleType;
import de.velravik.android.api.enums.VehicleWarningType;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.api.RxNavigation;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.api.RxNavigationTaskObject;
import de.velravik.maptrip.api.navigation.NavigationResult;
import de.velravik.maptrip.apihelper.navigation.NavigationCalculationResultData;
import de.velravik.settings.AppSettingsManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Singleton provided by the injection graph. The constructor registers it with the
 * RxNavigationListener so that engine callbacks reach this instance.
 */
@Singleton
public class NavigationController implements RouteGuidanceController, NavigationListener {

    /**
     * Values of the "type" attribute on blockade polygons. Polygons marked "manual" come from
     * blockRouteAhead and are the ones replaced or removed, while "routeAhead" marks those added
     * by bypassTrafficPoi.
     */
    public final static String BLOCK_SELECTION_MANUAL = "manual";
    public final static String BLOCK_SELECTION_ROUTE_AHEAD = "routeAhead";
    /**
     * Created lazily when the first blockade is added. releaseNavigation clears its contents but
     * keeps the object, and being static it is shared across instances.
     */
    private static Selection m_selBlockades;
    /**
     * Waypoints of traffic POIs bypassed through bypassTrafficPoi, appended in call order.
     */
    private static ArrayList<Waypoint> m_wptBlockades;
    protected boolean isNavigationToFuelstation = false;
    /**
     * True while route guidance runs. It is set by navigationStarted and after successful starts,
     * and cleared by stopRouteGuidance and by destinationReached at the final stop.
     */
    protected boolean isActive = false;
    /**
     * Number of routes requested by calculateAlternativeRoutes; reset to 0 when guidance ends at
     * the final destination.
     */
    protected int numAlternativesInNavigation = 0;
    private FollowMeController mFollowMeController;
    /**
     * Handler on the main looper, used to repost crossing and destination callbacks to the UI
     * thread.
     */
    private Handler uiHandler;
    private AppSettingsManager mAppSettingsManager;
    /**
     * Sorted alternatives from the last alternatives calculation. startAlternativeRouteNavigation
     * handles index 0 through rxNav instead of reading this list.
     */
    private List<Navigation> altNavigations = new ArrayList<>();
    /**
     * Current navigation wrapper. It is null when no route exists or guidance has ended, and the
     * getters then return null or false.
     */
    private RxNavigation rxNav;
    private Waypoint destination;
    private boolean blockedRoute = false;
    /**
     * Whether the route last started runs as a simulation; reported by isSimulation.
     */
    private boolean lastRouteSimulation;
    /**
     * Simulation choice remembered between calculation and start, so later and asynchronous starts
     * use the value given when the route was requested.
     */
    private boolean doSimulateRoute = false;
    private boolean isInBluelightZone = false;
    /**
     * Destination length and time; resetCurrentValues sets both to -1 to mean unknown.
     */
    private double currentDestinationLength;
    private double currentDestinationTime;
    /**
     * Passed to ItineraryHelper.getStartAndDestination as output objects; these fields themselves
     * are never reassigned.
     */
    private Position lastDestinationPos = new Position();
    private Position lastStartPos = new Position();
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a notification loop iterates
     * over its snapshot.
     */
    private CopyOnWriteArrayList<NavigationStateListener> listener = null;
    /**
     * Updated directly on the callback thread in destinationInfoReceived, before listeners are
     * notified on the UI thread.
     */
    private DestinationInfo mDestinationInfo = new DestinationInfo();
    /**
     * The relays mirror the listener callbacks for Rx subscribers. A PublishRelay delivers only to
     * subscribers present when accept is called and never terminates.
     */
    private PublishRelay<Object> mNavigationStartedRelay = PublishRelay.create();
    private PublishRelay<Object> mNavigationStoppedRelay = PublishRelay.create();
    private PublishRelay<ApiError> mRefRouteStarted = PublishRelay.create();
    private PublishRelay<Object> relayReroutingFinished = PublishRelay.create();
    private PublishRelay<NavigationCalculationResultData> relayRouteCalculationFinished = PublishRelay.create();
    private PublishRelay<Double> relayRoutingProgress = PublishRelay.create();
    /**
     * Itinerary stored by callers through setCurrentItinerary; it is set to null when guidance
     * ends.
     */
    private Itinerary sItinerary = null;

    /**
     * Registers this object as the engine's NavigationListener before returning, so callbacks can
     * arrive as soon as injection completes. reInit then resets the simulation flag.
     */
    @Inject
    public NavigationController(FollowMeController followMeController, RxNavigationListener rxNavigationListener, AppSettingsManager appSettingsManager) {
        listener = new CopyOnWriteArrayList<>();
        uiHandler = new Handler(Looper.getMainLooper());
        mFollowMeController = followMeController;
        mAppSettingsManager = appSettingsManager;
        rxNavigationListener.addListener(this);
        reInit();
    }

    /**
     * Static accessor that fetches the singleton from the application component, for code that
     * does not use injection.
     */
    public static NavigationController Instance() {
        return MaptripApplication.Instance().getApplicationComponent().navigationController();
    }

    public PublishRelay<Object> getNavigationStartedObservable() {
        return mNavigationStartedRelay;
    }

    public PublishRelay<Object> getRelayReroutingFinished() {
        return relayReroutingFinished;
    }

    /**
     * A listener that is already registered is ignored, so each listener receives each event once.
     */
    public void addListener(NavigationStateListener listener) {
        if (!this.listener.contains(listener)) {
            this.listener.add(listener);
        }
    }

    /**
     * Blocks the route ahead for blockadeLen and replaces any earlier manual blockade. When
     * blockedRoute is set, the first polygon of type manual is deleted, or the whole selection is
     * cleared if it is the only object. The new route line is then added, the full selection is
     * sent to blockRouteBySelection, and it is shown on every map view that has a map viewer. All
     * of this runs as a queued API call.
     */
    public void blockRouteAhead(final int blockadeLen) {
        ApiHelper.Instance().queueApiCall(new Runnable() {
            public void run() {
                // Without a current navigation there is no route to block, so nothing changes.
                if (rxNav == null) {
                    return;
                }
                if (m_selBlockades == null) {
                    m_selBlockades = new Selection();
                } else {
                    if (blockedRoute) {
                        // The Iterable has no size, so the objects are counted first. A count of 1
                        // means the manual blockade is the only object, and clearing the selection
                        // then has the same effect as deleting it.
                        Iterable<Polygon> objects = m_selBlockades.getObjects();
                        int numObjects = 0;
                        for (Polygon o : objects) {
                            numObjects++;
                        }
                        for (Polygon o : objects) {
                            if (o.getAttributeAsString("type").contentEquals(BLOCK_SELECTION_MANUAL)) {
                                if (numObjects == 1) {
                                    m_selBlockades.clear();
                                } else {
                                    m_selBlockades.deleteObject(o);
                                }
                                break;
                            }
                        }
                    }
                }

                // The route line starts at -1 and uses the named border style. A null result
                // leaves the selection and blockedRoute unchanged.
                Polygon blockade = m_selBlockades.addRouteLine(-1, blockadeLen, "blockade_manualBorder");
                if (blockade != null) {
                    blockade.setAttributeAsString("type", BLOCK_SELECTION_MANUAL);
                    blockade.setAttributeAsInt("ignoreDrivingDir", 1);
                    blockade.setAttributeAsDouble("length", blockadeLen);

                    // The whole selection, including bypass blockades, is sent each time, so the
                    // engine receives every blockade together.
                    ApiError error = rxNav.getNavigation().blockRouteBySelection(m_selBlockades);

                    IwMapView views[] = IwMapViewManager.Instance().getAllIwMapViews();
                    for (IwMapView view : views) {
                        Mapviewer mv = view.getMapviewer();
                        if (mv != null) {
                            error = m_selBlockades.showSelection(mv, true, "blockade_manual", "blockade_manualBorder", "");
                            Timber.d("blockRouteAhead showSelection %s", error);
                        }
                    }
                    // error holds the result of the last call made: the last showSelection when a
                    // map viewer exists, otherwise blockRouteBySelection.
                    blockedRoute = error == ApiError.OK;
                }
            }
        });
    }

    /**
     * Adds a blockade for a traffic POI without replacing earlier ones. Length, distances and
     * address data are read from the waypoint's user attributes and copied onto the polygon. The
     * waypoint is kept in m_wptBlockades, and the selection is resent and shown on every map
     * viewer.
     */
    public void bypassTrafficPoi(final Waypoint wpt) {
        ApiHelper.Instance().queueApiCall(new Runnable() {
            public void run() {
                int blockadeLen = UserAttributeHelper.getInt(wpt, "LENGTH");
                double distFromCPos = UserAttributeHelper.getDouble(wpt, "DIST_FROM_CURR_POS_ON_ROUTE");
                double dist2Dest = UserAttributeHelper.getDouble(wpt, "DIST_TO_DESTINATION");
                String roadNum = UserAttributeHelper.getString(wpt, "ROADNUM");
                String town = UserAttributeHelper.getString(wpt, "CITY");
                String strName = UserAttributeHelper.getString(wpt, "STRNAME");
                String event1 = UserAttributeHelper.getString(wpt, "EVENT1");
                String poiType = wpt.getPoiCategory().getTypeIdStr();
                // Defaults to 100 when LENGTH is 0 or negative. For example, LENGTH 350 gives
                // 350.0 and LENGTH 0 gives 100.0.
                double blockadeLenD = 100;
                if (blockadeLen > 0) {
                    blockadeLenD = blockadeLen;
                }

                if (m_selBlockades == null) {
                    m_selBlockades = new Selection();
                }
                // Unlike blockRouteAhead, the line is positioned by the waypoint's distance to the
                // destination.
                Polygon blockade = m_selBlockades.addRouteLine(dist2Dest, blockadeLenD, "blockade_bypassBorder");
                if (blockade != null) {
                    blockade.setAttributeAsString("type", BLOCK_SELECTION_ROUTE_AHEAD);
                    blockade.setAttributeAsInt("ignoreDrivingDir", 1);
                    blockade.setAttributeAsDouble("length", blockadeLenD);
                    blockade.setAttributeAsString("EVENT1", event1);
                    blockade.setAttributeAsDouble("DIST_FROM_CURR_POS_ON_ROUTE", distFromCPos);
                    blockade.setAttributeAsString("STRNAME", strName);
                    blockade.setAttributeAsString("ROADNUM", roadNum);
                    blockade.setAttributeAsString("CITY", town);
                    blockade.setAttributeAsString("POITYPE", poiType);
                    ApiError error = rxNav.getNavigation().blockRouteBySelection(m_selBlockades);
                    Timber.d("bypassTrafficPoi blockRouteBySelection %s", error);
                    if (m_wptBlockades == null) {
                        m_wptBlockades = new ArrayList<>();
                    }
                    m_wptBlockades.add(wpt);

                    IwMapView views[] = IwMapViewManager.Instance().getAllIwMapViews();
                    for (IwMapView view : views) {
                        Mapviewer mv = view.getMapviewer();
                        if (mv != null) {
                            error = m_selBlockades.showSelection(mv, true, "blockade_bypass", "blockade_bypassBorder", "");
                            Timber.d("bypassTrafficPoi showSelection %s", error);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the getaway radius in seconds and builds an itinerary whose two waypoints are both the
     * current GPS position, then hands it to calcEvacuateNavigation.
     */
    public void calcEvacuateRoute(int evacueRouteTime) {
        Timber.d("startEvacuateRoute");
        setNavigationToFuelstation(false);
        Navigation.setRouteGetawayRadiusSecs(evacueRouteTime);
        Itinerary it = new de.velravik.android.api.Itinerary();
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint());
        calcEvacuateNavigation(it);

    }

    /**
     * Uses the same preparation as the other start paths, then calculates a getaway route. Only
     * progress and the calculation result are reported; guidance is not started here.
     */
    private void calcEvacuateNavigation(Itinerary it) {
        Timber.d("startEvacuateNavigation");

        pauseFollowMeIfActive();

        // Listeners learn that guidance stopped before the old navigation is released and
        // replaced.
        if (isRouteGuidanceActive()) {
            notifyNavigationStopped();
        }

        lastRouteSimulation = false;
        Timber.d("startEvacuation");
        resetCurrentValues();
        // releaseNavigation sets rxNav to null, so the engine is stopped through the static
        // Navigation.stopNavigation rather than through the wrapper.
        releaseNavigation();
        if (isActive) {
            Timber.d("startEvacuation isActive stopNavigation");
            Navigation.stopNavigation();
        }

        rxNav = new RxNavigation();
        doSimulateRoute = false;
        rxNav.calculateGetawayRouteWithProgress(it)
                .map((res) -> {
                    notifyRouteProgress(res.getProgress());
                    return res;
                })
                .filter((res) -> res.getResult() != null)
                .map((res) -> res.getResult())
                .subscribe((res) -> {
                    notifyRouteCalculationResult(false, res.getApiError(), res.getWarningObstacles());
                });
    }

    /**
     * Reports progress 1.0 and requests as many routes as the setting allows, keeping that count
     * in numAlternativesInNavigation.
     */
    private Task<Void> calculateAlternativeRoutes(Navigation nav) {
        notifyRouteProgress(1.);
        numAlternativesInNavigation = mAppSettingsManager.getMaxAlternativRoutes();
        return nav.calculateRoutes(numAlternativesInNavigation);
    }

    /**
     * Calculates a single route without starting guidance. Active guidance is first ended through
     * stopRouteGuidance, which also clears blockades and the destination. On success the callback
     * receives the new Navigation; otherwise onRoutingError is called.
     */
    public void calculateRoute(Itinerary it, IRoutingResultListener resultListener) {
        Timber.i("calculateRoute");
        resetCurrentValues();
        if (isActive) {
            Timber.i("calculateRoute isActive stopNavigation");
            stopRouteGuidance();
        }

        rxNav = new RxNavigation();

        doSimulateRoute = false;
        // Start and destination are recorded before the calculation, so they reflect this request
        // even if it fails.
        ItineraryHelper.getStartAndDestination(it, lastStartPos, lastDestinationPos);

        rxNav.calculateRouteWithProgress(it, 1)
                .compose((o) -> composeRoutingProgress(o))
                .subscribe((res) -> {
                    if (res.isRouteOk()) {
                        // The destination is updated only when the route is usable.
                        updateCurrentDestination(rxNav.getNavigation());
                        resultListener.onRouteCalculated(rxNav.getNavigation());
                    } else {
                        resultListener.onRoutingError();
                    }
                });
    }

    /**
     * Reposts the crossing data to the main thread; the parameters are final so the Runnable can
     * capture them.
     */
    public void crossingInfoReceived(final String actualStreetName, final String nextStreetName, final String pictoFileName, final CrosswayStreetType streetType, final double metersToCrossing, final double secondsToCrossing) {
        uiHandler.post(
                new Runnable() {
                    public void run() {
                        for (NavigationStateListener l : listener) {
                            l.crossingInfoReceived(actualStreetName, nextStreetName, pictoFileName, streetType, metersToCrossing, secondsToCrossing);
                        }
                    }
                }
        );
    }

    /**
     * Stores meters and seconds at once and posts the listener notification. Energy is forwarded
     * but not stored.
     */
    public void destinationInfoReceived(final double secondsToDestination, final double metersToDestination, final double energyToDestination) {
        mDestinationInfo.setMetersToDestination(metersToDestination);
        mDestinationInfo.setSecondsToDestination(secondsToDestination);
        uiHandler.post(
                new Runnable() {
                    public void run() {
                        for (NavigationStateListener l : listener) {
                            l.destinationInfoReceived(secondsToDestination, metersToDestination, energyToDestination);
                        }
                    }
                }
        );
    }

    /**
     * Decides whether guidance continues. It ends when there is no itinerary, when
     * nextDestinationNumber is the last index, or when the length is 0 or less. For example, with
     * 3 stops, nextDestinationNumber 2 ends guidance and 1 keeps it running. With rxNav null,
     * isActive keeps its value. When guidance ends, the itinerary, navigation, alternative count
     * and bluelight flag are cleared before listeners are told.
     */
    public void destinationReached(int nextDestinationNumber) {
        if (rxNav != null) {
            Itinerary it = rxNav.getNavigation().getItinerary();
            int len = ItineraryHelper.getLength(it);
            if (it == null) {
                isActive = false;
            } else if ((len - 1) == nextDestinationNumber || len <= 0) {
                isActive = false;
            }
        }
        if (!isActive) {
            sItinerary = null;
            rxNav = null;
            numAlternativesInNavigation = 0;
            isInBluelightZone = false;
        }

        Timber.d("destinationReached " + nextDestinationNumber + " continue: " + isActive);
        for (NavigationStateListener l : listener) {
            l.destinationReached(nextDestinationNumber);
        }
    }

    /**
     * Returns null when index is at or past the end of the list.
     */
    public Navigation getAlternativeRoute(int index) {
        if (index >= altNavigations.size()) {
            return null;
        }
        return altNavigations.get(index);
    }

    /**
     * Returns the live list, which releaseNavigation empties and an alternatives calculation
     * replaces.
     */
    public List<Navigation> getAlternativeRoutes() {
        return altNavigations;
    }

    /**
     * Null until the first blockade creates the selection.
     */
    public Iterable<Polygon> getBlockadeSelection() {
        if (m_selBlockades != null) {
            return m_selBlockades.getObjects();
        }
        return null;
    }

    public Waypoint getCurrentDestination() {
        return destination;
    }

    public double getCurrentDestinationLength() {
        return currentDestinationLength;
    }

    public double getCurrentDestinationTime() {
        return currentDestinationTime;
    }

    public Itinerary getCurrentItinerary() {
        return sItinerary;
    }

    /**
     * Itinerary of the running navigation with reached or ignored stations removed by
     * ItineraryHelper; null without a navigation.
     */
    public Itinerary getCurrentItineraryWithoutReachedStations() {
        if (rxNav == null)
            return null;
        return ItineraryHelper.getItineraryWithoutReachedIgnoredStations(rxNav.getItinerary());
    }

    public DestinationInfo getDestinationInfo() {
        return mDestinationInfo;
    }

    public Waypoint getItineraryNextDestination() {
        if (rxNav == null)
            return null;
        return ItineraryHelper.getNextDestination(rxNav.getItinerary());
    }

    public Position getLastDestination() {
        return lastDestinationPos;
    }

    public Position getLastStart() {
        return lastStartPos;
    }

    /**
     * Exposes the internal list itself, so changes made through it affect later notifications.
     */
    public CopyOnWriteArrayList<NavigationStateListener> getListeners() {
        return listener;
    }

    public Navigation getNavigation() {
        if (rxNav == null)
            return null;
        return rxNav.getNavigation();
    }

    public Itinerary getNavigationItinerary() {
        if (rxNav == null) {
            return null;
        }
        return rxNav.getItinerary();
    }

    public Observable<Object> getNavigationStoppedObservable() {
        return mNavigationStoppedRelay;
    }

    public boolean getNavigationToFuelstation() {
        return isNavigationToFuelstation;
    }

    /**
     * Geometry of the next crossway as SVG text, or null without a navigation.
     */
    public String getNextCrosswaySVG() {
        if (rxNav == null) {
            return null;
        }
        return rxNav.getNavigation().getNextCrosswayGeometry(NavGeometryFormat.SVG);
    }

    public int getNumAlternativesInNavigation() {
        return numAlternativesInNavigation;
    }

    public Observable<ApiError> getRefRouteStartedObservable() {
        return mRefRouteStarted;
    }

    public Observable<Double> getRouteProgressObservable() {
        return relayRoutingProgress;
    }

    /**
     * Picks the icon from the active vehicle profile. Pedestrian is checked first; truck applies
     * only when the different-car-icon setting is on; every other case gets the car icon.
     */
    public String getVehicleIconName() {
        if (VehicleProfile.getActiveProfile().getVehicleType() == VehicleType.PEDESTRIAN) {
            return "predestrianIcon";
        }
        if (VehicleProfile.getActiveProfile().getVehicleType() == VehicleType.TRUCK
                && mAppSettingsManager.isUseDifferentCarIcon()) {
            return "truck";
        }

        return "CarIcon";
    }

    @Override
    public boolean beforeAdviceStarts(String streetName, String nextStreetName, String guidType) {
        return true;
    }

    @Override
    public double getVehicleIconSizeCm() {
        return 1;
    }

    public boolean isBlockedRoute() {
        return blockedRoute;
    }

    public boolean isInBluelightZone() {
        return isInBluelightZone;
    }

    public boolean isNavigating() {
        return isActive;
    }

    /**
     * The app starts no OpenLR navigation (Navigation.prepareOpenLRNavigation is never called), so
     * no route is calculated from OpenLR.
     */
    public boolean isOpenLrCalculated() {
        return false;
    }

    /**
     * The offboard route statistic counts as true only when it equals exactly 1. Without a
     * navigation the result is false.
     */
    public boolean isOffboardRoute() {
        if (rxNav == null)
            return false;
        return rxNav.getNavigation().getRouteStatistic(NavRouteStatistic.OFFBOARD_BOOL, 0, 1) == 1;
    }

    public boolean isRouteCalculating() {
        if (rxNav == null) {
            return false;
        }

        return rxNav.isRoutingActive();
    }

    public boolean isRouteGuidanceActive() {
        return isActive;
    }

    /**
     * An error whose integer value is 0 or greater counts as a usable route; negative values mean
     * failure.
     */
    public static boolean isRouteOK(ApiError err) {
        return (err.getIntVal() >= 0);
    }

    public static boolean isRouteTerrNotConnected(ApiError res) {
        return res == ApiError.ROUTING_TERR_NOT_CONNECTED;
    }

    @Override
    public boolean isSimulation() {
        return lastRouteSimulation;
    }

    public void laneInfoReceived(final String laneInfo, final String pictoFileName, final String guidType) {

    }

    /**
     * Engine callback that marks guidance as active, notifies listeners on the calling thread and
     * then emits on the started relay.
     */
    public void navigationStarted() {
        isActive = true;
        Timber.d("navigationStarted");
        for (NavigationStateListener l : listener) {
            l.navigationStarted();
        }
        mNavigationStartedRelay.accept(new Object());
    }

    public void notifyRouteUpdateNewRoute() {
        Timber.d("routeUpdateNewRoute");
        for (NavigationStateListener l : listener) {
            l.routeUpdateNewRoute();
        }
    }

    /**
     * Resets only the simulation flag; all other state is left as it is.
     */
    public void reInit() {
        lastRouteSimulation = false;
    }

    /**
     * Removes only the manual blockade from blockRouteAhead and keeps the bypass blockades. If it
     * is the only object, the selection is cleared and the engine's blocking is removed; otherwise
     * the reduced selection is resent. When rxNav exists, blockedRoute is cleared whether or not a
     * manual polygon was found.
     */
    public void removeBlockedRouteAhead() {
        ApiHelper.Instance().queueApiCall(new Runnable() {
            public void run() {
                if (blockedRoute) {
                    if (rxNav == null) {
                        return;
                    }

                    if (m_selBlockades == null) {
                        m_selBlockades = new Selection();
                    }

                    //we need to check if blockade selection contains more entries than only our selection, otherwise release the blockade by removing all from the RNG
                    Iterable<Polygon> objects = m_selBlockades.getObjects();
                    int numObjects = 0;
                    for (Polygon o : objects) {
                        numObjects++;
                    }

                    for (Polygon o : objects) {
                        if (o.getAttributeAsString("type").contentEquals(BLOCK_SELECTION_MANUAL)) {
                            if (numObjects == 1) {  //if only 1 obj included in sel we have to notify RNG to reset the blockade sel as all were removed.
                                m_selBlockades.clear();
                                rxNav.getNavigation().removeRouteBlockingSelection();
                            } else {
                                m_selBlockades.deleteObject(o);
                                // Resending the reduced selection replaces the engine's blockade
                                // set with the remaining polygons.
                                rxNav.getNavigation().blockRouteBySelection(m_selBlockades);
                            }
                            break;
                        }
                    }

                    blockedRoute = false;
                }
            }
        });
    }

    public void removeListener(NavigationStateListener listener) {
        if (this.listener.contains(listener)) {
            this.listener.remove(listener);
        }
    }

    /**
     * Deletes the blockade at position index in the selection's iteration order and resends the
     * rest. An index past the end deletes nothing, but the emptiness check still runs. Expects
     * m_selBlockades and rxNav to be set when the queued call runs.
     */
    public void removeRouteBlockingSelection(final int index) {
        ApiHelper.Instance().queueApiCall(new Runnable() {
            public void run() {
                int i = 0;
                Iterable<Polygon> objects = m_selBlockades.getObjects();
                for (Polygon o : objects) {
                    if (i == index) {
                        m_selBlockades.deleteObject(o);
                        rxNav.getNavigation().blockRouteBySelection(m_selBlockades);
                        break;
                    }
                    i++;
                }

                // When no object remains, the engine blocking is removed instead of sending an
                // empty selection.
                if (!m_selBlockades.getObjects().iterator().hasNext()) {
                    m_selBlockades.clear();
                    rxNav.getNavigation().removeRouteBlockingSelection();
                }
            }
        });
    }

    /**
     * Forwards on the calling thread, unlike the crossing and destination callbacks, which are
     * reposted to the UI thread.
     */
    public void rerouting(final Task<Void> request) {
        Timber.d("rerouting");
        for (NavigationStateListener l : listener) {
            l.rerouting(request);
        }
    }

    public void routeUpdate(final RouteComparison comparisonResult) {
        Timber.d("routeUpdate");
        for (NavigationStateListener l : listener) {
            l.routeUpdate(comparisonResult);
        }
    }

    public void setCurrentDestinationLength(double currentDestinationLength) {
        this.currentDestinationLength = currentDestinationLength;
    }

    public void setCurrentDestinationTime(double currentDestinationTime) {
        this.currentDestinationTime = currentDestinationTime;
    }

    public void setCurrentItinerary(Itinerary sItinerary) {
        this.sItinerary = sItinerary;
    }

    public void setDestination(Waypoint dest) {
        destination = dest;
    }

    public void setInBluelightZone(boolean isInBluelightZone) {
        this.isInBluelightZone = isInBluelightZone;
    }

    public void setNavigationToFuelstation(boolean b) {
        isNavigationToFuelstation = b;
    }

    public void speedLimitReceived(double speedLimit) {

    }

    @Override
    public void vehicleWarningReceived(VehicleWarningType warningType, double value) {

    }

    /**
     * Starts the route at position nr. For nr 0 this falls through to startNavigation on rxNav
     * with the stored simulation flag. For other values, the navigation from altNavigations is
     * started in a queued API call, using that route's start and destination. rxNav is not
     * replaced, so its getters still describe the main calculation. Returns false when nr has no
     * route.
     */
    public boolean startAlternativeRouteNavigation(int nr) {
        if (nr == 0)
            return startNavigation(doSimulateRoute);

        // Copied into a local before the Runnable is built, so the queued call uses the value from
        // this moment.
        boolean simulate = doSimulateRoute;
        pauseFollowMeIfActive();
        if (isRouteGuidanceActive()) {
            notifyNavigationStopped();
        }

        Timber.d("startAlternativeRouteNavigation " + nr + " simulate  " + simulate);
        final Navigation nav = getAlternativeRoute(nr);
        if (nav == null) {
            Timber.d("startAlternativeRouteNavigation nav == null");
            return false;
        }
        ItineraryHelper.getStartAndDestination(nav.getItinerary(), lastStartPos, lastDestinationPos);
        resetCurrentValues();

        lastRouteSimulation = simulate;
        updateCurrentDestination(nav);
        ItineraryHelper.log(nav.getItinerary());
        Runnable task = new Runnable() {
            public void run() {
                if (nav == null)
                    return;
                // Simulation speed comes from the settings and is applied before the simulated
                // start.
                if (simulate) {
                    Gps.setGPSSimulationSpeed(mAppSettingsManager.getSimulationSpeed());
                    nav.startSimulatedNavigation();
                } else {
                    nav.startNavigation();
                }
            }
        };

        ApiHelper.Instance().queueApiCall(task);
        Timber.d("startAlternativeRouteNavigation end");
        return true;
    }

    /**
     * Uses the alternative-routes setting as the value for withAlternativeRoutes.
     */
    public void startItineraryNavigation(Itinerary itineraryToStart, boolean simulate) {
        startItineraryNavigation(itineraryToStart, simulate, mAppSettingsManager.getCalcAlternativeRoutes());
    }

    /**
     * Replaces any current navigation with a new calculation for itineraryToStart. With
     * alternatives requested and available, routes are only calculated: the sorted alternatives
     * are stored and listeners get a result marked for alternatives, so a later call must start
     * guidance. Otherwise one route is calculated, listeners get the result, and guidance starts
     * at once if the route is OK. A null itinerary does nothing.
     */
    public void startItineraryNavigation(Itinerary itineraryToStart, boolean simulate, boolean withAlternativeRoutes) {
        Timber.d("startItineraryNavigation alternative " + withAlternativeRoutes);

        if (itineraryToStart == null)
            return;

        pauseFollowMeIfActive();
        if (isRouteGuidanceActive()) {
            notifyNavigationStopped();
        }

        Timber.d("startItineraryNavigation with itn");
        lastRouteSimulation = simulate;
        Timber.d("startItineraryNavigation with itn on GL");
        resetCurrentValues();
        // releaseNavigation clears blockades and alternatives and sets rxNav to null before the
        // new RxNavigation is created.
        releaseNavigation();
        if (isActive) {
            Timber.d("startItineraryNavigation isActive stopNavigation");
            Navigation.stopNavigation();
        }

        rxNav = new RxNavigation();
        ItineraryHelper.getStartAndDestination(itineraryToStart, lastStartPos, lastDestinationPos);

        doSimulateRoute = simulate;

        // Alternatives need both the flag and an itinerary with at most two waypoints and no
        // via-point radius.
        if (isAlternativeRoutingAvailable(itineraryToStart) && withAlternativeRoutes) {
            rxNav.calculateRouteWithProgress(itineraryToStart, mAppSettingsManager.getMaxAlternativRoutes())
                    .compose((o) -> composeRoutingProgress(o))
                    .subscribe((result) -> {
                        // rxNav can be set to null by other calls before the result arrives, so it
                        // is checked before the alternatives are read.
                        if ((result.isRouteOk()) && (rxNav != null)) {
                            altNavigations = rxNav.getAlternativeRoutesSorted();
                        }
                        notifyRouteCalculationResult(true, result.getApiError(), result.getWarningObstacles());
                    });
        } else {
            rxNav.calculateRouteWithProgress(itineraryToStart, 1)
                    .compose(e -> composeRoutingProgress(e))
                    .subscribe(result -> {
                        if (listener != null) {
                            for (NavigationStateListener l : listener) {
                                l.routeCalculationResult(false, result.getApiError(), result.getWarningObstacles());
                            }
                        }
                        if (!result.isRouteOk()) {
                            return;
                        }
                        // startNavigation reads rxNav when the result arrives and starts the
                        // navigation current at that moment. isActive is set after it returns.
                        startNavigation(doSimulateRoute);
                        isActive = true;
                    });
        }
        // Forwards this navigation's rerouting completions to relayReroutingFinished; a new
        // subscription is made for each new RxNavigation.
        rxNav.getReroutingFinishedObservable().subscribe(e -> relayReroutingFinished.accept(e));
    }

    /**
     * Starts guidance on the already calculated rxNav, either real or simulated. If no navigation
     * exists it returns false, after the stop notification and value reset have already run. The
     * Rx start result is not examined here; isActive is set by the navigationStarted callback or
     * by callers.
     */
    public boolean startNavigation(final boolean simulate) {

        pauseFollowMeIfActive();
        if (isRouteGuidanceActive()) {
            notifyNavigationStopped();
        }
        Timber.d("hideDialogLiveData simulate  " + simulate);
        resetCurrentValues();

        if (rxNav == null) {
            Timber.d("hideDialogLiveData nav == null");
            return false;
        }
        ItineraryHelper.getStartAndDestination(rxNav.getItinerary(), lastStartPos, lastDestinationPos);
        lastRouteSimulation = simulate;
        updateCurrentDestination(rxNav.getNavigation());
        ItineraryHelper.log(rxNav.getItinerary());
        if (simulate) {
            Gps.setGPSSimulationSpeed(mAppSettingsManager.getSimulationSpeed());
            rxNav.startSimulation().subscribe();
        } else {
            rxNav.startNavigation().subscribe();
        }
        Timber.d("hideDialogLiveData end");
        return true;
    }

    /**
     * Starts guidance along a reference route read from fileName. The file's first waypoint is the
     * start point, marked to be reached near the start. The last waypoint is the destination, with
     * reference-route routing mode. Failures report an ApiError to listeners and mRefRouteStarted:
     * INVALID_OBJECT for a null name or missing destination, the last API error for a failed read,
     * and ROUTING for a failed calculation.
     */
    public void startRefRouteNavigation(final String fileName, final boolean simulateRoute, final boolean startPointNearestToGPSPos) {
        isNavigationToFuelstation = false;
        doSimulateRoute = simulateRoute;
        notifyRouteProgress(1);
        if (fileName == null) {
            for (NavigationStateListener l : listener) {
                l.referenceRouteStarted(ApiError.INVALID_OBJECT);
            }
            mRefRouteStarted.accept(ApiError.INVALID_OBJECT);
            return;
        }
        IteratorImpl<Waypoint> wpts = (IteratorImpl<Waypoint>) Waypoint.getWaypointsFromFile(fileName);
        // Read failures are taken from Api.getLastError rather than from the returned iterator.
        ApiError err = Api.getLastError();
        if (err != ApiError.OK) {
            for (NavigationStateListener l : listener) {
                l.referenceRouteStarted(err);
            }
            mRefRouteStarted.accept(err);
            return;
        }
        Waypoint startPoint = null;
        if (wpts.hasNext()) {
            startPoint = wpts.get(0);
        }
        if (startPoint != null) {
            startPoint.setRouteGuidanceToRouteMode(RouteGuidanceToRouteMode.NEARBY_START_POINT);
        }
        // The last waypoint is read at index count() - 1; a null result ends the call with
        // INVALID_OBJECT.
        Waypoint destPt = wpts.get(wpts.count() - 1);
        if (destPt == null) {
            for (NavigationStateListener l : listener) {
                l.referenceRouteStarted(ApiError.INVALID_OBJECT);
            }
            mRefRouteStarted.accept(ApiError.INVALID_OBJECT);
            return;
        }

        setDestination(destPt);
        lastRouteSimulation = simulateRoute;
        destPt.setInitialRoutingMode(RoutingMode.REFERENCE_ROUTE);
        Itinerary it = new Itinerary();
        // Real guidance begins at the current GPS position. The start point is added when
        // simulating or when startPointNearestToGPSPos is false. For example, simulateRoute false
        // with startPointNearestToGPSPos true gives GPS then destination; simulateRoute true gives
        // start point then destination.
        if (!simulateRoute) {
            it.appendWaypoint(Waypoint.createCurrentGPSPosWaypoint()); //start from current position
        }
        if ((!startPointNearestToGPSPos) || (simulateRoute)) {
            it.appendWaypoint(startPoint); //add target start point!
        }
        it.appendWaypoint(destPt); //add end point
        rxNav = new RxNavigation();
        rxNav.calculateRouteWithProgress(it, 1)
                .compose((o) -> composeRoutingProgress(o))
                .flatMapSingle((calcRouteResult) -> {
                    // Throwing ends the stream in the error handler below, which also reports
                    // ROUTING.
                    if (!calcRouteResult.isRouteOk()) {
                        for (NavigationStateListener l : listener) {
                            l.referenceRouteStarted(ApiError.ROUTING);
                        }
                        mRefRouteStarted.accept(ApiError.ROUTING);
                        throw new RuntimeException("error route calculation");
                    }
                    // The ApiError emitted by the start Single is what the success handler
                    // reports.
                    if (!doSimulateRoute) {
                        return rxNav.startNavigation();
                    } else {
                        return rxNav.startSimulation();
                    }
                })
                .subscribe(e -> {
                    // isActive is set once either start completes, whatever ApiError it emits.
                    isActive = true;
                    for (NavigationStateListener l : listener) {
                        l.referenceRouteStarted(e);
                    }
                    mRefRouteStarted.accept(e);
                }, e -> {
                    for (NavigationStateListener l : listener) {
                        l.referenceRouteStarted(ApiError.ROUTING);
                    }
                    mRefRouteStarted.accept(ApiError.ROUTING);
                });
        rxNav.getReroutingFinishedObservable().subscribe(e -> relayReroutingFinished.accept(e));
    }

    /**
     * Ends guidance and clears destination, itinerary, fuel-station and bluelight flags and
     * current values. It cancels any running calculation, releases the navigation and blockades,
     * stops the engine, notifies stop listeners, and deletes the temporary itinerary.
     */
    public void stopRouteGuidance() {
        Timber.d("stopRouteGuidance");
        removeBlockedRouteAhead();
        destination = null;
        isActive = false;
        sItinerary = null;
        isNavigationToFuelstation = false;
        isInBluelightZone = false;
        resetCurrentValues();
        if (rxNav != null) {
            // cancelRouting has to run before releaseNavigation sets rxNav to null, because after
            // that the calculation can no longer be reached.
            rxNav.cancelRouting();
        }
        releaseNavigation();
        Navigation.stopNavigation();
        notifyNavigationStopped();
        ItineraryHelper.deleteTemporaryItinerary();
    }

    private Task<Void> calculateRoutes(Navigation nav) {
        return calculateAlternativeRoutes(nav);

    }

    /**
     * Pipeline shared by the route calculations: it reports each progress value to listeners and
     * the relay, drops emissions that have no result, and unwraps the NavigationResult.
     */
    private ObservableSource<NavigationResult> composeRoutingProgress(@NonNull Observable<RxNavigationTaskObject> o) {
        return o.map((res) -> {
            notifyRouteProgress(res.getProgress());
            return res;
        }).filter((res) -> res.getResult() != null)
                .map((res) -> res.getResult());
    }

    /**
     * For example, current position plus one destination with no radius returns true, while three
     * waypoints or any via-point radius above 0 returns false. A null iterator counts as zero
     * waypoints and returns true.
     */
    private boolean isAlternativeRoutingAvailable(Itinerary it) {
        //We do not calculate alternative routes if there is an avoid radius on any waypoint. Avoid radius is configured on viaPointRadius property.
        //We do not calculate alternative routes if there are multiple waypoints
        Iterable<Waypoint> iterator = it.getWaypointIterator();
        int counter = 0;
        if (iterator != null) {
            for (Waypoint wpt : iterator) {
                if (wpt.getViaPointRadius() > 0) {
                    return false;
                }
                counter++;
            }
        }

        if (counter > 2) {
            return false;
        }

        return true;
    }

    /**
     * Notifies listeners and the stopped relay only; it does not stop the engine.
     */
    private void notifyNavigationStopped() {
        if (listener != null) {
            for (NavigationStateListener l : listener) {
                l.onNavigationStopped();
            }
        }
        mNavigationStoppedRelay.accept(new Object());
    }

    /**
     * Reports a calculation result to listeners and emits it as NavigationCalculationResultData.
     * forAlternatives tells whether the result belongs to an alternatives calculation.
     */
    private void notifyRouteCalculationResult(boolean forAlternatives, ApiError result, List<ApiError> warningObstacles) {
        if (listener != null) {
            for (NavigationStateListener l : listener) {
                l.routeCalculationResult(forAlternatives, result, warningObstacles);
            }
        }
        relayRouteCalculationFinished.accept(new NavigationCalculationResultData(forAlternatives, result, warningObstacles));
    }

    /**
     * Progress goes to listeners first and then to relayRoutingProgress. startRefRouteNavigation
     * and calculateAlternativeRoutes pass 1 before their work begins.
     */
    private void notifyRouteProgress(double progress) {
        if (listener != null) {
            for (NavigationStateListener l : listener) {
                l.routeProgress(progress);
            }
        }
        relayRoutingProgress.accept(progress);
    }

    /**
     * Pauses follow-me route guidance only when it is active.
     */
    private void pauseFollowMeIfActive() {
        if (mFollowMeController.isRouteGuidanceActive()) {
            mFollowMeController.pauseFollowMeRoute();
        }
    }

    /**
     * Clears the shared blockade selection and the engine's blocking, sets rxNav to null and
     * empties the alternatives list. The selection object itself stays allocated.
     */
    private void releaseNavigation() {
        if (m_selBlockades != null) {
            m_selBlockades.clear();
        }
        if (rxNav != null) {
            rxNav.getNavigation().removeRouteBlockingSelection();
            rxNav = null;
        }
        altNavigations.clear();
    }

    /**
     * -1 marks the destination length and time as not yet known.
     */
    private void resetCurrentValues() {
        currentDestinationLength = -1;
        currentDestinationTime = -1;
    }

    /**
     * Uses the same preparation as calcEvacuateNavigation. In addition, when the getaway route is
     * OK it starts guidance through startNavigation and sets isActive, and it forwards rerouting
     * completions.
     */
    private void startEvacuateNavigation(Itinerary it) {
        Timber.d("startEvacuateNavigation");

        pauseFollowMeIfActive();

        if (isRouteGuidanceActive()) {
            notifyNavigationStopped();
        }

        lastRouteSimulation = false;
        Timber.d("startEvacuation");
        resetCurrentValues();
        releaseNavigation();
        if (isActive) {
            Timber.d("startEvacuation isActive stopNavigation");
            Navigation.stopNavigation();
        }

        rxNav = new RxNavigation();
        doSimulateRoute = false;
        rxNav.calculateGetawayRouteWithProgress(it)
                .map((res) -> {
                    notifyRouteProgress(res.getProgress());
                    return res;
                })
                .filter((res) -> res.getResult() != null)
                .map((res) -> res.getResult())
                .subscribe((res) -> {
                    notifyRouteCalculationResult(false, res.getApiError(), res.getWarningObstacles());
                    if (!res.isRouteOk()) {
                        return;
                    }
                    startNavigation(doSimulateRoute);
                    isActive = true;
                });
        rxNav.getReroutingFinishedObservable().subscribe(e -> relayReroutingFinished.accept(e));
    }

    /**
     * Sets destination to the next destination in nav's itinerary; a null nav leaves the previous
     * destination in place.
     */
    private void updateCurrentDestination(Navigation nav) {
        if (nav == null) {
            return;
        }
        destination = ItineraryHelper.getNextDestination(nav.getItinerary());
    }

    /**
     * Callback for calculateRoute: onRouteCalculated receives the calculated navigation, and
     * onRoutingError is called when the result is not OK.
     */
    public interface IRoutingResultListener {
        void onRouteCalculated(Navigation nav);

        void onRoutingError();
    }
}
