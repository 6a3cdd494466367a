/*
 * Handles the reference-route menu entry: on subscription the returned Observable tracks the
 * click, then opens the itinerary manager with a map of extras built fresh for each click, and
 * emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.more;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;
import de.velravik.resource.ResourceManager;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class RefRouteClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuId) {
        return menuId == QuickMenuEnum.MI_REF_ROUTE.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView view, final IwMenuItem item, @NonNull final RuntimeConfig config) {
        return Observable.fromCallable(() -> {
            view.track("Menu_RefRoute");
            return item;
        }).map(iwMenuItem -> {
            // buildExtras runs inside map, so the color set is read from ResourceManager at click
            // time, not when the handler is created.
            view.startItineraryManagerActivity(buildExtras());
            return true;
        });
    }

    @NonNull
    private Map<String, Object> buildExtras() {
        // Values differ in type, a boolean, the color set looked up for TOUR_REFROUTE and the int
        // 1, so the map is typed String to Object.
        final Map<String, Object> extras = new HashMap<>();
        extras.put("show_only_refroute", true);
        extras.put("use_other_colorset", ResourceManager.Instance().getColorSetForActivity(ActivityName.TOUR_REFROUTE));
        extras.put("menu_pager_index", 1);
        return extras;
    }

}
