/*
 * Turns a query into one list of waypoints from OnlineGeocoderWhat3Words, wrapped in an RxJava
 * Observable subscribed on the io scheduler. geocodeWaypoint hands the waypoint back as it is.
 */
package de.velravik.maptrip.search.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.onlinegeocoder.OnlineGeocoderWhat3Words;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class W3WSearchRepository implements SearchRepository {

    private final static String TAG = W3WSearchRepository.class.getSimpleName();

    @NonNull
    @Override
    public Observable<List<Waypoint>> executeQuery(@NonNull String query) {
        return Observable.create((ObservableOnSubscribe<List<Waypoint>>) source -> {
            try {
                // Each subscription builds its own geocoder bound to its emitter. A null result
                // becomes an empty list, followed by completion.
                OnlineGeocoderWhat3Words onlineGeocoderWHat3Words = new OnlineGeocoderWhat3Words(query, searchResult -> {
                    source.onNext(searchResult != null ? searchResult : new ArrayList<>());
                    source.onComplete();
                });
                onlineGeocoderWHat3Words.doQuery();
            } catch (Exception e) {
                source.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    @NonNull
    @Override
    public Single<Waypoint> geocodeWaypoint(@NonNull Waypoint waypoint) {
        return Single.just(waypoint);
    }
}
