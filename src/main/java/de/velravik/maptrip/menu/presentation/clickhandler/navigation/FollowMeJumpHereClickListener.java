/*
 * Handles the follow-me jump-here menu item. Once its Observable is subscribed, it tracks the
 * click and starts the map activity with two flags set to true, the follow-me discard flag and the
 * map companion flag. It then emits true. Unlike the pause and resume handlers, it never hides the
 * menu itself.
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

public class FollowMeJumpHereClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(final @NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_FOLLOWME_JUMP_HERE.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView subMenuView, final IwMenuItem menuItem, @NonNull final RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_FollowmeJumpHere");
            // The item only carries the chain forward; the next step ignores it.
            return menuItem;
        }).map(item -> {
            subMenuView.startMapActivity(buildExtras());
            return true;
        });
    }

    /**
     * Each click builds a new map, so no extras are shared between clicks. Both flags are always
     * true.
     */
    @NonNull
    private Map<String, Object> buildExtras() {
        final Map<String, Object> extras = new HashMap<>();
        extras.put("followme_discard", true);
        extras.put("show_map_companion", true);
        return extras;
    }
}
