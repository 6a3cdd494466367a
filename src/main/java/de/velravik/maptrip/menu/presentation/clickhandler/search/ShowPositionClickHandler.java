/*
 * Handles the store-position item by showing the current position and closing the menu. After the
 * tracking event it emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.search;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class ShowPositionClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_STORE_POSITION.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem item, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_ShowGPSPosition");
            return item;
        }).map(iwMenuItem -> {
            // The position is requested before hideMenu runs, the reverse of the other handlers
            // here. Keep this order when changing the menu-closing behaviour.
            subMenuView.showCurrentPosition();
            subMenuView.hideMenu();
            return true;
        });
    }

}
