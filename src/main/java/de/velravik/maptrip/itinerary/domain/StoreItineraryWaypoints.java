/*
 * Replaces the controller's current itinerary with one built from the given waypoints, on the io
 * scheduler. LoadItineraryWaypoints reads the same controller state and
 * RemoveStoredItineraryWaypoints clears it.
 */
package de.velravik.maptrip.itinerary.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @brief Store waypoints as the current itinerary.
 */
public class StoreItineraryWaypoints implements UseCase<List<Waypoint>, Single<Object>> {
    @NonNull
    private NavigationController mNavigationController;

    public StoreItineraryWaypoints(@NonNull final NavigationController navigationController) {
        mNavigationController = navigationController;
    }

    @Override
    public Single<Object> execute(@NonNull List<Waypoint> param) {
        return Single.fromCallable(() -> {
            Itinerary itineraryToSet = new Itinerary();
            // Waypoints are appended in list order; an empty list sets an empty Itinerary rather
            // than clearing it to null.
            for (Waypoint wp : param) {
                itineraryToSet.appendWaypoint(wp);
            }

            mNavigationController.setCurrentItinerary(itineraryToSet);
            // A placeholder object is emitted because a Single cannot emit null.
            return new Object();
        }).subscribeOn(Schedulers.io());
    }
}
