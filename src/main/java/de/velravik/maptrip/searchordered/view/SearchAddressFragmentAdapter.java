package de.velravik.maptrip.searchordered.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import de.velravik.android.api.Waypoint;
import de.velravik.maptrip.searchordered.view.results.SearchAddressResultFragment;

import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.Set;

/**
 * Pages of the ordered address search: one result fragment per search level, in the order city,
 * street, house number, crossroad. Clicks on any page's results are passed on through
 * waypointClicked.
 */
public class SearchAddressFragmentAdapter extends FragmentPagerAdapter {

    private static final int[] SEARCH_LEVELS = {
            SearchLevel.SEARCH_LEVEL_CITY,
            SearchLevel.SEARCH_LEVEL_STREET,
            SearchLevel.SEARCH_LEVEL_HOUSENUMBER,
            SearchLevel.SEARCH_LEVEL_CROSSROAD
    };

    public final PublishSubject<Waypoint> waypointClicked = PublishSubject.create();

    private final int mSearchProvider;
    private final Set<SearchAddressResultFragment> mInstantiatedPages = new HashSet<>();
    private final Set<SearchAddressResultFragment> mSubscribedPages = new HashSet<>();
    private String mSelectedCountry;

    public SearchAddressFragmentAdapter(FragmentManager fm, int searchProvider) {
        super(fm);
        mSearchProvider = searchProvider;
    }

    @Override
    public Fragment getItem(int position) {
        return SearchAddressResultFragment.create(SEARCH_LEVELS[position], mSearchProvider);
    }

    @Override
    public int getCount() {
        return SEARCH_LEVELS.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        mInstantiatedPages.add((SearchAddressResultFragment) page);
        return page;
    }

    /**
     * The pages' click streams exist once the pages are created, which the transaction committed
     * here does.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        for (SearchAddressResultFragment page : mInstantiatedPages) {
            if (mSubscribedPages.add(page)) {
                page.onListItemClick().subscribe(waypointClicked::onNext);
            }
        }
    }

    /** Page position of a search level; 0 (city) for a level without a page. */
    public int getPosition(int searchLevel) {
        for (int i = 0; i < SEARCH_LEVELS.length; i++) {
            if (SEARCH_LEVELS[i] == searchLevel) {
                return i;
            }
        }
        return 0;
    }

    public int getSearchLevel(int position) {
        return SEARCH_LEVELS[position];
    }

    public void setSelectedCountry(String selectedCountry) {
        mSelectedCountry = selectedCountry;
    }
}
