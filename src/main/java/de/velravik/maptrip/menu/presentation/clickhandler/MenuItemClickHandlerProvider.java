package de.velravik.maptrip.menu.presentation.clickhandler;

import android.support.annotation.NonNull;

import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.block.RouteBlockMenuClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.CombinedMenuClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.MainMenuClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.more.MoreMenuClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.NavigationMenuClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.search.SearchMenuClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.tour.TourMenuClickHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each menu group to the handler responsible for its item clicks.
 */
public class MenuItemClickHandlerProvider {

    /**
     * There is one handler per menu group, keyed by the group enum, not by the raw int id.
     */
    @NonNull
    private final Map<QuickMenuEnum, MenuItemClickHandler> mHandlerMap = new HashMap<>();

    /**
     * Every group that can reach getHandlerByGroupId must be registered here. A group left out
     * makes the lookup throw at click time.
     */
    public MenuItemClickHandlerProvider(@NonNull final ClickListenerParameters clickListenerParameters) {
        //Add the handler for main menu
        mHandlerMap.put(QuickMenuEnum.MAIN_MENU, new MainMenuClickHandler(clickListenerParameters));

        //Add handler for navigation menu
        mHandlerMap.put(QuickMenuEnum.NAVIGATION_MENU, new NavigationMenuClickHandler(clickListenerParameters));

        //Add the handler for the RouteBlock Menu, as well
        mHandlerMap.put(QuickMenuEnum.ROUTEBLOCK_MENU, new RouteBlockMenuClickHandler());

        //Add the handler for the Tour Menu
        mHandlerMap.put(QuickMenuEnum.TOUR_MENU, new TourMenuClickHandler());

        //Add the handler for the More Menu
        mHandlerMap.put(QuickMenuEnum.MORE_MENU, new MoreMenuClickHandler());

        //Add the handler for the Search Menu
        mHandlerMap.put(QuickMenuEnum.SEARCH_MENU, new SearchMenuClickHandler());

        mHandlerMap.put(QuickMenuEnum.COMBINED_MENU, new CombinedMenuClickHandler(clickListenerParameters));
    }

    /**
     * Resolves the raw group id through QuickMenuEnum.getByInt and then looks up the handler. This
     * never returns null: a group with no registered handler makes it throw a RuntimeException
     * instead.
     */
    @NonNull
    public MenuItemClickHandler getHandlerByGroupId(final int groupId) {
        final MenuItemClickHandler handler = mHandlerMap.get(QuickMenuEnum.getByInt(groupId));

        if (handler == null) {
            throw new RuntimeException("Could not find a proper MenuItemClickHandler for the given groupId " + groupId);
        }

        return handler;
    }
}
