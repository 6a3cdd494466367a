/*
 * Handles the reference-route comparison item by closing the menu and opening the map activity
 * with a single flag extra. The deferred Observable tracks the click, runs the steps and emits
 * true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ShowRefRouteCompareClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_REFROUTE_COMPARE.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem item, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_ShowRefRouteCompare");
            return item;
        }).map(iwMenuItem -> {
            subMenuView.hideMenu();
            // A fresh extras map is built for each click, so one launch cannot affect the next.
            subMenuView.startMapActivity(buildExtras());
            return true;
        });

    }

    @NonNull
    private Map<String, Object> buildExtras() {
        // The map holds only the show_refroute_compare key, set to true. The map activity
        // presumably reads it by that exact name, so renaming it would break the comparison view.
        Map<String, Object> extras = new HashMap<>();
        extras.put("show_refroute_compare", true);
        return extras;
    }
}
