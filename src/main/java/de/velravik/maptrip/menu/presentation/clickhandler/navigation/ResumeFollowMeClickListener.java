/*
 * Handles the follow-me resume menu item. Once its Observable is subscribed, it tracks the click,
 * hides the menu and starts the map activity with a single continue flag set to true. It then
 * emits true. It mirrors the pause handler, with only the tracking name and the flag key
 * differing.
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

public class ResumeFollowMeClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(final @NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_RESUME_FOLLOWME.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView subMenuView, final IwMenuItem menuItem, @NonNull final RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_FollowMeResume");
            // The item only passes the chain on; the next step ignores it.
            return menuItem;
        }).map(item -> {
            subMenuView.hideMenu();
            subMenuView.startMapActivity(buildExtras());
            return true;
        });
    }

    /**
     * Each click builds a new map holding only the continue flag, with no map companion flag.
     */
    @NonNull
    private Map<String, Object> buildExtras() {
        final Map<String, Object> extras = new HashMap<>();
        extras.put("followme_continue", true);
        return extras;
    }
}
