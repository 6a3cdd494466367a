/*
 * Adapts a PreparkSearchManager to PreparkRepository by wrapping its callback-driven searches in
 * RxJava types. executeCommand turns the command constants into Completables that start periodic
 * or manual searches. createSearchSingle registers a one-shot PreparkSearchListener, triggers a
 * search, and on success reads the manager's current waypoint list. Nothing touches the manager
 * until the returned Completable or Single is subscribed.
 */
package de.velravik.maptrip.prepark.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.settings.AppSettingsManager;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class MaptripPreparkRepository implements PreparkRepository {

    /**
     * Package-private so PreparkSearchListener can unregister itself from this same manager.
     */
    @NonNull final PreparkSearchManager mPreparkSearchManager;

    @NonNull private final AppSettingsManager mAppSettingsManager;


    public MaptripPreparkRepository(@NonNull final AppSettingsManager settingsManager,
                                    @NonNull final PreparkSearchManager preparkSearchManager) {
        mAppSettingsManager = settingsManager;
        mPreparkSearchManager = preparkSearchManager;
    }

    @Override
    @NonNull
    public Completable executeCommand(final int command, @Nullable final Object payload) {
        switch (command) {
            case COMMAND_START_PERIODIC_SEARCH:
                return executePeriodicSearchCompletable(command, payload);
            case COMMAND_TRIGGER_MANUAL_SEARCH:
                return executeManualSearchCompletable(command, payload);
            default:
                // Unknown command values complete at once without calling the manager.
                return Completable.complete();
        }
    }

    @Override
    public Single<List<Waypoint>> createSearchSingle(final boolean useCurrentPosition) {
        // Single.create runs this block once per subscription, so each subscriber adds its own
        // listener and starts its own search.
        final Single<PoiCategory> preparkSingle = Single.create(emitter -> {
            // The listener is added before the search is triggered, so a callback fired during the
            // trigger call is not missed.
            mPreparkSearchManager.addListener(new PreparkSearchListener(this, emitter));
            if (useCurrentPosition) {
                mPreparkSearchManager.triggerManualSearchAroundPos();
            } else {
                mPreparkSearchManager.searchNow();
            }
        });

        return preparkSingle
                .map((category) -> {
                    final List<Waypoint> allWaypoints = mPreparkSearchManager.getAllWaypoints();
                    return allWaypoints != null ? allWaypoints : new ArrayList<>();
                });
    }

    private Completable executeManualSearchCompletable(final int command,
                                                       @Nullable final Object payload) {
        return Completable.fromCallable(
                () -> {
                    mPreparkSearchManager.triggerManualSearchAroundPos();
                    return true;
                }
        );
    }

    private Completable executePeriodicSearchCompletable(final int command, final @Nullable Object payload) {
        // Exceptions from the checks are thrown inside the callable, so they reach the subscriber
        // as onError instead of escaping executeCommand. For example, Integer 30 gives period 30,
        // while a String payload fails the instanceof check.
        return Completable.fromCallable(() -> {
            if (payload != null) {
                Preconditions.checkArgument(payload instanceof Integer,
                              "Payload must be an integer for command " + command);
                int period = (Integer) payload;
                Preconditions.checkArgumentNonnegative(period, "Period must be positive");

                mPreparkSearchManager.startSearchingPeriodically(period);
            } else {
                mPreparkSearchManager.startSearchingPeriodically();
            }
            return true;
        });
    }

    @NonNull
    @Override
    public Single<Boolean> queryStatus(final int command, @Nullable final Object payload) {
        // Single.never() neither emits nor terminates, whatever the command or payload.
        return Single.never();
    }

    @NonNull
    @Override
    public Single<List<Waypoint>> getAll() {
        // No search is started here. The Single returns whatever the manager holds at subscription
        // time.
        return Single.fromCallable(() -> mPreparkSearchManager.getAllWaypoints());
    }
}
