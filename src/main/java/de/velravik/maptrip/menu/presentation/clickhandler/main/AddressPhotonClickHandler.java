/*
 * Opens the search screen with the Photon provider for its menu item, after tracking the click.
 * The runtime config parameter is accepted but not consulted.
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
 * Clickhandler for Photon Address menu item which opens the address search screen
 */
public class AddressPhotonClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_ADDRESS_PHOTON.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem,
                                               @NonNull RuntimeConfig runtimeConfig) {
        // Nothing happens until the Observable is subscribed. Then the click is tracked, the
        // search screen starts with the Photon provider and exactly one true is emitted before
        // completion.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Address_Photon");
            return iwMenuItem;
        }).map(iwMenuItem1 -> {
            subMenuView.startSearchActivity(SearchProviders.SEARCH_PHOTON);
            return true;
        });
    }
}
