/*
 * Builds the Search quick menu, a root menu with no parent. update() always refills itemList with
 * the same eight search and position items. skipItem() then hides some of them based on admin
 * hidden items, the simple-menu and car-drive modes, and whether a stopover or favorite is being
 * added.
 */
package de.velravik.maptrip.menu.data.db;

import android.support.annotation.NonNull;

import de.velravik.maptrip.R;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;

/**
 * Represents the whole Search submenu
 *
 */
public class QuickMenuGroupSearch extends QuickMenuGroup
{
	private final AdminModeController mAdminModeController;

	/**
	 * Search is a root menu: the base group gets a null parent, which matches getParent().
	 */
	public QuickMenuGroupSearch(@NonNull RuntimeConfig config, AdminModeController adminModeController) {
		super(config, null);
		mAdminModeController = adminModeController;
	}

	@Override
	public QuickMenuEnum getMenuId() {
		return QuickMenuEnum.SEARCH_MENU;
	}
	
	@Override
	public void update() {
		super.update();
		getConfig();
		
		// Clearing before re-adding keeps repeated updates from duplicating the eight items; all
		// conditional hiding is left to skipItem.
		itemList.clear();
		
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_ADDRESS.getId(), R.string.menu_address, R.drawable.ic_menu_address, getBackgroundColorForItem(QuickMenuEnum.MI_ADDRESS)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_HISTORY.getId(), R.string.menu_history, R.drawable.ic_menu_history, getBackgroundColorForItem(QuickMenuEnum.MI_HISTORY)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_FAVORITES.getId(), R.string.menu_favorites, R.drawable.ic_menu_fav, getBackgroundColorForItem(QuickMenuEnum.MI_FAVORITES)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_CONTACTS.getId(), R.string.menu_contacts, R.drawable.ic_menu_contacts, getBackgroundColorForItem(QuickMenuEnum.MI_CONTACTS)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_POI.getId(), R.string.menu_poi, R.drawable.ic_menu_poi, getBackgroundColorForItem(QuickMenuEnum.MI_POI)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_COORDINATE.getId(), R.string.menu_coordinate, R.drawable.ic_menu_coordinates, getBackgroundColorForItem(QuickMenuEnum.MI_COORDINATE)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_SELECT_POSITION.getId(), R.string.menu_select_position, R.drawable.ic_menu_select_position, getBackgroundColorForItem(QuickMenuEnum.MI_SELECT_POSITION)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_STORE_POSITION.getId(), R.string.menu_save_current_position, R.drawable.ic_menu_store_position, getBackgroundColorForItem(QuickMenuEnum.MI_STORE_POSITION)));
	}
	
	@Override
	protected boolean skipItem(QuickMenuItem item) 
	{
		QuickMenuEnum id = QuickMenuEnum.getByInt(item.getItemId());
		
		// Returning early also keeps a null id out of the switch statements below, which would
		// throw NullPointerException on it.
		if (id == null) // unknown ids are never skipped
				return false;

		// hidden items are only shown in admin mode
		if (!mAdminModeController.isAdminModeActive() && mAdminModeController.getHiddenMenuItems().contains(id))
			return true;


		RuntimeConfig config = getConfig();

		// The simple menu drops contacts, coordinate and select position; other ids fall through
		// to the later checks.
		if (config.isUseSimpleMenu()) {
			switch(id) {
			case MI_CONTACTS:
			case MI_COORDINATE:
			case MI_SELECT_POSITION:
				return true;
			default:
				break;
			}
		}
		
		// Car drive mode drops coordinate entry and position selection.
		if (config.isCarDriveMode()) {
			switch(id) {
			case MI_COORDINATE:
			case MI_SELECT_POSITION:
				return true;
			default:
				break;
			}
		}
		
		// Select position is kept only while a stopover or a favorite is being added. Example:
		// adding a favorite keeps select position and store position but hides favorites.
		if (!config.getAddNewStopover() && !config.getAddNewFavorite() && id == QuickMenuEnum.MI_SELECT_POSITION)
			return true;
		
		// while adding a favorite the favorites list is skipped, otherwise storing the position is skipped
		if (config.getAddNewFavorite())
		{
			if (id == QuickMenuEnum.MI_FAVORITES)
				return true;
		}
		else
		{
			if (id == QuickMenuEnum.MI_STORE_POSITION)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns selector_circle_1 in the circle layout and -1 otherwise, whatever the id.
	 */
	private int getBackgroundColorForItem(QuickMenuEnum id) {
		RuntimeConfig config = getConfig();
		if (config.isUseCircleMenuLayout()) {
			return R.drawable.selector_circle_1;
		}
		else {
			return -1;
		}
	}

	// root menu doesn't have parent
	@Override
	public QuickMenuGroup getParent() {
		return null;
	}
}
