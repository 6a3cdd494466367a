/*
 * Supplies the fallback behaviour for MenuRepository operations, given the calling repository as
 * $this. The Object overloads cast their arguments and dispatch back to the repository. The typed
 * overloads ignore their arguments: writes complete at once, and reads return a Single that never
 * emits.
 */
package de.velravik.maptrip.menu.data;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.db.QuickMenuGroup;

import io.reactivex.Completable;
import io.reactivex.Single;

public final class MenuRepositoryDefaults {
    @NonNull
    public static Completable addDefault(MenuRepository $this, Object value) {
        return $this.add((QuickMenuGroup) value);
    }
    @NonNull
    public static Completable deleteDefault(MenuRepository $this, Object value) {
        return $this.delete((QuickMenuGroup) value);
    }
    @NonNull
    public static Completable deleteIdDefault(MenuRepository $this, Object value) {
        // The argument must be an Integer, or the cast throws.
        return $this.deleteId((Integer) value);
    }
    @NonNull
    public static Single getDefault(MenuRepository $this, Object value) {
        return $this.get((Integer) value);
    }
    @NonNull
    public static Completable insertDefault(MenuRepository $this, Object item, Object value) {
        return $this.insert((QuickMenuGroup) item, (Integer) value);
    }
    @NonNull
    public static Single updateDefault(MenuRepository $this, Object value) {
        return $this.update((QuickMenuGroup) value);
    }

    /**
     * $this and value are unused. The returned Completable signals completion on subscribe without
     * touching any stored data.
     */
    @NonNull
    public static Completable addDefault(MenuRepository $this, QuickMenuGroup value) {
        return Completable.complete();
    }

    @NonNull
    public static Completable deleteDefault(MenuRepository $this, QuickMenuGroup value) {
        return Completable.complete();
    }

    @NonNull
    public static Completable deleteAllDefault(MenuRepository $this) {
        return Completable.complete();
    }

    @NonNull
    public static Completable deleteIdDefault(MenuRepository $this, Integer value) {
        return Completable.complete();
    }

    @NonNull
    public static Single getDefault(MenuRepository $this, Integer value) {
        // Single.never() emits neither a value nor an error, so chained operators downstream never
        // run.
        return Single.never();
    }

    @NonNull
    public static Single getAllDefault(MenuRepository $this) {
        return Single.never();
    }

    @NonNull
    public static Completable insertDefault(MenuRepository $this, QuickMenuGroup item, Integer value) {
        return Completable.complete();
    }

    @NonNull
    public static Single updateDefault(MenuRepository $this, QuickMenuGroup value) {
        return Single.never();
    }
}
