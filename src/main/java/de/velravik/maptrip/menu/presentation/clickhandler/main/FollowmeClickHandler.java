/*
 * Opens the itinerary screen in its follow-me variant when its menu item is clicked, after
 * recording the click under its tracking key.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

/**
 * ClickHandler for Followme item which opens the Itinerary Activity in Followme mode
 */
public class FollowmeClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_FOLLOWME.getId();
    }

    @Override
    public Observable<Boolean>  handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // The tracking call runs lazily in fromCallable and the follow-me itinerary screen starts
        // in the following map. The Observable then emits one true, and the runtime config is
        // unused.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_FollowMe");
            return iwMenuItem;
        }).map(iwMenuItem1 -> {
            subMenuView.startItineraryActivityFollowme();
            return true;
        });
    }
}
