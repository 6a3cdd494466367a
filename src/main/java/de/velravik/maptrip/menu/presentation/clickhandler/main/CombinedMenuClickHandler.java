/*
 * Acts as a single handler over two delegates, one for main menu ids and one for navigation menu
 * ids, both built from the same click listener parameters. It claims an id when either delegate
 * does and forwards the click to the delegate that matches.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.presentation.clickhandler.ClickListenerParameters;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.NavigationMenuClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

/**
 * Combines the MainMenuClickHandler and NavigationMenuClickHandler
 */
public class CombinedMenuClickHandler implements MenuItemClickHandler {

    private MainMenuClickHandler mMainMenuClickHandler;
    private NavigationMenuClickHandler mNavigationMenuClickHandler;

    public CombinedMenuClickHandler(@NonNull ClickListenerParameters clickListenerParameters) {
        mMainMenuClickHandler = new MainMenuClickHandler(clickListenerParameters);
        mNavigationMenuClickHandler = new NavigationMenuClickHandler(clickListenerParameters);
    }

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        // An id is accepted when at least one of the two delegates accepts it.
        return mMainMenuClickHandler.canHandleMenuClick(menuItemId) || mNavigationMenuClickHandler.canHandleMenuClick(menuItemId);
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
        // The main handler wins when both delegates accept an id. Any id it rejects goes to the
        // navigation handler without a further check, so callers should confirm canHandleMenuClick
        // first. iwMenuItem must not be null here because its id is read.
        if (mMainMenuClickHandler.canHandleMenuClick(iwMenuItem.getItemId())) {
            return mMainMenuClickHandler.handleMenuClick(subMenuView, iwMenuItem, runtimeConfig);
        } else {
            return mNavigationMenuClickHandler.handleMenuClick(subMenuView, iwMenuItem, runtimeConfig);
        }
    }

}
