/*
 * Bundles the four itinerary handlers behind one MenuItemClickHandler. The constructor maps each
 * QuickMenuEnum value to the handler for that id. canHandleMenuClick turns the raw int into the
 * enum and checks that it is a key. handleMenuClick looks up the same enum from the clicked item
 * and returns that handler's Observable unchanged.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.tour;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class TourMenuClickHandler implements MenuItemClickHandler {
    @NonNull
    private final Map<QuickMenuEnum, MenuItemClickHandler> mHandlerMap = new HashMap<>();

    public TourMenuClickHandler() {
        mHandlerMap.put(QuickMenuEnum.MI_ITINERARY_NEW, new ItineraryNewClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_ITINERARY_CHANGE, new ItineraryChangeClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_ITINERARY_SHOW, new ItineraryShowClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_ITINERARY_LOAD, new ItineraryLoadClickListener());
    }

    @Override
    public boolean canHandleMenuClick(@NonNull int menuItemId) {
        // Whatever getByInt returns for an unknown id, only the four keys above answer true.
        return mHandlerMap.keySet().contains(QuickMenuEnum.getByInt(menuItemId));
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView view,
                                               IwMenuItem menuItem,
                                               @NonNull RuntimeConfig config) {
        // Callers must check canHandleMenuClick first. For an id outside the map, get returns null
        // and the call throws NullPointerException.
        return mHandlerMap.get(QuickMenuEnum.getByInt(menuItem.getItemId()))
                .handleMenuClick(view, menuItem, config);
    }
}
