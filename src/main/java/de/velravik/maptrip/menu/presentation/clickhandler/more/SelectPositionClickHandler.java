/*
 * Handles the select-position menu entry by returning a deferred Observable that tracks the click
 * and then opens the map activity with extras built per click, emitting true once.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.more;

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
    public boolean canHandleMenuClick(@NonNull int menuId) {
        return menuId == QuickMenuEnum.MI_SELECT_POSITION.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView view, final IwMenuItem item, @NonNull final RuntimeConfig config) {
        return Observable.fromCallable(() -> {
            view.track("Menu_SelectMapPosition");
            return item;
        }).map(iwMenuItem -> {
            // The extras are created at click time inside map, so each click hands the view its
            // own new map.
            view.startMapActivity(buildExtras());
            return true;
        });
    }

    @NonNull
    private Map<String, Object> buildExtras() {
        // Two boolean flags, both true, are the whole payload; the map holds nothing else.
        final Map<String, Object> extras = new HashMap<>();
        extras.put("select_map_destination", true);
        extras.put("show_map_companion", true);
        return extras;
    }

}
