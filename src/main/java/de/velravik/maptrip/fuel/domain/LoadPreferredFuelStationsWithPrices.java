/*
 * Narrows the repository's station list to waypoints whose preferred fuel price is above zero,
 * keeping their original order.
 */
package de.velravik.maptrip.fuel.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.fuel.data.FuelRepository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Get preferred fuel stations from fuel repository, each station has preferred fuel price that is &gt; 0
 */
public class LoadPreferredFuelStationsWithPrices extends LoadFuelStations {
    public LoadPreferredFuelStationsWithPrices(@NonNull final FuelRepository repository) {
        super(repository);
    }

    @Override
    public Single<List<Waypoint>> execute(@Nullable final Void ignored) {
        // The list is flattened into single waypoints, filtered, and gathered back into one list.
        // For prices 1.59, 0 and -1, only the first waypoint is kept, and an empty list yields an
        // empty list. Subscription to the repository happens on the computation scheduler.
        return super.execute(ignored)
                .subscribeOn(Schedulers.computation())
                .toObservable()
                .flatMapIterable(waypoints -> waypoints)
                .filter(w -> WaypointHelper.getPreferredFuelPrice(w) > 0)
                .toList();
    }
}
