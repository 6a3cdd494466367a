/*
 * Removes a favorite through the repository and emits the waypoint that was passed in once the
 * removal completes.
 */
package de.velravik.maptrip.favorites.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.favorites.data.FavoritesRepository;

import io.reactivex.Single;

public class DeleteFavorite implements UseCase<Waypoint, Single<Waypoint>> {

    private FavoritesRepository mRepository;

    public DeleteFavorite(@NonNull FavoritesRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<Waypoint> execute(@NonNull Waypoint waypoint) {
        // toSingle supplies the same waypoint object on success, so callers can show what was
        // removed; a delete error reaches the caller instead.
        return mRepository.delete(waypoint)
                          .toSingle(() -> waypoint);
    }

    public FavoritesRepository getRepository() {
        return mRepository;
    }

    public void setRepository(FavoritesRepository repository) {
        mRepository = repository;
    }
}
