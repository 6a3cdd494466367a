/*
 * Handles the remove-block-range menu item. Once its Observable is subscribed, it tracks the click
 * under a name built from the item id, asks the view to remove the blocked route ahead and closes
 * the menu. It then emits true. No distance or unit conversion is involved.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class RemoveBlockedRouteAheadClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(final int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_REMOVE_BLOCK_RANGE.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView subMenuView,
                                               final IwMenuItem menuItem,
                                               @NonNull final RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
                    // This uses the same prefix as the block-range handler, so the two are told
                    // apart only by the id appended after it.
                    String trackingName = "QM_BlockRange_" + menuItem.getItemId();
                    subMenuView.track(trackingName);
                    return menuItem;
            })
            .map(o -> {
                // The removal is requested before the menu closes; the item passed down the chain
                // is ignored.
                subMenuView.requestRemoveBlockedRouteAhead();
                subMenuView.hideMenu();
                return true;
            });
    }
}
