/*
 * Handles the select-position item by starting the map activity so the user can pick a location.
 * The extras are chosen from the RuntimeConfig passed to the click. Unlike the overview handlers,
 * it does not hide the menu.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.search;

import android.content.Intent;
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
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem item, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_SelectMapPosition");
            return item;
        }).map(iwMenuItem -> {
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing map activity in the
            // task instead of stacking a new copy. The extras are read from runtimeConfig at the
            // moment of the click.
            subMenuView.startMapActivity(buildExtras(runtimeConfig),Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return true;
        });
    }
    @NonNull
    private Map<String, Object> buildExtras(@NonNull RuntimeConfig runtimeConfig) {
        Map<String, Object> extras = new HashMap<>();
        // The two flags are independent and may both be added. For example, with stopover true and
        // favorite false the map is {select_map_destination_itinerary: true, show_map_companion:
        // true}.
        if(runtimeConfig.getAddNewStopover()) {
            extras.put("select_map_destination_itinerary", true);
        }
        if(runtimeConfig.getAddNewFavorite()) {
            extras.put("select_map_destination_favorite",true);
        }
        // Added unconditionally, so the extras are never empty even when neither flag is set.
        extras.put("show_map_companion",true);
        return extras;
    }

}
