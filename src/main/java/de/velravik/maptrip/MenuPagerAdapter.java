/*
 * Supplies the menu pager's pages, tab titles, tab colours and tab style. The constructor builds
 * the page list once from app settings and navigation state. getCount and getItem read that list.
 * getPageTitle and getColor check the settings again on every call to choose between the
 * three-entry and two-entry arrays, so they match the list only while those settings stay as they
 * were at construction.
 */
package de.velravik.maptrip;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import de.velravik.external.myspin.MySpinHelper;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.settings.AppSettingsManager;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class MenuPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter 
{
    /**
     * CONTENT and COLORS are indexed in parallel for the layout main, more, navigation. The
     * WITHOUT_MORE_MENU arrays drop the middle entry, so that index 1 becomes the navigation page.
     */
    private static final int[]                 CONTENT     = new int[]{ R.string.menu_header_main, R.string.menu_header_more, R.string.menu_header_navigation };
    private static final int[]                 WITHOUT_MORE_MENU_CONTENT = new int[]{ R.string.menu_header_main, R.string.menu_header_navigation };
    private static final int[]                 COLORS      = new int[]{ R.color.menu_tab_1, R.color.menu_tab_2, R.color.menu_tab_3 };
    private static final int[]                 WITHOUT_MORE_MENU_COLORS = new int[]{ R.color.menu_tab_1, R.color.menu_tab_3 };
    /**
     * Filled only in the constructor. The order of insertion fixes each page's position.
     */
    private List<Fragment>                     fragments;
    private Context                            context;
    
 // ---------------------------------------------------------------------------
    
    public MenuPagerAdapter(FragmentManager fm, Context c) {
        super(fm);
        context = c;
        fragments = new ArrayList<Fragment>();
        fragments.add(new MenuMainFragment());
        
        // The more page needs both conditions: simple menu off and more menu shown. Either one
        // failing leaves the list without it, which matches the two-entry arrays.
        if(!AppSettingsManager.Instance().useSimpleMenu() && AppSettingsManager.Instance().isShowMoreMenu() ) {
            fragments.add(new MenuMoreFragment());
        }
        // The navigation page is added only when the setting allows it and navigation is in use.
        // With no active guidance, follow-me not paused and zero remaining collection points, the
        // list holds one or two pages.
        if(AppSettingsManager.Instance().doUseNavigationMenu() && (RouteGuidanceManager.Instance().isRouteGuidanceActive() || FollowMeController.Instance().isFollowMeNavigationPaused() || ( FollowMeController.Instance().getRemainingCollectionPointsNum() > 0))) {
            fragments.add(new MenuNavigationFragment());
        }
    }

 // ---------------------------------------------------------------------------
    
    @Override
    public int getColor(int position) {
        // useSimpleMenu and isShowMoreMenu pick the colour array. The position is used without wrapping, so it
        // must be below that array's length.
        return (AppSettingsManager.Instance().useSimpleMenu() || !AppSettingsManager.Instance().isShowMoreMenu()) ? WITHOUT_MORE_MENU_COLORS[position] : COLORS[position];
    } 
    
 // ---------------------------------------------------------------------------
    
    @Override
    public int getCount() {
        // Ranges from 1 to 3, because the main page is always present.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

 // ---------------------------------------------------------------------------
    
    @Override
    public CharSequence getPageTitle(int position) {
        // The simple-menu check comes first, giving the same array choice as getColor. The
        // position is wrapped with modulo, so an index past the end reuses titles: for example,
        // position 2 on the two-entry array gives index 0, the main title.
        return (AppSettingsManager.Instance().useSimpleMenu() ? context.getString(WITHOUT_MORE_MENU_CONTENT[position % WITHOUT_MORE_MENU_CONTENT.length]) 
                                                        : (AppSettingsManager.Instance().isShowMoreMenu() ? context.getString(CONTENT[position % CONTENT.length])
                                                                     : context.getString(WITHOUT_MORE_MENU_CONTENT[position % WITHOUT_MORE_MENU_CONTENT.length]))); 
    }

 // ---------------------------------------------------------------------------
    
    @Override
    public int getIconResId(int index) {
        // Returns 0 for every index, and 0 is never a valid Android resource id, so no tab gets an
        // icon.
        return 0;
    }

 // ---------------------------------------------------------------------------
    
    @Override
    public int getStyle() {
        // Tabs use the MySpin style only when connected; otherwise the method returns -1.
        return MySpinHelper.Instance().isConnectedStatic() ? R.style.MenuTabsMySpin : -1;
    }
}
