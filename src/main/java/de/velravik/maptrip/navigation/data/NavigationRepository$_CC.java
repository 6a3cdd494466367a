/*
 * Holds NavigationRepository's default method bodies as static methods that take the repository as
 * an explicit _this argument. Most of them come in pairs. The Object-typed version casts its
 * arguments and calls back through the interface on _this, so an override in the implementing
 * class still wins; the typed version holds the default behaviour itself. Write operations (add,
 * delete, deleteAll, deleteId, insert, manual) default to a Completable that completes at once.
 * Reads and update (get, getAll, update) default to a Single that never emits or terminates.
 */
package de.velravik.maptrip.navigation.data;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;

import io.reactivex.Completable;
import io.reactivex.Single;

public final class NavigationRepository$_CC {
    @NonNull
    public static io.reactivex.Completable $default$add(NavigationRepository _this, Object item) {
        // An item that is not a Waypoint throws ClassCastException here, before any stream is
        // built.
        return _this.add((Waypoint) item);
    }

    @NonNull
    public static io.reactivex.Completable $default$add(NavigationRepository _this, Waypoint item) {
        return io.reactivex.Completable.complete();
    }

    @NonNull
    public static io.reactivex.Completable $default$delete(NavigationRepository _this, Object item) {
        return _this.delete((Waypoint) item);
    }

    @NonNull
    public static io.reactivex.Completable $default$delete(NavigationRepository _this, Waypoint item) {
        return io.reactivex.Completable.complete();
    }

    @NonNull
    public static io.reactivex.Completable $default$deleteAll(NavigationRepository _this) {
        return io.reactivex.Completable.complete();
    }

    @NonNull
    public static io.reactivex.Completable $default$deleteId(NavigationRepository _this, Object id) {
        return _this.deleteId((Integer) id);
    }

    @NonNull
    public static io.reactivex.Completable $default$deleteId(NavigationRepository _this, Integer id) {
        return io.reactivex.Completable.complete();
    }

    @NonNull
    public static io.reactivex.Single $default$get(NavigationRepository _this, Object id) {
        return _this.get((Integer) id);
    }

    @NonNull
    public static io.reactivex.Single<Waypoint> $default$get(NavigationRepository _this, Integer id) {
        // Single.never() neither succeeds nor fails, so, for example, blockingGet() on this result
        // would never return.
        return io.reactivex.Single.never();
    }

    @NonNull
    public static io.reactivex.Single<java.util.List<Waypoint>> $default$getAll(NavigationRepository _this) {
        return io.reactivex.Single.never();
    }

    @NonNull
    public static io.reactivex.Completable $default$insert(NavigationRepository _this, Object item, Object index) {
        // Both casts run before dispatch; a null index passes the Integer cast, since casting null
        // always succeeds.
        return _this.insert((Waypoint) item, (Integer) index);
    }

    @NonNull
    public static io.reactivex.Completable $default$insert(NavigationRepository _this, Waypoint item, Integer index) {
        return io.reactivex.Completable.complete();
    }

    @NonNull
    public static io.reactivex.Completable $default$manual(NavigationRepository _this, int action, Object payload) {
        // Ignores both the action code and the payload.
        return io.reactivex.Completable.complete();
    }

    @NonNull
    public static io.reactivex.Single $default$update(NavigationRepository _this, Object item) {
        return _this.update((Waypoint) item);
    }

    @NonNull
    public static io.reactivex.Single<Waypoint> $default$update(NavigationRepository _this, Waypoint item) {
        return io.reactivex.Single.never();
    }
}
