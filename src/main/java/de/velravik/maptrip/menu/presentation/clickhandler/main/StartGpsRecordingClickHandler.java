/*
 * Handles the GPS recording menu item: subscribing records a tracking event, then shows the
 * recording dialog and emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class StartGpsRecordingClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_START_GPS_RECORDING.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("Menu_StartGPXRecording");
            return iwMenuItem;
        }).map(result -> {
            // The dialog always opens; runtimeConfig.isGpxAllowed() is only passed along as an
            // argument, so this handler itself does not block a user who lacks the permission.
            subMenuView.showGpsRecordingDialog(runtimeConfig.isGpxAllowed());
            return true;
        });
    }
}
