/*
 * Implements the fuel repository on top of a FuelStationSearchManager, wrapping its listener-based
 * searches and commands in RxJava types. A search Single registers a one-shot listener, starts a
 * search and on success reads the manager's full waypoint list. Every body runs inside create or
 * fromCallable, so nothing happens until subscription.
 */
package de.velravik.maptrip.fuel.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class MaptripFuelRepository implements FuelRepository
{
    @NonNull
    final FuelStationSearchManager mFuelStationSearchManager;

    public MaptripFuelRepository(@NonNull final FuelStationSearchManager fuelStationSearchManager)
    {
        mFuelStationSearchManager = fuelStationSearchManager;
    }

    @Override
    @NonNull
    public Single<List<Waypoint>> createSearchSingle(final boolean manualSearch) {
        return Single.<PoiCategory>create(emitter -> {
                    // the listener delivers the search result to the emitter and unregisters itself
                    mFuelStationSearchManager.addListener(new MaptripFuelRepository$1(this, emitter));

                    // The listener is added before the search starts, so a result reported during
                    // the trigger call itself still reaches this subscriber. True picks the manual
                    // search around the position, false the immediate searchNow.
                    if(manualSearch) {
                        mFuelStationSearchManager.triggerManualSearchAroundPos();
                    }
                    else {
                        mFuelStationSearchManager.searchNow();
                    }
                })
                .map(category -> {
                    // The emitted category is ignored; the result is the manager's whole waypoint
                    // list, with null turned into an empty list so the Single never gets a null
                    // value.
                    List<Waypoint> allWaypoints = mFuelStationSearchManager.getAllWaypoints();
                    return allWaypoints == null ? new ArrayList<>() : allWaypoints;
                });
    }

    @Override
    @NonNull
    public Completable executeCommand(final int command, @Nullable final Object payload)
    {
        switch (command) {
            case COMMAND_TRIGGER_MANUAL_SEARCH_AROUND_POS:
                return executeManualSearchCommand(command, payload);
            case COMMAND_START_PERIODIC_SEARCH:
                return executePeriodicSearchCommand(command, payload);
            default:
                // Unknown command codes complete at once without touching the manager.
                return Completable.complete();
        }
    }

    @Override
    @NonNull
    public Single<List<Waypoint>> getAll()
    {
        // Unlike the search Single, a null from getAllWaypoints is not replaced; RxJava reports it
        // as a NullPointerException error.
        return Single.fromCallable(mFuelStationSearchManager::getAllWaypoints);
    }

    /**
     * Triggers a manual search around the current position.
     * @see #COMMAND_TRIGGER_MANUAL_SEARCH_AROUND_POS
     */
    private Completable executeManualSearchCommand(final int command, @Nullable final Object payload)
    {
        // The payload is ignored; the boolean return only satisfies fromCallable and is discarded
        // by the Completable.
        return Completable.fromCallable(() -> {
            mFuelStationSearchManager.triggerManualSearchAroundPos();

            return true;
        });
    }

    /**
     * Starts the periodic search.
     * @param payload the search period as an Integer, or null.
     * @see #COMMAND_START_PERIODIC_SEARCH
     */
    private Completable executePeriodicSearchCommand(final int command, @Nullable final Object payload)
    {
        return Completable.fromCallable(() -> {
            // A null payload starts periodic searching with the manager's own period; an Integer
            // such as 30000 is passed on as milliseconds after the non-negative check. The type
            // check comes before the cast, and an exception thrown here reaches subscribers as
            // onError.
            if(payload != null) {
                Preconditions.checkArgument(payload instanceof Integer, "Payload must be an integer for command " + command);
                final int periodMs = (Integer) payload;
                Preconditions.checkArgumentNonnegative(periodMs, "Period must be positive");

                mFuelStationSearchManager.startSearchingPeriodically(periodMs);
            }
            else {
                mFuelStationSearchManager.startSearchingPeriodically();
            }

            return true;
        });
    }
}
