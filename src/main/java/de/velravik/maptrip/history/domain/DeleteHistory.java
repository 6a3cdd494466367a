/*
 * Use case that deletes one history waypoint through the repository and, once the delete has
 * finished, emits that same waypoint so that callers know which entry was removed.
 */
package de.velravik.maptrip.history.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.history.data.HistoryRepository;

import io.reactivex.Single;

public class DeleteHistory implements UseCase<Waypoint, Single<Waypoint>> {

    private HistoryRepository mRepository;

    public DeleteHistory(@NonNull HistoryRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<Waypoint> execute(@NonNull final Waypoint element) {
        // toSingle emits the element only after the delete completes. A failed delete passes its
        // error on instead.
        return mRepository.delete(element).toSingle(() -> element);
    }

    public HistoryRepository getRepository() {
        return mRepository;
    }

    public void setRepository(HistoryRepository repository) {
        mRepository = repository;
    }
}
