/*
 * Opens the coordinate entry screen when the Coordinate menu item is clicked, after recording the
 * click under its tracking key.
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
 * ClickHandler for Coordinate menu item which opens Coordinate Activity
 */
public class CoordinateClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_COORDINATE.getId();
    }

    @Override
    public Observable<Boolean>  handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // Tracking runs lazily in fromCallable when the caller subscribes, and the coordinate
        // screen starts afterwards in map. The Observable then emits one true, and the runtime
        // config is not read.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Coordinate");
            return iwMenuItem;
        }).map(iwMenuItem1 -> {
            subMenuView.startCoordinateActivity();
            return true;
        });
    }
}
