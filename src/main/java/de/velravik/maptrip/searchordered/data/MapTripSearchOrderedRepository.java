/*
 * Runs ordered address searches against the Geocoder's list calls, strictly one at a time. Each
 * subscription takes the single semaphore permit, rejects empty queries except at crossroad level,
 * hooks a listener onto the shared GeocoderMultipleTaskListener and then starts the list call
 * chosen by level. When the task stored in mGecoTask finishes, the listener emits one list,
 * completes and returns the permit, even on a Geocoder error.
 */
package de.velravik.maptrip.searchordered.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.searchordered.view.SearchLevel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import timber.log.Timber;

public class MapTripSearchOrderedRepository implements SearchOrderedRepository {
    /**
     * The simple name is cut to its first 22 characters, here "MapTripSearchOrderedRe"; substring
     * would throw if the name were shorter.
     */
    private static final String TAG = MapTripSearchOrderedRepository.class.getSimpleName().substring(0, 22);

    /**
     * Task of the search that holds the permit; it is not cleared after a search, so it keeps the
     * last task started.
     */
    Task<Iterable<Waypoint>> mGecoTask;
    GeocoderMultipleTaskListener mTaskListener;
    private Observable<List<Waypoint>> mListObservable;
    Semaphore mLock = new Semaphore(1);

    public MapTripSearchOrderedRepository(GeocoderMultipleTaskListener mTaskListener) {
        this.mTaskListener = mTaskListener;
    }

    @NonNull
    @Override
    public Observable<List<Waypoint>> executeQuery(@NonNull SearchOrderedParam param) {
        // Parameters are read when executeQuery is called, while the search itself runs only on
        // subscription.
        String queryString = param.mQuery;
        String querCountry = param.mCountry;
        int level = param.mLevel;
        int iterationIndex = param.mIndex;
        // The queue length shows how many threads are waiting for the permit at this moment.
        Timber.d("executeQuery query: %s level: %d queue %d", queryString, level, mLock.getQueueLength());
        return Observable.<List<Waypoint>>create(emitter -> {
            try {
                mLock.acquire(); // it needs to be a sequential search so wait until permit is free
            } catch (InterruptedException e) {
                Timber.w(e);
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
                return;
            }
            // The permit is returned on this early exit too, or every later query would block.
            if (queryString.isEmpty() && (param.mLevel != SearchLevel.SEARCH_LEVEL_CROSSROAD)) { // Okay empty query is only okay for crossroad
                emitter.onNext(new ArrayList<>());
                emitter.onComplete();
                mLock.release();
                return;
            }

            // Finishes that arrive before this search has stored its task wait here for it.
            final List<BaseTask> finishedEarly = new ArrayList<>();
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
                    // When mGecoTask is null, as before any task has been stored on this instance,
                    // any finish ends the search with an empty list and frees the permit.
                    if (mGecoTask == null) {
                        mTaskListener.removeTaskListener(this);  // hook off listener
                        emitter.onNext(new ArrayList<>());
                        emitter.onComplete();
                        mLock.release();
                        return;
                    }
                    if (!mGecoTask.equals(task)) {
                        return;
                    }
                    Timber.d("executeQuery taskFinished %s", mGecoTask);
                    mTaskListener.removeTaskListener(this);  // hook off listener

                    ApiError error = task.getReturnValue();
                    // A failed task still completes the stream with an empty list, so subscribers
                    // and the permit are not left waiting.
                    if (error != ApiError.OK) {
                        Timber.e("Geocoder error " + error);
                        emitter.onNext(new ArrayList<>());
                        emitter.onComplete();
                        mLock.release();
                        return;
                    }
                    @SuppressWarnings("unchecked") Task<Iterable<Waypoint>> taskWithIterable = (Task<Iterable<Waypoint>>)task;
                    Iterable<Waypoint> wps = taskWithIterable.getResult();
                    List<Waypoint> returnList;
                    if (wps != null) {
                        returnList = convertToList(wps);
                    } else {
                        returnList = new ArrayList<>();
                    }

                    Timber.d("executeQuery taskFinished return list %d", returnList.size());
                    emitter.onNext(returnList);
                    emitter.onComplete();
                    // Released only after onNext and onComplete have returned, so the next queued
                    // search starts after subscribers have handled this list.
                    mLock.release();        // free blocker
                }
            };
            mTaskListener.addTaskListener(listener);        // hook on listener

            switch (level) {
                // Cities are searched by name within the given country; levels 3 to 5 instead pass
                // the iteration index of the result chosen before.
                case 1: // sure city doesn't have an index
                    mGecoTask = Geocoder.listCitiesOrPostCodes(queryString, querCountry);
                    break;
                case 2: // we don't have an index
                    // Level 2 ends here with an empty list; removing the listener keeps a later
                    // finish from emitting again or releasing the permit a second time.
                    emitter.onNext(new ArrayList<>());
                    emitter.onComplete();
                    mTaskListener.removeTaskListener(listener);
                    mLock.release();
                    break;
                case 3:
                    mGecoTask = Geocoder.listStreets(iterationIndex, queryString);
                    break;
                case 4:
                    mGecoTask = Geocoder.listHouseNumbers(iterationIndex, queryString);
                    break;
                case 5:
                    mGecoTask = Geocoder.listCrossRoads(iterationIndex, queryString);
                    break;
            }
            Timber.d("executeQuery start search %s", mGecoTask);
            synchronized (finishedEarly) {
                started[0] = true;
                // A finish of mGecoTask that arrived before started was set was buffered and is
                // replayed below; otherwise the listener handles it when it comes.
                if (!finishedEarly.contains(mGecoTask)) {
                    return;
                }
            }
            listener.taskFinished(mGecoTask);
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Copies the iterable into a new list in iteration order; a null iterable gives an empty list.
     */
    final List<Waypoint> convertToList(Iterable<Waypoint> wpIterable) {
        ArrayList<Waypoint> returnValue = new ArrayList<>();
        if (wpIterable != null) {
            for (Waypoint wp : wpIterable) {
                returnValue.add(wp);
            }
        }
        return returnValue;
    }
}
