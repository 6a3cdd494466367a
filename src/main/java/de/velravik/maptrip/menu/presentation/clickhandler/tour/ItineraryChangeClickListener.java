/*
 * Handles the menu item whose id equals MI_ITINERARY_CHANGE. canHandleMenuClick compares the raw
 * id, and handleMenuClick returns a cold Observable. Once subscribed, that Observable tracks the
 * itinerary event and then opens the itinerary screen in change mode.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.tour;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.itinerary.ItineraryMode;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ItineraryChangeClickListener implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_ITINERARY_CHANGE.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView view,
                                               IwMenuItem menuItem,
                                               @NonNull RuntimeConfig config) {
        // fromCallable puts off the tracking call until subscription, and map only runs after it
        // emits, so the event is tracked before the screen starts. The stream emits a single true
        // unless one of the two calls throws.
        return Observable.fromCallable(() -> {
            view.track("Menu_Itinerary");
            return menuItem;
        }).map(item ->{
            view.startItineraryActivity(buildExtras());
            return true;
        });
    }

    @NonNull
    private Map<String, Object> buildExtras() {
        // A new map is built for each click. The mode goes under the key show_mode, the same key
        // the New and Show listeners use with their own modes.
        Map<String, Object> extras = new HashMap<>();
        extras.put("show_mode", ItineraryMode.MODE_CHANGE);
        return extras;
    }
}
