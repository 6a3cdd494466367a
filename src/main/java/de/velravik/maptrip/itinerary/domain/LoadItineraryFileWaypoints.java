/*
 * Turns an ItineraryFile entry into waypoints on the io scheduler. A tour file is loaded from its
 * path and all of its waypoints are returned. Followme, GPX and refroute entries each become one
 * placeholder waypoint: its city holds the itinerary name and a boolean user attribute marks its
 * kind. Any other type gives an empty list.
 */
package de.velravik.maptrip.itinerary.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.data.ItineraryType;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LoadItineraryFileWaypoints implements UseCase<ItineraryFile, Single<List<Waypoint>>> {

    @Override
    public Single<List<Waypoint>> execute(@NonNull final ItineraryFile param) {
        return Single.fromCallable(() -> {
            // A null entry yields an empty list despite the NonNull annotation, since the check
            // runs inside the callable.
            if (param == null) {
                return new ArrayList<Waypoint>();
            }
            // One placeholder is shared by the three single-item branches; the tour branch adds
            // the loaded waypoints instead.
            Waypoint wp = new Waypoint();
            List<Waypoint> items = new ArrayList<>();

            switch (param.getType()) {
                // followme tour
                case ItineraryType.FOLLOWME:
                    wp.setCity(param.getItineraryName());
                    UserAttributeHelper.setBoolean(wp, "ITINERARY_FOLLOWME_ITEM", true);
                    items.add(wp);
                    break;
                // gpx file
                case ItineraryType.GPX:
                    wp.setCity(param.getItineraryName());
                    UserAttributeHelper.setBoolean(wp, "ITINERARY_GPX_ITEM", true);
                    items.add(wp);
                    break;
                // maptrip tour, load its waypoints from the file
                case ItineraryType.ITINERARY:
                    Itinerary it = new Itinerary();
                    // Waypoints are whatever the Itinerary holds after loading from the file path.
                    it.loadFromFile(param.getPath());
                    for (Waypoint itWp : it.getWaypointIterator()) {
                        items.add(itWp);
                    }
                    break;

                // refroute tour
                case ItineraryType.REF_ROUTE:
                    wp.setCity(param.getItineraryName());
                    UserAttributeHelper.setBoolean(wp, "ITINERARY_REFROUTE_ITEM", true);
                    items.add(wp);
                    break;
                // Unrecognised types fall through with an empty list.
                default:
                    break;
            }
            return items;
        }).subscribeOn(Schedulers.io());
    }
}
