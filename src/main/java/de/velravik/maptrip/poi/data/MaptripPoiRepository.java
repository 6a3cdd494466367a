/*
 * Runs POI searches through the navigation API's asynchronous tasks and exposes them as RxJava
 * Singles. executeSearch has getSearchSingle choose by mode between a route search and a search
 * around a waypoint. Each search turns a task-finished callback from the shared
 * PoiSearchMultipleTaskListener into a Single and copies the task result into a list with
 * getWaypoints. parsePois then reads each waypoint's XML payload and filters the list.
 * executeSearch caps the whole chain at ten seconds and replaces any error with an empty list;
 * queryPoiFields separately reads a category's name or type id.
 */
package de.velravik.maptrip.poi.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.maptrip.poi.PoiSearchMode;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class MaptripPoiRepository implements PoiRepository {
    private static final String TAG = "MaptripPoiRepository";
    /**
     * 1000 * 10 gives 10 000 ms.
     */
    private static final int TIMEOUT_MS = 1000 * 10;

    @NonNull
    private final NavigationController mNavigationController;

    public MaptripPoiRepository(@NonNull NavigationController navigationController) {
        mNavigationController = navigationController;
    }

    /**
     * The limit argument is passed on as the radius of the search. A timeout, a failed search and
     * an unknown mode (Single.never) all end as an empty list within ten seconds, so subscribers
     * get no error from this method, and an empty list does not show whether the search failed.
     */
    @NonNull
    @Override
    public Single<List<Waypoint>> executeSearch(int executionMode, @NonNull List<PoiCategory> categories, @Nullable Waypoint origin, int limit) {
        return getSearchSingle(executionMode, categories, origin, limit)
                .timeout(TIMEOUT_MS, TimeUnit.MILLISECONDS) //Finish in 10 seconds with an error, no matter what
                .onErrorReturn((e) -> {
                    Timber.e(e, "Error while loading POIs");
                    return new ArrayList<>();
                });
    }

    /**
     * FIELD_POI_TYPE maps the category to its PoiType and emits that type's id. Any other field id
     * returns Single.never with no timeout, so such a subscriber waits until it disposes.
     */
    @NonNull
    @Override
    public Single<String> queryPoiFields(@NonNull PoiCategory poiCategory, int type) {
        switch (type) {
            case FIELD_POI_NAME:
                return Single.fromCallable(() -> PoiCategoryHelper.getPoiCategoryName(poiCategory));

            case FIELD_POI_TYPE:
                return Single.fromCallable(() -> PoiCategoryHelper.getPoiType(poiCategory))
                        .map(PoiType::getTypeId);

            default:
                return Single.never();
        }
    }

    /**
     * The PoiType of the first category decides how every result is parsed, even when the list
     * mixes types. An empty categories list makes List.get throw IndexOutOfBoundsException inside
     * fromCallable, and executeSearch turns that into an empty result. A search starts only when
     * flatMap runs, that is, on subscription.
     */
    private Single<List<Waypoint>> getSearchSingle(int executionMode, @NonNull List<PoiCategory> categories, @Nullable Waypoint origin, int radius) {
        return Single.fromCallable(() -> PoiCategoryHelper.getPoiType(categories.get(0)))
                .flatMap(poiType -> {
                    switch (executionMode) {
                        case PoiSearchMode.SEARCH_ALONG_ROUTE: // along the route
                            return searchPoisAlongRoute(categories, radius)
                                    .compose(poisSingle -> parsePois(poisSingle, poiType));

                        case PoiSearchMode.SEARCH_AROUND_OWN_POSITION: // around the current GPS position
                            return searchPoisAroundPosition(Waypoint.createCurrentGPSPosWaypoint(), categories, radius)
                                    .compose(poisSingle -> parsePois(poisSingle, poiType));

                        // The destination is read at subscription time, so it reflects the
                        // navigation state then and not when executeSearch was called.
                        case PoiSearchMode.SEARCH_AROUND_DESTINATION: // around the current destination
                            return searchPoisAroundPosition(mNavigationController.getCurrentDestination(), categories, radius)
                                    .compose(poisSingle -> parsePois(poisSingle, poiType));

                        // Only this mode uses origin, which the signature allows to be null.
                        case PoiSearchMode.SEARCH_AROUND_POINT: // around the given origin
                            return searchPoisAroundPosition(origin, categories, radius)
                                    .compose(poisSingle -> parsePois(poisSingle, poiType));

                        default:
                            return Single.never();
                    }
                });
    }

    /**
     * Copies the task's result iterable into a new list; a null result gives an empty list instead
     * of an error.
     */
    final List<Waypoint> getWaypoints(@NonNull Task<Iterable<Waypoint>> task) {
        List<Waypoint> waypoints = new ArrayList<>();

        Iterable<Waypoint> iterable = task.getResult();
        if (iterable == null) {
            return waypoints;
        }

        for (Waypoint w : iterable) {
            waypoints.add(w);
        }

        return waypoints;
    }

    /**
     * Keeps only the waypoints that parseWaypointData accepts, in their original order, and they
     * are the same objects that were handed to the parsers.
     */
    private SingleSource<List<Waypoint>> parsePois(Single<List<Waypoint>> poisSingle, PoiType poiType) {
        return poisSingle.map(list -> {
            List<Waypoint> wayPoints = new ArrayList<>();
            for (Waypoint current : list) {
                if (parseWaypointData(current, poiType)) {
                    wayPoints.add(current);
                }
            }

            return wayPoints;
        });
    }

    /**
     * Parse additional POI payload for certain POI types. Most POIs will be not parsed as
     * they do not have an additional payload.
     *
     * @param waypoint This waypoint represents the current POI
     * @param poiType  The current POI type
     * @return True, when the POI was parsed successfully, otherwise false.
     * In any case it is allowed and possible that this method returns true, but is still unable
     * to parse any data from the POI, as long as the given POI is allowed to be displayed to the
     * user.
     * If this method returns false, it indicates that this POI has to be removed, otherwise it will
     * be displayed to the user.
     */
    private boolean parseWaypointData(@NonNull Waypoint waypoint, @NonNull PoiType poiType) {
        boolean displayPOI = true;

        // The lowercase key is tried first; the uppercase key is read only when the lowercase one
        // yields an empty string.
        String xml = waypoint.getUserAttribute("xml");

        if (xml.isEmpty()) {
            xml = waypoint.getUserAttribute("XML");
        }

        if (!xml.isEmpty()) {
            // Only the first two cases let the parser's result hide the POI. The other three
            // ignore it, so those waypoints are always shown, and types not listed are shown
            // without parsing.
            switch (poiType) {
                case CLEVER_TANKEN:
                    displayPOI = WaypointHelper.parseCleverTankenHttpData(xml, waypoint);
                    break;

                case PARKOPEDIA:
                    displayPOI = WaypointHelper.parseParkopediaXMLData(xml, waypoint);
                    break;

                case MAR_CLEVER_TANKEN:
                    WaypointHelper.parseCleverTankenHttpData(xml, waypoint);
                    break;

                case MAR_ADAC_PARKING:
                    WaypointHelper.parseADACParkingHttpData(xml, waypoint);
                    break;

                case PREPARK:
                    WaypointHelper.parsePreparkHttpData(xml, waypoint);
                    break;

                default:
                    break;
            }
        }

        return displayPOI;
    }

    /**
     * Turns the callback-based route search into a Single. The listener is registered before the
     * search starts, so a finish reported during or right after PoiSearch.searchPoisAlongRoute is
     * not lost. The listener hears every task on the shared PoiSearchMultipleTaskListener, so the
     * Single emits only for the task started here.
     */
    private Single<List<Waypoint>> searchPoisAlongRoute(@NonNull List<PoiCategory> categories, int radius) {
        return Single.create((SingleEmitter<List<Waypoint>> callerSingle) -> {
            // Holds at most the one task started below; it serves both as the lock and as the sign
            // that the task is known.
            List<Task<Iterable<Waypoint>>> list = new ArrayList<>();
            // Finishes heard before this search has stored its task wait here for it.
            List<BaseTask> finishedEarly = new ArrayList<>();
            TaskListener listener = new TaskListener() {
                @Override
                public void taskFinished(BaseTask task) {
                    // While list is still empty, this search's task is not yet known, so the
                    // finish is parked instead of compared.
                    synchronized (list) {
                        if (list.isEmpty()) {
                            finishedEarly.add(task);
                            return;
                        }
                    }
                    // Finishes of other searches fall through here, and the listener stays
                    // registered.
                    if (list.contains(task)) {
                        // The listener is unregistered before emitting, so the result for this
                        // task is delivered once.
                        PoiSearchMultipleTaskListener.removeTaskListener(this);
                        callerSingle.onSuccess(getWaypoints(list.get(0)));
                    }
                }

                @Override
                public void taskProgress(BaseTask task) {
                    Timber.d("PROGRESS: " + task.getProgress());
                }
            };

            PoiSearchMultipleTaskListener.registerTaskListener(listener);
            // Disposing the Single, including through the ten-second timeout, unregisters the
            // listener so it does not outlive the subscription.
            callerSingle.setCancellable(() -> PoiSearchMultipleTaskListener.removeTaskListener(listener));
            Task<Iterable<Waypoint>> task = PoiSearch.searchPoisAlongRoute(radius, categories, "", Double.MAX_VALUE);
            // Storing the task under the lock switches taskFinished from parking finishes to
            // matching them.
            synchronized (list) {
                list.add(task);
            }
            // Replays a finish that arrived before the task was stored, so the Single still emits.
            if (finishedEarly.contains(task)) {
                listener.taskFinished(task);
            }
        });
    }

    /**
     * Uses the same register, park and replay handshake as searchPoisAlongRoute, but searches
     * around origin's position; the handshake is written twice, so a change to it must be made in
     * both places.
     */
    private Single<List<Waypoint>> searchPoisAroundPosition(@NonNull Waypoint origin, @NonNull List<PoiCategory> categories, int radius) {
        Preconditions.checkNotNull(origin, "Origin is required");

        return Single.create((SingleEmitter<List<Waypoint>> callerSingle) -> {
            List<Task<Iterable<Waypoint>>> list = new ArrayList<>();
            // Parks finishes heard before the task below is stored, as in the route search.
            List<BaseTask> finishedEarly = new ArrayList<>();
            TaskListener listener = new TaskListener() {
                @Override
                public void taskFinished(BaseTask task) {
                    synchronized (list) {
                        if (list.isEmpty()) {
                            finishedEarly.add(task);
                            return;
                        }
                    }
                    if (list.contains(task)) {
                        PoiSearchMultipleTaskListener.removeTaskListener(this);
                        callerSingle.onSuccess(getWaypoints(list.get(0)));
                    }
                }

                @Override
                public void taskProgress(BaseTask task) {
                    Timber.d("PROGRESS: " + task.getProgress());
                }
            };

            PoiSearchMultipleTaskListener.registerTaskListener(listener);
            callerSingle.setCancellable(() -> PoiSearchMultipleTaskListener.removeTaskListener(listener));
            Task<Iterable<Waypoint>> task = PoiSearch.searchPoisAroundPoint(origin.getPosition(), radius, categories, "");
            synchronized (list) {
                list.add(task);
            }
            if (finishedEarly.contains(task)) {
                listener.taskFinished(task);
            }
        });
    }
}
