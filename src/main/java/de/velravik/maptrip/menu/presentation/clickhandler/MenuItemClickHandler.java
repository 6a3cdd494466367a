package de.velravik.maptrip.menu.presentation.clickhandler;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

/**
 * Interface to be implemented by classes handling the click of particular menu items
 */
public interface MenuItemClickHandler {

    /**
     * Returns true when this handler is responsible for the menu item with the given id.
     */
    boolean canHandleMenuClick(int menuItemId);

    /**
     * Returns a cold Observable, so nothing runs until the caller subscribes. It emits true once
     * the click is handled.
     */
    Observable<Boolean> handleMenuClick(@NonNull final SubMenuView menuView, final IwMenuItem menuItem, @NonNull final RuntimeConfig runtimeConfig);
}
