/*
 * Handles the follow-me interval menu item with a lazy Observable. Once subscribed, it tracks the
 * click, starts the interval activity and emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class FollowMeIntervalClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(final @NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_FOLLOWME_INTERVAL.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView subMenuView, final IwMenuItem menuItem, @NonNull final RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_FollowmeInterval");
            // The item is passed on only to chain the steps. The next map ignores it, so tracking
            // always happens before the activity starts, and the menu is left open.
            return menuItem;
        }).map(item -> {
            subMenuView.startFollowMeIntervalActivity();
            return true;
        });
    }
}
