/*
 * Runs a FollowMe route session around one RxFollowMeRoute wrapper: it loads, calculates, starts,
 * pauses, continues, stops and terminates the route, and passes each outcome to the registered
 * FollowMeStateListener objects and to two relays, one for state changes and one for calculation
 * progress. Route events reach it because the constructor registers it with the multiple-listener,
 * and server events reach it once onApiInit registers it with FollowMeServer. State changes are
 * found by polling checkState, which reports only changes and holds back LEFT_ROUTE until it has
 * repeated a configured number of times. Segment highlighting keeps curHighlightPosition and
 * isSelectActive, which discard, select, pause and reset calls clear. Most queries return
 * NO_ROUTE, null, -1 or 0 when no route is loaded.
 */
package de.velravik.maptrip.apihelper;

import com.jakewharton.rxrelay2.PublishRelay;

import de.velravik.android.api.Api;
import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.FollowMeRoute;
import de.velravik.android.api.FollowMeRouteInterval;
import de.velravik.android.api.FollowMeRouteListener;
import de.velravik.android.api.FollowMeServer;
import de.velravik.android.api.FollowMeServerListener;
import de.velravik.android.api.Gps;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.Projection;
import de.velravik.android.api.Task;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.FollowMeIntervalType;
import de.velravik.android.api.enums.FollowMeState;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.api.RxFollowMeRoute;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.FollowMeStatusXmlHandler;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

/**
 * One shared controller per injection component; Instance() reaches it from code that is not
 * injected.
 */
@Singleton
public class FollowMeController implements RouteGuidanceController, FollowMeRouteListener, FollowMeServerListener
{
	private FollowMeRouteMultipleListener mFollowMeRouteMultipleListener;
	/**
	 * Set only after a start, continue or interval start succeeds, and cleared by pause, stop,
	 * terminate and a paused check; checkState and stopRouteGuidance do nothing while it is false.
	 */
	protected boolean isActive = false;
	/**
	 * Index of the segment highlighted ahead of the vehicle, where 0 means no highlight;
	 * getWaypointForHighlightedSegment clamps it so it never goes below 0.
	 */
	private int curHighlightPosition = 0;
	private boolean followMeJumpOnceExcecuted = false;
	private boolean isSelectActive = false;
	private boolean isSimulation = false;
	/**
	 * Counts LEFT_ROUTE polls that have not been reported yet; any other state resets it to 0.
	 */
	private int leftRouteCnt = 0;
	private Vector<FollowMeStateListener> listener = null;
	private PublishRelay<FollowMeState> mFollowMeStateChangedObservable = PublishRelay.create();
	private RxFollowMeRoute mRxFollowMeRoute;
	/**
	 * Last state passed to listeners, so that repeated polls of the same state are skipped;
	 * terminate sets it back to UNKNOWN so the next real state is reported again.
	 */
	private FollowMeState oldState = FollowMeState.UNKNOWN;
	/**
	 * Viewing distance set by the last focusOnArrow call; 0 means no call has set it yet.
	 */
	private double previousViewingDistanceForRegion = 0;
	private PublishRelay<Double> relayRoutingProgress = PublishRelay.create();
	private AppSettingsManager mAppSettingsManager;
	/**
	 * Street list held for callers between screens; it is only stored and returned here.
	 */
	private Vector<Waypoint> vecPreservedMissedStreets = null;

	@Inject
	public FollowMeController(AppSettingsManager mAppSettingsManager, FollowMeRouteMultipleListener mFollowMeRouteMultipleListener)
	{
		// Created empty at once so that later methods can call getFollowMeRoute() without checking
		// the wrapper for null.
		mRxFollowMeRoute = new RxFollowMeRoute();
		listener = new Vector<FollowMeStateListener>();
		this.mAppSettingsManager = mAppSettingsManager;
		// Register this controller for FollowMe route events
		mFollowMeRouteMultipleListener.addListener(this);
	}

	/**
	 * Fetches the singleton from the application's injection component, for callers that cannot
	 * have it injected.
	 */
	public static FollowMeController Instance()
	{
		return MaptripApplication.Instance().getApplicationComponent().followMeController();
	}

	public void addListener(FollowMeStateListener listener)
	{
		// Adding a listener that is already registered does nothing, so each listener receives
		// every callback only once.
		if (!this.listener.contains(listener))
		{
			this.listener.add(listener);
		}
	}

	public ApiError addRemark(int id, String remark)
	{
		ApiError eApiError = ApiError.NO_ROUTE;
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr != null)
		{
			eApiError = fmr.addRemark(id, remark);
		}
		return eApiError;
	}

	/**
	 * The recalculation is subscribed with no handlers, so neither its result nor its errors reach
	 * the caller or the listeners.
	 */
	public void calcNewApproachingRoute()
	{
		Timber.d("calcNewApproachingRoute");
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr == null)
		{
			Timber.e("calcNewApproachingRoute no followmeroute");
			return;
		}

		mRxFollowMeRoute.calculateNewApproachingRoute().subscribe();
	}

	/**
	 * Must be polled repeatedly. For LEFT_ROUTE it reports only after leftRouteCnt reaches the
	 * configured limit: with a limit of 3, the first two LEFT_ROUTE polls return early and the
	 * third one is reported.
	 */
	public void checkState()
	{
		if (isActive == false)
		{
			return;
		}

		FollowMeState eFollowMeState = mRxFollowMeRoute.getStatus();

		Timber.v("checkState current " + eFollowMeState);
		if (eFollowMeState == oldState)
		{
			return;
		}
		if (eFollowMeState == FollowMeState.LEFT_ROUTE)
		{
			leftRouteCnt++;
			if (leftRouteCnt < mAppSettingsManager.getFollowMeLeftRouteLimit())
			{
				return;
			}
		}
		else
		{
			leftRouteCnt = 0;
		}

		// The relay receives the new state before the listeners do.
		mFollowMeStateChangedObservable.accept(eFollowMeState);
		if (eFollowMeState == FollowMeState.ACTIVE_GUIDANCE && mAppSettingsManager.isFollowMeJumpOnlyOnce())
		{
			followMeJumpOnceExcecuted = true;
		}
		Timber.d("checkState old " + oldState + " new " + eFollowMeState);
		for (FollowMeStateListener l : listener)
		{
			l.OnFollowMeNewState(eFollowMeState);
		}
		// Only updated after a report, so while LEFT_ROUTE is held back oldState keeps the earlier
		// state and each further LEFT_ROUTE poll counts again.
		oldState = eFollowMeState;
	}

	public ApiError continueFollowMeRoute()
	{
		return continueFollowMeRoute(true);
	}

	/**
	 * The returned OK only means a route exists. The real continue result arrives asynchronously,
	 * and only an OK there notifies OnFollowMeContinued and then sets isActive.
	 */
	public ApiError continueFollowMeRoute(boolean newJumpPointOnContinue)
	{
		Timber.d("continueFollowMeRoute");
		ApiError eApiError = ApiError.OK;
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr == null)
		{
			eApiError = ApiError.NO_ROUTE;
			return eApiError;
		}

		mRxFollowMeRoute.continueFollowMeRoute(newJumpPointOnContinue).subscribe(api -> {
			Timber.d("continueFollowMeRoute apiError %s", api);
			if (api == ApiError.OK)
			{
				for (FollowMeStateListener l : listener)
				{
					l.OnFollowMeContinued();
				}
				isActive = true;
			}
			else
			{
				Timber.e("continueFollowMeRoute did not work");
			}
		});

		return eApiError;
	}

	/**
	 * The highlight and select mode are cleared in the callback whatever ApiError comes back.
	 */
	public void discardNextMeters(int length)
	{
		Timber.d("discardNextMeters %d", length);
		mRxFollowMeRoute.discardNextMeters(length, true).subscribe(api -> {
			curHighlightPosition = 0;
			isSelectActive = false;
			Timber.d("discardNextMeters %s", api);
		});
	}

	/**
	 * The ApiError is not returned. The jump-once flag is set only when the trace is kept, the
	 * discard succeeded and the setting is on.
	 */
	public void discardPrevioiusPoints(boolean deleteTrace)
	{
		Timber.d("discardPrevioiusPoints");
		ApiError eApiError = ApiError.OK;
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr != null)
		{
			eApiError = fmr.discardPreviousEvents(deleteTrace);
			if (deleteTrace == false && eApiError == ApiError.OK)
			{
				if (mAppSettingsManager.isFollowMeJumpOnlyOnce())
				{
					followMeJumpOnceExcecuted = true;
				}
			}
		}
	}

	@Override
	public boolean followMeAction(FmrActionType eActionType, String filePath)
	{
		// Forwards the action to every listener and always reports false back to the caller.
		for (FollowMeStateListener l : listener)
		{
			l.followMeAction(eActionType, filePath);
		}

		return false;
	}

	@Override
	public boolean followMeEvent(int eEvent, String param)
	{
		for (FollowMeStateListener l : listener)
		{
			l.followMeEvent(eEvent, param);
		}
		return false;
	}

	@Override
	public void followMeUploadFile(String strActiveFile, Task<Void> taTask)
	{
		Timber.d("followMeUploadFile %s", strActiveFile);
	}

	/**
	 * Scans the followMeTemp folder under the user data path and parses the first file whose path
	 * ends in active_status.xml, with external XML entities turned off. It returns null if the
	 * folder cannot be listed, no such file exists, or parsing throws.
	 */
	public static Vector<Waypoint> getCurrentlyMissedFollowMeStreets()
	{
		Timber.d("getCurrentlyMissedFollowMeStreets");
		String userDataPath = ApiHelper.Instance().getUserDataPath() + "/followMeTemp/";
		File file = new File(userDataPath);
		File[] files = file.listFiles();
		if (files == null)
		{
			return null;
		}
		// look for the active status file in the folder
		for (File transFile : files)
		{
			String afilePath = transFile.getAbsolutePath();
			if (afilePath.endsWith("active_status.xml"))
			{
				try
				{
					URL url = transFile.toURI().toURL();

					XMLReader parser = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					FollowMeStatusXmlHandler handler = new FollowMeStatusXmlHandler();
					parser.setContentHandler(handler);
					try (InputStream in = url.openStream())
					{
						parser.parse(new InputSource(in));
					}
					return handler.getStreetList();
				}
				catch (Exception e)
				{
					e.printStackTrace();

					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Retrieve the final waypoint (destination) of the current FollowMeRoute
	 * @return The destination Waypoint, can be null if there is no FollowMeRoute or it has no intervals
	 */
	@Nullable
	public Waypoint getFollowMeDestination()
	{
		Waypoint wp = null;
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr == null)
		{
			return wp;
		}
		// Keeps overwriting wp, so the end point of the last interval wins; a route without
		// intervals yields null.
		for (FollowMeRouteInterval interval : fmr.getFollowMeIntervalIterator())
		{
			wp = interval.getEndPoint();
		}
		return wp;
	}

	@Nullable
	public FollowMeRoute getFollowMeRoute()
	{
		if (mRxFollowMeRoute == null)
		{
			return null;
		}
		return mRxFollowMeRoute.getFollowMeRoute();
	}

	public Observable<FollowMeState> getFollowMeStateChangeObservable()
	{
		return mFollowMeStateChangedObservable;
	}

	public int getNotCollectedLength()
	{	
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr == null)
		{
			return -1;
		}

		// sum up length of all intervals that are not yet collected
		int nLength = 0;
		for (FollowMeRouteInterval interval : fmr.getFollowMeIntervalIterator())
		{
			FollowMeIntervalType eType = interval.getType();
			if (eType == FollowMeIntervalType.MISSED || eType == FollowMeIntervalType.TODO)
			{
				nLength += (interval.getEndPosition() - interval.getStartPosition());
			}
		}
		return nLength;
	}

	public Vector<Waypoint> getPreservedMissedFollowMeStreets()
	{
		return vecPreservedMissedStreets;
	}

	public FollowMeState getPreviousState()
	{
		return oldState;
	}

	public int getRemainingCollectionPointsNum()
	{
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr != null)
		{
			return fmr.getRemainingCollectionPointsNum();
		}
		else
		{
			return 0;
		}
	}

	public Polygon getRemainingPointsExtent()
	{
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr == null)
		{
			return null;
		}
		return fmr.getMissedCollectionPointsExtent();
	}

	public Observable<Double> getRouteProgressObservable()
	{
		return relayRoutingProgress;
	}

	public FollowMeState getState()
	{
		// Reports TERMINATED when no route is loaded.
		FollowMeState fms = FollowMeState.TERMINATED;
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr != null)
		{
			fms = fmr.getStatus();
		}
		return fms;
	}

	@Override
	public String getVehicleIconName()
	{
		return "follow_me";
	}

	@Override
	public double getVehicleIconSizeCm()
	{
		return 1.0;
	}

	public boolean isAvailable()
	{
		return mRxFollowMeRoute.isAvailable();
	}

    /**
     * This has side effects: isFollowMeNavigationPaused may replace the wrapper and clear
     * isActive.
     */
    public boolean isFollowMeJumpOnceExcecuted()
    {
        return followMeJumpOnceExcecuted && !isFollowMeNavigationPaused();
    }

	/**
	 * When no route is loaded, the wrapper is replaced by one restored from a paused route. It
	 * returns true only for PAUSED or FREEZED, and clears isActive both in that case and when no
	 * route can be found.
	 */
	public boolean isFollowMeNavigationPaused()
	{
		FollowMeState fms;
        FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr == null)
		{
            mRxFollowMeRoute = new RxFollowMeRoute();
            mRxFollowMeRoute.initFromPausedRoute();
            fmr = mRxFollowMeRoute.getFollowMeRoute();
		}
		if (fmr == null)
		{
			isActive = false;
			return false;
		}
		fms = fmr.getStatus();
		if (fms == FollowMeState.PAUSED || fms == FollowMeState.FREEZED)
		{
			isActive = false;
			return true;
		}
		return false;
	}

	public boolean isFollowMeRouteCalculated()
	{
		if (mRxFollowMeRoute == null)
		{
			return false;
		}
		return mRxFollowMeRoute.isRouteCalculated();
	}

	public boolean isRouteCalculating()
	{
		if (mRxFollowMeRoute == null)
		{
			return false;
		}
		return mRxFollowMeRoute.isRoutingActive();
	}

	@Override
	public boolean isRouteGuidanceActive()
	{
		return isActive;
	}

	/** @return true, if this controller is currently in Segment Select Mode */
	public boolean isSegmentSelectActice()
	{
		return isSelectActive;
	}

	@Override
	public boolean isSimulation()
	{
		return isSimulation;
	}

	/**
	 * Move highlighting of currently approached segment by the given number of segments. Could move backwards by using negative numbers as segments.
	 * 
	 * @param segments
	 *            Can be negative to move selection back to the past
	 * @param mapView
	 *            The MapView instance - used to focus the view on the highlighted segment
	 */
	public void moveSegmentHighlight(int segments, IwMapView mapView)
	{
		// Moves the highlight first and then refocuses the map on the returned waypoint;
		// focusOnArrow ignores a null waypoint.
		focusOnArrow(mapView, getWaypointForHighlightedSegment(segments));
	}

	public void onApiInit()
	{
		FollowMeServer.registerFollowMeServerListener(this);
	}

	public ApiError pauseFollowMeRoute()
	{
		Timber.d("pauseFollowMeRoute");
		ApiError api = ApiError.OK;
		// Cleared even when no route exists, so guidance counts as inactive after any pause call.
		isActive = false;
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr != null)
		{
			api = fmr.pauseFollowMeRoute();
			for (FollowMeStateListener l : listener)
			{
				l.OnFollowMePaused();
			}
		}
		else
		{
			api = ApiError.NO_ROUTE;
			return api;
		}
		curHighlightPosition = 0;
		isSelectActive = false;

		return api;
	}

	public void preserveMissedFollowMeStreets(Vector<Waypoint> vecWaypoints)
	{
		vecPreservedMissedStreets = vecWaypoints;
	}

	public void removeListener(FollowMeStateListener listener)
	{
		if (this.listener.contains(listener))
		{
			this.listener.remove(listener);
		}
	}

	/**
	 * Reset highlighting of current segment and go back to normal drive mode. Refresh is not forced.
	 * 
	 * @param isSegmentFinished
	 *            Set this to true, if the current segment has finished and not been selected.
	 */
	public void resetSegmentHighlight(boolean isSegmentFinished)
	{
		resetSegmentHighlight(isSegmentFinished, false);
	}

	/**
	 * Reset highlighting of current segment and go back to normal drive mode.
	 *
	 * @param isSegmentFinished
	 * 			  Set this to true, if the current segment has finished and not been selected.
	 * @param bForceRefresh
	 *            Set this to true, if refresh must be forced.
	 */
	public void resetSegmentHighlight(boolean isSegmentFinished, boolean bForceRefresh)
	{
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();

		if (fmr == null)
		{
			return;
		}

		// A route call is made only when something is highlighted or a refresh is forced.
		if (curHighlightPosition > 0 || bForceRefresh)
		{
			fmr.highlightSegment(0);
			curHighlightPosition = 0;
		}
	}

	public void selectCurHighlightedSegment()
	{
		Timber.d("selectCurHighlightedSegment");
		// Discards the segments up to the highlighted position, then clears the highlight and
		// select mode in the callback.
		mRxFollowMeRoute.discardNextSegments(curHighlightPosition, true).subscribe(api -> {
			curHighlightPosition = 0;
			isSelectActive = false;
			Timber.d("selectCurHighlightedSegment %s", api);
		});
	}

	public ApiError showOnMapFollowMeRoute(Mapviewer mapView)
	{
		ApiError api;
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr != null)
		{
			api = mapView.zoomToFollowMeRoute(fmr);
		}
		else
		{
			api = ApiError.NO_ROUTE;
		}
		return api;
	}

	public void showRemainingCollectionPoints(Boolean isOn, Mapviewer mapView)
	{
		Timber.d("showRemainingCollectionPoints %b", isOn);
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr != null)
		{
			fmr.showRemainingCollectionPoints(isOn, mapView);
		}
	}

	public void showRemainingTransferLines(Boolean isOn, Mapviewer mapView)
	{
		Timber.d("showRemainingTransferLines %b", isOn);
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr != null)
		{
			fmr.showRemainingTransferLines(isOn, mapView);
		}
	}

	public boolean startFollowMeInterval(FollowMeRouteInterval interval)
	{
		// isActive takes on the interval's start result, so a failed start also clears an earlier
		// active state.
		ApiError err = interval.start();
		isActive = err == ApiError.OK;
		if (isActive == true)
		{
			Timber.d("startFollowMeInterval OnFollowMeStarted");
			for (FollowMeStateListener l : listener)
			{
				l.OnFollowMeStarted();
			}
		}
		return isActive;
	}

	public void startFollowMeRouteNavigation(String cpaPath, boolean isSimulation)
	{
		Timber.d("startFollowMeRouteNavigation " + cpaPath + " simulate " + isSimulation);
		// The constructor always creates a wrapper, so this branch always terminates the previous
		// session and listeners get OnFollowMeTerminated before the new start.
		if (mRxFollowMeRoute != null)
		{
			Timber.d("startFollowMeRouteNavigation stop previous FollowMe");
			terminate();
		}

		FollowMeRoute pausedRoute = FollowMeRoute.getPausedFollowMeRoute();
		if (pausedRoute != null)
		{
			// Any stored paused route is ended too, so that isFollowMeNavigationPaused cannot
			// restore it later.
			pausedRoute.terminate();
		}

		if (cpaPath == null)
		{
			for (FollowMeStateListener l : listener)
			{
				l.OnStartFollowMeError(ApiError.WRONG_PATH);
			}
			return;
		}
		isActive = false;
		this.isSimulation = isSimulation;
		Timber.d("startFollowMeRouteNavigation calculateFollowMeRoute");
		mRxFollowMeRoute = new RxFollowMeRoute();
		mRxFollowMeRoute.initFromPath(cpaPath);
		if (mRxFollowMeRoute.getFollowMeRoute() == null)
		{
			Timber.e("startFollowMeRouteNavigation calculateFollowMeRoute ERROR " + Api.getLastError());
			for (FollowMeStateListener l : listener)
			{
				l.OnStartFollowMeError(Api.getLastError());
			}
			return;
		}
		// Runs the calculation on the io scheduler. Every emission forwards its progress, and
		// emissions without a result are dropped. A negative result is reported as a start error
		// and ends the chain. A non-negative result sets the simulation speed and starts the
		// route, and OK from the start sets isActive. With no observeOn, the listeners are called
		// on the emitting thread.
		mRxFollowMeRoute.calculateFollowMeRoute(true, false).subscribeOn(Schedulers.io()).map(result -> {
			notifyProgress(result.getProgress());
			return result;
		}).filter(result -> result.getResult() != null)
				.map(result -> result.getResult()).map(error -> {
			if (error.getIntVal() < 0)
			{
				Timber.e("startFollowMeRouteNavigation calc Error OnStartFollowMeError");
				for (FollowMeStateListener l : listener)
				{
					l.OnStartFollowMeError(error);
				}
			}
			return error;
		}).filter(error -> error.getIntVal() >= 0).flatMapSingle(error -> {
			Gps.setGPSSimulationSpeed(mAppSettingsManager.getSimulationSpeed());
			Timber.d("startFollowMeRouteNavigation start Follow Me");

			return mRxFollowMeRoute.start(this.isSimulation);
		}).subscribe(error -> {
			if (error == ApiError.OK)
			{
				Timber.d("startFollowMeRouteNavigation OnFollowMeStarted");
				isActive = true;
				for (FollowMeStateListener l : listener)
				{
					l.OnFollowMeStarted();
				}
			}
			else
			{
				Timber.e("startFollowMeRouteNavigation OnStartFollowMeError");
				for (FollowMeStateListener l : listener)
				{
					l.OnStartFollowMeError(error);
				}
			}
		}, error -> {
			Timber.e("startFollowMeRouteNavigation OnStartFollowMeError");
			for (FollowMeStateListener l : listener)
			{
				l.OnStartFollowMeError(Api.getLastError());
			}
		});
	}

	@Override
	public void stopRouteGuidance()
	{
		stopRouteGuidance(false);
	}

	public void stopRouteGuidance(boolean suppressNotification)
	{
		Timber.d("stopRouteGuidance " + suppressNotification);
		// This is a no-op unless guidance is active; parameters are reset before the route is
		// stopped.
		if (isActive == false)
		{
			return;
		}

		resetParameters();
		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();
		if (fmr != null)
		{
			fmr.stopFollowMeRoute();

			// notify the listeners unless suppressed
			if (false == suppressNotification)
			{
				for (FollowMeStateListener l : listener)
				{
					l.OnFollowMeStopped();
				}
			}
		}
	}

	public void terminate()
	{
		Timber.d("terminate");
		// Blocks the calling thread until the termination completes.
		mRxFollowMeRoute.terminate().blockingGet();
		resetParameters();
		oldState = FollowMeState.UNKNOWN;

		for (FollowMeStateListener l : listener)
		{
			l.OnFollowMeTerminated();
		}
	}

	/**
	 * Converts the distance from car to arrow into a viewing distance a, multiplies it by 3 and
	 * rounds up to the next multiple of 200. Example: 350 becomes 1050, then 1050 - 50 + 200 =
	 * 1200; an exact 400 becomes 1200 + 200 = 1400.
	 */
	private void focusOnArrow(IwMapView mapView, Waypoint wp)
	{
		if (wp == null)
		{
			return;
		}

		if (mapView != null)
		{
			Mapviewer mapviewer = mapView.getMapviewer();

			if (mapviewer.isLocationTrackingEnabled())
			{
				mapviewer.pauseLocationTracking();
			}

			Position internalCarPosition = mapviewer.getCarIconPosition();
			Position wgsCarPosition = Projection.internalCoordinatesToWGS84(internalCarPosition);
			Position internalArrowPosition = wp.getPosition();
			Position wgsArrowPosition = Projection.internalCoordinatesToWGS84(internalArrowPosition);
			double a = wgsCarPosition.sphericalDistanceTo(wgsArrowPosition);
			a = mapviewer.getViewingDistanceForRadius(a);

			// On the first call the previous distance is seeded with the unscaled value, so the
			// first comparison is against it.
			if (previousViewingDistanceForRegion == 0)
			{
				previousViewingDistanceForRegion = a;
			}

			a *= 3;
			// round up to the next multiple of 200
			a = (a - a % 200) + 200;
			if (a <= 200 * 11) //not greater than 2200
			{
				double changeRatioDist = a - previousViewingDistanceForRegion;
				// Increases are always applied, but decreases apply only when they are at least
				// 200; smaller decreases leave the view unchanged.
				if (changeRatioDist >= 0)
				{
					updateMapviewerToFocusOnArrow(mapviewer, null, a);
				}
				else if (changeRatioDist <= -200)
				{
					updateMapviewerToFocusOnArrow(mapviewer, null, a);
				}
			}
			else
			{
				// Beyond 2200 the view is centered on the arrow itself at a fixed distance of
				// 1000.
				a = 1000;
				updateMapviewerToFocusOnArrow(mapviewer, wp.getPosition(), a);
			}
			previousViewingDistanceForRegion = a;
		}
	}

	private void updateMapviewerToFocusOnArrow(Mapviewer mapView, Position centerPosition, double dist)
	{
		// centerPosition is null and has to set to the car position
		if (centerPosition == null)
		{
			centerPosition = mapView.getCarIconPosition();
		}
		mapView.setCenterPoint(centerPosition);
		mapView.setViewingDistance(dist, false);
	}

	/**
	 * Shifts the position by iDiff, clamps it at 0 and asks the route to highlight that segment.
	 * The waypoint's segmentsInFront attribute then decides the stored position. Example: position
	 * 2 with iDiff +1 becomes 3; an attribute of -1 sets it back to 2, while an attribute of 4
	 * sets it to 4.
	 */
	private Waypoint getWaypointForHighlightedSegment(int iDiff)
	{
		Waypoint wp = null;

		FollowMeRoute fmr = mRxFollowMeRoute.getFollowMeRoute();

		if (fmr == null)
		{
			return wp;
		}

		curHighlightPosition += iDiff;
		// Calling this function turns on segment select mode, even when the move is later undone.
		isSelectActive = true;
		if (curHighlightPosition < 0)
		{
			curHighlightPosition = 0;
		}

		wp = fmr.highlightSegment(curHighlightPosition);

		// a negative value undoes the move, otherwise the position follows the segments in front
		int iSegmentFront = wp.getAttribute("segmentsInFront", true).getAsInt();
		if (iSegmentFront < 0)
		{
			curHighlightPosition -= iDiff;
			if (curHighlightPosition < 0)
			{
				curHighlightPosition = 0;
			}
		}
		else
		{
			curHighlightPosition = iSegmentFront;
		}
		return wp;
	}

	// Follow Me specific
	private void notifyProgress(double progress)
	{
		for (FollowMeStateListener l : listener)
		{
			// Listeners are notified before the relay.
			l.followMeRouteProgress(progress);
		}
		relayRoutingProgress.accept(progress);
	}

	private void resetParameters()
	{
		// Leaves oldState and leftRouteCnt unchanged; only terminate resets oldState.
		curHighlightPosition = 0;
		isActive = false;
		isSelectActive = false;
		followMeJumpOnceExcecuted = false;
	}
}
