/*
 * Runs an address search through the Geocoder task API, emits the finished task's waypoints once,
 * then completes. Each subscription registers its own TaskListener on the shared
 * GeocoderMultipleTaskListener before starting the task. It then records the task in ownTask and
 * in mTaskMap under the query. The listener handles only that task, removing the map entry and
 * itself. An empty query completes at once with an empty list, and geocodeWaypoint returns the
 * waypoint unchanged.
 */
package de.velravik.maptrip.search.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapTripOffboardSearchRepository implements SearchRepository {

    private final static String TAG = MapTripOffboardSearchRepository.class.getSimpleName();

    GeocoderMultipleTaskListener mTaskListener = null;

    /**
     * Started tasks keyed by query text; starting the same query again replaces the earlier entry.
     */
    Map<String, Task<Iterable<Waypoint>>> mTaskMap =  Collections.synchronizedMap(new HashMap<>());

    public MapTripOffboardSearchRepository(@NonNull GeocoderMultipleTaskListener listener) {
        mTaskListener = listener;
    }

    @NonNull
    @Override
    public Observable<List<Waypoint>> executeQuery(@NonNull String query) {
        return Observable.create((ObservableOnSubscribe<List<Waypoint>>) source -> {

            // An empty query starts no task and registers no listener.
            if(query.isEmpty()) {
                source.onNext(new ArrayList<>());
                source.onComplete();
                return;
            }

            // Tasks that finish before ownTask is set are collected here. The listener is
            // registered before the task exists, so at that point it cannot yet tell whether a
            // finished task is its own.
            final List<BaseTask> finishedEarly = new ArrayList<>();
            final Object[] ownTask = new Object[1];
            TaskListener taskListener = new TaskListener() {

                @Override
                public void taskFinished(BaseTask task) {
                    synchronized (finishedEarly) {
                        if (ownTask[0] == null) {
                            finishedEarly.add(task);
                            return;
                        }
                    }
                    // Only the task started by this subscription is handled; other tasks reported by the
                    // shared listener are ignored.
                    if (task.equals(ownTask[0])) {
                        synchronized (mTaskMap) {
                            // The entry is removed only if it still maps to this task, so a newer
                            // task for the same query stays in the map.
                            if (task.equals(mTaskMap.get(query))) {
                                mTaskMap.remove(query);
                            }
                        }
                        mTaskListener.removeTaskListener(this);

                        @SuppressWarnings("unchecked")
                        Task<Iterable<Waypoint>> offboardGeoTask = (Task<Iterable<Waypoint>>) task;
                        Iterable<Waypoint> itWP = offboardGeoTask.getResult();
                        // convertToList turns a null result into an empty list.
                        List<Waypoint> searchResult = convertToList(itWP);
                        source.onNext(searchResult);
                        source.onComplete();
                    }
                }

                @Override
                public void taskProgress(BaseTask task) {
                }
            };
            mTaskListener.addTaskListener(taskListener);

            Task<Iterable<Waypoint>> task = Geocoder.listAddressExpression(query, "");
            // The listener recognises its own task through ownTask when a task finishes.
            mTaskMap.put(query, task);
            // Setting ownTask and checking finishedEarly under the listener's lock leaves two
            // outcomes. Either the listener sees ownTask set and handles the task itself, or it
            // had recorded the task and the call below replays it.
            synchronized (finishedEarly) {
                ownTask[0] = task;
                if (!finishedEarly.contains(task)) {
                    return;
                }
            }
            taskListener.taskFinished(task);
                }).subscribeOn(Schedulers.computation());
    }

    @NonNull
    @Override
    public Single<Waypoint> geocodeWaypoint(@NonNull Waypoint waypoint) {
        return Single.just(waypoint);
    }

    final List<Waypoint> convertToList(Iterable<Waypoint> iterable) {
        List<Waypoint> list = new ArrayList<>();
        if (iterable != null) {
            for (Waypoint wp : iterable) {
                list.add(wp);
            }
        }

        return list;
    }
}
