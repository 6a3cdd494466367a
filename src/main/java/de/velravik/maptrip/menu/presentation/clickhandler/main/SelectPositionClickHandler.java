/*
 * Handles the select-position menu item: subscribing records a tracking event, then opens the map
 * screen with an extras map that carries a flag, and emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class SelectPositionClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_SELECT_POSITION.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_SelectMapPosition");
            return iwMenuItem;
        }).map(result -> {
            // Unlike the follow-me recording handler, this one does not hide the menu before
            // opening the map.
            subMenuView.startMapActivity(buildExtras());
            return true;
        });
    }

    /**
     * Builds a new extras map on every call with a single entry, select_map_destination set to
     * true; the map screen reads this key to know the request.
     */
    @NonNull
	private Map<String, Object> buildExtras() {
		Map<String, Object> extras = new HashMap<String, Object>();
		extras.put("select_map_destination", true);
		return extras;
	}

}
