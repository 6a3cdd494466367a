/*
 * Handles the MI_ITINERARY_LOAD menu id. On subscription the returned Observable tracks the same
 * event name as the other itinerary items, opens the itinerary manager screen without extras and
 * emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.tour;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class ItineraryLoadClickListener implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_ITINERARY_LOAD.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView view,
                                               IwMenuItem menuItem,
                                               @NonNull RuntimeConfig config) {
        // The screen is only started once tracking has returned. An exception in either step ends
        // the stream with an error instead of true.
        return Observable.fromCallable(() -> {
            view.track("Menu_Itinerary");
            return menuItem;
        }).map(item -> {
            view.startItineraryManagerActivity();
            return true;
        });
    }

}
