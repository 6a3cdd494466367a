/*
 * Adds a waypoint as an ordinary favorite: the set-normal command runs on it first, and the add
 * Completable is subscribed only after that completes.
 */
package de.velravik.maptrip.favorites.domain;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.domain.UseCase;
import de.velravik.maptrip.favorites.data.FavoritesRepository;

import io.reactivex.Completable;

public class AddFavorite implements UseCase<Waypoint, Completable> {

    @NonNull private final FavoritesRepository mRepository;

    public AddFavorite(@NonNull FavoritesRepository repository) {
        mRepository = repository;
    }

    @Override
    public Completable execute(@NonNull Waypoint waypoint) {
        // If the command fails, the error ends the chain and the add never runs.
        return mRepository.executeCommand(FavoritesRepository.COMMAND_SET_NORMAL, waypoint)
                          .andThen(mRepository.add(waypoint));
    }
}
