package de.velravik.maptrip.fuel.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.fuel.data.FuelRepository;

import io.reactivex.Completable;

/**
 * Start periodic fuel stations search job via fuelRepository
 */
public class StartFuelSearchPeriodically implements UseCase<Integer, Completable> {

    /**
     * execute hands its Integer to the repository unchanged, null included; this class applies no
     * range or null check to it.
     */
    @NonNull
    private final FuelRepository mRepository;

    public StartFuelSearchPeriodically(@NonNull final FuelRepository repository) {
        // A missing repository is reported at construction rather than when the job is started.
        Preconditions.checkNotNull(repository, "FuelRepository cannot be null");
        mRepository = repository;
    }

    /**
     *
     * @param integer value passed on to the repository together with the start command
     * @return completable signalling completion or error of the command
     */
    @Override
    public Completable execute(@Nullable final Integer integer) {
        // command 0 starts the periodic search job
        return mRepository.executeCommand(FuelRepository.COMMAND_START_PERIODIC_SEARCH, integer);
    }
}
