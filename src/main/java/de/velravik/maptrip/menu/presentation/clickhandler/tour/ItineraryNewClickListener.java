/*
 * Handles the MI_ITINERARY_NEW menu id. The returned Observable does nothing until subscribed; it
 * then tracks the itinerary event, opens the itinerary screen with show_mode set to MODE_NEW and
 * emits true.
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

public class ItineraryNewClickListener implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_ITINERARY_NEW.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView view,
                                               IwMenuItem menuItem,
                                               @NonNull RuntimeConfig config) {
        // The work is deferred to subscription time, so the subscriber's threading applies to both
        // the tracking call and the screen start, and tracking comes first.
        return Observable.fromCallable(() -> {
            view.track("Menu_Itinerary");
            return menuItem;
        }).map(item -> {
            view.startItineraryActivity(buildExtras());
            return true;
        });
    }

    @NonNull
    private Map<String, Object> buildExtras() {
        // Only one extra is passed, show_mode, which is the value that separates this handler from
        // the Change and Show handlers sharing the same screen.
        Map<String, Object> extras = new HashMap<>();
        extras.put("show_mode", ItineraryMode.MODE_NEW);
        return extras;
    }
}
