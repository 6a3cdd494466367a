/*
 * Runs the quick menu grid shown during navigation. A current menu group starts as the navigation
 * group, grid clicks either open a sub-group or trigger an action, and the back key walks up the
 * group tree. Leaf clicks in the main group are forwarded to handleNavigationMenu. Leaf clicks in
 * the route-block group block or unblock the route ahead, using the item id as a distance. After
 * each change, update refreshes the current group and hands its items to the grid.
 */
package de.velravik.maptrip;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.share.widget.ShareDialog;

import de.velravik.android.api.ApiHelper;
import de.velravik.gui.QuickMenuView;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.map.quickmenu.QuickMenuEnum;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroup;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupBlockRoute;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupCombined;
import de.velravik.maptrip.map.quickmenu.QuickMenuGroupNavigation;
import de.velravik.maptrip.map.quickmenu.QuickMenuItem;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

public class MenuNavigationFragment extends MenuFragment
{
    /**
     * Stays null until onActivityCreated runs with the API initialized.
     */
    private QuickMenuGroup currentGroup;
    private ShareDialog shareDialog;

    /**
     * Matches by exact class: only the navigation and route-block groups map to an enum, and any
     * other group, such as the combined group, yields null.
     */
    public QuickMenuEnum getCurrentGroup() {
        return currentGroup == null ? null :
                currentGroup.getClass().equals(QuickMenuGroupNavigation.class)?QuickMenuEnum.NAVIGATION_MENU:
                currentGroup.getClass().equals(QuickMenuGroupBlockRoute.class)?QuickMenuEnum.ROUTEBLOCK_MENU:null;
    }

    public boolean notifyBackKey() {
        if (currentGroup == null || currentGroup.getParent() == null)
            return false;
        currentGroup = currentGroup.getParent();
        update();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);

        if (ApiHelper.Instance().isApiInitialized()) {
            quickMenu = (QuickMenuView) getView().findViewById(R.id.gridview);
            initAnimation();
            quickMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (!selectClickAction(parent, (IwMenuItem)v.getTag())) {
                        update();
                    }
                }
            });
            
            currentGroup = new QuickMenuGroupNavigation();
            update();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Back is not consumed in the navigation or combined group. With no group, the navigation
        // group is installed without a refresh and false is returned; otherwise the parent becomes
        // current.
        if (keyCode == KeyEvent.KEYCODE_BACK && !(currentGroup instanceof QuickMenuGroupNavigation) && !(currentGroup instanceof QuickMenuGroupCombined)) {
            if (currentGroup == null)
                currentGroup = new QuickMenuGroupNavigation();
            else {
                currentGroup = currentGroup.getParent();
                update();
                return true;
            }
        }
        return false;
    }

    public void setCurrentGroup(QuickMenuEnum group) {
        switch (group) {
            case ROUTEBLOCK_MENU:
                // The route-block group gets a navigation group as its parent, so back leads
                // there; other values keep the group but still refresh.
                currentGroup = new QuickMenuGroupBlockRoute(new QuickMenuGroupNavigation());
                break;
            default:
                break;
        }
        update();
    }

    private int handleMainMenu(int id) {
        return handleNavigationMenu(id);
    }

    /**
     * The item id serves as a length. With non-metric units it is scaled by 1.609 and truncated to
     * int by the compound assignment: 5 becomes 8, and -1 becomes -1.609, truncated to -1, so
     * removal still matches. -1 removes the block, a positive length blocks that far ahead, and
     * anything else only closes the menu.
     */
    private void handleRouteBlockMenu(int length) {
        Statistics.Instance().trackActivity("QM_BlockRange_" + length);
        if (!AppSettingsManager.Instance().isUnitSystemMeters()) {
            length *= 1.609;
        }
        if (length == -1) {
            NavigationController.Instance().removeBlockedRouteAhead();
            hideMenu();
        } else if (length > 0) {
            NavigationController.Instance().blockRouteAhead(length);
            hideMenu();
        } else {
            hideMenu();
        }
    }

    /**
     * Returns false for an unknown id or after entering a sub-group, which makes the click
     * listener refresh again. Returns true after a leaf action; leaves outside the main and
     * route-block groups do nothing.
     */
    private boolean selectClickAction(View v, IwMenuItem item) {
    	int id = item.getItemId();
        
        if(timeoutHandler != null)
        	timeoutHandler.stop();

        QuickMenuItem qItem = currentGroup.getItem(id);
        if (qItem == null)
            return false;
        QuickMenuEnum menuId = currentGroup.getMenuId();
        if (qItem.hasSubGroup()) {
	        currentGroup = qItem.getSubGroup();
	        update();
            // Reset the QuickMenuView scroll position after switching
            QuickMenuView quickMenu = (QuickMenuView) getView().findViewById(R.id.gridview);
            if (quickMenu != null) quickMenu.scrollTo(0, 0);
        } else {
            switch (menuId) {
                case MAIN_MENU:
                    id = handleMainMenu(id);
                    break;
                case ROUTEBLOCK_MENU:
                    handleRouteBlockMenu(id);
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }
    
    /**
     * currentGroup must already be set, so this runs correctly only after onActivityCreated has
     * installed a group.
     */
    private void update() {
        currentGroup.update();
        QuickMenuView quickMenu = (QuickMenuView) getView().findViewById(R.id.gridview);
        if(quickMenu != null)
            quickMenu.setItemList(currentGroup.getItems());
    }
}
