/*
 * Feeds a ViewPager the injected sub-menu fragments and gives each tab a title and a color. Titles
 * and colors depend on two AppSettingsManager flags, read again on every call. With the simple
 * menu, or with the more menu hidden, the two-entry arrays (main, navigation) apply; otherwise the
 * three-entry arrays apply. The fragment list and context are set by member injection after
 * construction, so they must be injected before the pager calls any method.
 */
package de.velravik.maptrip.menu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;

import com.viewpagerindicator.IconPagerAdapter;

import de.velravik.maptrip.R;
import de.velravik.maptrip.menu.view.sub.SubMenuFragment;
import de.velravik.settings.AppSettingsManager;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class MenuPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    public MenuPagerAdapter(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    private static final int[] CONTENT = new int[] {
            R.string.menu_header_main,
            R.string.menu_header_more,
            R.string.menu_header_navigation};

    private static final int[] WITHOUT_MORE_MENU_CONTENT = new int[] {
            R.string.menu_header_main,
            R.string.menu_header_navigation};

    private static final int[] COLORS = new int[] {
            R.color.menu_tab_1,
            R.color.menu_tab_2,
            R.color.menu_tab_3};

    private static final int[] WITHOUT_MORE_MENU_COLORS = new int[] {
            R.color.menu_tab_1,
            R.color.menu_tab_3};

    /**
     * Filled by MenuPagerAdapter_MembersInjector, not by the constructor; getCount, getItem and
     * dispatchKeyEvent all read it.
     */
    @Inject
    @NonNull
    protected List<SubMenuFragment> mMenuFragments;

    @Inject
    @NonNull
    @Named("activity")
    protected Context context;

    /**
     * Hands the key event to the fragment at that position and returns whatever that fragment
     * reports.
     */
    public boolean dispatchKeyEvent(final int position, @NonNull final KeyEvent event) {
        return mMenuFragments.get(position).dispatchKeyEvent(event);
    }

    @Override
    public int getColor(final int position) {
        // No wrap-around here, unlike the titles: position must be below 2 without the more page
        // and below 3 otherwise. Colors follow the same flags as the titles.
        if ( AppSettingsManager.Instance().useSimpleMenu() || !AppSettingsManager.Instance().isShowMoreMenu() ) {
            return WITHOUT_MORE_MENU_COLORS[position];
        }
        else {
            return COLORS[position];
        }
    }

    @Override
    public int getCount() {
        // The count follows the injected list, not the title or color arrays.
        return mMenuFragments.size();
    }

    @Override
    public SubMenuFragment getItem(final int position) {
        return mMenuFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Titles wrap with modulo: with two titles, position 2 gives 2 % 2 = 0, the main header;
        // with three, position 3 also gives the main header.
        if ( AppSettingsManager.Instance().useSimpleMenu() ) {
            return context.getString(WITHOUT_MORE_MENU_CONTENT[position % WITHOUT_MORE_MENU_CONTENT.length]);
        } else if (AppSettingsManager.Instance().isShowMoreMenu()) {
            return context.getString(CONTENT[position % CONTENT.length]);
        } else {
            return context.getString(WITHOUT_MORE_MENU_CONTENT[position % WITHOUT_MORE_MENU_CONTENT.length]);
        }
    }

    @Override
    public int getIconResId(final int position) {
        // No tab has an icon.
        return 0;
    }

    @Override
    public int getStyle() {
        return -1;
    }
}
