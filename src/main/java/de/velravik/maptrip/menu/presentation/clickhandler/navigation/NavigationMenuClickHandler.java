/*
 * Routes navigation quick-menu clicks through a lookup table from menu enum constant to handler,
 * filled once in the constructor. canHandleMenuClick turns the raw id into its enum constant and
 * checks the table's keys. handleMenuClick does the same conversion on the clicked item's id and
 * returns the chosen handler's Observable unchanged, so the delegate decides everything the stream
 * does. The delegates' own canHandleMenuClick methods are never consulted; dispatch depends only
 * on the table key.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.navigation;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.ClickListenerParameters;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.block.Block10000mClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.block.Block1000mClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.block.Block100mClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.block.Block2000mClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.block.Block20mClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.block.Block5000mClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.block.Block500mClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.block.Block50mClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.CompanionMapClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.CompanionMapTrafficClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.tour.ItineraryShowClickListener;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches navigation menu clicks to the handler registered for the clicked item.
 */
public class NavigationMenuClickHandler implements MenuItemClickHandler {

    /**
     * Holds one handler per enum key. Because put replaces an earlier entry, registering a key
     * twice keeps only the last handler. The table is not changed after the constructor finishes.
     */
    @NonNull private final Map<QuickMenuEnum, MenuItemClickHandler> mHandlerMap;

    /**
     * The parameters object goes only to the share-destination handler; every other handler is
     * built with no arguments. Each instance of this class owns its own set of handler objects.
     */
    public NavigationMenuClickHandler(final ClickListenerParameters parameters) {
        mHandlerMap = new HashMap<>();
        mHandlerMap.put(QuickMenuEnum.MI_QUIT_NAVIGATION, new QuitNavigationClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_NEXT_DESTINATION_SPECIAL_NAVIGATION, new NextDestinationSpecialNavigationClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_QUIT_FOLLOWME, new QuitFollowMeClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_PAUSE_FOLLOWME, new PauseFollowMeClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_RESUME_FOLLOWME, new ResumeFollowMeClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_SHOW_DESTINATION, new ShowDestinationClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_SHARE_DESTINATION_ON_FACEBOOK, new ShareDestinationClickListener(parameters));
        mHandlerMap.put(QuickMenuEnum.MI_ROUTE_OVERVIEW, new ShowRouteOverviewClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_REFROUTE_COMPARE, new ShowRefRouteCompareClickListener());
        // The companion-map and itinerary handlers come from other menu packages but are
        // dispatched through this table too.
        mHandlerMap.put(QuickMenuEnum.MI_COMPANION_MAP, new CompanionMapClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_COMPANION_TRAFFIC, new CompanionMapTrafficClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_SELECT_POSITION_FOLLOWME, new SelectPositionFollowMeClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_FOLLOWME_JUMP_HERE, new FollowMeJumpHereClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_FOLLOWME_MOVE_ARROW, new FollowMeMoveArrowClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_FOLLOWME_INTERVAL, new FollowMeIntervalClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_REMOVE_BLOCK_RANGE, new RemoveBlockedRouteAheadClickListener());
        // Both the generic block-range item, which reads its distance from the item id, and the
        // fixed-distance items below are registered. Each fixed-distance item has its own handler
        // class.
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE, new BlockRouteAheadClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_OBSTACLE, new ObstacleClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_20M, new Block20mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_50M, new Block50mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_100M, new Block100mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_500M, new Block500mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_1000M, new Block1000mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_2000M, new Block2000mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_5000M, new Block5000mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_10000M, new Block10000mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_ITINERARY_SHOW, new ItineraryShowClickListener());
    }

    @Override
    public boolean canHandleMenuClick(final @NonNull int menuItemId) {
        // The result is false when the enum lookup gives a constant that is not in the table.
        // keySet().contains performs the same check as containsKey.
        return mHandlerMap.keySet().contains(QuickMenuEnum.getByInt(menuItemId));
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView subMenuView, final IwMenuItem menuItem, @NonNull final RuntimeConfig runtimeConfig) {
        // Call this only after canHandleMenuClick returned true for the item's id. For an
        // unregistered constant the map lookup returns null, and the delegate call throws a
        // NullPointerException before any Observable exists. The delegate's stream is returned as
        // is and stays lazy until subscribed.
        return mHandlerMap.get(QuickMenuEnum.getByInt(menuItem.getItemId())).handleMenuClick(subMenuView, menuItem, runtimeConfig);
    }
}
