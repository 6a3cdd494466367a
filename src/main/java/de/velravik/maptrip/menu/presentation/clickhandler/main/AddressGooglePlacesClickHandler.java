/*
 * Opens the search screen with the Google Places provider for its menu item, after tracking the
 * click. Unlike the plain Address handler, it reads no runtime config flag.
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
 * Clickhandler for Google Places Address menu item which opens the address search screen
 */
public class AddressGooglePlacesClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_ADDRESS_GOOGLE_PLACES.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // Nothing runs until the Observable is subscribed. Then the click is tracked, the search
        // screen starts and exactly one true is emitted before completion.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Address_Google_Places");
            return iwMenuItem;
        }).map(iwMenuItem1 -> {
            subMenuView.startSearchActivity(SearchProviders.SEARCH_GOOGLE_PLACES);
            return true;
        });
    }
}
