/*
 * Starts follow-me recording from the menu: subscribing records a tracking event, hides the menu,
 * then opens the map screen with an extras flag that requests recording, and emits true.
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

public class StartFollowmeRecordingClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_START_FOLLOWME_RECORDING.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_StartFollowMeRecording");
            return iwMenuItem;
        }).map(result -> {
            // The menu is hidden before the map screen starts, inside the same map step, so both
            // steps run after tracking.
            subMenuView.hideMenu();
            subMenuView.startMapActivity(buildExtras());
            return true;
        });
    }

    /**
     * Builds a new extras map on every call with one entry, followme_rec set to true; the same key
     * and value are sent every time.
     */
    @NonNull
	private Map<String, Object> buildExtras() {
		Map<String, Object> extras = new HashMap<String, Object>();
		extras.put("followme_rec", true);
		return extras;
	}
}
