/*
 * Copies the controller's current itinerary into a list of waypoints, in iterator order, on the io
 * scheduler. When no itinerary is set, a fresh Itinerary is iterated instead.
 */
package de.velravik.maptrip.itinerary.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief Load the current itinerary waypoints.
 */
public class LoadItineraryWaypoints implements UseCase<Object, Single<List<Waypoint>>> {
    @NonNull
    private NavigationController mNavigationController;

    public LoadItineraryWaypoints(final NavigationController navigationController) {
        mNavigationController = navigationController;
    }

    @Override
    public Single<List<Waypoint>> execute(Object param) {
        return Single.fromCallable(() -> {
            // Read at subscription time, so the result reflects the state after any earlier store
            // or remove has run.
            Itinerary current = mNavigationController.getCurrentItinerary();
            if (current == null) {
                current = new Itinerary();
            }
            return current;
        }).map(itinerary -> {
            final List<Waypoint> waypointList = new ArrayList<>();
            // All waypoints are copied unfiltered, including reached, ignored and via points.
            for (Waypoint w : itinerary.getWaypointIterator()) {
                waypointList.add(w);
            }

            return waypointList;
        }).subscribeOn(Schedulers.io());
    }
}
