/*
 * Handles the Home menu item in a lazy Observable. It tracks the click, then either asks the map
 * screen to go home when a favourite home exists, or sets global flags and opens an address search
 * so a home can be set. doFinally hides the menu whenever the stream completes, fails or is
 * disposed, on both branches.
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

/**
 * ClickHandler for Home menu item which opens address search screen if not fav home is set or request map to home otherwise
 */
public class HomeClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_HOME.getId();
    }

    @Override
    public Observable<Boolean>  handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Home");
            return iwMenuItem;
        }).map( iwMenuItem1 -> runtimeConfig.getHasFavoriteHome())
        .map(hasFavoriteHome -> {
            // When a home is set, the filter below drops the true, so the Observable completes
            // without emitting.
            if (hasFavoriteHome) {
                subMenuView.requestMapActivityToHome();
                return true;
            } else {
                return false;
            }
        }).filter(hasFavoriteHome -> !hasFavoriteHome)
        .map(hasNoFavortieHome -> {
           // Both static flags are set before the search screen starts and are not reset here.
           Globals.SET_HOME_ADDRESS = true;
           Globals.ADD_NEW_FAVORITE = true;

           if (runtimeConfig.isNavOnboard()) {
               subMenuView.startSearchAddressActivity(SearchProviders.SEARCH_MAPTRIP_ONBOARD);
           } else {
               if (runtimeConfig.getHasFeatureGecoOffboardStructured()) {
                   subMenuView.startSearchAddressActivity(SearchProviders.SEARCH_MAPTRIP_OFFBOARD);
               } else {
                   subMenuView.startSearchActivity(SearchProviders.SEARCH_MAPTRIP_OFFBOARD);
               }
           }
            // Only false passes the filter, so this path emits false.
            return hasNoFavortieHome;
        })
        .doFinally(subMenuView::hideMenu);
    }
}
