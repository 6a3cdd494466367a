/*
 * Wraps onboard and online geocoding in RxJava Singles. A static method looks up the addresses
 * nearest to a waypoint. The instance methods geocode a waypoint onboard, online, or online first
 * with onboard as the fallback when the online list is empty. The online path needs the Activity
 * that mContext holds weakly; the constructor checks and sets it.
 */
package de.velravik.maptrip.geocoder;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import de.velravik.android.api.Geocoder;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.GeocoderHelper;
import de.velravik.onlinegeocoder.OnlineGeocoder;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class RxGeocoderHelper {
    private static final String TAG = "RxGeocoderHelper";
    @Inject
    protected WeakReference<Context> mContext;

    /**
     * Any context that is not an Activity fails the Preconditions check. Only a weak reference is
     * kept, so the helper does not keep the Activity alive.
     */
    public RxGeocoderHelper(@NonNull Context context) {
        Preconditions.checkArgument(context instanceof Activity, "Do have to use the Activity " +
            "context here.");
        this.mContext = new WeakReference<>(context);
    }

    public static Single<List<Waypoint>> getNearestAddressByCount(@NonNull Waypoint searchArea,
                                                                  @IntRange(from = 1) final int
                                                                      count) {
        Preconditions.checkNotNull(searchArea, "Origin is required to start the search.");
        Preconditions.checkArgument(count > 0, "Count cannot be smaller than 1.");
        // The lookup runs on the computation scheduler and a later step blocks on task.join. Any
        // error from the lookup, the join or the mapping yields an empty list, so subscribers get
        // a success either way.
        return Single.fromCallable(() ->
            Geocoder.getNearestAddressByCount(searchArea.getPosition(), count))
            .subscribeOn(Schedulers.computation())
            .flatMap(task -> Single.fromCallable(task::join).map(o -> task))
            .flatMap(task -> Observable.fromIterable(task.getResult())
                .map(address -> {
                    // Overwrites each address's position with the search origin, so every result
                    // carries searchArea's coordinates.
                    address.setPosition(searchArea.getPosition());
                    return address;
                })
                .toList())
            .onErrorReturn(throwable -> {
                Timber.e(throwable, "Could not find addressed due to an Exception");
                return new ArrayList<Waypoint>();
            });
    }

    public Single<Waypoint> queryOnboardGeocoder(@NonNull Waypoint searchArea, boolean
        throwException) {
        // No scheduler is set here, so the callable runs on whatever scheduler the subscriber
        // chooses.
        return Single.fromCallable(() -> {
            String country = searchArea.getCountry();
            // The country is saved and then cleared before the lookup. It is restored only on the
            // non-throwing failure path, so after a successful lookup searchArea keeps the cleared
            // country.
            searchArea.setCountry("");
            Waypoint waypoint = GeocoderHelper
                .listAndGeocodeSingleAddress(searchArea);
            if (waypoint == null) {
                // With throwException set, the Single fails. Otherwise the caller gets back its
                // own waypoint with the country restored.
                if (throwException) {
                    throw new RuntimeException("Could not geocode the given waypoint");
                } else {
                    searchArea.setCountry(country);
                    return searchArea;
                }
            }
            return waypoint;
        });
    }

    public Single<List<Waypoint>> queryOnlineGeocoder(@NonNull Waypoint searchArea) {
        // The subscribeOn(mainThread) inside createOnlineGeocodeObservable is nearer the source,
        // so it takes precedence and the query still starts on the main thread; this io scheduler
        // does not move it.
        return createOnlineGeocodeObservable(searchArea).subscribeOn(Schedulers.io());
    }

    public Single<Waypoint> queryOnlineGeocoderFallbackOnboard(@NonNull Waypoint searchArea, boolean
        throwException) {
        // A null or empty online list falls back to onboard geocoding with the same throwException
        // rule. Otherwise the first online hit wins: with three results, the first one is emitted.
        return queryOnlineGeocoder(searchArea).
            flatMap(waypoints -> waypoints == null || waypoints.isEmpty() ?
                this.queryOnboardGeocoder(searchArea, throwException) : Single.just
                (waypoints.get(0)));
    }

    private Single<List<Waypoint>> createOnlineGeocodeObservable(@NonNull Waypoint searchArea) {
        // OnlineGeocoder delivers its list through e::onSuccess. An exception from the constructor
        // or from doQuery becomes onError. mContext.get() returns null once the Activity has been
        // collected.
        return Single.create((SingleOnSubscribe<List<Waypoint>>) e -> {
            try {
                final OnlineGeocoder onlineGeocoder = new OnlineGeocoder(searchArea, e::onSuccess,
                    mContext.get());
                onlineGeocoder.doQuery();
            } catch (Exception exception) {
                Timber.e("Could not query OnlineGeocoder", exception);
                e.onError(exception);
            }
        })
            .subscribeOn(AndroidSchedulers.mainThread());
    }
}
