/*
 * Hosts a tabbed pager of ranking pages, where page 0 is the personal ranking and each further
 * page is a board fragment for one entry of boardList. onCreateView fills boardList, builds the
 * local adapter over it and wires the pager and a TabPageIndicator, so boardList has to be filled
 * before the adapter is set. The adapter reads boardList on every call and shifts positions down
 * by one to skip the personal page.
 */
package de.velravik.maptrip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import de.velravik.maptrip.statistics.MaptripStatsType;
import de.velravik.maptrip.statistics.RankingHelper;
import de.velravik.util.Util;

import java.util.ArrayList;

public class RankingBoardViewPagerFragment extends AppFragment {

    private ViewPager viewPager;
    private FragmentPagerAdapter viewPagerAdapter;
    /**
     * Boards shown after the personal page, in tab order; rebuilt on each onCreateView.
     */
    private ArrayList<MaptripStatsType> boardList;

    /**
     * Null until onCreateView has set the adapter; after that each call goes to the adapter's
     * getItem, which builds a new page fragment rather than returning the one the pager shows.
     */
    public Fragment getItem(final int position) {
        return viewPagerAdapter == null ? null : viewPagerAdapter.getItem(position);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View contentView = inflater.inflate(R.layout.ranking_list_view_pager, container, false);

        // Order here is the tab order: with all three entries the tabs are personal,
        // BLITZER_CONFIRM, DISTANCE, BOSCH_COMPLETE.
        boardList = new ArrayList<>();
        boardList.add(MaptripStatsType.BLITZER_CONFIRM);
        boardList.add(MaptripStatsType.DISTANCE);
        // Board is only shown until the given date
        if (Util.isTodayBeforeDate(2017, 5, 31))
            boardList.add(MaptripStatsType.BOSCH_COMPLETE);


        viewPager = contentView.findViewById(de.mapandroute.android.vnavi.R.id.pager);

        class RankingBoardPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
            public RankingBoardPagerAdapter(final FragmentManager fm) {
                super(fm);
            }

            @Override
            public int getCount() {
                // One extra page for the personal ranking, so three boards give four pages.
                return boardList.size() + 1;
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 is the personal page; any other position maps to boardList index
                // position - 1, so position 2 opens the DISTANCE board; both kinds use a 7-day
                // window and boards are identified by the enum's string form.
                if (position == 0)
                    return RankingPersonalFragment.create(7);
                else {
                    final RankingBoardFragment rankingBoardFragment = new RankingBoardFragment();
                    rankingBoardFragment.setBoardId(boardList.get(position - 1).toString());
                    rankingBoardFragment.setLastDays(7);

                    return rankingBoardFragment;
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return getString(R.string.ranking_me);
                } else {
                    // A result of -1 means there is no text resource for this type, so the tab
                    // falls back to the enum's string form.
                    final int resId = RankingHelper.getRankingTextResource(boardList.get(position - 1));
                    if (resId != -1) {
                        return getString(resId);
                    } else {
                        return boardList.get(position - 1).toString();
                    }
                }
            }

            @Override
            public int getColor(int index) {
                return R.color.menu_tab_1;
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

        viewPagerAdapter = new RankingBoardPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps two pages on each side of the current one alive instead of the pager's default of
        // one.
        viewPager.setOffscreenPageLimit(2);
        final TabPageIndicator titleIndicator = contentView.findViewById(de.mapandroute.android.vnavi.R.id.indicator);
        // Bound after setAdapter because the indicator builds its tabs from the pager's adapter
        // and its page titles.
        titleIndicator.setViewPager(viewPager);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
