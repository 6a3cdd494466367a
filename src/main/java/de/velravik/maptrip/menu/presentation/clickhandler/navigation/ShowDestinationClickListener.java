/*
 * Handles the show-destination quick-menu item: it closes the menu and asks the view to display
 * the current destination, then emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class ShowDestinationClickListener implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_SHOW_DESTINATION.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem item, @NonNull RuntimeConfig runtimeConfig) {
        // The tracking call is deferred until subscription. The label sent does not match the
        // item's name, so search analytics under that label.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_FollowMeResume");
            return item;
        }).map(iwMenuItem -> {
            subMenuView.hideMenu();
            subMenuView.requestShowDestination();
            return true;
        });

    }

}
