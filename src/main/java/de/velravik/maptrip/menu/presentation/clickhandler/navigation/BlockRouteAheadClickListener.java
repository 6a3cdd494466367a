/*
 * Handles the block-range menu item with a lazy Observable. Nothing runs until it is subscribed.
 * It then tracks the click, reads a distance from the item id and rescales it when the unit system
 * is not metric. Finally it asks the view to block that much of the route ahead, closes the menu
 * and emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class BlockRouteAheadClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(final int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_BLOCK_RANGE.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView subMenuView,
                                               final IwMenuItem menuItem,
                                               @NonNull final RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            // The item id doubles as the distance, so the tracking name carries the raw,
            // unconverted id.
            int meters = menuItem.getItemId();
            subMenuView.track("QM_BlockRange_" + meters);
            return meters;
        })
            .map(meters -> {
                if (!runtimeConfig.isUnitSystemMeters()) {
                    // The cast truncates toward zero, so an id of 500 gives 804.5 and is stored as
                    // 804.
                    meters = (int) (meters * 1.609);
                }
                return meters;
            }).map(meters -> {
                subMenuView.requestBlockRouteAhead(meters);
                subMenuView.hideMenu();
                return true;
            });
    }
}
