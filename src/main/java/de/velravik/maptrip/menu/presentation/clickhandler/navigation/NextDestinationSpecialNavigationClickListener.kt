/*
 * Handles the quick-menu item for the next special-navigation destination. When the item's id
 * matches, a click logs a tracking event and opens the map screen with extras that set the
 * next-destination flag and clear the alternative flag, then emits true.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation

import de.velravik.maptrip.config.RuntimeConfig
import de.velravik.maptrip.menu.adapter.IwMenuItem
import de.velravik.maptrip.menu.data.db.QuickMenuEnum
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler
import de.velravik.maptrip.menu.view.sub.SubMenuView
import io.reactivex.Observable

class NextDestinationSpecialNavigationClickListener : MenuItemClickHandler {
    override fun canHandleMenuClick(menuItemId: Int): Boolean {
        return menuItemId == QuickMenuEnum.MI_NEXT_DESTINATION_SPECIAL_NAVIGATION.id
    }

    override fun handleMenuClick(
        view: SubMenuView,
        menuItem: IwMenuItem,
        config: RuntimeConfig
    ): Observable<Boolean> {
        // Nothing runs until subscription, and an exception from tracking or opening the map
        // reaches subscribers as onError.
        return Observable.fromCallable {
            view.track("Menu_NextDestinationSpecialNavigation")
            menuItem
        }.map {
            view.startMapActivity(buildExtras())
            true
        }
    }

    private fun buildExtras(): Map<String, Any?> {
        return HashMap<String, Any?>().apply {
            put("next_destination_special_navigation", true)
            put("alternative", false)
        }
    }
}
