/*
 * Builds the "more" page of the quick menu and decides which of its entries are shown. update
 * reads the current car connection, follow-me, GPS recording, license and feature state into
 * boolean fields, then rebuilds itemList with only the entries whose feature gate passes. skipItem
 * hides further entries based on those cached flags, so update must run before skipItem can give
 * current answers. getBackgroundColorForItem picks each entry's selector drawable from the active
 * menu layout.
 */
package de.velravik.maptrip.map.quickmenu;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.enums.ComputationSite;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.gui.CarGUIConnectionManager;
import de.velravik.license.LicenseManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.GpsHelper;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.mti.MTI;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.mapandroute.android.vnavi.R;

public class QuickMenuGroupMore extends QuickMenuGroup {

	/**
	 * Read once in the constructor; when it equals MAPTRIP_IDRIVE, skipItem hides every entry.
	 */
	private AppVersion appVersion;

	/**
	 * Snapshot flags set by update and read by skipItem; they stay false until the first update.
	 */
	private boolean isFollowMeNavigationActive;
	private boolean isCarDriveMode;
	private boolean isCarGUIConnected;
	private boolean isGpsRecording;
	private boolean isFollowMeRecorderAvailable;
	private boolean isRefRouteAvailable;
	private boolean isMinimizeEnabled;
	private boolean isCloseAppAvailable;

	private boolean isGPXRecoderAvailable;

	private boolean isLiveTruckParkingAvailable;

	private boolean isGlympseAvailable;
	private boolean isNoNavigationWhileFollowMeActive;
	
	public QuickMenuGroupMore() {
		super(null);
		appVersion = MaptripApplication.getAppVersion();
	}

	@Override
	public QuickMenuEnum getMenuId() {
		return QuickMenuEnum.MAIN_MENU;
	}

	@Override
	public QuickMenuGroup getParent() {
		return null;
	}

	@Override
	public void update() {

		isCarDriveMode = CarGUIConnectionManager.isInDriveMode();
		isCarGUIConnected = CarGUIConnectionManager.isConnectedToCar();
		isFollowMeNavigationActive = FollowMeController.Instance().isRouteGuidanceActive();
		// Counts as recording only while not paused, so a paused recording leaves both start
		// entries visible, and update gives them their "continue" labels.
		isGpsRecording = GpsHelper.isRecording() && !GpsHelper.isGpsRecordingPaused();
		isGPXRecoderAvailable = AppSettingsManager.Instance().isGpxAllowed();
		// The follow-me entries need both the feature and onboard route computation; with any
		// other computation site skipItem hides them.
		isFollowMeRecorderAvailable = FeatureManager.Instance().hasFeature(Feature.API_FOLLOWME)
				&& ApiHelper.Instance().getInitParameters().navigation == ComputationSite.ONBOARD;

		isRefRouteAvailable = FeatureManager.Instance().hasFeature(Feature.API_REFROUTE);

		// Minimize is offered only in the tile layout, and only when LicenseManager reports a
		// calling app or MTI is enabled.
		isMinimizeEnabled = (LicenseManager.Instance().isCallingApp() || MTI.isEnabled()) && ResourceManager.Instance().useTileLayout();
		isCloseAppAvailable = AppSettingsManager.Instance().redirectCloseAppToMainMenu(); // if the back button should show the main menu, quitting the app should also be possible via menu button
		isLiveTruckParkingAvailable = FeatureManager.Instance().hasFeature(Feature.PREPARK_MENU);
		isGlympseAvailable = FeatureManager.Instance().hasFeature(Feature.GLYMPSE);
		// Needs both the setting and active follow-me guidance; when set, skipItem hides the
		// entries listed in its first switch.
		isNoNavigationWhileFollowMeActive = AppSettingsManager.Instance().isNoNavigationDuringFMRAllowed() && FollowMeController.Instance().isRouteGuidanceActive();
		
		// The list is rebuilt from scratch on each update, so entries whose gate no longer passes
		// disappear and none are added twice.
		itemList.clear();

		if(FeatureManager.Instance().hasFeature(Feature.HORIZONT) && FeatureManager.Instance().hasFeature(Feature.HORIZONT_MENU)){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_HORIZONT.getId(), R.string.menu_horizont, R.drawable.ic_menu_contacts, getBackgroundColorForItem(QuickMenuEnum.MI_HORIZONT)));
		}

		// Under the simple follow-me menu setting both follow-me entries are left out entirely;
		// otherwise skipItem still filters them.
		if(!AppSettingsManager.Instance().isFollowMeSimpleMenu()){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_FOLLOWME.getId(), R.string.menu_followme, R.drawable.ic_menu_followme, getBackgroundColorForItem(QuickMenuEnum.MI_FOLLOWME)));

			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_START_FOLLOWME_RECORDING.getId(), GpsHelper.isGpsRecordingPaused() ? R.string.menu_continue_followme_recording : R.string.menu_start_followme_recording, R.drawable.ic_menu_followme_rec, getBackgroundColorForItem(QuickMenuEnum.MI_START_FOLLOWME_RECORDING)));
		}

		// Ref route, minimize and GPS recording are always added here; whether they show is
		// decided by skipItem.
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_REF_ROUTE.getId(), R.string.menu_refroute, R.drawable.ic_menu_ref_route, getBackgroundColorForItem(QuickMenuEnum.MI_REF_ROUTE)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_CONTACTS.getId(), R.string.menu_contacts, R.drawable.ic_menu_contacts, getBackgroundColorForItem(QuickMenuEnum.MI_CONTACTS)));
		if(FeatureManager.Instance().hasFeature(Feature.RANKING)){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_RANKING.getId(), R.string.menu_ranking, R.drawable.ic_menu_ranking, getBackgroundColorForItem(QuickMenuEnum.MI_RANKING)));
		}		
		if(FeatureManager.Instance().hasFeature(Feature.W3W_ADDRESS)) {
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_WHAT3WORDS.getId(),
					R.string.menu_what3words, R.drawable.ic_menu_w3w, getBackgroundColorForItem(QuickMenuEnum.MI_LIVE_TRUCK_PARKING)));
		}
		if(FeatureManager.Instance().hasFeature(Feature.CALENDAR)){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_CALENDAR.getId(), R.string.menu_calendar, R.drawable.ic_menu_contacts, getBackgroundColorForItem(QuickMenuEnum.MI_CALENDAR)));
		}
		// Unlike the other entries, this one carries QuickMenuGroupGlympse.class instead of null
		// as its group class.
		if(isGlympseAvailable){
			itemList.add(new QuickMenuItem(this, QuickMenuGroupGlympse.class, QuickMenuEnum.MI_GLYMPSE.getId(), R.string.glympse, R.drawable.ic_menu_glympse, getBackgroundColorForItem(QuickMenuEnum.MI_GLYMPSE)));
		}
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_COORDINATE.getId(), R.string.menu_coordinate, R.drawable.ic_menu_coordinates, getBackgroundColorForItem(QuickMenuEnum.MI_COORDINATE)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_SELECT_POSITION.getId(), R.string.menu_select_position, R.drawable.ic_menu_select_position, getBackgroundColorForItem(QuickMenuEnum.MI_SELECT_POSITION)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_STORE_POSITION.getId(), R.string.menu_save_current_position,R.drawable.ic_menu_store_position, getBackgroundColorForItem(QuickMenuEnum.MI_STORE_POSITION)));

		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_START_GPS_RECORDING.getId(), GpsHelper.isGpsRecordingPaused()? R.string.menu_continue_gps_recording :R.string.menu_start_gps_recording , R.drawable.ic_menu_tour_recorder_start, getBackgroundColorForItem(QuickMenuEnum.MI_START_GPS_RECORDING)));

		// Live truck parking needs the truck API feature, the prepark background feature and an
		// available PREPARK POI source; skipItem also requires PREPARK_MENU.
		if(FeatureManager.Instance().hasFeatureApi(Feature.TRUCK) && FeatureManager.Instance().hasFeature(Feature.PREPARK_BACKGROUND) &&
				PoiSourceHelper.isAvailable(PoiSourceContentType.PREPARK)){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_LIVE_TRUCK_PARKING.getId(), R.string.menu_livetruckparking, R.drawable.ic_menu_livetruckpark, getBackgroundColorForItem(QuickMenuEnum.MI_LIVE_TRUCK_PARKING)));
		}

		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_MINIMIZE.getId(), R.string.menu_minimize, R.drawable.ic_menu_minimize, getBackgroundColorForItem(QuickMenuEnum.MI_MINIMIZE)));

		if(isCloseAppAvailable){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_CLOSE_APP.getId(), R.string.close_app, R.drawable.ic_menu_quit, getBackgroundColorForItem(QuickMenuEnum.MI_CLOSE_APP)));
		}

		if( AppSettingsManager.Instance().isSpecialGalleryEnabled()){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_MEMORY.getId(), "Memory", R.drawable.ic_menu_quit, getBackgroundColorForItem(QuickMenuEnum.MI_MEMORY)));
		}
	}

	@Override
	protected boolean skipItem(QuickMenuItem item) {
		// Starts as true, so every early return and a failed outer test hide the item; it becomes
		// false only after all checks pass.
		boolean skipIt = true;
		QuickMenuEnum menuEnum = QuickMenuEnum.getByInt(item.getItemId());

		// Each clause has the form "flag allows it, or this is not the affected entry", so one
		// failing clause hides the item; on the iDrive version every entry is hidden. Example:
		// with GPX disallowed, isGPXRecoderAvailable is false and MI_START_GPS_RECORDING fails the
		// third clause, while every other entry passes it.
		if(appVersion != AppVersion.MAPTRIP_IDRIVE && (	(!isFollowMeNavigationActive || menuEnum != QuickMenuEnum.MI_START_FOLLOWME_RECORDING) &&
				(!isGpsRecording || (menuEnum != QuickMenuEnum.MI_START_GPS_RECORDING && menuEnum != QuickMenuEnum.MI_START_FOLLOWME_RECORDING)) &&
				(isGPXRecoderAvailable || menuEnum != QuickMenuEnum.MI_START_GPS_RECORDING) &&
				(isFollowMeRecorderAvailable || (menuEnum != QuickMenuEnum.MI_START_FOLLOWME_RECORDING && menuEnum != QuickMenuEnum.MI_FOLLOWME)) &&
				(isRefRouteAvailable || menuEnum != QuickMenuEnum.MI_REF_ROUTE) &&
				(isMinimizeEnabled || menuEnum != QuickMenuEnum.MI_MINIMIZE) &&
				(isLiveTruckParkingAvailable || menuEnum != QuickMenuEnum.MI_LIVE_TRUCK_PARKING))){
			
			
			// Applies only when update found both the setting and active follow-me guidance; the
			// listed entries are hidden and all others fall through to the car checks.
			if (isNoNavigationWhileFollowMeActive) {
				switch (menuEnum) {
				case MI_FOLLOWME:	//$FALL-THROUGH$
				case MI_REF_ROUTE:	//$FALL-THROUGH$
				case MI_CONTACTS:	//$FALL-THROUGH$
				case MI_COORDINATE:	//$FALL-THROUGH$
				case MI_SELECT_POSITION:
					return skipIt;
				default:
					break;
				}
			}			
			
			// A connected car GUI and drive mode each hide the same four entries; other values
			// leave the switch without a default and stay visible.
			if(isCarGUIConnected){
				switch(menuEnum){
					case MI_COORDINATE:
					case MI_SELECT_POSITION:
					case MI_GLYMPSE:
					case MI_RANKING:
						return skipIt;
				}
			}
			
			if(isCarDriveMode){
				switch(menuEnum){
					case MI_COORDINATE:
					case MI_SELECT_POSITION:
					case MI_GLYMPSE:
					case MI_RANKING:
						return skipIt;
				}
			}

			skipIt = false;
		}
		return skipIt;
	}



	/**
	 * Returns a drawable resource id for an entry's background: the circle_2 selector for every
	 * entry in the circle layout (its key variant when started by MySpin), a per-entry selector in
	 * the tile layout, and -1 in any other layout.
	 */
	private int getBackgroundColorForItem(QuickMenuEnum id){
		int bgColor = R.drawable.selector_col_3;
		if(ResourceManager.Instance().useCircleMenuLayout()){
			bgColor = MySpinHelper.Instance().isStartedByMySpin() ? R.drawable.selector_circle_2_key : R.drawable.selector_circle_2;
		} else if(ResourceManager.Instance().useTileLayout()){
			switch(id){
				case MI_START_GPS_RECORDING:
				case MI_START_FOLLOWME_RECORDING:
				case MI_STORE_POSITION:
				case MI_LIVE_TRUCK_PARKING:
					bgColor = R.drawable.selector_col_5;
					break;
				case MI_GLYMPSE_SEND:	
				case MI_FOLLOWME:
					bgColor = R.drawable.selector_col_4;
					break;
				// These keep the initial selector_col_3 instead of falling through to the default
				// -1.
				case MI_REF_ROUTE:
				case MI_MINIMIZE:
					break;
				case MI_CONTACTS:
					bgColor = R.drawable.selector_col_8;
					break;
				case MI_SELECT_POSITION:
					bgColor = R.drawable.selector_col_1;
					break;
				case MI_COORDINATE:
				case MI_CLOSE_APP:
					bgColor = R.drawable.selector_col_9;
					break;
				case MI_MEMORY:
					bgColor = R.drawable.selector_col_2;
					break;
				// Any entry not listed, such as MI_RANKING or MI_GLYMPSE, gets -1 in the tile
				// layout.
				default:
					bgColor = -1;
					break;
			}

		} else{
			bgColor = -1;
		}

		return bgColor;
	}




}
