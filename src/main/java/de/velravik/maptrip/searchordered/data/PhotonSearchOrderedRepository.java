/*
 * Searches addresses step by step through the online Photon geocoder. The query waypoint is filled
 * at call time from the typed text and, for deeper levels, the earlier chosen result. Subscribing
 * starts the online query, and its callback prunes the result list for the current level before
 * emitting it. Crossroad and level 2 get one empty list without any online request.
 */
package de.velravik.maptrip.searchordered.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.onlinegeocoder.OnlineGeocodingFinishedListener;
import de.velravik.onlinegeocoder.OnlineGeocoderPhoton;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotonSearchOrderedRepository implements SearchOrderedRepository {
    private static final String TAG = "PhotonSearchOrderedRepository";

    @NonNull
    @Override
    public Observable<List<Waypoint>> executeQuery(@NonNull SearchOrderedParam param) {
        Waypoint wp = new Waypoint();
        int level = param.mLevel;
        String queryString = param.mQuery;
        switch (level) {
            case 5:     // crossroad
            case 2:
                return Observable.just(new ArrayList<>());
            case 1:     // city
                wp.setCity(queryString);
                break;
            case 3:     // street
                // Street and house-number levels need param.mWaypoint to be set; any level outside
                // 1 to 5 queries with an empty waypoint.
                wp.setCity(param.mWaypoint.getCity());
                wp.setStreet(queryString);
                break;
            case 4:     // housenumber
                wp.setCity(param.mWaypoint.getCity());
                wp.setStreet(param.mWaypoint.getStreet());
                wp.setHouseNo(queryString);
                break;
        }
        return Observable.create(e -> {
            new OnlineGeocoderPhoton(wp, new OnlineGeocodingFinishedListener() {
                @Override
                public void onGeocodingFinished(List<Waypoint> waypointList) {
                    filterResults(waypointList, level);
                    // The pruned list is emitted with onNext alone, so the stream does not
                    // complete afterwards.
                    e.onNext(waypointList);
                }
            }).doQuery();
        });
    }

    /**
     * Prunes the list in place via the iterator: level 1 drops entries with an empty city, level 3
     * those with an empty street, level 4 those with an empty house number, and other levels keep
     * all entries.
     */
    final void filterResults(List<Waypoint> waypointList, int level) {
        if (waypointList == null) {
            return;
        }
        for (Iterator<Waypoint> iterator = waypointList.iterator(); iterator.hasNext(); ) {
            Waypoint wp = iterator.next();
            switch (level) {
                case 1:
                    if (wp.getCity().isEmpty()) {
                        iterator.remove();
                    }
                    break;
                case 3:
                    if (wp.getStreet().isEmpty()) {
                        iterator.remove();
                    }
                    break;
                case 4:
                    if (wp.getHouseNo().isEmpty()) {
                        iterator.remove();
                    }
                    break;
            }
        }
    }
}
