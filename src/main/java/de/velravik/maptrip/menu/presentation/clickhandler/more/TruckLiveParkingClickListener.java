/*
 * Handles the live truck parking menu entry: its Observable tracks the click when subscribed, then
 * starts the camera prepark screen and emits a single true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.more;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class TruckLiveParkingClickListener implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuId) {
        return menuId == QuickMenuEnum.MI_LIVE_TRUCK_PARKING.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView view, final IwMenuItem item, @NonNull final RuntimeConfig config) {
        // Tracking sits in the callable and the screen start in map, so tracking always happens
        // first and an exception in it skips the screen start.
        return Observable.fromCallable(() -> {
            view.track("Menu_LiveTruckParking");
            return item;
        }).map(iwMenuItem -> {
            view.startCameraPreparkActivity();
            return true;
        });
    }
}
