/*
 * Builds the quick-menu group for tours, holding two fixed entries: one to start a new itinerary
 * and one to load an itinerary. Neither entry opens a sub-group. Each entry's background depends
 * on the layout mode that ResourceManager reports.
 */
package de.velravik.maptrip.map.quickmenu;

import de.velravik.maptrip.MaptripApplication;
import de.velravik.resource.ResourceManager;
import de.mapandroute.android.vnavi.R;

/**
 * update adds nothing and skipItem rejects no item, so both entries added in the constructor are
 * always shown.
 */
public class QuickMenuGroupTour extends QuickMenuGroup {

	public QuickMenuGroupTour(QuickMenuGroup parentGroup) {
		super(parentGroup);
		itemList.add(new QuickMenuItem(this, null,
				QuickMenuEnum.MI_ITINERARY_NEW.getId(),
				R.string.menu_itinerary_new, R.drawable.ic_menu_itinerary,
				getBackgroundColorForItem(QuickMenuEnum.MI_ITINERARY_NEW)));
		itemList.add(new QuickMenuItem(this, null,
				QuickMenuEnum.MI_ITINERARY_LOAD.getId(),
				R.string.menu_itinerary_load, R.drawable.ic_menu_itinerary,
				getBackgroundColorForItem(QuickMenuEnum.MI_ITINERARY_LOAD)));
	}

	@Override
	public QuickMenuEnum getMenuId() {
		return QuickMenuEnum.TOUR_MENU;
	}

	@Override
	public void update() {
	}

	@Override
	protected boolean skipItem(QuickMenuItem item) {
		return false;
	}

	/**
	 * Circle layout gives both items the same selector, while tile layout gives each item its own
	 * selector. For example, tile layout with MI_ITINERARY_LOAD yields selector_col_9. Any other
	 * layout keeps -1.
	 */
	private int getBackgroundColorForItem(QuickMenuEnum id) {
		int bgClr = -1;
		MaptripApplication.getAppVersion();
		if (ResourceManager.Instance().useCircleMenuLayout()) {
			bgClr = R.drawable.selector_circle_1;
		} else if (ResourceManager.Instance().useTileLayout()) {
			switch (id) {
			case MI_ITINERARY_NEW:
				bgClr = R.drawable.selector_col_1;
				break;
			case MI_ITINERARY_LOAD:
				bgClr = R.drawable.selector_col_9;
				break;
			default:
				break;
			}
		}

		return bgClr;
	}

}
