/*
 * Supplies the two pages of the search view pager: a result map at NAVIGATION_MAP and a result
 * list at NAVIGATION_LIST. Each page is created for the provider id passed to the constructor.
 */
package de.velravik.maptrip.search.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import de.velravik.maptrip.search.view.results.SearchResultListFragment;
import de.velravik.maptrip.search.view.results.SearchResultMapFragment;

public class SearchFragmentAdapter extends FragmentStatePagerAdapter {

    private int mSearchProvider;


    public SearchFragmentAdapter(FragmentManager fragmentManager, int searchProvider) {
        super(fragmentManager);
        mSearchProvider = searchProvider;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case SearchView.NAVIGATION_MAP:
                return SearchResultMapFragment.create(mSearchProvider);
            case SearchView.NAVIGATION_LIST:
                return SearchResultListFragment.create(mSearchProvider);
        }

        // Fallback for any other position; with getCount returning 2, the pager only asks for
        // positions 0 and 1.
        return new Fragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
