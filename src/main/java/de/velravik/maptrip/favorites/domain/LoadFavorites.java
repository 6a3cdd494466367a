/*
 * Loads every stored favorite by delegating straight to the repository's getAll; the use case adds
 * no filtering or ordering.
 */
package de.velravik.maptrip.favorites.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.favorites.data.FavoritesRepository;

import io.reactivex.Single;

import java.util.List;

public class LoadFavorites implements UseCase<Void, Single<List<Waypoint>>> {

    @NonNull private FavoritesRepository mRepository;

    public LoadFavorites(@NonNull FavoritesRepository repository) {
        mRepository = repository;
    }

    @Override
    public Single<List<Waypoint>> execute(@Nullable Void parameters) {
        // The parameter is ignored, so callers may pass null.
        return mRepository.getAll();
    }

    @NonNull
    public FavoritesRepository getRepository() {
        return mRepository;
    }

    /**
     * Swaps the repository used by later execute calls; Singles already returned keep the old one.
     */
    public void setRepository(@NonNull FavoritesRepository repository) {
        mRepository = repository;
    }
}
