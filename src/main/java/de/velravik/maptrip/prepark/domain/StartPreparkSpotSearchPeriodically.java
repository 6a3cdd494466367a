/*
 * Forwards a period to PreparkRepository as COMMAND_START_PERIODIC_SEARCH. A null period is passed
 * through unchanged, and MaptripPreparkRepository answers it with the no-argument periodic search.
 * Nothing starts until the Completable is subscribed.
 */
package de.velravik.maptrip.prepark.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.prepark.data.PreparkRepository;

import io.reactivex.Completable;

public class StartPreparkSpotSearchPeriodically implements UseCase<Integer, Completable> {

    @NonNull
    private final PreparkRepository mRepository;

    public StartPreparkSpotSearchPeriodically(@NonNull final PreparkRepository preparkRepository) {
        super();
        Preconditions.checkNotNull(preparkRepository, "PreparkRepository cannot be null");
        mRepository = preparkRepository;
    }

    @Override
    public Completable execute(@Nullable final Integer period) {
        return mRepository.executeCommand(PreparkRepository.COMMAND_START_PERIODIC_SEARCH, period);
    }
}
