/*
 * Blocks the next 100 m of route when its menu item is clicked: subscribing records a tracking
 * event, hides the menu, asks the view for the block and yields true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.block;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class Block100mClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull final int menuItemId) {
        // Accepts only the id of the 100 m item.
        return menuItemId == QuickMenuEnum.MI_BLOCK_RANGE_100M.getId();
    }


    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView menuView, final IwMenuItem menuItem,
                                             @NonNull final RuntimeConfig runtimeConfig) {
        // Deferred until subscription, so building the Observable has no effect. The item passes
        // through unchanged, and a null item ends the stream with an error before map runs.
        return Observable.fromCallable(() -> {
            menuView.track("Menu_FollowMe");
            return menuItem;
        })
                .map(item -> {
                    //Hide the Menus
                    menuView.hideMenu();

                    //And request the block of the next 100m
                    menuView.requestBlockRouteAhead(100);

                    // One true is emitted, then completion.
                    return true;
                });
    }
}
