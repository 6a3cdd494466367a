package de.velravik.maptrip.favorites.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Favorite;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.ApiErrorException;
import de.velravik.maptrip.apihelper.FavoriteHelper;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the MapTrip Favorite API in Rx types. Each API call runs on subscription, not when the
 * method is called. Failing codes surface as ApiErrorException.
 */
public class MapTripFavoritesRepository implements FavoritesRepository {

    /**
     * Adds a new Waypoint to the MapTrip favorites list.
     */
    @Override
    @NonNull
    public Completable add(@NonNull Waypoint waypoint) {
        return Single.fromCallable(() -> Favorite.addFavorite(waypoint))
                     .map(error -> {
                         // Throws on a failing code so the Completable errors. Otherwise
                         // toCompletable drops the returned code.
                         handleApiError(error);
                         return error;
                     })
                     .toCompletable();
    }

    /**
     * Removes from the repository the favorite with id equal to the Waypoint.getIterationIndex()
     */
    @Override
    @NonNull
    public Completable delete(@NonNull Waypoint waypoint) {
        // The favorite is addressed by its iteration index, so the waypoint must reflect the
        // list's current order.
        return Single.fromCallable(() -> Favorite.removeAt(waypoint.getIterationIndex()))
                     .map(error -> {
                         handleApiError(error);
                         return error;
                     })
                     .toCompletable();
    }

    /**
     * Removes all the favorites stored in the repository
     */
    @Override
    @NonNull
    public Completable deleteAll() {
        return Single.fromCallable(Favorite::removeAll)
                     .map(error -> {
                         handleApiError(error);
                         return error;
                     })
                     .toCompletable();
    }

    /**
     * Removes from the repository the favorite with id @index
     */
    @Override
    @NonNull
    public Completable deleteId(@NonNull Integer index) {
        return Single.fromCallable(() -> Favorite.removeAt(index))
                     .map(error -> {
                         handleApiError(error);
                         return error;
                     })
                     .toCompletable();
    }

    @Override
    public Completable executeCommand(int command, Waypoint waypoint) {
        // Unknown command values do nothing and complete immediately.
        switch (command) {
            case COMMAND_SET_NORMAL:
                return createSetNormalCommand(waypoint);
        }
        return Completable.complete();
    }

    /**
     * Gets the favorite with id @index
     */
    @Override
    @NonNull
    public Single<Waypoint> get(@NonNull Integer index) {
        // Scans the whole list. An index with no match ends in NoSuchElementException from
        // singleOrError.
        return getAll().toObservable()
                       .flatMapIterable(w -> w)
                       .filter(w -> w.getIterationIndex() == index)
                       .take(1)
                       .singleOrError();
    }

    /**
     * @return A {@link Single} with all the favorites stored in the repository.
     */
    @Override
    @NonNull
    public Single<List<Waypoint>> getAll() {
        // Collects the iterator into a new list so callers can iterate the result more than once.
        return Single.fromCallable(Favorite::getFavoriteIterator)
                     .map((Iterable<Waypoint> wpIterator) -> {
                         List<Waypoint> result = new ArrayList<>();
                         for (Waypoint w : wpIterator) {
                             result.add(w);
                         }
                         return result;
                     });
    }

    /**
     * Inserts into the MapTrip favorites list a new Waypoint at index @after
     */
    @Override
    @NonNull
    public Completable insert(@NonNull Waypoint waypoint,
                              Integer after) {
        return Single.fromCallable(() -> Favorite.insertFavoriteAt(waypoint, after))
                     .map(error -> {
                         handleApiError(error);
                         return error;
                     })
                     .toCompletable();
    }

    /**
     * Updates in the Repository the favorite with id @iterationIndex
     * to match the properties of the passed waypoint
     *
     * @return The updated Waypoint
     */
    @Override
    @NonNull
    public Single<Waypoint> update(@NonNull Waypoint waypoint) {
        // Replaces the favorite at the waypoint's own iteration index. On success it emits the
        // same waypoint object that was passed in.
        return Single.fromCallable(() -> Favorite.replaceFavoriteAt(waypoint, waypoint.getIterationIndex()))
                     .map(error -> {
                         handleApiError(error);
                         return waypoint;
                     });
    }

    private Completable createSetNormalCommand(Waypoint waypoint) {
        // Runs setNormal only on subscription, so when chained with andThen it applies before the
        // next step.
        return Completable.fromCallable(() -> {
            FavoriteHelper.setNormal(waypoint);
            return true;
        });
    }

    /**
     * Handle the error response of the MapTrip API
     */
    private void handleApiError(@Nullable ApiError error) {
        // Null and OK count as success. Another code is an error only when its int value is zero
        // or less, so a code with value 3 passes silently and one with value -1 throws.
        if (error != null && !error.equals(ApiError.OK)) {
            if (error.getIntVal() <= 0) {
                throw new ApiErrorException(error, error.toString());
            }
        }
    }
}
