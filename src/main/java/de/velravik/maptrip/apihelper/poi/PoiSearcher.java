package de.velravik.maptrip.apihelper.poi;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.PoiType;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Runs one asynchronous POI search through the navigation API and reports its outcome to an
 * IPoiSearcherSearchFinished listener. Subclasses set the limit fields, and poiCat or poiCatList,
 * in their constructors before startSearch is called. startSearch chooses an along-route or
 * around-point search, registers this object with PoiSearchMultipleTaskListener and keeps the
 * task. taskFinished ignores other tasks, unregisters, keeps the POIs whose custom data parses or
 * that have none, and passes the list on. stopSearch sets a flag that the next startSearch or
 * taskFinished consumes; it then reports a null result and a null error.
 */
public abstract class PoiSearcher implements TaskListener {
    public interface IPoiSearcherSearchFinished {
        /**
         * The result is null on a stop, an API error or a missing setup. The error is null only
         * for a stop.
         */
        public void onSearchFinished(Iterable<Waypoint> result, boolean isSearchAlongRoute, ApiError error);
    };

    /**
     * Distances are in meters. Subclasses override these defaults in their constructors.
     */
    protected int MAX_METERS_ALONG_ROUTE = 200000;
    protected int MAX_METERS_FROM_ROUTE = 500;
    /**
     * When true, a search whose kept POIs all lack custom data is reported with
     * OPERATION_CANCELLED, though the POIs are still passed along.
     */
    protected boolean MUST_HAVE_CUSTOM_DATA = false;
    protected int SEARCH_RADIUS_METERS = 10000;

    protected PoiCategory poiCat = null;
    protected List<PoiCategory> poiCatList = null;
    private Task<Iterable<Waypoint>> searchPoisTask;
    private String LOG_TAG = "";
    private String className = "";
    private boolean isRunning = false;
    private IPoiSearcherSearchFinished listener = null;
    private boolean searchAlongRoute = false;
    /**
     * A one-shot flag, cleared by whichever of startSearch or taskFinished consumes it.
     */
    private boolean stopSearch = false;

    public PoiSearcher(final boolean p_SerA) {
        searchAlongRoute = p_SerA;
        className = getClass().getSimpleName();
        LOG_TAG = className;
    }

    public PoiCategory getPoiCategory() {
        return poiCat;
    }

    public boolean startSearch(final IPoiSearcherSearchFinished p_Listener) {
        Timber.d("startSearch ");
        listener = p_Listener;

        // A stop requested before the start cancels the start and consumes the flag.
        if (stopSearch) {
            stopSearch = false;

            if (null != listener) {
                listener.onSearchFinished(null, searchAlongRoute, null);
            }
            return false;
        }

        if (!ApiHelper.Instance().isApiInitialized()) {
            Timber.e("startSearch no api init");
            if (null != listener) {
                listener.onSearchFinished(null, searchAlongRoute, ApiError.NOT_INITIALIZED);
            }
            return false;
        }

        if ((null == poiCat) && (null == poiCatList) ){
            if (null != listener) {
                listener.onSearchFinished(null, searchAlongRoute, ApiError.NOT_INITIALIZED);
            }
            return false;
        }

        List<PoiCategory> poiCategories = new ArrayList<PoiCategory>();

        // A single poiCat takes precedence over poiCatList.
        if (null != poiCat) {
            poiCategories.add(poiCat);
        } else if (null != poiCatList) {
            // The subclass list is used by reference, not copied.
            poiCategories = poiCatList;
        }

        if (poiCategories.isEmpty()) {
            Timber.e("startSearch no poi category");
            if (null != listener) {
                listener.onSearchFinished(null, searchAlongRoute, ApiError.NOT_INITIALIZED);
            }
            return false;
        }

        // Registration happens before the task starts so that its completion reaches taskFinished.
        // It is removed again if no task comes back.
        PoiSearchMultipleTaskListener.registerTaskListener(this);

        if (searchAlongRoute) {
            searchPoisTask = PoiSearch.searchPoisAlongRoute(MAX_METERS_FROM_ROUTE, poiCategories, "", MAX_METERS_ALONG_ROUTE);
            Timber.d("startSearch along Route " + MAX_METERS_ALONG_ROUTE + "m");
        } else {
            // Searches around the current GPS position, in the API's internal projection, within
            // SEARCH_RADIUS_METERS.
            searchPoisTask = PoiSearch.searchPoisAroundPoint(PositionHelper.getCurrentGpsPositionInternalProj(),
                    SEARCH_RADIUS_METERS, poiCategories, "");
            Timber.d("startSearch around point ");
        }

        // A null task is reported as OPERATION_CANCELLED with an empty list, not with null.
        if (null == searchPoisTask) {
            PoiSearchMultipleTaskListener.removeTaskListener(this);
            if (null != listener) {
                listener.onSearchFinished(new ArrayList<Waypoint>(), searchAlongRoute, ApiError.OPERATION_CANCELLED);
            }
            return false;
        }
        isRunning = true;
        return true;
    }

    public void stopSearch() {
        stopSearch = true;
        // Only a running task is cancelled. Its completion still arrives through taskFinished,
        // which consumes the stop flag.
        if (isRunning && null != searchPoisTask) {
            Timber.d("stopSearch " + className);
            searchPoisTask.cancel();
        }
    }

    @Override
    public void taskFinished(final BaseTask p_Task) {
        // The listener registration is shared, so completions of other tasks are ignored here.
        if (!p_Task.equals(searchPoisTask)) {
            return;
        }

        ApiError error = p_Task.getReturnValue();
        isRunning = false;
        Timber.d("taskFinished " + error + " stopSearch: " + stopSearch + " desc: " + p_Task.getLastErrorDescription());

        PoiSearchMultipleTaskListener.removeTaskListener(this);

        // A stop outranks any error the task returned.
        if (stopSearch) {
            stopSearch = false;
            if (null != listener) {
                listener.onSearchFinished(null, searchAlongRoute, null);
            }
            return;
        }

        if (error != ApiError.OK) {
            if (null != listener) {
                listener.onSearchFinished(null, searchAlongRoute, error);
            }
            return;
        }

        int resCount = 0;
        Iterable<Waypoint> results = searchPoisTask.getResult();
        if (null != results) {

            List<Waypoint> wayPoints = new ArrayList<Waypoint>();

            String customDataXML;
            boolean isGoodBoy = true;
            boolean haveGotData = false;
            boolean haveGotAny = false;

            for (Waypoint curPoi : results) {
                // The "xml" user attribute carries the custom data; POIs without it are kept
                // unparsed.
                customDataXML = curPoi.getUserAttribute("xml");
                resCount++;

                isGoodBoy = true;
                if (!customDataXML.isEmpty()) {
                    // A failed parse drops the POI. Example: three POIs, one with xml that fails
                    // and two without. Two POIs are kept, and haveGotData is true.
                    isGoodBoy = parseCustomData(customDataXML, curPoi);
                    haveGotData = true;
                }

                if (isGoodBoy) {
                    wayPoints.add(curPoi);
                    haveGotAny = true;
                }
            }

            // Example: four POIs with no xml while MUST_HAVE_CUSTOM_DATA is true. All four are
            // delivered with OPERATION_CANCELLED. With zero POIs kept, the else branch reports OK
            // with an empty list.
            if (!haveGotData && haveGotAny && MUST_HAVE_CUSTOM_DATA) {
                Timber.e("startSearch, got no custom data");
                if (null != listener) {
                    listener.onSearchFinished(wayPoints, searchAlongRoute, ApiError.OPERATION_CANCELLED);
                }
                return;
            } else {
                if (null != listener) {
                    listener.onSearchFinished(wayPoints, searchAlongRoute, p_Task.getReturnValue());
                }
            }
        }
        else {
            if (null != listener) {
                // A null result list becomes an empty list with the task's own return value, which
                // is OK on this path.
                listener.onSearchFinished(new ArrayList<Waypoint>(), searchAlongRoute, p_Task.getReturnValue());
            }
        }

        Timber.d(resCount + " POIs found");
    }

    public void uninit() {
        // The listener is cleared first, so completions of a cancelled task no longer reach it.
        listener = null;
        stopSearch();
    }


    /**
     * Dispatches on POI type. Types without a parser return false, so a POI of such a type that
     * carries xml is dropped.
     */
    protected boolean parseCustomData(final String p_customDataXML, final Waypoint p_Waypoint)
    {
        PoiType pt = WaypointHelper.getPoiType(p_Waypoint);

        switch (pt) {
            case CLEVER_TANKEN:
            case MAR_CLEVER_TANKEN:
                return WaypointHelper.parseCleverTankenHttpData(p_customDataXML, p_Waypoint);
            case PREPARK:
                return WaypointHelper.parsePreparkHttpData(p_customDataXML, p_Waypoint);
            default:
                return false;
        }
    }

    /**
     * Progress updates are ignored; only completion matters.
     */
    @Override
    public void taskProgress(final BaseTask p_Task) {
    }
}
