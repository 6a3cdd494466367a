/*
 * Builds the Tour menu once, in the constructor, from the navigation state at that moment.
 * update() is empty and skipItem() hides nothing, so the items never change after construction.
 */
package de.velravik.maptrip.menu.data.db;

import android.support.annotation.NonNull;

import de.velravik.maptrip.R;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;

/**
 * Represents the whole Tour submenu
 *
 */
public class QuickMenuGroupTour extends QuickMenuGroup
{
	/**
	 * The parent is passed to the base group, and the list is filled here rather than in update().
	 */
	public QuickMenuGroupTour(@NonNull RuntimeConfig config, QuickMenuGroup parent) {
		super(config, parent);
		
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_ITINERARY_NEW.getId(), R.string.menu_itinerary_new, R.drawable.ic_menu_itinerary_new, getBackgroundColorForItem(QuickMenuEnum.MI_ITINERARY_NEW)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_ITINERARY_LOAD.getId(), R.string.menu_itinerary_load, R.drawable.ic_menu_itinerary_load, getBackgroundColorForItem(QuickMenuEnum.MI_ITINERARY_LOAD)));
		// Change itinerary and show itinerary need navigation to be active at construction time;
		// show is also left out for VNavi.
		if (config.isInNavigation()) {
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_ITINERARY_CHANGE.getId(), R.string.menu_itinerary_change, R.drawable.ic_menu_itinerary_change, getBackgroundColorForItem(QuickMenuEnum.MI_ITINERARY_CHANGE)));
    	    if (!config.isVNavi())
    	    	itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_ITINERARY_SHOW.getId(), R.string.menu_itinerary_show, R.drawable.ic_menu_itinerary_show, getBackgroundColorForItem(QuickMenuEnum.MI_ITINERARY_SHOW)));
		}
	}

	@Override
	public QuickMenuEnum getMenuId() {
		return QuickMenuEnum.TOUR_MENU;
	}

	@Override
	protected boolean skipItem(QuickMenuItem item) 
	{
		// No filtering: every item the constructor added is kept.
		return false;
	}
	
	/**
	 * Does not call super.update() or rebuild the list, so the items keep the navigation state
	 * seen at construction.
	 */
	@Override
	public void update() {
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
}
