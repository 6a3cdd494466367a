/*
 * Builds the navigation page of the quick menu, which holds route guidance and follow-me guidance
 * controls. update caches navigation and follow-me state from NavigationController,
 * FollowMeController and AppSettingsManager into fields, then rebuilds itemList. Several entries
 * are always added there and left to skipItem, which combines the cached flags to decide
 * visibility, so update must run first. getBackgroundColorForItem picks each entry's selector
 * drawable for the active layout.
 */
package de.velravik.maptrip.map.quickmenu;

import de.velravik.external.myspin.MySpinHelper;
import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.resource.ResourceManager;
import de.velravik.settings.AppSettingsManager;
import de.mapandroute.android.vnavi.R;

public class QuickMenuGroupNavigation extends QuickMenuGroup{
	
	/**
	 * Snapshot flags set by update and read by skipItem; all are false before the first update.
	 */
	private boolean inNavigation, routeCalculating;
	private boolean destinationSet;
	private boolean isNavOffboard;
	private boolean isFollowMeNavigationActive;
	private boolean isFollowMeNavigationPaused;
	private boolean hasFollowMeRemaniningPoints;

	
	private boolean isCompanionMapActive;
	private AppVersion appVersion;
	
	
	public QuickMenuGroupNavigation() {
		super(null);
		this.appVersion = MaptripApplication.getAppVersion();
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
		destinationSet = NavigationController.Instance().getCurrentDestination() != null;
		inNavigation = NavigationController.Instance().isNavigating();
		routeCalculating = NavigationController.Instance().isRouteCalculating();
		isNavOffboard = NavigationController.Instance().isOffboardRoute();
		isFollowMeNavigationActive = FollowMeController.Instance().isRouteGuidanceActive();
		isFollowMeNavigationPaused = FollowMeController.Instance().isFollowMeNavigationPaused();
		isCompanionMapActive = AppSettingsManager.Instance().getActiveCompanion() == FragmentType.MAPFRAGMENT;
		// True only while follow-me guidance is not active but the controller still reports
		// remaining collection points.
		hasFollowMeRemaniningPoints = !isFollowMeNavigationActive &&
				FollowMeController.Instance().getRemainingCollectionPointsNum() > 0;
		
		// Cleared first so each update yields a fresh list without duplicates.
		itemList.clear();
		
		// Always added; skipItem shows it only while navigating, calculating a route or running
		// follow-me guidance.
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_QUIT_NAVIGATION.getId(), R.string.menu_quit_guidance, R.drawable.ic_menu_stop_navigation, getBackgroundColorForItem(QuickMenuEnum.MI_QUIT_NAVIGATION)));
		
		// With remaining points, quit is offered only outside normal navigation, and position
		// selection only when not paused. Without remaining points, quit still appears when
		// follow-me is paused and no navigation runs.
		if(hasFollowMeRemaniningPoints){
			if(!inNavigation){
				itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_QUIT_FOLLOWME.getId(), R.string.menu_quit_followme, R.drawable.ic_menu_stop_navigation, getBackgroundColorForItem(QuickMenuEnum.MI_QUIT_FOLLOWME)));
			}
			if(!isFollowMeNavigationPaused){
				itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_SELECT_POSITION_FOLLOWME.getId(), R.string.menu_select_position_followme, R.drawable.ic_menu_select_position, getBackgroundColorForItem(QuickMenuEnum.MI_SELECT_POSITION_FOLLOWME)));
			}
		} else if(!inNavigation && !isFollowMeNavigationActive && isFollowMeNavigationPaused){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_QUIT_FOLLOWME.getId(), R.string.menu_quit_followme, R.drawable.ic_menu_stop_navigation, getBackgroundColorForItem(QuickMenuEnum.MI_QUIT_FOLLOWME)));
		}

		// Pause and resume are both added every time. skipItem shows pause only during active
		// follow-me guidance, and resume only while paused with no navigation or route
		// calculation.
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_PAUSE_FOLLOWME.getId(), R.string.menu_pause_followme_navigation, R.drawable.ic_menu_followme_pause, getBackgroundColorForItem(QuickMenuEnum.MI_PAUSE_FOLLOWME)));
		
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_RESUME_FOLLOWME.getId(), R.string.menu_resume_followme_navigation, R.drawable.ic_menu_followme_resume, getBackgroundColorForItem(QuickMenuEnum.MI_RESUME_FOLLOWME)));
		
		if(!FollowMeController.Instance().isFollowMeJumpOnceExcecuted() ){		
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_FOLLOWME_JUMP_HERE.getId(), R.string.menu_followme_jump_here, R.drawable.ic_menu_followme_jump_here, getBackgroundColorForItem(QuickMenuEnum.MI_FOLLOWME_JUMP_HERE)));
		}
		if(isFollowMeNavigationActive){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_FOLLOWME_MOVE_ARROW.getId(), R.string.menu_followme_move_arrow, R.drawable.ic_menu_followme_move_arrow, getBackgroundColorForItem(QuickMenuEnum.MI_FOLLOWME_MOVE_ARROW)));
		}
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_ROUTE_OVERVIEW.getId(), R.string.menu_route_overview, R.drawable.ic_menu_route_overview, getBackgroundColorForItem(QuickMenuEnum.MI_ROUTE_OVERVIEW)));
		itemList.add(new QuickMenuItem(this, QuickMenuGroupBlockRoute.class, QuickMenuEnum.MI_BLOCK_RANGE.getId(), R.string.menu_block_range, R.drawable.ic_menu_blockroute, getBackgroundColorForItem(QuickMenuEnum.MI_BLOCK_RANGE)));
		itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_SHOW_DESTINATION.getId(), R.string.menu_show_destination, R.drawable.ic_menu_show_destination, getBackgroundColorForItem(QuickMenuEnum.MI_SHOW_DESTINATION)));
		// Offered only without touch input and with the traffic companion feature; the entry
		// switches to whichever companion is not active, and no entry is added for any other
		// companion.
		if(!AppSettingsManager.Instance().isTouchAvailable() && FeatureManager.Instance().hasFeature(Feature.COMP_TRAFFIC)){
			FragmentType comp = AppSettingsManager.Instance().getActiveCompanion();
			if (comp == FragmentType.MAPFRAGMENT){
				itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_COMPANION_TRAFFIC.getId(), R.string.menu_comp_traffic, R.drawable.ic_menu_companion_map, getBackgroundColorForItem(QuickMenuEnum.MI_COMPANION_TRAFFIC)));
			} else if (comp == FragmentType.TRAFFICFRAGMENT){
				itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_COMPANION_MAP.getId(), R.string.menu_comp_map, R.drawable.ic_menu_companion_traffic, getBackgroundColorForItem(QuickMenuEnum.MI_COMPANION_MAP)));
			}	
		}		
		if(FeatureManager.Instance().hasFeature(Feature.SHARE_DESTINATION_ON_FACEBOOK)){
			itemList.add(new QuickMenuItem(this, null, QuickMenuEnum.MI_SHARE_DESTINATION_ON_FACEBOOK.getId(), R.string.menu_share_destination_on_facebook, R.drawable.ic_menu_show_destination, getBackgroundColorForItem(QuickMenuEnum.MI_SHARE_DESTINATION_ON_FACEBOOK)));
		}
	}

	@Override
	protected boolean skipItem(QuickMenuItem item) {
		// Starts true; it is cleared only when the outer test passes and the inner checks do not
		// hide the item.
		boolean skipIt = true;
		QuickMenuEnum menuEnum = QuickMenuEnum.getByInt(item.getItemId());
		
		// Each clause lets the item through unless the cached state rules it out. Example: with no
		// navigation, no follow-me guidance and no destination, the second clause fails for
		// MI_ROUTE_OVERVIEW, MI_BLOCK_RANGE and MI_SHOW_DESTINATION; setting a destination lets
		// only MI_SHOW_DESTINATION through. An offboard route always hides MI_BLOCK_RANGE.
		if( (!isNavOffboard || menuEnum != QuickMenuEnum.MI_BLOCK_RANGE) 
				&& (inNavigation || isFollowMeNavigationActive || (menuEnum != QuickMenuEnum.MI_ROUTE_OVERVIEW && (destinationSet || menuEnum != QuickMenuEnum.MI_SHOW_DESTINATION) && menuEnum != QuickMenuEnum.MI_BLOCK_RANGE))
				&& (inNavigation || menuEnum != QuickMenuEnum.MI_SHARE_DESTINATION_ON_FACEBOOK)
				&& (!isFollowMeNavigationActive || (menuEnum != QuickMenuEnum.MI_SHOW_DESTINATION && menuEnum != QuickMenuEnum.MI_BLOCK_RANGE))
				&& (inNavigation || routeCalculating || isFollowMeNavigationActive || menuEnum != QuickMenuEnum.MI_QUIT_NAVIGATION)
				&&((!inNavigation && !routeCalculating) || menuEnum != QuickMenuEnum.MI_RESUME_FOLLOWME)) {
			

			// Pause and jump-here need active follow-me guidance; during that guidance, block
			// range is hidden here as well as by the outer test.
			if(!isFollowMeNavigationActive && (menuEnum == QuickMenuEnum.MI_PAUSE_FOLLOWME
					|| menuEnum == QuickMenuEnum.MI_FOLLOWME_JUMP_HERE)) {
				return skipIt;
			} else if(isFollowMeNavigationActive && menuEnum == QuickMenuEnum.MI_BLOCK_RANGE) {
				return skipIt;
			} else if(isFollowMeNavigationPaused || menuEnum != QuickMenuEnum.MI_RESUME_FOLLOWME) {
				skipIt = false;
			}
		}
		return skipIt;
	}
	
	/**
	 * Same scheme as QuickMenuGroupMore but with the circle_3 selector (key variant under MySpin)
	 * for the circle layout, its own tile selectors, and -1 for unlisted entries or other layouts.
	 */
	private int getBackgroundColorForItem(QuickMenuEnum id){
		int bgColor;
		
		if(ResourceManager.Instance().useCircleMenuLayout()){
			bgColor = MySpinHelper.Instance().isStartedByMySpin() ? R.drawable.selector_circle_3_key : R.drawable.selector_circle_3;
		}
		else if(ResourceManager.Instance().useTileLayout()){
			switch(id){
			case MI_QUIT_NAVIGATION:
				bgColor = R.drawable.selector_col_4;
				break;
			case MI_ROUTE_OVERVIEW:
				bgColor = R.drawable.selector_col_9;
				break;
			case MI_BLOCK_RANGE:
				bgColor = R.drawable.selector_col_5;
				break;
			case MI_SHOW_DESTINATION:
				bgColor = R.drawable.selector_col_6;
				break;
			case MI_FOLLOWME_JUMP_HERE:
				bgColor = R.drawable.selector_col_2;
				break;
			// In the tile layout this covers the follow-me pause, resume, quit and arrow entries,
			// the companion entries and the sharing entry.
			default:
				bgColor = -1;
				
			}
		} else {
			bgColor = -1;
		}
		
		return bgColor;
	}

}
