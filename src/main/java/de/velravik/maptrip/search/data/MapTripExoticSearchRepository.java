/*
 * Runs an expression search through the Geocoder task API and emits up to MAX_RESULTS waypoints.
 * Each subscription registers its own TaskListener on the shared GeocoderMultipleTaskListener,
 * starts a task and records it. The listener reacts only to that task and then unregisters itself.
 * geocodeWaypoint passes the waypoint through unchanged.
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MapTripExoticSearchRepository implements SearchRepository {

    private final static String TAG = MapTripExoticSearchRepository.class.getSimpleName();

    /**
     * Shared listener on which each subscription registers, and later removes, its own
     * TaskListener.
     */
    GeocoderMultipleTaskListener mTaskListener = null;

    Task<Iterable<Waypoint>> mGecoTask;

    /**
     * Cap applied by convertToList: if the geocoder returns 25 waypoints, only the first 20 are
     * emitted.
     */
    private static final int MAX_RESULTS = 20;


    public MapTripExoticSearchRepository(@NonNull GeocoderMultipleTaskListener listener) {
        mTaskListener = listener;
    }

    @NonNull
    @Override
    public Observable<List<Waypoint>> executeQuery(@NonNull String query) {
        return Observable.create((ObservableOnSubscribe<List<Waypoint>>) source -> {

            // The task started by this subscription.
            final AtomicReference<Object> ownTask = new AtomicReference<>();

            TaskListener taskListener = new TaskListener() {

                @Override
                public void taskFinished(BaseTask task) {
                    // The shared listener may report other tasks, so only the task started by this
                    // subscription is handled.
                    if (task.equals(ownTask.get())) {
                        // Unregistering here stops later tasks from reaching this listener once
                        // its own result has been handled.
                        mTaskListener.removeTaskListener(this);

                        @SuppressWarnings("unchecked")
                        Task<Iterable<Waypoint>> gecoTask = (Task<Iterable<Waypoint>>) task;

                        Iterable<Waypoint> itWaypoints = gecoTask.getResult();
                        // A null result skips convertToList, and an empty list is emitted in its
                        // place.
                        final List<Waypoint> searchResult = itWaypoints != null ? convertToList(itWaypoints) : new ArrayList<>();
                        source.onNext(searchResult);
                    }
                }

                @Override
                public void taskProgress(BaseTask task) {
                }
            };
            mTaskListener.addTaskListener(taskListener);

            // mGecoTask keeps the latest task; each listener compares against its own task.
            Task<Iterable<Waypoint>> startedTask = Geocoder.listAnyExpression(query, "");
            // The task is recorded only after Geocoder returns it, so the equality check above
            // compares against the task this subscription started.
            ownTask.set(startedTask);
            mGecoTask = startedTask;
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
            int i = 0;
            for (Waypoint wp : iterable) {
                list.add(wp);
                // The counter is incremented after each add, so the loop stops right after the
                // MAX_RESULTS-th waypoint: with MAX_RESULTS at 20, the 20th add makes i 20 and
                // breaks.
                if(++i >= MAX_RESULTS) {
                    break;
                }
            }
        }

        return list;
    }
}
