/*
 * Shows the history fragment on the sub-menu view when the History menu item is clicked, after
 * recording the click under its tracking key.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

/**
 * ClickHandler for History menu item which shows History
 */
public class HistoryClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_HISTORY.getId();
    }

    @Override
    public Observable<Boolean>  handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // Unlike the handlers that start activities, this one shows a fragment in the current
        // view. It still tracks first on subscription and then emits one true.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_History");
            return iwMenuItem;
        }).map(iwMenuItem1 -> {
            subMenuView.showHistoryFragment();
            return true;
        });
    }
}
