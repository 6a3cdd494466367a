/*
 * Handles the quit-navigation menu item. Once its Observable is subscribed, it tracks the click
 * and starts the map activity with the stop-navigation flag set to true, then emits true. Unlike
 * quit-follow-me, it does not hide the menu first.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class QuitNavigationClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(final @NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_QUIT_NAVIGATION.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView subMenuView, final IwMenuItem menuItem, @NonNull final RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_StopNavigation");
            // The item only passes the chain on; the next step ignores it.
            return menuItem;
        }).map(item -> {
            subMenuView.startMapActivity(buildExtras());
            return true;
        });
    }

    /**
     * Each click builds a new map holding only the stop-navigation flag, which is always true.
     */
    @NonNull
    private Map<String, Object> buildExtras() {
        final Map<String, Object> extras = new HashMap<>();
        extras.put("stop_navigation", true);
        return extras;
    }
}
