/*
 * Opens the search screen with the Nominatim provider for its menu item, after tracking the click.
 * No runtime config flag is checked, so it ignores how the Address item would choose a provider.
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
 * Clickhandler for Nominatim Address menu item which opens the address search screen
 */
public class AddressNominatimClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_ADDRESS_NOMINATIM.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // The work is deferred to subscription. Tracking runs in fromCallable and the screen start
        // runs in the following map, so they keep that order, and one true is emitted.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Address_Nominatim");
            return iwMenuItem;
        }).map(iwMenuItem1 -> {
            subMenuView.startSearchActivity(SearchProviders.SEARCH_NOMINATIM);
            return true;
        });
    }

}
