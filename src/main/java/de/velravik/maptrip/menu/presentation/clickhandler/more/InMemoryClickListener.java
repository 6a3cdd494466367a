/*
 * Reacts to the memory menu entry: canHandleMenuClick compares the raw id with the enum's id, and
 * handleMenuClick yields an Observable that tracks the click, opens the memory screen and emits
 * true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.more;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class InMemoryClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuId) {
        return menuId == QuickMenuEnum.MI_MEMORY.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView view, final IwMenuItem item, @NonNull final RuntimeConfig config) {
        // In RxJava 2 a null return here becomes an error, so a null item stops the chain before
        // the screen opens.
        return Observable.fromCallable(() -> {
            view.track("Menu_Memory");
            return item;
        }).map(iwMenuItem -> {
            view.startMemoryActivity();
            return true;
        });
    }
}
