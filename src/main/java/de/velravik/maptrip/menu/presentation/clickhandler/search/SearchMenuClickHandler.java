/*
 * Groups the eight search-menu items under one handler. Each item is routed to its own handler
 * through a map built once in the constructor. canHandleMenuClick asks whether the item's enum
 * value is a key in that map. handleMenuClick forwards the click, with the same arguments and the
 * returned Observable, to the handler stored under that key.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.search;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.AddressClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.ContactsClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.CoordinateClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.FavoritesClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.HistoryClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.POIClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class SearchMenuClickHandler implements MenuItemClickHandler {
    
    /**
     * Keyed by enum value, so each item has exactly one handler. The instances are created once
     * and reused for every click.
     */
    @NonNull
    private final Map<QuickMenuEnum, MenuItemClickHandler> mHandlerMap = new HashMap<>();
    
    /**
     * Putting a second handler for the same key replaces the first. The sub-handlers' own
     * canHandleMenuClick checks are never consulted, so routing rests only on these keys.
     */
    public SearchMenuClickHandler() {
        mHandlerMap.put(QuickMenuEnum.MI_ADDRESS, new AddressClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_CONTACTS, new ContactsClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_HISTORY, new HistoryClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_FAVORITES, new FavoritesClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_POI, new POIClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_COORDINATE,new CoordinateClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_SELECT_POSITION,new SelectPositionClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_STORE_POSITION,new ShowPositionClickHandler());
    }

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        // An id that getByInt does not map to one of the eight keys returns false.
        return mHandlerMap.keySet().contains(QuickMenuEnum.getByInt(menuItemId));
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem item, @NonNull RuntimeConfig runtimeConfig) {
        // Callers must check canHandleMenuClick first. For an id not in the map, get returns null
        // and this line throws NullPointerException instead of returning an Observable.
        return mHandlerMap.get(QuickMenuEnum.getByInt(item.getItemId())).handleMenuClick(subMenuView,item,runtimeConfig);
    }
}
