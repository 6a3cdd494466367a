/*
 * Launches the calling app from the menu. Subscribing always records a tracking event first. The
 * launch happens only when the runtime configuration reports one of two calling-app suffix flags.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

public class TelefonBuchClickHandler implements MenuItemClickHandler {

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        return menuItemId == QuickMenuEnum.MI_TELEFONBUCH.getId();
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        return Observable.fromCallable(() -> {
            subMenuView.track("StartTelefonbuch");
            return iwMenuItem;
        }).filter(foo -> runtimeConfig.isCallingAppContainsSuffixTB() || runtimeConfig.isCallingAppContainsSuffixGeneral()).map(result -> {
            // The package name comes from runtimeConfig at launch time, not at construction, so it
            // reflects the configuration current at subscription.
            String callingApp = runtimeConfig.getCallingAppTBPackage();
            subMenuView.launchCallingApp(callingApp);
            return true;
        });
    }
}
