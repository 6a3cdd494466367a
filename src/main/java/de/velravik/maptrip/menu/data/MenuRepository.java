package de.velravik.maptrip.menu.data;

import android.support.annotation.NonNull;

import de.velravik.maptrip.data.Repository;
import de.velravik.maptrip.menu.data.db.QuickMenuGroup;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Provides a means to read or change the running menu from different sources.
 */
public interface MenuRepository extends Repository<QuickMenuGroup, Integer> {

    /**
     * Builds the quick menu group for the given menu id.
     *
     * @param menuId The id of the menu, see {@link QuickMenuGroupConsts}
     * @return The quick menu group for the given id
     */
    @NonNull Single<QuickMenuGroup> executeQuery(@NonNull int menuId);

    /**
     * These narrow the Repository operations to QuickMenuGroup keyed by Integer.
     * MaptripMenuRepository maps every one of them to a default that completes at once or never
     * emits.
     */
    @NonNull Completable add(@NonNull QuickMenuGroup value);
    @NonNull Completable delete(@NonNull QuickMenuGroup value);
    @Override
    @NonNull Completable deleteAll();
    @NonNull Completable deleteId(@NonNull Integer value);
    @NonNull Single<QuickMenuGroup> get(@NonNull Integer value);
    @Override
    @NonNull Single<List<QuickMenuGroup>> getAll();
    @NonNull Completable insert(@NonNull QuickMenuGroup item, Integer value);
    @NonNull Single<QuickMenuGroup> update(@NonNull QuickMenuGroup value);
}
