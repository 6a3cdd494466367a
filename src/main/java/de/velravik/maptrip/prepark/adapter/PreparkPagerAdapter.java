/*
 * Pager adapter for the prepark screen with a single page: a list fragment showing all prepark
 * places. Page titles come from PreparkSortMode looked up by position and localized through the
 * injected context, so members must be injected before any title is requested. Color, icon and
 * style answers are fixed for every index.
 */
package de.velravik.maptrip.prepark.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import de.velravik.maptrip.R;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.PreparkSortMode;
import de.velravik.maptrip.prepark.view.PreparkListFragment;
import de.velravik.maptrip.prepark.view.PreparkListView;

import javax.inject.Inject;

public class PreparkPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

    /**
     * Must match the cases in getItem: raising it without adding a case makes getItem throw for
     * the new position.
     */
    private final int SHOW_MODE_COUNT = 1;

    @Inject @NonNull protected Context mContext;
    @Inject @NonNull protected RuntimeConfig mConfig;

    public PreparkPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int pos) {
        switch (pos) {

            case 0:
                return PreparkListFragment.create(PreparkListView.SHOW_ALL);
            default:
                // Reached only when a position at or beyond the count is requested.
                throw new RuntimeException("No fragment found for position " + pos);

        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page position doubles as the sort mode index, so page 0 takes its title from
        // whatever mode getByInt maps 0 to.
        final PreparkSortMode sortMode = PreparkSortMode.getByInt(position);
        return PreparkSortMode.getString(sortMode, mContext);
    }

    @Override
    public int getColor(int i) {
        return R.color.menu_tab_1;
    }

    @Override
    public int getCount() {
        return SHOW_MODE_COUNT;
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }

    @Override
    public int getStyle() {
        return -1;
    }

}
