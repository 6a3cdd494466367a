/*
 * Builds the Navigation quick menu and decides which of its items to hide. update() clears
 * itemList and refills it from the current RuntimeConfig, adding some items only in certain states
 * (special navigation, follow-me, VNavi, touch). Other items are always added and left for
 * skipItem to filter. skipItem() works on one item at a time: it maps the item id back to the enum
 * and checks it against the admin controller's hidden list and the navigation, route-calculation
 * and follow-me flags in the config. Each item's background comes from getBackgroundColorForItem,
 * which reads only the layout setting.
 */
package de.velravik.maptrip.menu.data.db;

import android.support.annotation.NonNull;

import de.velravik.maptrip.R;
import de.velravik.maptrip.admin.AdminModeController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;
import de.velravik.settings.AppSettingsManager;

/**
 * Represents the whole Navigation submenu
 *
 */
public class QuickMenuGroupNavigation extends QuickMenuGroup
{
	/**
	 * Supplies the admin-mode flag and the set of hidden item ids that skipItem checks.
	 */
	private final AdminModeController mAdminModeController;

	/**
	 * Passes a null parent to the base group and keeps the admin controller for filtering.
	 */
	public QuickMenuGroupNavigation(@NonNull RuntimeConfig config, AdminModeController adminModeController) {
		super(config, null);
		mAdminModeController = adminModeController;
	}

	@Override
	public QuickMenuEnum getMenuId() {
		return QuickMenuEnum.NAVIGATION_MENU;
	}
	
	@Override
	public void update() {
		// The base update runs first, and then the list is cleared and rebuilt, so each call
		// replaces the old items with ones that match the current config.
		super.update();
		RuntimeConfig config = getConfig();
		
		itemList.clear();
		
		// Quit guidance is always added here; skipItem hides it when no navigation, route
		// calculation or follow-me is running.
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_QUIT_NAVIGATION.getId(), R.string.menu_quit_guidance, R.drawable.ic_menu_stop_navigation,		getBackgroundColorForItem(QuickMenuEnum.MI_QUIT_NAVIGATION)));
		if (config.isInSpecialNavigation())
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_NEXT_DESTINATION_SPECIAL_NAVIGATION.getId(), R.string.menu_next_destination_special_navigation, R.drawable.ic_menu_itinerary_next_destination, getBackgroundColorForItem(QuickMenuEnum.MI_NEXT_DESTINATION_SPECIAL_NAVIGATION)));
		// Quit follow-me can be added in two ways. With a follow-me remaining length, it appears
		// only outside normal navigation. Without one, it needs no navigation and a follow-me that
		// is inactive but paused. Example: no remaining length, not navigating, active=false and
		// paused=true adds it.
		if (config.isHasFollowMeRemaniningLength()) {
			if (!config.isInNavigation()) {
				itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_QUIT_FOLLOWME.getId(), R.string.menu_quit_followme, R.drawable.ic_menu_stop_navigation, getBackgroundColorForItem(QuickMenuEnum.MI_QUIT_FOLLOWME)));
			}
		}
		else if (!config.isInNavigation() && !config.isFollowMeNavigationActive() && config.isFollowMeNavigationPaused()) {
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_QUIT_FOLLOWME.getId(), R.string.menu_quit_followme, R.drawable.ic_menu_stop_navigation, getBackgroundColorForItem(QuickMenuEnum.MI_QUIT_FOLLOWME)));
		}
		// Pause and resume are both always added. skipItem keeps pause only while follow-me is
		// active, and resume only while follow-me is paused with no navigation or route
		// calculation running.
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_PAUSE_FOLLOWME.getId(), R.string.menu_pause_followme_navigation, R.drawable.ic_menu_followme_pause, getBackgroundColorForItem(QuickMenuEnum.MI_PAUSE_FOLLOWME)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_RESUME_FOLLOWME.getId(), R.string.menu_resume_followme_navigation, R.drawable.ic_menu_followme_resume, getBackgroundColorForItem(QuickMenuEnum.MI_RESUME_FOLLOWME)));
		if (!config.isFollowMeJumpOnceExcecuted()) {
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_FOLLOWME_JUMP_HERE.getId(), R.string.menu_followme_jump_here, R.drawable.ic_menu_followme_jump_here, getBackgroundColorForItem(QuickMenuEnum.MI_FOLLOWME_JUMP_HERE)));
		}
		// Move arrow needs follow-me to be running and not paused.
		if (config.isFollowMeNavigationActive() && !config.isFollowMeNavigationPaused()) {
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_FOLLOWME_MOVE_ARROW.getId(), R.string.menu_followme_move_arrow, R.drawable.ic_menu_followme_move_arrow, getBackgroundColorForItem(QuickMenuEnum.MI_FOLLOWME_MOVE_ARROW)));
		}
		if (config.isFollowMeNavigationAvailable()) {
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_FOLLOWME_INTERVAL.getId(), R.string.menu_followme_interval, R.drawable.ic_menu_followme_interval, getBackgroundColorForItem(QuickMenuEnum.MI_FOLLOWME_INTERVAL)));
		}
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_ROUTE_OVERVIEW.getId(), R.string.menu_route_overview, R.drawable.ic_menu_route_overview, getBackgroundColorForItem(QuickMenuEnum.MI_ROUTE_OVERVIEW)));
		// Only this item carries a submenu: a new block-route group with this group as its parent,
		// created again on every update.
		itemList.add(new QuickMenuItem(this, new QuickMenuGroupBlockRoute(config, this), QuickMenuEnum.MI_BLOCK_RANGE.getId(), R.string.menu_block_range, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(QuickMenuEnum.MI_BLOCK_RANGE)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_SHOW_DESTINATION.getId(), R.string.menu_show_destination, R.drawable.ic_menu_show_destination, getBackgroundColorForItem(QuickMenuEnum.MI_SHOW_DESTINATION)));
		if (config.isHasFeatureFacebookShareDestination())
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_SHARE_DESTINATION_ON_FACEBOOK.getId(), R.string.menu_share_destination_on_facebook, R.drawable.ic_menu_show_destination, getBackgroundColorForItem(QuickMenuEnum.MI_SHARE_DESTINATION_ON_FACEBOOK)));
		if (config.isObstacleDataAvailable() && config.isVNavi() == false && !config.isFollowMeNavigationActive()) {
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_OBSTACLE.getId(), R.string.menu_obstacle, R.drawable.ic_menu_obstacle, getBackgroundColorForItem(QuickMenuEnum.MI_OBSTACLE)));
		}
		if (!config.isVNavi()) {
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_ITINERARY_SHOW.getId(), R.string.menu_itinerary_show, R.drawable.ic_menu_itinerary_show, getBackgroundColorForItem(QuickMenuEnum.MI_ITINERARY_SHOW)));
		}
		if (config.isRefRouteTooSlow()) {
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_REFROUTE_COMPARE.getId(), R.string.menu_refroute_compare, R.drawable.ic_menu_ref_route_overview, getBackgroundColorForItem(QuickMenuEnum.MI_REFROUTE_COMPARE)));
		}
		// The companion toggle is only for devices without touch that have the companion-traffic
		// feature. It offers the traffic item while the map fragment is active and the map item
		// while the traffic fragment is active; any other fragment type adds nothing.
		if (!config.isTouchAvailable() && config.isHasFeatureCompTraffic()) {
			FragmentType fragmentType = config.getActiveCompanionFragmentType();
			if (fragmentType == FragmentType.MAPFRAGMENT)
				itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_COMPANION_TRAFFIC.getId(), R.string.menu_comp_traffic, R.drawable.ic_menu_companion_map, getBackgroundColorForItem(QuickMenuEnum.MI_COMPANION_TRAFFIC)));
			else if (fragmentType == FragmentType.TRAFFICFRAGMENT)
				itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_COMPANION_MAP.getId(), R.string.menu_comp_map, R.drawable.ic_menu_companion_traffic, getBackgroundColorForItem(QuickMenuEnum.MI_COMPANION_MAP)));
		}
	}
	
	@Override
	protected boolean skipItem(QuickMenuItem item) 
	{
		RuntimeConfig config = getConfig();

		// Items store int ids, so the id is mapped back to the enum before it is compared with the
		// constants below.
		QuickMenuEnum id = QuickMenuEnum.getByInt(item.getItemId());

		// hidden items are only shown in admin mode
		if (!mAdminModeController.isAdminModeActive() && mAdminModeController.getHiddenMenuItems().contains(id))
			return true;

		// Block range is always hidden for off-board navigation.
		if (config.isNavOffboard() && id == QuickMenuEnum.MI_BLOCK_RANGE)
			return true;
		
		// With neither navigation nor follow-me running, route overview and block range are
		// hidden, and show destination is hidden too unless a destination is set.
		if ((!config.isInNavigation() && !config.isFollowMeNavigationActive()))
		{
			if (id == QuickMenuEnum.MI_ROUTE_OVERVIEW)
				return true;
			if ((!config.isDestinationSet() && id == QuickMenuEnum.MI_SHOW_DESTINATION))
				return true;
			if (id == QuickMenuEnum.MI_BLOCK_RANGE)
				return true;
		}
		// && binds tighter than ||, so this means (in navigation and Facebook enabled) or (not the
		// share item). The share item reaches the checks below only in navigation with Facebook
		// on; otherwise it falls to the final return true. Every other item always enters this
		// block.
		if (config.isInNavigation() && AppSettingsManager.Instance().useFacebook() || 
				id != QuickMenuEnum.MI_SHARE_DESTINATION_ON_FACEBOOK)
		{
			// While follow-me is active, the destination, block range and itinerary items are
			// hidden.
			if (config.isFollowMeNavigationActive()) {
				if (id == QuickMenuEnum.MI_SHOW_DESTINATION)
					return true;
				if (id == QuickMenuEnum.MI_BLOCK_RANGE)
					return true;
				if (id == QuickMenuEnum.MI_ITINERARY_SHOW)
					return true;
			}
			// Quit guidance stays while anything is running that can be stopped; for example, a
			// route calculation on its own keeps it.
			if (!config.isInNavigation() && !config.isRouteCalculating() && !config.isFollowMeNavigationActive() && id == QuickMenuEnum.MI_QUIT_NAVIGATION) {
				return true;
			}
			// Resume follow-me is hidden while a normal route is active or being calculated.
			if ((config.isInNavigation() || config.isRouteCalculating()) && id == QuickMenuEnum.MI_RESUME_FOLLOWME) {
				return true;
			}
			
			if (!config.isFollowMeNavigationActive()) {
				if (id == QuickMenuEnum.MI_PAUSE_FOLLOWME)
					return true;
				if (id == QuickMenuEnum.MI_FOLLOWME_JUMP_HERE)
					return true;
			} else {
				if (id == QuickMenuEnum.MI_BLOCK_RANGE)
					return true;
				if (id == QuickMenuEnum.MI_ITINERARY_SHOW)
					return true;
			}
			if (!config.isFollowMeNavigationPaused() && id == QuickMenuEnum.MI_RESUME_FOLLOWME) {
				return true;
			}
			// The interval item is hidden when follow-me is paused during normal navigation.
			if (config.isInNavigation() && config.isFollowMeNavigationPaused() && id == QuickMenuEnum.MI_FOLLOWME_INTERVAL) {
				return true;
			}
			// Outside navigation, the itinerary item is hidden once follow-me is available or
			// paused.
			if (!config.isInNavigation() && (config.isFollowMeNavigationAvailable() || config.isFollowMeNavigationPaused()) && id == QuickMenuEnum.MI_ITINERARY_SHOW) {
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * The background depends only on the circle layout setting: selector_circle_3 in that layout,
	 * -1 otherwise. The search and tour groups use selector_circle_1 instead.
	 */
	private int getBackgroundColorForItem(QuickMenuEnum id) {
		RuntimeConfig config = getConfig();
		if (config.isUseCircleMenuLayout()) {
			return R.drawable.selector_circle_3;
		}
		else {
			return -1;
		}
	}
}
