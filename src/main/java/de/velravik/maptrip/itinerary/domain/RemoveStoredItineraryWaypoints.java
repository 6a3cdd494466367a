/*
 * Clears the controller's current itinerary when subscribed, on the io scheduler; the parameter is
 * ignored.
 */
package de.velravik.maptrip.itinerary.domain;

import android.support.annotation.NonNull;

import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class RemoveStoredItineraryWaypoints implements UseCase<Object, Single<Object>> {
    @NonNull
    private NavigationController mNavigationController;

    public RemoveStoredItineraryWaypoints(@NonNull final NavigationController navigationController) {
        mNavigationController = navigationController;
    }

    @Override
    public Single<Object> execute(@NonNull Object param) {
        return Single.fromCallable(() -> {
            // After this, LoadItineraryWaypoints falls back to iterating a fresh Itinerary.
            mNavigationController.setCurrentItinerary(null);
            // A placeholder object is emitted because a Single cannot emit null.
            return new Object();
        }).subscribeOn(Schedulers.io());
    }
}
