/*
 * Closes the app through the sub-menu view when the Close App menu item is clicked.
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
 * Clickhandler for Close App menu item which closes the app
 */
public class CloseAppClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_CLOSE_APP.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // Unlike the other handlers here, this one makes no tracking call. closeApp runs only once
        // the Observable is subscribed, and true is emitted after it returns.
        return Observable.fromCallable(() -> {
            subMenuView.closeApp();
            return true;
        });
    }
}
