/*
 * Backs a ViewPager with an ordered list of companion fragments that callers add to, and looks
 * fragments up by page position or by fragment type. Positions are list indexes, so add appends
 * the next page and notifies the pager. The type lookups scan in list order and use the first
 * match. Out-of-range positions give null rather than an exception.
 */
package de.velravik.maptrip;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import de.velravik.maptrip.enums.FragmentType;

import java.util.ArrayList;
import java.util.List;

public class CompanionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page order is insertion order; a fragment type may appear more than once, and the type
     * lookups then only find its first occurrence.
     */
    private List<CompanionFragment> fragments = new ArrayList<>();

    public CompanionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(CompanionFragment fragment) {
        fragments.add(fragment);
        // Notifying makes the pager pick up the new count, so the added fragment becomes a
        // reachable page.
        notifyDataSetChanged();
    }

    /**
     * returns the active fragment
     *
     * @return CompanionFragment
     */
    public CompanionFragment getActiveFragment(ViewPager view) {
        // Null is returned for a missing pager, and also through getItem when the current item is
        // past the list, for example item 0 of an empty list.
        if (view == null) {
            return null;
        }

        return getItem(view.getCurrentItem());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CompanionFragment getItem(int position) {
        // With three fragments, positions 0 to 2 return a fragment, while 3 or -1 return null.
        if (position >= getCount()) {
            return null;
        }
        if (position < 0) {
            return null;
        }
        if(getCount() == 0) {
            return null;
        }
        return fragments.get(position);
    }

    /**
     * Types are compared with ==, and the counter i runs alongside the loop so the match is
     * returned through the bounds-checked getItem.
     */
    public CompanionFragment getItem(FragmentType type) {
        int i = 0;
        for (CompanionFragment tab : fragments) {
            if (tab.getFragmentType() == type) {
                return getItem(i);
            }
            i++;
        }

        return null;
    }

    /**
     * For a list of two fragments where only the second has the type, this returns 1; no match
     * gives -1.
     */
    public int getItemIndex(FragmentType type) {
        int i = 0;
        for (CompanionFragment tab : fragments) {
            if (tab.getFragmentType() == type) {
                return i;
            }
            i++;
        }

        return -1;
    }

    /**
     * Returns the type of the fragment at position; a position at or past the end gives null.
     */
    public FragmentType getItemType(int position) {
        if (position >= fragments.size()) {
            return null;
        }

        return getItem(position).getFragmentType();
    }

}
