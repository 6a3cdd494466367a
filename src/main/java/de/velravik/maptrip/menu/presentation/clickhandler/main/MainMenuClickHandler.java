/*
 * Routes a click on a main-menu item to the handler registered for its QuickMenuEnum constant. The
 * constructor fills a map from constants to MenuItemClickHandler instances, and nothing changes
 * that map afterwards, so the set of handled items is fixed for each instance. canHandleMenuClick
 * turns the raw item id into a constant with QuickMenuEnum.getByInt and checks the map's keys.
 * handleMenuClick does the same conversion and returns the chosen handler's Observable unchanged.
 * It relies on canHandleMenuClick having accepted the same id first.
 */
package de.velravik.maptrip.menu.presentation.clickhandler.main;

import android.support.annotation.NonNull;

import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.data.db.QuickMenuEnum;
import de.velravik.maptrip.menu.presentation.clickhandler.ClickListenerParameters;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandler;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.BlockRouteAheadClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.FollowMeJumpHereClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.FollowMeMoveArrowClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.PauseFollowMeClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.QuitFollowMeClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.QuitNavigationClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.RemoveBlockedRouteAheadClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.ResumeFollowMeClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.SelectPositionFollowMeClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.ShareDestinationClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.ShowDestinationClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.navigation.ShowRouteOverviewClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.tour.ItineraryChangeClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.tour.ItineraryLoadClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.tour.ItineraryNewClickListener;
import de.velravik.maptrip.menu.presentation.clickhandler.tour.ItineraryShowClickListener;
import de.velravik.maptrip.menu.view.sub.SubMenuView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import static de.velravik.maptrip.menu.data.db.QuickMenuEnum.*;

public class MainMenuClickHandler implements MenuItemClickHandler {

    /**
     * Dispatch table keyed by enum constant; each handler is created once here and reused for
     * every click on its item, so lookups never build new handlers.
     */
    @NonNull
	private final Map<QuickMenuEnum, MenuItemClickHandler> mHandlerMap = new HashMap<>();

	/**
	 * Registers one handler per menu constant; only the share-destination listener receives
	 * clickListenerParameters, every other handler is built without arguments.
	 */
	public MainMenuClickHandler(@NonNull ClickListenerParameters clickListenerParameters) {
		mHandlerMap.put(MI_TELEFONBUCH, new TelefonBuchClickHandler());
		mHandlerMap.put(MI_ADDRESS, new AddressClickHandler());
		mHandlerMap.put(MI_ADDRESS_GOOGLE_PLACES, new AddressGooglePlacesClickHandler());
		mHandlerMap.put(MI_ADDRESS_EXOTIC, new AddressExoticClickHandler());
		mHandlerMap.put(MI_ADDRESS_PHOTON, new AddressPhotonClickHandler());
		mHandlerMap.put(MI_ADDRESS_NOMINATIM, new AddressNominatimClickHandler());
		mHandlerMap.put(MI_HOME, new HomeClickHandler());
		mHandlerMap.put(MI_WORK, new WorkClickHandler());
		mHandlerMap.put(MI_HISTORY, new HistoryClickHandler());
		mHandlerMap.put(MI_FAVORITES, new FavoritesClickHandler());
		mHandlerMap.put(MI_POI, new POIClickHandler());
		mHandlerMap.put(MI_POI_FILIALISTEN, new POIFilialistenClickHandler());
		mHandlerMap.put(MI_ITINERARY, new ItineraryClickHandler());
		mHandlerMap.put(MI_MINIMIZE, new MinimizeClickHandler());
		mHandlerMap.put(MI_CLOSE_APP, new CloseAppClickHandler());
		mHandlerMap.put(MI_SETTINGS, new SettingsClickHandler());
		mHandlerMap.put(MI_COORDINATE, new CoordinateClickHandler());
		mHandlerMap.put(MI_SELECT_POSITION, new SelectPositionClickHandler());
		mHandlerMap.put(MI_STORE_POSITION, new StorePositionClickHandler());
		mHandlerMap.put(MI_CONTACTS, new ContactsClickHandler());
		mHandlerMap.put(MI_RANKING, new RankingClickHandler());
		mHandlerMap.put(MI_START_GPS_RECORDING, new StartGpsRecordingClickHandler());
		mHandlerMap.put(MI_COMPANION_MAP, new CompanionMapClickHandler());
		mHandlerMap.put(MI_COMPANION_TRAFFIC, new CompanionMapTrafficClickHandler());
		mHandlerMap.put(MI_START_FOLLOWME_RECORDING, new StartFollowmeRecordingClickHandler());
		mHandlerMap.put(MI_FOLLOWME, new FollowmeClickHandler());
		mHandlerMap.put(MI_QUIT_NAVIGATION, new QuitNavigationClickListener());
		mHandlerMap.put(MI_QUIT_FOLLOWME, new QuitFollowMeClickListener());
		mHandlerMap.put(MI_PAUSE_FOLLOWME, new PauseFollowMeClickListener());
		mHandlerMap.put(MI_RESUME_FOLLOWME, new ResumeFollowMeClickListener());
		mHandlerMap.put(MI_SHOW_DESTINATION, new ShowDestinationClickListener());
        mHandlerMap.put(MI_SHARE_DESTINATION_ON_FACEBOOK, new ShareDestinationClickListener(clickListenerParameters));
        mHandlerMap.put(MI_ROUTE_OVERVIEW, new ShowRouteOverviewClickListener());
        // Both keys were already put above; HashMap.put replaces the earlier entry, so each
        // constant still maps to exactly one handler.
        mHandlerMap.put(MI_COMPANION_MAP, new CompanionMapClickHandler());
        mHandlerMap.put(MI_COMPANION_TRAFFIC, new CompanionMapTrafficClickHandler());
        mHandlerMap.put(MI_SELECT_POSITION_FOLLOWME, new SelectPositionFollowMeClickListener());
        mHandlerMap.put(MI_FOLLOWME_JUMP_HERE, new FollowMeJumpHereClickListener());
        mHandlerMap.put(MI_FOLLOWME_MOVE_ARROW, new FollowMeMoveArrowClickListener());
        mHandlerMap.put(MI_REMOVE_BLOCK_RANGE, new RemoveBlockedRouteAheadClickListener());
        mHandlerMap.put(MI_BLOCK_RANGE, new BlockRouteAheadClickListener());
        mHandlerMap.put(MI_ITINERARY_NEW, new ItineraryNewClickListener());
        mHandlerMap.put(MI_ITINERARY_CHANGE, new ItineraryChangeClickListener());
        mHandlerMap.put(MI_ITINERARY_SHOW, new ItineraryShowClickListener());
        mHandlerMap.put(MI_ITINERARY_LOAD, new ItineraryLoadClickListener());
	}

	@Override
	public boolean canHandleMenuClick(@NonNull int menuItemId) {
		// The raw id is converted to its enum constant and the result is true only when that
		// constant is a map key, e.g. the id of MI_MINIMIZE is accepted while a constant not
		// registered in the constructor is rejected.
		return mHandlerMap.keySet().contains(QuickMenuEnum.getByInt(menuItemId));
	}

	@Override
	public Observable<Boolean> handleMenuClick(@NonNull SubMenuView subMenuView, IwMenuItem iwMenuItem, @NonNull RuntimeConfig runtimeConfig) {
		// Uses the same id-to-constant conversion as canHandleMenuClick, then delegates, so timing
		// and emitted values come entirely from the chosen handler; an id not accepted by
		// canHandleMenuClick finds no handler in the map.
		return mHandlerMap.get(QuickMenuEnum.getByInt(iwMenuItem.getItemId())).handleMenuClick(subMenuView, iwMenuItem, runtimeConfig);
	}
}
