/*
 * Handles the minimize menu item by hiding the menu and then minimizing through the SubMenuView,
 * in that order, once the returned Observable is subscribed.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class MinimizeClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_MINIMIZE.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // fromCallable defers the work until subscription; hideMenu runs first, and map then calls
        // minimize and emits a single true.
        return Observable.fromCallable(() -> {
            subMenuView.hideMenu();
            return iwMenuItem;
        }).map(result -> {
            subMenuView.minimize();
            return true;
        });
    }
}
