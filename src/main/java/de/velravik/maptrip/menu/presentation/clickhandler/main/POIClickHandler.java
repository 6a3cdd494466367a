/*
 * Handles the POI menu item by recording a tracking event and then opening the POI category list
 * through the SubMenuView, emitting true once subscribed.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class POIClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_POI.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // Tracking runs inside fromCallable, so it happens only on subscription and always before
        // the map step that opens the list.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Poi");
            return iwMenuItem;
        }).map(result -> {
            // Passes the literal 0 as the list argument, unlike the branch-list handler, which
            // passes an enum value.
            subMenuView.startPoiCategoryListActivity(0);
            return true;
        });
    }
}
