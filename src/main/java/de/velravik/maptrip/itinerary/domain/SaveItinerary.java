/*
 * Writes a list of waypoints to a named file in the itinerary directory on the io scheduler and
 * emits the Boolean returned by the helper. The waypoints are appended in list order to a fresh
 * Itinerary, so the saved order matches the list.
 */
package de.velravik.maptrip.itinerary.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.domain.UseCase;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @brief Save a list of waypoints and return a boolean flag.
 */
public class SaveItinerary implements UseCase<SaveItinerary.Param, Single<Boolean>> {

    /**
     * The list is read only on subscription, so changes made to it before subscribing change what
     * is saved.
     */
    public static class Param {
        public String mItineraryName;
        public List<Waypoint> mWaypoints;

        public Param(@NonNull String itineraryName, @NonNull List<Waypoint> waypoints) {
            mItineraryName = itineraryName;
            mWaypoints = waypoints;
        }
    }

    @Override
    public Single<Boolean> execute(@NonNull Param param) {
        return Single.fromCallable(() -> {
            Itinerary itineraryToSave = new Itinerary();
            for (Waypoint wp : param.mWaypoints) {
                itineraryToSave.appendWaypoint(wp);
            }
            // The target directory is resolved at subscription time, not when execute is called.
            return ItineraryHelper.saveAllWaypoints(itineraryToSave, ItineraryHelper.getItineraryDir(), param.mItineraryName);
        }).subscribeOn(Schedulers.io());
    }
}
