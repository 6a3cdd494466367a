/*
 * Opens the search screen with the exotic provider when its menu item is clicked, after recording
 * the click under its own tracking key; the runtime config is never read.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;
import de.velravik.maptrip.search.SearchProviders;

import io.reactivex.Observable;

/**
 * Clickhandler for Exotic Address menu item which opens the address search screen
 */
public class AddressExoticClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_ADDRESS_EXOTIC.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // fromCallable defers the work until subscription and map runs after it, so the tracking
        // event always comes before the screen start and the single emitted value is true.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Address_OSM");
            return iwMenuItem;
        }).map(iwMenuItem1 -> {
            subMenuView.startSearchActivity(SearchProviders.SEARCH_MAPTRIP_EXOTIC);
            return true;
        });
    }
}
