/*
 * Handles the settings menu item: subscribing records a tracking event, then opens the settings
 * start screen and emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class SettingsClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_SETTINGS.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // Tracking happens inside the deferred callable, so it runs only on subscription and
        // before the screen opens.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Settings");
            return iwMenuItem;
        }).map(result -> {
            // The menu is left as it is here; no hideMenu call accompanies opening settings.
            subMenuView.startSettingsStartActivity();
            return true;
        });
    }
}
