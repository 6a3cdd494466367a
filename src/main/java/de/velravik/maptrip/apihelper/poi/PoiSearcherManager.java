/*
 * Keeps a list of points of interest current for navigation. Events from the navigation controller
 * and a shared timer lead to startSearch, which on a background thread stops the previous searcher
 * and starts a new one from the subclass factory; the result comes back through onSearchFinished.
 * A successful result replaces allFoundWaypoints and picks currentBestWaypoint, while errors are
 * retried with growing delays through the same timer. Listeners hear of search starts, new
 * results, errors and passed waypoints, and during route guidance destinationInfoReceived drops
 * results that lie behind the vehicle. Subclasses supply the searcher and may gate searching by
 * overriding searchNow, startSearchingPeriodically and searchOnlyAroundPos.
 */
package de.velravik.maptrip.apihelper.poi;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.config.BuildConfig;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.waypoint.comparator.CompareWaypointByDistance;
import de.velravik.util.BackgroundRunnable;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public abstract class PoiSearcherManager implements PoiSearcher.IPoiSearcherSearchFinished, NavigationStateListener {

    /**
     * Period between searches, 30 minutes here; subclasses may overwrite it in their constructor,
     * and the success branch of onSearchFinished reschedules with it.
     */
    protected int DEFAULT_SEARCH_PERIOD_MILLISECONDS = 30 * 60 * 1000;
    /**
     * Number of retries after failed searches before the error reaches the listeners.
     */
    protected int MAX_RETRIES_ON_ERROR = 50;
    /**
     * Upper bound of the random delay for the early retries; the delay lies between 500 ms and
     * this value minus one, so this value must exceed 500 or Random.nextInt throws.
     */
    protected int WAIT_DURATION_ON_ERROR_MILLISECONDS = 3000;

    /**
     * Results of the last successful search; copy-on-write, so iterations in the background pass
     * and by listeners see a snapshot while the list is cleared or trimmed.
     */
    protected CopyOnWriteArrayList<Waypoint> allFoundWaypoints = null;
    /**
     * When true, startSearch searches along the route unless a manual search around the position
     * is active.
     */
    protected boolean onlyAlongRoute = false;
    /**
     * When true, a change onto or off a HIGHWAY crossway type triggers searchNow in
     * setCrosswayStreetType.
     */
    protected boolean restartSearchOnCrosswayTypeChange = false;
    private FollowMeController mFollowMeController;
    private NavigationController mNavigationController;
    private String className = "";
    private CrosswayStreetType crosswayStreetType = CrosswayStreetType.NO_STREET_TYPE;

    /**
     * Set by startSearchingPeriodically and cleared by stopSearchingPeriodically; a successful
     * search reschedules the timer only while it is set.
     */
    private boolean doPeriodicSearch = false;
    /**
     * Set by triggerManualSearchAroundPos and cleared only in startSearchingPeriodically; while
     * set, pruning of passed waypoints and crossway changes are ignored and onlyAlongRoute is not
     * applied.
     */
    private boolean isManualSearchAroundPos = false;
    private boolean isOnlySearchOnDemand = false;
    /**
     * True from a successful searcher start until onSearchFinished clears it;
     * destinationInfoReceived skips its pruning in the meantime.
     */
    private boolean isSearching = false;


    protected Waypoint currentBestWaypoint;
    /**
     * Optional ordering whose minimum becomes currentBestWaypoint; without it the first result
     * counts as best.
     */
    protected Comparator<? super Waypoint> currentBestWaypointComparator;
    /**
     * One timer serves one-off delayed searches from searchNow as well as periodic and retry
     * searches; each timeout runs searchDependendOnContext.
     */
    private TimeoutHandler periodicSearchTimeout = null;
    /**
     * Initialised from MAX_RETRIES_ON_ERROR while the base object is built, before any subclass
     * constructor body runs, and reset to it after a success or after an error is reported.
     */
    private int retryCountOnError = MAX_RETRIES_ON_ERROR;
    private CopyOnWriteArrayList<PoiSearcherManagerListener> listeners;
    /**
     * Searcher of the running or last search, replaced in startSearch; its category is passed
     * along with onNewPois.
     */
    private PoiSearcher currentSearcher;


    /**
     * Registers with the navigation controller at once, so callbacks can arrive before a subclass
     * constructor has finished; uninit removes the registration.
     */
    public PoiSearcherManager(NavigationController navigationController, FollowMeController followMeController) {
        mNavigationController = navigationController;
        mFollowMeController = followMeController;
        allFoundWaypoints = new CopyOnWriteArrayList<>();
        listeners = new CopyOnWriteArrayList<>();
        className = this.getClass().getSimpleName();
        mNavigationController.addListener(this);
    }

    /**
     * Ignores null and listeners already registered, so each listener is notified once per event.
     */
    public void addListener(PoiSearcherManagerListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void destinationInfoReceived(double timeToDest, double distanceToDest, double averageSpeed) {
        // Pruning runs only during route guidance, with results present, no search running and no
        // manual search around the position.
        if (isManualSearchAroundPos) {
            return;
        }
        if (!mNavigationController.isRouteGuidanceActive()) {
            return;
        }
        if (allFoundWaypoints.isEmpty()) {
            return;
        }
        if (isSearching) {
            return;
        }
        if (distanceToDest < 0)
            return;
        final List<Waypoint> passedWaypoints = new ArrayList<>();
        new BackgroundRunnable(new Runnable() {
            @Override
            public void run() {
                // A result's distance to the current position is the remaining route distance
                // minus its own distance to the destination: with 10000 m left, a waypoint 4000 m
                // from the destination is 6000 m ahead, while one 12000 m away gives -2000 m and
                // counts as passed.
                for (Waypoint wp : allFoundWaypoints) {
                    double distWpDest = WaypointHelper.getDistanceToDestination(wp);
                    double distWpCurrentPos = distanceToDest - distWpDest;
                    UserAttributeHelper.setDouble(wp, "DISTANCE_TO_CURRENT_POS", distWpCurrentPos);
                    // Waypoints with no positive distance to the destination are never treated as
                    // passed.
                    if (distWpDest > distanceToDest && distWpDest > 0) {
                        passedWaypoints.add(wp);
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Second runnable of the BackgroundRunnable, working on the list the first one
                // filled; a passed best waypoint is cleared, then listeners get the trimmed list
                // through onNewPois before onPassedPois.
                if (!passedWaypoints.isEmpty()) {
                    Timber.i("destinationInfoReceived remove passed waypoints");
                    if (passedWaypoints.contains(currentBestWaypoint)) {
                        currentBestWaypoint = null;
                    }
                    allFoundWaypoints.removeAll(passedWaypoints);
                    for (PoiSearcherManagerListener listener : listeners) {
                        listener.onNewPois(true, currentSearcher.getPoiCategory());
                    }
                    for (PoiSearcherManagerListener listener : listeners) {
                        listener.onPassedPois(passedWaypoints);
                    }
                }
            }
        });
    }


    @Override
    public void destinationReached(int waypointIndex) {
        // Only reaching the final destination starts a new search; intermediate stops do not.
        if (NavigationHelper.isLastDestinationReached(mNavigationController.getNavigation(), waypointIndex)) {
            searchNow();
        }
    }

    public List<Waypoint> getAllWaypoints() {
        return allFoundWaypoints;
    }

    /**
     * Picks the result closest to the current GPS position with Collections.min; any exception,
     * including one from the position lookup or the comparator, yields null, as an empty list
     * does.
     */
    public Waypoint getNearestWaypoint() {
        if (allFoundWaypoints.isEmpty()) {
            return null;
        }
        Waypoint nearestWaypoint = null;
        try {
            nearestWaypoint = Collections.min(allFoundWaypoints, new CompareWaypointByDistance(PositionHelper.getCurrentGpsPositionInternalProj()));
        } catch (Exception e) {
            Timber.e("getNearestWaypoint allFoundWaypoints exception");
            return null;
        }
        if (BuildConfig.isDebug()) {
            Timber.d("getNearestWaypoint %s", WaypointHelper.getSimpleAddressString(nearestWaypoint));
        }

        return nearestWaypoint;
    }

    public boolean isOnlySearchOnDemand() {
        return isOnlySearchOnDemand;
    }


    public boolean isSearching() {
        return isSearching;
    }

    public boolean isSearchingPeriodically() {
        return doPeriodicSearch;
    }

    /**
     * The simulation delay goes through the private searchNow(int), so a subclass override of
     * searchNow() is not consulted for it; otherwise the search starts after 1 ms.
     */
    @Override
    public void navigationStarted() {
        if (mNavigationController.isSimulation()) {
            searchNow(5000);
        } else {
            searchNow();
        }
    }


    /**
     * Same scheme as navigationStarted, with a 2 s delay in simulation.
     */
    @Override
    public void onNavigationStopped() {
        if (mNavigationController.isSimulation()) {
            searchNow(2000);
        } else {
            searchNow();
        }
    }

    public void onNewMPP() {
        if (!isOnlySearchOnDemand) {
            searchNow();
        }
    }

    @Override
    public void onSearchFinished(Iterable<Waypoint> waypoints, boolean onCurrentRoute, ApiError errorCode) {
        Timber.d("onSearchFinished err " + errorCode);
        // Both arguments null means the search was stopped rather than finished; only the
        // searching flag is cleared and the old results stay.
        if (waypoints == null && errorCode == null) {
            isSearching = false;
            Timber.d("onSearchFinished stopped manually, new search already running ");
            return;
        } else if (waypoints != null && errorCode == ApiError.OK) {

            // A success refills the retry budget and restarts the periodic timer before the
            // results are stored.
            isSearching = false;
            retryCountOnError = MAX_RETRIES_ON_ERROR;
            if (doPeriodicSearch) {
                startSearchingPeriodically(DEFAULT_SEARCH_PERIOD_MILLISECONDS);
            }

            // Results are replaced, not merged; DISTANCE_TO_CURRENT_POS starts as the distance the
            // searcher reported and is later updated by destinationInfoReceived.
            allFoundWaypoints.clear();
            currentBestWaypoint = null;
            for (Waypoint wp : waypoints) {
                UserAttributeHelper.setDouble(wp, "DISTANCE_TO_CURRENT_POS", wp.getDistance());
                allFoundWaypoints.add(wp);
            }
            // An empty result leaves currentBestWaypoint null.
            if (!allFoundWaypoints.isEmpty()) {
                if (currentBestWaypointComparator != null) {
                    currentBestWaypoint = Collections.min(allFoundWaypoints, currentBestWaypointComparator);
                } else {
                    currentBestWaypoint = allFoundWaypoints.get(0);
                }
            }
            Timber.d("onNewPois onSearchFinished ");
            for (PoiSearcherManagerListener listener : listeners) {
                listener.onNewPois(onCurrentRoute, currentSearcher.getPoiCategory());
            }

        } else {
            // A retry is made only where startSearchingPeriodically would schedule it; otherwise
            // the error is reported at once.
            if (retryCountOnError > 0 && !mFollowMeController.isRouteGuidanceActive() && !isOnlySearchOnDemand) {
                retryCountOnError--;
                int duration = 0;
                Timber.w("onSearchFinished ERROR RETRY");
                // With the defaults, retries 1 to 30 wait a random 500 to 2999 ms, retries 31 to
                // 40 (counter 19 down to 10) wait 10 s, and retries 41 to 50 wait 20 s; the next
                // error after that goes to the reporting branch.
                duration = new Random().nextInt(WAIT_DURATION_ON_ERROR_MILLISECONDS - 500) + 500;
                if (retryCountOnError < 10) {
                    duration = 20000;
                } else if (retryCountOnError < 20) {
                    duration = 10000;
                }
                // Retries go through startSearchingPeriodically, which turns periodic search on.
                // isSearching stays true meanwhile.
                startSearchingPeriodically(duration);
            } else {
                // Budget used up, or no retry possible: report the error once, reset the counter
                // and fall back to the normal period.
                Timber.e("onSearchFinished ERROR MAX RETRY");
                retryCountOnError = MAX_RETRIES_ON_ERROR;
                for (PoiSearcherManagerListener listener : listeners) {
                    listener.onPoiSearchError(errorCode);
                }
                isSearching = false;
                startSearchingPeriodically();
            }
        }
    }

    public void removeListener(PoiSearcherManagerListener listener) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void reroutingFinished(BaseTask task) {
        if (!isOnlySearchOnDemand) {
            searchNow();
        }
    }

    @Override
    public void routeUpdateNewRoute() {
        if (!isOnlySearchOnDemand) {
            searchNow();
        }
    }

    /**
     * Blocks searches after a new MPP, rerouting or a route update, and blocks periodic and retry
     * scheduling, but not searches on navigation start or stop or on reaching the final
     * destination; a timer already running is not stopped.
     */
    public void setOnlySearchOnDemand(boolean isOnlySearchOnDemand) {
        this.isOnlySearchOnDemand = isOnlySearchOnDemand;
    }

    public void setSearchOnlyAlongRoute(boolean searchOnlyAlongRoute) {
        onlyAlongRoute = searchOnlyAlongRoute;
    }

    public void startSearchingPeriodically() {
        startSearchingPeriodically(DEFAULT_SEARCH_PERIOD_MILLISECONDS);
    }

    /**
     * The timer is reset and dropped; because searchNow uses the same timer, a pending delayed
     * search goes through the same reset, and the next use creates a new timer.
     */
    public void stopSearchingPeriodically() {
        Timber.d("stopSearchingPeriodically");
        doPeriodicSearch = false;
        if (periodicSearchTimeout != null) {
            periodicSearchTimeout.reset();
            periodicSearchTimeout = null;
        }
    }

    /**
     * Searches around the current position at once, without the timer, and keeps pruning and
     * along-route forcing off until startSearchingPeriodically runs again.
     */
    public void triggerManualSearchAroundPos() {
        stopSearchingPeriodically();
        isManualSearchAroundPos = true;
        startSearch(false);
    }


    public void uninit() {
        stopSearchingPeriodically();
        if (currentSearcher != null) {
            currentSearcher.uninit();
        }
        mNavigationController.removeListener(this);
        listeners.clear();
    }

    public boolean wasManualSearchActive() {
        return isManualSearchAroundPos;
    }

    /**
     * Recomputes the best result from the current list, so it reflects pruning done since the last
     * search; with no comparator the first entry counts as best.
     */
    protected Waypoint getBestWaypoint() {
        if (!allFoundWaypoints.isEmpty()) {
            if (currentBestWaypointComparator != null) {
                currentBestWaypoint = Collections.min(allFoundWaypoints, currentBestWaypointComparator);
            } else {
                currentBestWaypoint = allFoundWaypoints.get(0);
            }
        } else {
            currentBestWaypoint = null;
        }
        return currentBestWaypoint;
    }

    /**
     * Starts the shared timer with 1 ms, so the search itself runs from the timer callback;
     * subclasses may override this to gate it.
     */
    protected void searchNow() {
        searchNow(1);
    }

    /**
     * Returns without scheduling while follow-me route guidance runs or while searches are on
     * demand only; this also suppresses the error retries of onSearchFinished, which come through
     * here.
     */
    protected void startSearchingPeriodically(int periodMilliseconds) {
        if (mFollowMeController.isRouteGuidanceActive()) {
            return;
        }
        if (isOnlySearchOnDemand) {
            return;
        }
        Timber.d("startSearchingPeriodically " + periodMilliseconds);
        // Scheduling ends any manual search-around-position mode.
        isManualSearchAroundPos = false;
        doPeriodicSearch = true;
        initTimer();
        periodicSearchTimeout.start(periodMilliseconds);
    }

    /**
     * Creates the timer lazily; stopSearchingPeriodically drops it, so it is created again on the
     * next search.
     */
    private void initTimer() {
        if (periodicSearchTimeout == null) {
            periodicSearchTimeout = new TimeoutHandler(className, new TimeoutHandlerListener() {
                @Override
                public void timeout() {
                    searchDependendOnContext();
                }
            });
        }
    }

    /**
     * During route guidance the timer asks for an along-route search, otherwise for one around the
     * position; startSearch may still override this.
     */
    private void searchDependendOnContext() {
        startSearch(mNavigationController.isRouteGuidanceActive());
    }

    /**
     * Ignored while follow-me route guidance runs; the delay goes to the same timer that periodic
     * searches use.
     */
    private void searchNow(int milliseconds) {
        if (mFollowMeController.isRouteGuidanceActive()) {
            return;
        }
        Timber.d("searchNow " + milliseconds);
        initTimer();
        periodicSearchTimeout.start(milliseconds);
    }

    /**
     * Only a change to or from HIGHWAY restarts the search, and only when
     * restartSearchOnCrosswayTypeChange is set; a repeated type or manual mode changes nothing.
     */
    private void setCrosswayStreetType(CrosswayStreetType type) {
        if (isManualSearchAroundPos) {
            return;
        }
        if (crosswayStreetType == type) {
            return;
        }

        if ((type == CrosswayStreetType.HIGHWAY || crosswayStreetType == CrosswayStreetType.HIGHWAY)
                && restartSearchOnCrosswayTypeChange) {
            searchNow();
        }
        crosswayStreetType = type;
    }

    private void startSearch(boolean alongRoute) {
        // With the default searchOnlyAroundPos of true, the context flag is overruled to an
        // around-position search; onlyAlongRoute in turn overrules that, except in manual mode.
        if (searchOnlyAroundPos()) {
            alongRoute = false;
        }
        if (onlyAlongRoute && !isManualSearchAroundPos) {
            alongRoute = true;
        }
        Timber.d("startSearch along Rout:" + alongRoute);
        // Around-position searches clear the remembered crossway type.
        if (!alongRoute) {
            crosswayStreetType = CrosswayStreetType.NO_STREET_TYPE;
        }
        boolean finalAlongRoute = alongRoute;
        new BackgroundRunnable(new Runnable() {
            @Override
            public void run() {
                // The lock serialises stopping the old searcher and starting the new one when two
                // searches start close together; isSearching takes the searcher's return value, so
                // a refused start leaves it false.
                synchronized (PoiSearcherManager.this) {
                    if (currentSearcher != null) {
                        currentSearcher.stopSearch();
                    }
                    currentSearcher = getNewCurrentPoiSearcher(finalAlongRoute);
                    isSearching = currentSearcher.startSearch(PoiSearcherManager.this);
                }
            }
        });
        // Listeners are told the search started straight away, independent of when the background
        // start completes.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPoiSearchStarted();
        }
    }

    /**
     * Subclasses return a new searcher for each search; it reports back through onSearchFinished.
     */
    abstract protected PoiSearcher getNewCurrentPoiSearcher(boolean alongRoute);

    /**
     * By default every search is around the position; subclasses override this to allow
     * along-route searches.
     */
    public boolean searchOnlyAroundPos() {
        return true;
    }


}
