/*
 * Routes clicks from the more menu to one handler per entry. The constructor fills a map from menu
 * enum to handler, canHandleMenuClick checks whether an id's enum value is a key, and
 * handleMenuClick forwards the view, item and config to the mapped handler and returns its
 * Observable unchanged. The map is filled once and only read afterwards, so the set of accepted
 * entries is fixed at construction. Callers are expected to ask canHandleMenuClick before
 * handleMenuClick.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.more;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.CloseAppClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.ContactsClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.CoordinateClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.FollowmeClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.MinimizeClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.RankingClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.StartFollowmeRecordingClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.StartGpsRecordingClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.main.StorePositionClickHandler;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class MoreMenuClickHandler implements MenuItemClickHandler {

    /**
     * One handler per enum key; a HashMap keeps only the last put for a key, so registering the
     * same entry twice would replace the earlier handler.
     */
    @NonNull
    private final Map<QuickMenuEnum, MenuItemClickHandler> mHandlerMap;

    public MoreMenuClickHandler() {
        mHandlerMap = new HashMap<>();
        mHandlerMap.put(QuickMenuEnum.MI_HORIZONT, new HorizontClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_CALENDAR, new CalendarClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_SELECT_POSITION, new SelectPositionClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_STORE_POSITION, new StorePositionClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_CONTACTS, new ContactsClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_RANKING, new RankingClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_FOLLOWME, new FollowmeClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_REF_ROUTE, new RefRouteClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_COORDINATE, new CoordinateClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_START_GPS_RECORDING, new StartGpsRecordingClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_START_FOLLOWME_RECORDING, new StartFollowmeRecordingClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_LIVE_TRUCK_PARKING, new TruckLiveParkingClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_WHAT3WORDS, new W3WClickListener());
        mHandlerMap.put(QuickMenuEnum.MI_MINIMIZE, new MinimizeClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_CLOSE_APP, new CloseAppClickHandler());
        mHandlerMap.put(QuickMenuEnum.MI_MEMORY, new InMemoryClickListener());
    }

    @Override
    public boolean canHandleMenuClick(@NonNull int menuId) {
        // The id is first turned into its enum value; an id whose enum value has no mapped handler
        // gives false.
        return mHandlerMap.keySet().contains(QuickMenuEnum.getByInt(menuId));
    }

    @Override
    public Observable<Boolean> handleMenuClick(@NonNull SubMenuView view, IwMenuItem item, @NonNull RuntimeConfig config) {
        // Looks up by the item's own id rather than by a separately passed id; if that id has no
        // entry, get returns null and the chained call throws a NullPointerException, hence the
        // canHandleMenuClick check first.
        return mHandlerMap.get(QuickMenuEnum.getByInt(item.getItemId())).handleMenuClick(view, item, config);
    }
}
