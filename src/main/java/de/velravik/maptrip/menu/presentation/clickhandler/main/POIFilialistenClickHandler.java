/*
 * Handles the branch-list POI menu item: on subscription it records a tracking event, then opens
 * the POI category wrapper list in search mode and emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.PoiListModeEnum;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class POIFilialistenClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_POI_FILIALISTEN.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // The callable's only job is tracking; the item it returns is ignored by the following map
        // step.
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Poi_Filialisten");
            return iwMenuItem;
        }).map(result -> {
            // The mode is passed as the integer from PoiListModeEnum.SEARCH.getValue(), not as the
            // enum itself, so the receiving activity gets a plain value.
            subMenuView.startPoiCategoryWrapperListActivity(PoiListModeEnum.SEARCH.getValue());
            return true;
        });
    }
}
