/*
 * Use case that returns the repository's full history list. It takes no input, so execute ignores
 * its Void argument and may be given null.
 */
package de.velravik.maptrip.history.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.history.data.HistoryRepository;

import io.reactivex.Single;

import java.util.List;

public class LoadHistory implements UseCase<Void, Single<List<Waypoint>>> {

    @NonNull
    private HistoryRepository mRepository;

    public LoadHistory(@NonNull HistoryRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<List<Waypoint>> execute(@Nullable Void val) {
        // The repository is read when execute runs, so a repository swapped in later affects only
        // later calls.
        return mRepository.getAll();
    }

    public @NonNull
    HistoryRepository getRepository() {
        return mRepository;
    }

    /**
     * A Single that was already returned keeps the old repository, because it was built from that
     * repository's getAll.
     */
    public void setRepository(@NonNull HistoryRepository repository) {
        mRepository = repository;
    }
}
