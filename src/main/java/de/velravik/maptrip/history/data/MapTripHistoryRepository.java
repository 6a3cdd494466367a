/*
 * Wraps the static History API in RxJava types, so that callers subscribe to results instead of
 * making blocking calls. Each changing method defers its call with fromCallable, turns a non-OK
 * ApiError into an ApiErrorException error signal and drops the value with toCompletable. Reads
 * copy the history iterator into a list, and get scans that list for a matching iteration index.
 */
package de.velravik.maptrip.history.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.History;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.ApiErrorException;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapTripHistoryRepository implements HistoryRepository {

    /**
     * Null and OK both count as success. Any other code is thrown, and because this runs inside
     * map, subscribers receive it as onError.
     */
    private void handleApiError(@Nullable ApiError error) {
        if (error != null && !error.equals(ApiError.OK))
            throw new ApiErrorException(error, error.toString());
    }

    @NonNull
    @Override
    public Completable add(@NonNull Waypoint item) {
        // Nothing touches History until subscription, and each new subscription repeats the call.
        return Single.<ApiError>fromCallable(() -> History.addHistoryEntry(item))
                .map(error -> {
                    handleApiError(error);
                    return error;
                })
                .toCompletable();
    }

    @NonNull
    @Override
    public Completable delete(@NonNull Waypoint item) {
        // Removes by the waypoint's iteration index, so it reaches the same removeAt path as
        // deleteId.
        return Single.<ApiError>fromCallable(() -> History.removeAt(item.getIterationIndex()))
                .map(error -> {
                    handleApiError(error);
                    return error;
                })
                .toCompletable();
    }

    @NonNull
    @Override
    public Completable deleteAll() {
        return Single.<ApiError>fromCallable(History::removeAll)
                .map(error -> {
                    handleApiError(error);
                    return error;
                })
                .toCompletable();
    }

    @NonNull
    @Override
    public Completable deleteId(@NonNull Integer integer) {
        return Single.<ApiError>fromCallable(() -> History.removeAt(integer))
                .map(error -> {
                    handleApiError(error);
                    return error;
                })
                .toCompletable();
    }

    @NonNull
    @Override
    public Single<Waypoint> get(@NonNull Integer integer) {
        // Loads the whole history and keeps the first waypoint whose iteration index matches. If
        // none matches, singleOrError signals NoSuchElementException. For example, key 2 on a list
        // with indices 0, 1 and 2 yields the third entry.
        return getAll()
                .toFlowable()
                .flatMapIterable(list -> list)
                .filter(wp -> wp.getIterationIndex() == integer)
                .take(1)
                .singleOrError();
    }

    @NonNull
    @Override
    public Single<List<Waypoint>> getAll() {
        return Single.fromCallable(History::getHistoryIterator)
                .map(iterable -> {
                    List<Waypoint> list = new ArrayList<>();
                    // The Iterator is raw, so each element is cast to Waypoint as it is copied
                    // into the new list.
                    for (Iterator iterator = iterable.iterator(); iterator.hasNext();) {
                        Waypoint wp = (Waypoint) iterator.next();
                        list.add(wp);
                    }
                    return list;
                });
    }

    @NonNull
    @Override
    public Completable insert(@NonNull Waypoint item, Integer integer) {
        return Completable.complete();
    }

    @NonNull
    @Override
    public Single<Waypoint> update(@NonNull Waypoint item) {
        return Single.just(item);
    }
}
