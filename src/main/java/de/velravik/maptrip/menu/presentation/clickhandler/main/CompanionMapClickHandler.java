/*
 * Opens the map screen with the companion map shown when its menu item is clicked, passing a
 * one-entry extras map to the view after tracking the click.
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

/**
 * ClickHandler for Companion Map menu item which shows the map with companion map
 */
public class CompanionMapClickHandler implements MenuItemClickHandler {
    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_COMPANION_MAP.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_Companion_Map");
            return iwMenuItem;
        }).map(menuItem -> {
            // The extras are built on every click, after the tracking step, so each map start gets
            // a map of its own.
            subMenuView.startMapActivity(buildExtras());
            return true;
        });
    }

    /**
     * Returns a new mutable map with the single key "show_map_companion" set to true. The map
     * activity start receives it as its extras.
     */
    @NonNull
    private Map<String, Object> buildExtras() {
        final Map<String, Object> extras = new HashMap<>();
        extras.put("show_map_companion", true);
        return extras;
    }
}
