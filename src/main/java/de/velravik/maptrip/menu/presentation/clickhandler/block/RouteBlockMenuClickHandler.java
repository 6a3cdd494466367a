/*
 * Routes clicks in the route-block menu to per-item handlers held in a map keyed by item id: eight
 * handlers each block a fixed distance ahead, and one removes the block. canHandleMenuClick tests
 * whether an id is among the keys, and handleMenuClick passes the view, item and config to the
 * matching handler and returns that handler's Observable unchanged.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.block;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.RemoveBlockedRouteAheadClickListener;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class RouteBlockMenuClickHandler implements MenuItemClickHandler {

    /**
     * Filled only in the constructor and only read afterwards. A repeated id would replace the
     * earlier handler.
     */
    @NonNull
    private final Map<Integer, MenuItemClickHandler> mHandlerMap = new HashMap<>();

    public RouteBlockMenuClickHandler() {
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_20M.getId(), new Block20mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_50M.getId(), new Block50mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_100M.getId(), new Block100mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_500M.getId(), new Block500mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_1000M.getId(), new Block1000mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_2000M.getId(), new Block2000mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_5000M.getId(), new Block5000mClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_BLOCK_RANGE_10000M.getId(), new Block10000mClickHandler());
        //Add the remove block menu, too
        mHandlerMap.put(QuickMenuEnum.MI_REMOVE_BLOCK_RANGE.getId(), new RemoveBlockedRouteAheadClickListener());
    }

    @Override
    public boolean canHandleMenuClick(@NonNull final int menuItemId) {
        // Sends the id through QuickMenuEnum.getByInt and back before the key lookup, so the
        // result depends on what getByInt returns for that id.
        return mHandlerMap.keySet().contains(QuickMenuEnum.getByInt(menuItemId).getId());
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull final SubMenuView menuView, final IwMenuItem menuItem,
                                             @NonNull final RuntimeConfig runtimeConfig) {
        // Callers must check canHandleMenuClick first: an id with no entry gets null from the map,
        // and the call throws NullPointerException.
        return mHandlerMap.get(QuickMenuEnum.getByInt(menuItem.getItemId()).getId()).handleMenuClick(menuView, menuItem, runtimeConfig);
    }
}
