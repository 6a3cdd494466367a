/*
 * Builds quick-menu groups on demand for callers of the menu repository interface. Only
 * executeQuery does real work: it hands the menu id, runtime config and admin-mode controller to a
 * QuickMenuFactory and returns the result lazily as a Single. Every other repository operation
 * forwards to MenuRepositoryDefaults, so adding, deleting or inserting groups stores nothing.
 */
package de.velravik.maptrip.menu.data;

import android.support.annotation.NonNull;

import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.data.db.QuickMenuFactory;
import de.velravik.maptrip.menu.data.db.QuickMenuGroup;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

/**
 * {@link MenuRepository} implementation that builds its menus with a {@link QuickMenuFactory}.
 */
public class MaptripMenuRepository implements MenuRepository {

    /**
     * One factory instance per repository, reused by every executeQuery call.
     */
    @NonNull
    private final QuickMenuFactory mQuickMenuFactory = new QuickMenuFactory();

    @NonNull
    protected RuntimeConfig mRuntimeConfig;

    @NonNull
    protected AdminModeController mAdminModeController;

    /**
     * Dagger calls this through MaptripMenuRepository_Factory.
     */
    @Inject
    public MaptripMenuRepository(@NonNull final RuntimeConfig runtimeConfig, AdminModeController adminModeController) {
        mRuntimeConfig = runtimeConfig;
        mAdminModeController = adminModeController;
    }

    @Override
    @NonNull
    public Single<QuickMenuGroup> executeQuery(@NonNull final int menuId) {
        // fromCallable defers the build until subscription, so each subscriber gets a freshly
        // built and updated group. A RuntimeException from an unknown menu id reaches the
        // subscriber as onError rather than being thrown here.
        return Single.fromCallable(() -> mQuickMenuFactory.build(menuId, mRuntimeConfig, mAdminModeController));
    }

    @Override
    @NonNull
    public Completable add(@NonNull QuickMenuGroup value) {
        // Because value is statically a QuickMenuGroup, the typed overload is chosen. It completes
        // immediately and does not call back into add.
        return MenuRepositoryDefaults.addDefault(this, value);
    }

    @Override
    @NonNull
    public Completable deleteAll() {
        return MenuRepositoryDefaults.deleteAllDefault(this);
    }

    @Override
    @NonNull
    public Completable delete(@NonNull QuickMenuGroup value) {
        return MenuRepositoryDefaults.deleteDefault(this, value);
    }

    @Override
    @NonNull
    public Completable deleteId(@NonNull Integer value) {
        return MenuRepositoryDefaults.deleteIdDefault(this, value);
    }

    @Override
    @NonNull
    public Single<QuickMenuGroup> get(@NonNull Integer value) {
        // This resolves to the Integer overload, which returns Single.never(), so a subscriber
        // never receives a value. getAll and update behave the same way.
        return MenuRepositoryDefaults.getDefault(this, value);
    }

    @Override
    @NonNull
    public Single<List<QuickMenuGroup>> getAll() {
        return MenuRepositoryDefaults.getAllDefault(this);
    }

    @Override
    @NonNull
    public Completable insert(@NonNull QuickMenuGroup item, Integer value) {
        return MenuRepositoryDefaults.insertDefault(this, item, value);
    }

    @Override
    @NonNull
    public Single<QuickMenuGroup> update(@NonNull QuickMenuGroup value) {
        return MenuRepositoryDefaults.updateDefault(this, value);
    }
}
