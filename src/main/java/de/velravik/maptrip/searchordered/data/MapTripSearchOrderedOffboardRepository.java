/*
 * Runs ordered address searches through the Geocoder's listAddress call, one at a time.
 * executeQuery builds a waypoint from the fields known so far plus the typed query, takes the
 * single semaphore permit, registers a listener on the shared GeocoderMultipleTaskListener and
 * starts the task. The listener emits the result list when that task finishes. The semaphore and
 * mGecoTask are shared by all queries on this instance, and the permit stays taken until the
 * matching task finishes. The generic Repository reads never emit, and insert completes at once.
 */
package de.velravik.maptrip.searchordered.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.searchordered.view.SearchLevel;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import timber.log.Timber;

public class MapTripSearchOrderedOffboardRepository implements SearchOrderedRepository {
    private static final String TAG = "MapTripSearchOrderedOffboardRepository";

    /**
     * Task of the search that holds the permit; the listener compares finished tasks against it.
     */
    Task<Iterable<Waypoint>> mGecoTask;
    /**
     * One permit, so a second query blocks in acquire until the first query's task finishes.
     */
    Semaphore mLock = new Semaphore(1);
    GeocoderMultipleTaskListener mTaskListener;

    public MapTripSearchOrderedOffboardRepository(GeocoderMultipleTaskListener geocoderMultipleTaskListener) {
        mTaskListener = geocoderMultipleTaskListener;
    }

    @NonNull
    @Override
    public Observable<List<Waypoint>> executeQuery(@NonNull SearchOrderedParam param) {
        // The body runs on subscription, on a computation thread, so the blocking acquire below
        // does not block the caller.
        return Observable.<List<Waypoint>>create(emitter -> {
            Waypoint wp = new Waypoint();
            int level = param.mLevel;
            String queryString = param.mQuery;
            switch (level) {
                // Crossroad and level 2 return an empty list at once, before the permit is taken,
                // so they never wait on a running search.
                case 5:     // crossroad
                case 2:
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                    return;
                case 1:     // city
                    wp.setCity(queryString);
                    break;
                case 3:     // street
                    // Levels 3 and 4 read the earlier choice from param.mWaypoint, which must be
                    // set for them; a level outside 1 to 5 searches with an empty waypoint.
                    wp.setCity(param.mWaypoint.getCity());
                    wp.setStreet(queryString);
                    break;
                case 4:     // housenumber
                    wp.setCity(param.mWaypoint.getCity());
                    wp.setStreet(param.mWaypoint.getStreet());
                    wp.setHouseNo(queryString);
                    break;
            }
            try {
                //it needs to be a sequential search so wait until permit is free
                mLock.acquire();
            } catch (InterruptedException e) {
                Timber.w(e);
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
                return;
            }
            // Finishes that arrive before this search has stored its task wait here for it.
            final List<BaseTask> finishedEarly = new ArrayList<>();
            // A one-element array lets the listener see the flag that the emitter sets after
            // starting; it is read and written only under the finishedEarly lock.
            final boolean[] started = {false};
            TaskListener listener = new TaskListener() {
                @Override
                public void taskProgress(BaseTask task) {
                }

                @Override
                public void taskFinished(BaseTask task) {
                    synchronized (finishedEarly) {
                        if (!started[0]) {
                            finishedEarly.add(task);
                            return;
                        }
                    }
                    // Finishes of other tasks are ignored, and the listener stays registered.
                    if (task.equals(mGecoTask)) {
                        mTaskListener.removeTaskListener(this);  // hook off listener
                        Task<Iterable<Waypoint>> taskWithIterable = (Task<Iterable<Waypoint>>)task;
                        Iterable<Waypoint> wps = taskWithIterable.getResult();
                        List<Waypoint> returnList = convertToList(wps, level);
                        // The permit is released before emitting, so a queued search may start
                        // while subscribers handle this result.
                        mLock.release();        // free blocker
                        emitter.onNext(returnList);
                        emitter.onComplete();
                    }
                }
            };
            mTaskListener.addTaskListener(listener);
            mGecoTask = Geocoder.listAddress(wp); //start Search
            synchronized (finishedEarly) {
                started[0] = true;
                // If the task finished while started was false, that finish was buffered and is
                // replayed below; otherwise the listener handles it when it arrives.
                if (!finishedEarly.contains(mGecoTask)) {
                    return;
                }
            }
            listener.taskFinished(mGecoTask);
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Returns an empty list for a null iterable; at house-number level, entries with an empty
     * house number are dropped, and other levels keep every entry.
     */
    final List<Waypoint> convertToList(Iterable<Waypoint> wpIterable, int level) {
        ArrayList<Waypoint> returnValue = new ArrayList<>();
        if (wpIterable != null) {
            for (Waypoint wp : wpIterable) {
                if ((level == SearchLevel.SEARCH_LEVEL_HOUSENUMBER) && wp.getHouseNo().isEmpty()) { // filter houseno = overview
                    continue;
                }
                returnValue.add(wp);
            }
        }
        return returnValue;
    }

    /**
     * Single.never() neither emits nor terminates, so a subscriber to get or getAll waits
     * indefinitely.
     */
    @NonNull
    @Override
    public Single<Waypoint> get(@NonNull Integer id) {
        // not implemented, should not be used
        return Single.never();
    }

    @NonNull
    @Override
    public Single<List<Waypoint>> getAll() {
        // not implemented, should not be used
        return Single.never();
    }

    @NonNull
    @Override
    public Completable insert(@NonNull Waypoint entity, Integer id) {
        // not implemented, should not be used
        return Completable.complete();
    }

    @NonNull
    @Override
    public Single<Waypoint> update(@NonNull Waypoint entity) {
        // not implemented, should not be used
        return Single.never();
    }
}
