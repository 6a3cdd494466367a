/*
 * Handles the work-address menu item. When a work favorite exists, it requests the map screen for
 * that destination. Otherwise it sets global flags and opens an address or general search so the
 * user can choose one. The menu is hidden at the end in both cases.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;
import de.velravik.maptrip.search.SearchProviders;
import de.velravik.util.Globals;

import io.reactivex.Observable;

public class WorkClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_WORK.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Work");
            return iwMenuItem;
        }).map(result -> {
            // Emits true after requesting the map route when a work favorite is stored, and false
            // otherwise; the next filter branches on this value.
            if (runtimeConfig.getHasFavoriteWork()) {
                subMenuView.requestMapActivityToWork();
                return true;
            }
            // The filter below passes only false, so the favorite-present path completes without
            // emitting anything and the search steps run only when no work address exists.
            return false;
        }).filter(hasFavorite -> hasFavorite == false)
                .map(hasFavorite -> {
                    // no work address stored yet: let the user pick one
                    Globals.SET_WORK_ADDRESS = true;
                    // Both global flags are set before the search screen starts, so that screen
                    // can read them when it opens.
                    Globals.ADD_NEW_FAVORITE = true;

                    // Search choice: onboard navigation uses the onboard address search;
                    // otherwise, the structured offboard feature selects the offboard address
                    // search, and if neither applies, the general search uses the offboard
                    // provider.
                    if (runtimeConfig.isNavOnboard()) {
                        subMenuView.startSearchAddressActivity(SearchProviders.SEARCH_MAPTRIP_ONBOARD);
                    } else if (runtimeConfig.getHasFeatureGecoOffboardStructured()) {
                        subMenuView.startSearchAddressActivity(SearchProviders.SEARCH_MAPTRIP_OFFBOARD);
                    } else {
                        subMenuView.startSearchActivity(SearchProviders.SEARCH_MAPTRIP_OFFBOARD);
                    }
                    // Always emits false here, so a subscriber sees false only on the no-favorite
                    // path.
                    return hasFavorite;
                })
                .doFinally(subMenuView::hideMenu);
    }
}
