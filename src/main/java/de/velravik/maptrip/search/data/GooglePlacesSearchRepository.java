/*
 * Wraps the Google Places online geocoder in RxJava types. executeQuery turns one listener
 * callback into a single list emission, subscribed on the io scheduler. geocodeWaypoint resolves a
 * waypoint through the same geocoder instance.
 */
package de.velravik.maptrip.search.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.onlinegeocoder.OnlineGeocoderGooglePlaces;
import de.velravik.playservices.PlayServicesClient;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GooglePlacesSearchRepository implements SearchRepository {

    private final static String TAG = GooglePlacesSearchRepository.class.getSimpleName();

    private OnlineGeocoderGooglePlaces mOnlineGeocoderGooglePlaces;

    public GooglePlacesSearchRepository(PlayServicesClient playServicesClient) {
        this.mOnlineGeocoderGooglePlaces = new OnlineGeocoderGooglePlaces(playServicesClient.getApiClient());
    }

    @NonNull
    @Override
    public Observable<List<Waypoint>> executeQuery(@NonNull String query) {
        // The listener is set on the shared geocoder before the query starts, so this query's
        // callback reaches this subscription's emitter. A null result is emitted as an empty list,
        // and the stream then completes.
        return Observable.create((ObservableOnSubscribe<List<Waypoint>>) source -> {
            try {
                mOnlineGeocoderGooglePlaces.setListener(searchResult ->  {
                    source.onNext(searchResult != null ? searchResult : new ArrayList<>());
                    source.onComplete();
                });
                mOnlineGeocoderGooglePlaces.setExpression(query);
                mOnlineGeocoderGooglePlaces.doQuery();
            } catch (Exception e) {
                source.onError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    @NonNull
    @Override
    public Single<Waypoint> geocodeWaypoint(@NonNull Waypoint waypoint) {
        return Single.create((SingleOnSubscribe<Waypoint>) o ->
                mOnlineGeocoderGooglePlaces.doGeocode(waypoint, waypoints -> {
                    // With no geocoded match the input waypoint is the result; otherwise the first
                    // returned waypoint is used.
                    if (waypoints == null || waypoints.isEmpty()) {
                        o.onSuccess(waypoint);
                    } else {
                        o.onSuccess(waypoints.get(0));
                    }
                }));
    }
}
