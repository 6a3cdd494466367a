/*
 * Supplies a three-page ViewPager with fuel station list fragments, each built for one sort mode,
 * and gives each page a title from FuelSortMode. getItem, getCount and the title lookup all rely
 * on the same position order, 0 to 2. The Context used for titles arrives through member injection
 * rather than the constructor, so injection has to happen before the pager asks for titles.
 */
package de.velravik.maptrip.fuel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import de.velravik.maptrip.R;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.FuelSortMode;
import de.velravik.maptrip.fuel.view.FuelListFragment;
import de.velravik.maptrip.fuel.view.FuelListView;

import javax.inject.Inject;

/**
 * ViewPager adapter for the fuel station lists, one page per sort mode.
 */
public class FuelPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter
{
    /**
     * Must equal the number of cases in getItem; a larger value makes the pager request a position
     * that throws.
     */
    private static final int SORT_MODE_COUNT = 3;

    @Inject
    @NonNull
    protected Context mContext;
    @Inject
    @NonNull
    protected RuntimeConfig mConfig;

    public FuelPagerAdapter(final FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position)
    {
        switch(position) {
            case 0:
                return FuelListFragment.create(FuelListView.SORT_PRICE);
            case 1:
                return FuelListFragment.create(FuelListView.SORT_NAME);
            case 2:
                return FuelListFragment.create(FuelListView.SORT_DISTANCE);
            default:
                throw new RuntimeException("No fragment found for position " + position);
        }
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        return FuelSortMode.getString(FuelSortMode.getByInt(position), mContext);
    }

    @Override
    public int getColor(int position)
    {
        // Every page gets the same tab color.
        return R.color.menu_tab_1;
    }

    @Override
    public int getCount()
    {
        return SORT_MODE_COUNT;
    }

    @Override
    public int getIconResId(int position)
    {
        return 0;
    }

    @Override
    public int getStyle()
    {
        return -1;
    }
}
