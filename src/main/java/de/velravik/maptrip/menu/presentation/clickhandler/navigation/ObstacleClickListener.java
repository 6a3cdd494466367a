/*
 * Handles the obstacle menu item with a lazy Observable. Once subscribed, it tracks the click,
 * closes the menu, shows the obstacle fragment and emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class ObstacleClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(final @NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_OBSTACLE.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView subMenuView, final IwMenuItem menuItem, @NonNull final RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_ObstacleFragment");
            // The item only passes the chain on; the next step ignores it.
            return menuItem;
        }).map(item -> {
            // The menu is hidden first, and the fragment is requested only after that.
            subMenuView.hideMenu();
            subMenuView.showObstacleFragment();
            return true;
        });
    }
}
