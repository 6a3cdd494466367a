package de.velravik.maptrip.coordinate.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.BaseTask;
import de.velravik.android.api.Geocoder;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.GeocoderMultipleTaskListener;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * This use case will resolve the nearest address to a given position.
 * {@link #execute(Position)} will return an {@link Observable} that will
 * generate the nearest {@link Waypoint} instance generated from the passed {@link Position}.
 */
public class GetNearestAddressWaypoint implements UseCase<Position, Observable<Waypoint>> {

    /**
     * Last task started by execute; each subscription's listener compares against its own task.
     */
    Task<Iterable<Waypoint>> mGecoTask = null;

    /**
     * used to add to the API calling task a listener
     */
    GeocoderMultipleTaskListener mTaskListener;

    /**
     * Creates an instance with a listener to handle tasks from {@link Geocoder#getNearestAddressByCount(Position, int)}.
     *
     * @param taskListener A {@link GeocoderMultipleTaskListener}
     */
    public GetNearestAddressWaypoint(@NonNull GeocoderMultipleTaskListener taskListener) {
        mTaskListener = taskListener;
    }

    /**
     * Resolve the nearest {@link Waypoint} to the passed {@link Position nearestAddress}
     * and returns the waypoint instance as an {@link Observable}.
     *
     * @param nearestAddress position to resolve to nearest address
     */
    @Override
    public Observable<Waypoint> execute(@NonNull Position nearestAddress) {
        // Nothing runs until subscription, and each subscription starts its own lookup.
        return Observable.create(emitter -> {
            AtomicReference<Task<Iterable<Waypoint>>> ownTask = new AtomicReference<>();
            TaskListener gecoListener = new TaskListener() {
                @Override
                public void taskFinished(BaseTask task) {
                    // The shared task listener reports every geocoder task, so only the task
                    // started here is handled.
                    if (task.equals(ownTask.get())) {
                        // Deregisters before emitting so this listener handles a single result.
                        mTaskListener.removeTaskListener(this);
                        Iterable<Waypoint> result = ((Task<Iterable<Waypoint>>) task).getResult();
                        // Falls back to an empty Waypoint when the result is null or empty, so a
                        // finished lookup still emits one item.
                        Waypoint wayPoint = new Waypoint();
                        if (result != null && result.iterator().hasNext()) {
                            wayPoint = result.iterator().next();
                        }
                        emitter.onNext(wayPoint);
                    }
                }

                @Override
                public void taskProgress(BaseTask task) {
                }
            };

            mTaskListener.addTaskListener(gecoListener);
            emitter.setCancellable(() -> mTaskListener.removeTaskListener(gecoListener));
            // Count 1 requests only the single nearest address.
            Task<Iterable<Waypoint>> started = Geocoder.getNearestAddressByCount(nearestAddress, 1);
            ownTask.set(started);
            mGecoTask = started;
        });
    }
}
