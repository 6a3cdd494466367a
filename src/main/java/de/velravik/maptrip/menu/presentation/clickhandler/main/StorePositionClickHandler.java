/*
 * Stores the current GPS position as a favorite from the menu: subscribing records a tracking
 * event, saves the position, then hides the menu and emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class StorePositionClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_STORE_POSITION.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_StoreGPSPosition");
            return iwMenuItem;
        }).map(result -> {
            // The position is stored before the menu is hidden, and both steps run in the same map
            // step after tracking.
            subMenuView.storeCurrentPositionInFavorites();
            subMenuView.hideMenu();
            return true;
        });
    }
}
