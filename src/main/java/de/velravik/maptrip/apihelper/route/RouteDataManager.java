/*
 * Decides when route data along the active route is reparsed and passes the results to listeners.
 * Navigation start, rerouting, new routes, flow-only route updates, manual requests and MPP
 * requests all go through updateCurrentRoute. That method cancels the old parse, tells listeners
 * an update started and arms a flag. The next destination-info event consumes the flag and posts a
 * new RouteDataParseTask to the main looper. Between parses, driven meters are counted, and past
 * 100 m the finished task trims driven elements and listeners are notified again.
 */
package de.velravik.maptrip.apihelper.route;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.jakewharton.rxrelay2.BehaviorRelay;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.BaseTask;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.api.RxNavigationListener;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;

import io.reactivex.Observable;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class RouteDataManager implements NavigationStateListener, RouteDataListener {

    /**
     * Data length limit handed to each new parse task; navigation start sets this one, and newMPP
     * sets MAX_ROUTE_DATA_LENGTH.
     */
    public final static int MAX_ROUTE_DATA_LENGTH_IN_NAVIGATION = -1;
    public final static int MAX_ROUTE_DATA_LENGTH = 10000;
    private static final int UPDATE_DATA_DISTANCE = 100;
    /**
     * Distance to destination at the previous event, used to compute driven meters; it is -1 after
     * cancel, so the first event afterwards only sets a new baseline.
     */
    private double currentDestinationDistance = -1;
    private double curveLimit = 0.0001;
    /**
     * Armed by updateCurrentRoute and consumed by the next destination-info event, which starts
     * the parse.
     */
    private boolean destinationInfoUpdateTrigger = false;
    private double diffCounter = 0;
    private double gradLimit = 0.001;
    private boolean isEnabled = false;
    /**
     * Last distance seen, which lets a switch from positive to negative trigger exactly one reset.
     */
    private double lastMetersToDestination = -1;
    private long lastUpdateTimestamp = -1;
    private String lastUpdateTrigger = "";
    private ArrayList<RouteDataListener> listeners;
    private ArrayList<RouteDataType> disabledTypes;
    private NavigationController mNavigationController;
    private RxNavigationListener mRxNavigationListener;
    /**
     * BehaviorRelay replays the latest update to each new subscriber.
     */
    private BehaviorRelay<RouteDataUpdateData> mRouteDataUpdateDataBehaviorRelay = BehaviorRelay.create();
    private boolean mHasFeatureHorizont;
    private int maxRouteDataLength = MAX_ROUTE_DATA_LENGTH_IN_NAVIGATION;
    /**
     * Main-looper handler; the parse task is started on it because AsyncTask execution must begin
     * on the main thread.
     */
    private Handler routeUpdateHandler;
    /**
     * Current parse task, null after cancel until a new one is created; getRouteData returns null
     * meanwhile.
     */
    private RouteDataParseTask pt;

    
    /**
     * Registers with the navigation controller and samples the HORIZONT feature once, so a later
     * feature change has no effect on newMPP.
     */
    @Inject
    public RouteDataManager(RxNavigationListener rxNavigationListener, NavigationController navigationController, FeatureManager featureManager) {
        mRxNavigationListener = rxNavigationListener;
        mNavigationController = navigationController;
        listeners = new ArrayList<>();
        disabledTypes = new ArrayList<>();

        mNavigationController.addListener(this);

        routeUpdateHandler = new Handler(Looper.getMainLooper());
        mHasFeatureHorizont = featureManager.hasFeature(Feature.HORIZONT);

        subscribeToNavigationListener();
    }
    public void addListener(RouteDataListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }

    }
    /**
     * Cancels and drops the running parse, so route data is unavailable until the next parse, and
     * resets driven-distance tracking.
     */
    public void cancel() {
        Timber.d("cancel");
        if (pt != null) {
            pt.cancel(true);
            pt = null;
        }

        currentDestinationDistance = -1;
        diffCounter = 0;
    }
    public void doManualUpdate() {
        Timber.d("doManualUpdate");
        lastUpdateTrigger = "MANUAL";

        updateCurrentRoute();
    }
    public double getCurDistanceToDestination() {
        if (pt == null) {
            return -1;
        }
        return pt.getCurDistanceToDestination();
    }
    public long getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }
    public String getLastUpdateTrigger() {
        return lastUpdateTrigger;
    }
    public int getMaxRouteDataLength() {
        return maxRouteDataLength;
    }
    public RouteData getRouteData() {
        if (pt == null) {
            return null;
        }
        return pt.getRouteData();
    }
    public Observable<RouteDataUpdateData> getRouteDataUpdateObservable() {
        return mRouteDataUpdateDataBehaviorRelay;
    }
    public boolean isObstacleDataAvailable() {
        RouteData routeData = getRouteData();
        if (routeData == null) {
            return false;
        } else if (routeData.obstacleData == null) {
            return false;
        }

        return routeData.obstacleData.size() > 0;
    }
    /**
     * Does nothing without the HORIZONT feature; otherwise it raises the data length to
     * MAX_ROUTE_DATA_LENGTH until the next navigation start sets it back.
     */
    public void newMPP() {
        if (!mHasFeatureHorizont) {
            return;
        }

        maxRouteDataLength = MAX_ROUTE_DATA_LENGTH;
        Timber.d("newMPP");
        lastUpdateTrigger = "MPP";
        updateCurrentRoute();
    }

    @Override
    public void onNavigationStopped() {
        cancel();
    }

    /**
     * Called with null data on a destination reset, and this manager is the first argument of
     * every RouteDataParseTask. Listeners are notified before the relay emits the same values.
     */
    @Override
    public void onRouteDataUpdate(RouteData routeData, double flowChange, boolean updateObstacles) {
        Timber.d("onRouteDataUpdate");

        for (RouteDataListener listener : listeners) {
            listener.onRouteDataUpdate(routeData, flowChange, updateObstacles);
        }
        mRouteDataUpdateDataBehaviorRelay.accept(new RouteDataUpdateData(routeData, flowChange, updateObstacles));
    }
    @Override
    public void onRouteDataUpdateStarted() {
    }
    public void removeListener(RouteDataListener listener) {
        listeners.remove(listener);
    }
    @Override
    public void reroutingFinished(BaseTask task) {
        Timber.d("reroutingFinished");
        lastUpdateTrigger = "REROUTING";
        updateCurrentRoute();
    }
    @Override
    public void routeUpdateNewRoute() {
        Timber.d("routeUpdateNewRoute");
        lastUpdateTrigger = "ROUTE UPDATE NEW";
        updateCurrentRoute();
    }

    public void setCurveLimit(double curveLimit) {
        this.curveLimit = curveLimit;
    }

    /**
     * Disable or enable updating. If this manager is disabled, no updates will
     * be parsed and no callbacks are invoked. If you set isEnabled to true, a
     * new update will be triggered.
     */
    public void setEnabled(boolean isEnabled) {
        Timber.d("setEnabled " + isEnabled);
        this.isEnabled = isEnabled;
        // Enabling starts a new update; disabling only disarms the pending trigger.
        if (this.isEnabled) {
            updateCurrentRoute();
        } else {
            destinationInfoUpdateTrigger = false;
        }
    }

    public void setGradLimit(double gradLimit) {
        this.gradLimit = gradLimit;
    }

    /**
     * Keeps each type at most once in disabledTypes, the list handed to every new parse task.
     */
    public void setTypeDisabled(RouteDataType type, boolean disabled) {
        if (disabled) {
            if (!disabledTypes.contains(type)) {
                disabledTypes.add(type);
            }
        }
        if (!disabled) {
            disabledTypes.remove(type);
        }
    }
    public void uninit() {
        Timber.d("uninit");
        mNavigationController.removeListener(this);

        cancel();
        if (disabledTypes != null) {
            disabledTypes.clear();
        }

        pt = null;
    }

    private void subscribeToNavigationListener() {
        mRxNavigationListener.getDestinationInfoObservable().subscribe(destinationInfoData -> {
            double metersToDestination = destinationInfoData.getMetersToDestination();

            Timber.d("getDestinationInfoObservable getMetersToDestination: %s", metersToDestination);

            // A negative distance after a positive one sends a single reset with null data,
            // flowChange -1 and updateObstacles true. Further negative values are ignored because
            // lastMetersToDestination is then negative.
            if (metersToDestination < 0) {
                if (lastMetersToDestination > 0) {
                    Timber.d("destinationInfoReceived reset route data");
                    onRouteDataUpdate(null, -1, true);
                    lastMetersToDestination = metersToDestination;
                }
                return;
            }

            lastMetersToDestination = metersToDestination;
            Timber.d("destinationInfoReceived %f trigger %b", metersToDestination, destinationInfoUpdateTrigger);

            // A pending trigger starts the parse with this distance, which sets
            // currentDestinationDistance to it, so the call below sees zero change.
            if (destinationInfoUpdateTrigger) {
                updateCurrentRouteTriggered(metersToDestination);
                destinationInfoUpdateTrigger = false;
            }

            updateDestinationDistance(metersToDestination);
        });

        mRxNavigationListener.getNavigationStartedObservable().subscribe(startRouteGuidanceTask -> {
            maxRouteDataLength = MAX_ROUTE_DATA_LENGTH_IN_NAVIGATION;
            lastUpdateTrigger = "NAVI START";
            Timber.d("lastUpdateTrigger %s", lastUpdateTrigger);

            updateCurrentRoute();
        });

        mRxNavigationListener.getRouteUpdateObservable().subscribe(routeComparison -> {
            if (!routeComparison.getDifferences().iterator().hasNext()) {
                Timber.d("only flow data has changed");

                lastUpdateTrigger = "ROUTE UPDATE";
                Timber.d("lastUpdateTrigger %s", lastUpdateTrigger);

                updateCurrentRoute();
            }
        });

        mRxNavigationListener.getReroutingObservable().subscribe(calcRouteTask -> {
            lastUpdateTrigger = "REROUTING";
            Timber.d("lastUpdateTrigger %s", lastUpdateTrigger);
            updateCurrentRoute();
        });
    }
    /**
     * The parse is deferred to the next destination-info event so that it starts with a fresh
     * distance to destination; until then listeners only hear that an update started.
     */
    private void updateCurrentRoute() {
        Timber.d("updateCurrentRoute");

        if (!isEnabled) {
            return;
        }

        cancel();
        destinationInfoUpdateTrigger = true;

        for (RouteDataListener listener : listeners) {
            listener.onRouteDataUpdateStarted();
        }
    }
    private void updateCurrentRouteTriggered(double distanceToDestination) {
        Timber.d("updateCurrentRouteTriggered with distance to destination: %s", distanceToDestination);

        Timber.d("updateCurrentRoute 1");
        lastUpdateTimestamp = System.currentTimeMillis();
        currentDestinationDistance = distanceToDestination;
        Timber.d("updateCurrentRoute 2");

        Runnable doUpdateRoute = new Runnable() {
            @Override
            public void run() {
                // Cancels again on the main thread, dropping any task started in the meantime;
                // this also sets currentDestinationDistance to -1, so the next distance event only
                // reseeds the baseline.
                cancel();

                // Without an initialized API no task is created and pt stays null.
                if (!ApiHelper.Instance().isApiInitialized()) {
                    return;
                }
                pt = new RouteDataParseTask(RouteDataManager.this, maxRouteDataLength, curveLimit, gradLimit, disabledTypes);
                pt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
            }
        };

        routeUpdateHandler.post(doUpdateRoute);

        Timber.d("updateCurrentRoute currentDestinationDistance %f", currentDestinationDistance);
    }
    private void updateDestinationDistance(double distance) {
        Timber.d("updateDestinationDistance distance " + distance + " currentDestinationDistance " + currentDestinationDistance + " diffCounter " + diffCounter);

        // A positive change means the destination got closer. Example: previous 5000 and now 4940
        // adds 60; a next value of 4880 makes diffCounter 120, above 100, so 120 m are trimmed.
        double change = currentDestinationDistance - distance;
        currentDestinationDistance = distance;

        // A growing distance, or the -1 baseline after cancel, is not counted.
        if (change < 0) {
            return;
        }

        diffCounter += change;

        // While the task is unfinished, driven meters keep adding up, so a later trim covers all
        // of them.
        if (pt != null && !pt.isAborted() && diffCounter > UPDATE_DATA_DISTANCE && pt.isFinished()) {
            pt.removeDrivenElements(diffCounter);

            // Without flow data a full reparse starts instead; the counter is not reset here, but
            // the cancel inside that reparse clears it.
            if (getRouteData().flowData == null || getRouteData().flowData.size() == 0) {
                Timber.d("flowdata size 0");
                updateCurrentRouteTriggered(distance);
            } else {
                pt.notifyListener(false);
                diffCounter = 0;
            }
        }
    }
}
