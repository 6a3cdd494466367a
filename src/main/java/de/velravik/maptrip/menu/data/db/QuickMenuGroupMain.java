/*
 * Builds the root quick menu in two stages: update rebuilds itemList from RuntimeConfig flags,
 * adding items in a fixed order, and skipItem then rejects single items by their QuickMenuEnum id.
 * skipItem checks the admin hidden-item list first and config rules after it. The two stages read
 * overlapping flags, so update can add an item that skipItem still rejects; with isUseSimpleMenu
 * set, for example, update adds MI_ITINERARY but skipItem returns true for it. getConfig supplies
 * the RuntimeConfig to every method, and the AdminModeController is read only in skipItem.
 */
package de.velravik.maptrip.menu.data.db;

import android.support.annotation.NonNull;

import de.velravik.maptrip.R;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;

public class QuickMenuGroupMain extends QuickMenuGroup {

	/**
	 * Read on every skipItem call to check admin mode and the hidden-item list; it is stored
	 * without a null check and is not final.
	 */
	AdminModeController mAdminModeController;
	
	/**
	 * The RuntimeConfig goes to the base class and is read back through getConfig; null is passed
	 * as the base constructor's second argument.
	 */
	public QuickMenuGroupMain(@NonNull RuntimeConfig config, AdminModeController adminModeController) {
		super(config, null);
		
		mAdminModeController = adminModeController;
	}

	@Override
	public QuickMenuEnum getMenuId() {
		return QuickMenuEnum.MAIN_MENU;
	}

	@Override
	public void update() {
		// The base update runs before the list is cleared and refilled here.
		super.update();
		final RuntimeConfig config = getConfig();
		// Clearing first makes update repeatable: each call rebuilds the list from the current
		// config instead of appending to the previous result, and the order of the add calls is
		// the list order.
		itemList.clear();
		// Settings appear when the config places them in the main menu, or once key handling is
		// initialized and has received a key event; either condition alone is enough.
		if (config.isSettingInsideMainMenu() || (config.isKeyHandlingInitialized() && config.isHasKeyHandlingReceivedKeyEvent())) {
			itemList.add(new QuickMenuItem(this, null,             	QuickMenuEnum.MI_SETTINGS.getId(),             R.string.menu_settings,             R.drawable.ic_menu_config,         		getBackgroundColorForItem(QuickMenuEnum.MI_SETTINGS)));
		}
		itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_TELEFONBUCH.getId(),          R.string.menu_start_telefonbuch,    R.drawable.ic_menu_telefonbuch,    		getBackgroundColorForItem(QuickMenuEnum.MI_TELEFONBUCH))); 
		itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_ADDRESS.getId(),              R.string.menu_address,              R.drawable.ic_menu_address,        		getBackgroundColorForItem(QuickMenuEnum.MI_ADDRESS)));
		itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_HISTORY.getId(),              R.string.menu_history,              R.drawable.ic_menu_history, 			    getBackgroundColorForItem(QuickMenuEnum.MI_HISTORY)));
		// Google Places needs the feature flag or dev options, plus Play services, and is never
		// added in VNavi mode.
		if ((config.isHasFeatureGooglePlacesAddress() || config.isDevOptionsEnabled()) && config.isGooglePlayServicesAvailable() && !config.isVNavi()) {
			itemList.add(new QuickMenuItem(this, null,             	QuickMenuEnum.MI_ADDRESS_GOOGLE_PLACES.getId(),R.string.menu_address_google_places,R.drawable.ic_menu_google,      		getBackgroundColorForItem(QuickMenuEnum.MI_ADDRESS_GOOGLE_PLACES)));
		}
		// In VNavi mode MI_HOME is added here, before favorites, and MI_WORK is added after the
		// itinerary entry.
		if (config.isVNavi()) {
			itemList.add(new QuickMenuItem(this, null,             	QuickMenuEnum.MI_HOME.getId(),       		   R.string.menu_home,         		   R.drawable.ic_menu_home,             	getBackgroundColorForItem(QuickMenuEnum.MI_HOME)));			
		}
		itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_FAVORITES.getId(),            R.string.menu_favorites,            R.drawable.ic_menu_fav,        			getBackgroundColorForItem(QuickMenuEnum.MI_FAVORITES)));
		itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_POI.getId(),                  R.string.menu_poi,                  R.drawable.ic_menu_poi,            		getBackgroundColorForItem(QuickMenuEnum.MI_POI)));
		// In simple-menu mode the follow-me pair is added to this group.
		if (config.isUseSimpleMenu()) {
			itemList.add(new QuickMenuItem(this, null,             	QuickMenuEnum.MI_FOLLOWME.getId(),          R.string.menu_followme,             R.drawable.ic_menu_followme,             getBackgroundColorForItem(QuickMenuEnum.MI_FOLLOWME)));
			// The label switches to the continue text while GPS recording is paused; the id and
			// icon stay the same.
			itemList.add(new QuickMenuItem(this, null,             	QuickMenuEnum.MI_START_FOLLOWME_RECORDING.getId(), config.isGpsRecordingPaused() ? R.string.menu_continue_followme_recording : R.string.menu_start_followme_recording, R.drawable.ic_menu_followme_rec,         getBackgroundColorForItem(QuickMenuEnum.MI_START_FOLLOWME_RECORDING)));
		}
		if (config.isHasFeatureFiliallisten()) {
			itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_POI_FILIALISTEN.getId(),      R.string.menu_poi_filialisten,      R.drawable.ic_menu_filialisten,    	getBackgroundColorForItem(QuickMenuEnum.MI_POI_FILIALISTEN)));
		}
		// Outside VNavi a new QuickMenuGroupTour is built on every update and passed as the second
		// argument; in VNavi null is passed, as for every other item here.
		itemList.add(new QuickMenuItem(this, config.isVNavi() ? null : new QuickMenuGroupTour(config, null), QuickMenuEnum.MI_ITINERARY.getId(), R.string.menu_itinerary,      R.drawable.ic_menu_itinerary,           	getBackgroundColorForItem(QuickMenuEnum.MI_ITINERARY)));
		if (config.isVNavi()) {
			itemList.add(new QuickMenuItem(this, null,             	QuickMenuEnum.MI_WORK.getId(),       		R.string.menu_work,               R.drawable.ic_menu_work,			        	getBackgroundColorForItem(QuickMenuEnum.MI_WORK)));			
		}
		itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_MINIMIZE.getId(),             R.string.menu_minimize,             R.drawable.ic_menu_minimize,       		getBackgroundColorForItem(QuickMenuEnum.MI_MINIMIZE)));		
		if(config.isCloseAppAvailable()) {
			itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_CLOSE_APP.getId(),            R.string.close_app,                 R.drawable.ic_menu_quit,           		getBackgroundColorForItem(QuickMenuEnum.MI_CLOSE_APP)));
		}
		// These five entries are added only when isShowMoreMenu is false, and skipItem drops all
		// five again in simple-menu mode.
		if (!config.isShowMoreMenu()) {
			itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_CONTACTS.getId(),             R.string.menu_contacts,             R.drawable.ic_menu_contacts,       		getBackgroundColorForItem(QuickMenuEnum.MI_CONTACTS)));
			itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_COORDINATE.getId(),           R.string.menu_coordinate,           R.drawable.ic_menu_coordinates,    		getBackgroundColorForItem(QuickMenuEnum.MI_COORDINATE)));
			itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_SELECT_POSITION.getId(),      R.string.menu_select_position,      R.drawable.ic_menu_select_position,		getBackgroundColorForItem(QuickMenuEnum.MI_SELECT_POSITION)));
			itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_STORE_POSITION.getId(),       R.string.menu_save_current_position,R.drawable.ic_menu_store_position,	    getBackgroundColorForItem(QuickMenuEnum.MI_STORE_POSITION)));
			itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_START_GPS_RECORDING.getId(),  R.string.menu_start_gps_recording,  R.drawable.ic_menu_tour_recorder_start,	getBackgroundColorForItem(QuickMenuEnum.MI_START_GPS_RECORDING)));
		}
		// Exotic address search needs both the feature flag and geocoder exotic data, while the
		// Photon and Nominatim entries below also appear whenever dev options are on.
		if (config.isHasFeatureExoticAddress() && config.getHasGeocoderExoticData()) {
			itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_ADDRESS_EXOTIC.getId(),       R.string.menu_address_exotic,       R.drawable.ic_menu_address,			    getBackgroundColorForItem(QuickMenuEnum.MI_ADDRESS_EXOTIC)));
		}
		if (config.isHasFeaturePhotonAddress() || config.isDevOptionsEnabled()) {
			itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_ADDRESS_PHOTON.getId(),       R.string.menu_address_photon,       R.drawable.ic_menu_address,		    getBackgroundColorForItem(QuickMenuEnum.MI_ADDRESS_PHOTON)));
		}
		if (config.isHasFeatureNominationAddress() || config.isDevOptionsEnabled()) {
			itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_ADDRESS_NOMINATIM.getId(),    R.string.menu_address_nominatim,    R.drawable.ic_menu_address,		    getBackgroundColorForItem(QuickMenuEnum.MI_ADDRESS_NOMINATIM)));
		}
		// Companion switching needs the traffic feature and either no touch input or a received
		// key event. One entry is added for the view to switch to: an active MAPFRAGMENT yields
		// the traffic item, TRAFFICFRAGMENT yields the map item, and any other type, including
		// null, adds nothing.
		if ((!config.isTouchAvailable() || (config.isKeyHandlingInitialized() && config.isHasKeyHandlingReceivedKeyEvent())) && config.isHasFeatureCompTraffic()) {
			FragmentType companionFragmentType = config.getActiveCompanionFragmentType();
			if (companionFragmentType == FragmentType.MAPFRAGMENT) {
				itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_COMPANION_TRAFFIC.getId(), R.string.menu_comp_traffic,        R.drawable.ic_menu_companion_traffic,             getBackgroundColorForItem(QuickMenuEnum.MI_COMPANION_TRAFFIC)));
			} else if (companionFragmentType == FragmentType.TRAFFICFRAGMENT) {
				itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_COMPANION_MAP.getId(),      R.string.menu_comp_map,            R.drawable.ic_menu_companion_map,                 getBackgroundColorForItem(QuickMenuEnum.MI_COMPANION_MAP)));
			}
		}
	}

	/**
	 * Rules run in order and the first match decides. Admin mode bypasses the hidden list: with
	 * admin mode off and MI_POI in getHiddenMenuItems, MI_POI is skipped even when POI is
	 * available. getByInt maps the item's int id back to its enum for the comparisons below.
	 */
	@Override
	protected boolean skipItem(QuickMenuItem item) {
		final RuntimeConfig config = getConfig();
		final QuickMenuEnum menuItem = QuickMenuEnum.getByInt(item.getItemId());

		if (!mAdminModeController.isAdminModeActive() && mAdminModeController.getHiddenMenuItems().contains(menuItem)){
			return true;
		}

		if (!config.isItineraryOffboardAvailable() && config.isNavOffboard() && menuItem == QuickMenuEnum.MI_ITINERARY) {
			return true;
		}

		if (!config.isPoiAvailable() && (menuItem == QuickMenuEnum.MI_POI || menuItem == QuickMenuEnum.MI_POI_FILIALISTEN)) {
			return true;
		}
		
		if (!config.isMinimizeEnabled() && menuItem == QuickMenuEnum.MI_MINIMIZE) {
			return true;
		}
		
		if (config.isFollowMeSimpleMenu() && menuItem == QuickMenuEnum.MI_ITINERARY) {
			return true;			
		}
		
		if (!config.isGpxAllowed() && menuItem == QuickMenuEnum.MI_START_GPS_RECORDING) {
			return true;
		}

		// MI_TELEFONBUCH is decided here outright: it is kept only when
		// isCallingAppContainsSuffixTB or isCallingAppContainsSuffixGeneral is true, so the
		// follow-me, simple-menu and drive-mode rules below never reach it.
		if(menuItem == QuickMenuEnum.MI_TELEFONBUCH) {
			if(config.isCallingAppContainsSuffixTB() || config.isCallingAppContainsSuffixGeneral()) {
				return false;
			} else {
				return true;
			}
		}
		
		// While follow-me blocks navigation, the destination-entry items are skipped; any other
		// item falls through to the next rule.
		if(config.isNoNavigationWhileFollowMeActive()) {
			switch (menuItem) {
			case MI_ADDRESS:
			case MI_ADDRESS_GOOGLE_PLACES:
			case MI_HISTORY:
			case MI_ITINERARY:
				return true;
			default:
				break;
			}
		}
		
		// Simple-menu mode skips ten items, among them MI_ITINERARY and the five entries update
		// adds when isShowMoreMenu is false.
		if(config.isUseSimpleMenu()) {
			switch (menuItem) {
			case MI_ITINERARY:
			case MI_HOME:
			case MI_WORK:
			case MI_POI_FILIALISTEN:
			case MI_CLOSE_APP:
			case MI_SELECT_POSITION:
			case MI_STORE_POSITION:
			case MI_CONTACTS:
			case MI_COORDINATE:
			case MI_START_GPS_RECORDING:
				return true;
			default:
				break;
			}
		}
		
		// Drive mode ends the chain because both branches return, so the final return false is
		// reached only when drive mode is off.
		if (config.isCarDriveMode()) {
			switch (menuItem) {
			case MI_ADDRESS:
			case MI_ADDRESS_GOOGLE_PLACES:
			case MI_ITINERARY:
				return true;
			default:
				return false;
			}
		}
		
		return false;
	}

	/**
	 * The argument is not read; the result depends only on the circle-layout flag, giving
	 * selector_circle_1 or -1.
	 */
	private int getBackgroundColorForItem(QuickMenuEnum qme) {
		if (getConfig().isUseCircleMenuLayout()) {
			return R.drawable.selector_circle_1;
		} else {
			return -1;
		}
	}

	/**
	 * Returns null, so this group reports no parent.
	 */
	@Override
	public QuickMenuGroup getParent() {
		return null;
	}

}
