/*
 * Handles the route-overview item by closing the menu and starting the map activity. Two boolean
 * extras are passed, one asking for the route overview and one for the map companion. After the
 * tracking event the stream emits true.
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

public class ShowRouteOverviewClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_ROUTE_OVERVIEW.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem item, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_RouteOverview");
            return item;
        }).map(iwMenuItem -> {
            subMenuView.hideMenu();
            // The extras are rebuilt on each click. Both keys are always present and set to true.
            subMenuView.startMapActivity(buildExtras());
            return true;
        });
    }
    @NonNull
    private Map<String, Object> buildExtras() {
        Map<String, Object> extras = new HashMap<>();
        // These key strings must match what the map activity reads. A typo here would make the map
        // open without the overview silently.
        extras.put("route_overview", true);
        extras.put("show_map_companion", true);
        return extras;
    }
}
