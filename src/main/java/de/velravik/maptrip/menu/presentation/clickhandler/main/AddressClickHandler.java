/*
 * Opens one address search screen for the Address menu item and chooses the search provider from
 * runtime configuration flags. The returned Observable is lazy, so tracking, the flag reads and
 * the screen start happen only when the caller subscribes, and in that order. A Google Places
 * default wins over every navigation setting. Otherwise onboard or offboard navigation decides
 * between the onboard, Nominatim and offboard searches.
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
 * Clickhandler for Address menu item which opens the address search screen, which is configured from runtime config (default)
 */
public class AddressClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_ADDRESS.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
           subMenuView.track("Menu_Address");
           return iwMenuItem;
        })
                .map(iwMenuItem1 -> runtimeConfig.isHasFeatureGooglePlacesAddressAsDefault())
                .map(hasGooglePlacesAsDefault -> {
                    // When Google Places is the default, its screen opens here and the filter
                    // below drops the value. The Observable then completes without emitting
                    // anything.
                    if (hasGooglePlacesAsDefault) {
                        subMenuView.startSearchActivity(SearchProviders.SEARCH_GOOGLE_PLACES);
                    }
                    return hasGooglePlacesAsDefault;
                })
                .filter(hasGooglePlacesAsDefault -> !hasGooglePlacesAsDefault)
                .map(hasGooglePlaceAsDefault -> runtimeConfig.isNavOffboard())
                .map(isNavOffboard -> {
                    // Example: onboard navigation opens the onboard address search. Offboard with
                    // both structured flags opens the Nominatim address search. Offboard without
                    // the structured flag opens the free-text offboard search.
                    if(!isNavOffboard) {
                        subMenuView.startSearchAddressActivity(SearchProviders.SEARCH_MAPTRIP_ONBOARD);
                    } else if(runtimeConfig.getHasFeatureGecoOffboardStructured()){
                        if(runtimeConfig.getHasFeatureGecoOffboardStructuredNominatim()){
                            subMenuView.startSearchAddressActivity(SearchProviders.SEARCH_NOMINATIM);
                        } else {
                            subMenuView.startSearchAddressActivity(SearchProviders.SEARCH_MAPTRIP_OFFBOARD);
                        }
                    } else {
                        subMenuView.startSearchActivity(SearchProviders.SEARCH_MAPTRIP_OFFBOARD);
                    }
                    // Only the path that is not Google Places emits true.
                    return true;
                });
    }
}
