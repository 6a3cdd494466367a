/*
 * Builds the secondary menu group, reported as NAVIGATION_MENU: update rebuilds itemList in a
 * fixed order from RuntimeConfig flags, and skipItem then rejects items by their QuickMenuEnum id.
 * The admin hidden-item list is checked first and is bypassed in admin mode. After it, the iDrive
 * check returns true for any id that reaches it, so in iDrive mode every item is skipped. The
 * remaining rules hide the recorder, reference-route and position items based on recording state,
 * availability flags and car connection. getBackgroundColorForItem gives every item
 * selector_circle_2 in the circle layout and -1 otherwise.
 */
package de.velravik.maptrip.menu.data.db;

import android.support.annotation.NonNull;

import de.velravik.maptrip.R;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;

public class QuickMenuGroupMore extends QuickMenuGroup {

	/**
	 * Read only by skipItem, to check admin mode and the hidden-item list.
	 */
	private final AdminModeController mAdminModeController;

	public QuickMenuGroupMore(@NonNull RuntimeConfig config, AdminModeController adminModeController) {
		super(config, null);
		mAdminModeController = adminModeController;
	}

	@Override
	public QuickMenuEnum getMenuId() {
		return QuickMenuEnum.NAVIGATION_MENU;
	}

	@Override
	public void update() {
		// The base update runs first; the list is then cleared so that each call rebuilds it from
		// the current config.
		super.update();

		itemList.clear();
		final RuntimeConfig config = getConfig();
		// Horizont needs both its feature flag and its menu flag.
		if (config.isHasFeatureHorizont() && config.isHasFeatureHorizontMenu()) {
			itemList.add(new QuickMenuItem(this, null,             	   	QuickMenuEnum.MI_HORIZONT.getId(),    R.string.menu_horizont,    R.drawable.ic_menu_contacts,      getBackgroundColorForItem(QuickMenuEnum.MI_HORIZONT)));
		}
		// The follow-me pair is added here unless isFollowMeSimpleMenu is set; the recording label
		// switches to the continue text while GPS recording is paused.
		if (!config.isFollowMeSimpleMenu()) {
			itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_FOLLOWME.getId(),          R.string.menu_followme,             R.drawable.ic_menu_followme,             getBackgroundColorForItem(QuickMenuEnum.MI_FOLLOWME)));
			itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_START_FOLLOWME_RECORDING.getId(), config.isGpsRecordingPaused() ? R.string.menu_continue_followme_recording : R.string.menu_start_followme_recording, R.drawable.ic_menu_followme_rec,         getBackgroundColorForItem(QuickMenuEnum.MI_START_FOLLOWME_RECORDING)));
		}
		itemList.add(new QuickMenuItem(this, null,             	   	QuickMenuEnum.MI_REF_ROUTE.getId(),    R.string.menu_refroute,    R.drawable.ic_menu_ref_route,     getBackgroundColorForItem(QuickMenuEnum.MI_REF_ROUTE)));
		itemList.add(new QuickMenuItem(this, null,             	   	   	QuickMenuEnum.MI_CONTACTS.getId(),             R.string.menu_contacts,             R.drawable.ic_menu_contacts,      getBackgroundColorForItem(QuickMenuEnum.MI_CONTACTS)));
		if (config.isHasFeatureRanking()){
			itemList.add(new QuickMenuItem(this, null,             	   	QuickMenuEnum.MI_RANKING.getId(),             R.string.menu_ranking,             R.drawable.ic_menu_ranking,      getBackgroundColorForItem(QuickMenuEnum.MI_RANKING)));
		}
		if (config.isHasFeatureW3WAddress()){
			itemList.add(new QuickMenuItem(this, null,             	   QuickMenuEnum.MI_WHAT3WORDS.getId(),           R.string.menu_what3words,           R.drawable.ic_menu_w3w,           getBackgroundColorForItem(QuickMenuEnum.MI_LIVE_TRUCK_PARKING)));
		}
		if (config.isHasFeatureCalendar()) {
			itemList.add(new QuickMenuItem(this, null,             	  	QuickMenuEnum.MI_CALENDAR.getId(),        R.string.menu_calendar,        R.drawable.ic_menu_contacts,      getBackgroundColorForItem(QuickMenuEnum.MI_CALENDAR)));
		}
		// The Glympse entry is built with a new QuickMenuGroupGlympse on each update instead of
		// null.
		if (config.isGlympseAvailable()) {
			itemList.add(new QuickMenuItem(this, new QuickMenuGroupGlympse(config, null), QuickMenuEnum.MI_GLYMPSE.getId(), R.string.glympse, R.drawable.ic_menu_glympse,          getBackgroundColorForItem(QuickMenuEnum.MI_GLYMPSE)));
		}
		itemList.add(new QuickMenuItem(this, null,             	  		QuickMenuEnum.MI_COORDINATE.getId(),           R.string.menu_coordinate,           R.drawable.ic_menu_coordinates,   			getBackgroundColorForItem(QuickMenuEnum.MI_COORDINATE)));
		itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_SELECT_POSITION.getId(),      R.string.menu_select_position,      R.drawable.ic_menu_select_position, 		getBackgroundColorForItem(QuickMenuEnum.MI_SELECT_POSITION)));
		itemList.add(new QuickMenuItem(this, null,                  QuickMenuEnum.MI_STORE_POSITION.getId(),       R.string.menu_save_current_position,R.drawable.ic_menu_store_position,	    getBackgroundColorForItem(QuickMenuEnum.MI_STORE_POSITION)));
		// This uses the same pause-dependent label choice as the follow-me recording item, but
		// with the GPS recording strings.
		itemList.add(new QuickMenuItem(this, null,             	   		QuickMenuEnum.MI_START_GPS_RECORDING.getId(),  config.isGpsRecordingPaused() ? R.string.menu_continue_gps_recording : R.string.menu_start_gps_recording,  R.drawable.ic_menu_tour_recorder_start,   getBackgroundColorForItem(QuickMenuEnum.MI_START_GPS_RECORDING)));
		// Live truck parking needs three flags here, and skipItem also checks
		// isLiveTruckParkingAvailable.
		if (config.isHasFeatureApiTruck() && config.isHasFeaturePreparkBackground() && config.isPreparkAvailable()) {
			itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_LIVE_TRUCK_PARKING.getId(),   R.string.menu_livetruckparking,     R.drawable.ic_menu_livetruckpark,    getBackgroundColorForItem(QuickMenuEnum.MI_LIVE_TRUCK_PARKING)));
		}
		itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_MINIMIZE.getId(),             R.string.menu_minimize,             R.drawable.ic_menu_minimize,          getBackgroundColorForItem(QuickMenuEnum.MI_MINIMIZE)));
		if (config.isCloseAppAvailable()) {
			itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_CLOSE_APP.getId(),            R.string.close_app,                 R.drawable.ic_menu_quit,               getBackgroundColorForItem(QuickMenuEnum.MI_CLOSE_APP)));
		}
		if (config.isSpecialGalleryEnabled()) {
			// This entry takes a literal label string instead of a string resource id.
			itemList.add(new QuickMenuItem(this, null,             		QuickMenuEnum.MI_MEMORY.getId(),            "Memory",                 R.drawable.ic_menu_quit,               getBackgroundColorForItem(QuickMenuEnum.MI_MEMORY)));
		}
	}

	/**
	 * Rules run in order and the first match decides. Example: while GPS recording runs, both
	 * MI_START_GPS_RECORDING and MI_START_FOLLOWME_RECORDING are skipped, and with
	 * isFollowMeRecorderAvailable false both follow-me items are skipped.
	 */
	@Override
	protected boolean skipItem(QuickMenuItem item) {
		final RuntimeConfig config = getConfig();
		final QuickMenuEnum menuItem = QuickMenuEnum.getByInt(item.getItemId());

		if (!mAdminModeController.isAdminModeActive() && mAdminModeController.getHiddenMenuItems().contains(menuItem)){
			return true;
		}

		// Because this check comes before any id test, every item that was not already skipped as
		// hidden is skipped in iDrive mode.
		if(config.isIDrive()) {
			return true;
		}

		// During follow-me navigation only the recording start entry is hidden; MI_FOLLOWME stays
		// unless a later rule hides it.
		if (config.isFollowMeNavigationActive() && menuItem == QuickMenuEnum.MI_START_FOLLOWME_RECORDING) {
			return true;
		}

		if (config.isGpsRecording()) {
			if (menuItem == QuickMenuEnum.MI_START_GPS_RECORDING) {
				return true;
			} else if (menuItem == QuickMenuEnum.MI_START_FOLLOWME_RECORDING) {
				return true;
			}
		}

		if (!config.isGpxAllowed() && menuItem == QuickMenuEnum.MI_START_GPS_RECORDING) {
			return true;
		}

		if (!config.isFollowMeRecorderAvailable()) {
			if (menuItem == QuickMenuEnum.MI_START_FOLLOWME_RECORDING) {
				return true;
			} else if (menuItem == QuickMenuEnum.MI_FOLLOWME) {
				return true;
			}
		}

		if (!config.isRefRouteAvailable() && menuItem == QuickMenuEnum.MI_REF_ROUTE) {
			return true;
		}

		if (!config.isMinimizeEnabled() && menuItem == QuickMenuEnum.MI_MINIMIZE) {
			return true;
		}

		if (!config.isLiveTruckParkingAvailable() && menuItem == QuickMenuEnum.MI_LIVE_TRUCK_PARKING) {
			return true;
		}

		// While follow-me blocks navigation, the follow-me item, the reference route, contacts and
		// the two position entries are skipped.
		if (config.isNoNavigationWhileFollowMeActive()) {
			switch (menuItem) {
			case MI_FOLLOWME:
			case MI_REF_ROUTE:
			case MI_CONTACTS:
			case MI_COORDINATE:
			case MI_SELECT_POSITION:
				return true;
			default:
				break;
			}
		}

		// A connected car GUI and car drive mode skip the same four items, but only drive mode
		// ends the chain, returning false for every other item.
		if(config.isCarGUIConnected()) {
			switch (menuItem) {
			case MI_COORDINATE:
			case MI_SELECT_POSITION:
			case MI_GLYMPSE:
			case MI_RANKING:
				return true;
			default:
				break;
			}
		}

		if (config.isCarDriveMode()) {
			switch (menuItem) {
			case MI_COORDINATE:
			case MI_SELECT_POSITION:
			case MI_GLYMPSE:
			case MI_RANKING:
				return true;
			default:
				return false;
			}
		}

		return false;
	}

    private int getBackgroundColorForItem(QuickMenuEnum menuItem) {
        if (getConfig().isUseCircleMenuLayout()) {
            return R.drawable.selector_circle_2;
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
