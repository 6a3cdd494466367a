package de.velravik.maptrip.data;

import android.support.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * A repository manages Data and provides simple CRUD methods
 * (create, read, update, delete) to access the Data.<br>
 * Default implementations do nothing.
 */
public interface Repository<T, ID> {

    /**
     * Default implementation does nothing.
     *
     * @param data New Datapoint
     * @return completable
     */
    @NonNull
    default Completable add(@NonNull T data) {
        // The default completes at once, so callers carry on as if the write succeeded even though
        // nothing is stored.
        return Completable.complete();
    }

    /**
     * Insert new element into Repository.
     *
     * @param data new Datapoint
     * @param uid  unique identifier
     * @return completable
     */
    @NonNull
    default Completable insert(@NonNull T data, ID uid) {
        return Completable.complete();
    }

    /**
     * Update an existing Element in a Repository
     * @param data Datapoint
     * @return updated Datapoint
     */
    @NonNull
    default Single<T> update(@NonNull T data) {
        // Single.never() neither emits nor errors. A subscriber to a read that no implementation
        // overrides waits forever.
        return Single.never();
    }

    /**
     * Update an existing Element in a Repository
     * @param id datapoint id
     * @param data Datapoint
     * @return completable, that triggers if the data has been saved
     */

    @NonNull
    default Completable update(int id, @NonNull T data) {
        // The id here is an int, unlike the generic ID type used by insert, get and deleteId.
        return Completable.complete();
    }

    /**
     * Deletes all elements from repository.
     */
    @NonNull
    default Completable deleteAll() {
        return Completable.complete();
    }

    /**
     * Deletes element entry from a repository.
     */
    @NonNull
    default Completable delete(@NonNull T data) {
        return Completable.complete();
    }

    /**
     * Get an existing Element by its unique identifier.
     */
    @NonNull
    default Single<T> get(@NonNull ID uid) {
        // Like update(T), the default never emits, so subscribers get neither a value nor an
        // error.
        return Single.never();
    }

    /**
     * Get all existing Elements from a Repository
     * @return all elements from a repository
     */
    @NonNull
    default Single<List<T>> getAll() {
        // Never emits by default, so callers waiting for the full list never receive one unless an
        // implementation overrides this.
        return Single.never();
    }

    /**
     * Deletes the element with the given identifier from a Repository
     */
    @NonNull
    default Completable deleteId(@NonNull ID id) {
        return Completable.complete();
    }
}
