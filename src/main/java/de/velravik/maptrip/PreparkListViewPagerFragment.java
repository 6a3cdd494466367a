/*
 * Builds a swipeable pager of prepark lists, one page per sort mode, with a tab indicator above
 * it. onCreateView inflates the layout, gives a locally defined FragmentPagerAdapter to the
 * ViewPager and only then binds the TabPageIndicator to that pager, so the adapter is in place
 * before the indicator asks it for titles and styles. Each page position is turned into a
 * PreparkSortMode through getByInt and passed to a new PreparkListFragment.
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

import de.velravik.android.api.ApiHelper;
import de.velravik.external.myspin.MySpinHelper;
import de.velravik.maptrip.enums.PreparkSortMode;
import de.mapandroute.android.vnavi.R;

public class PreparkListViewPagerFragment extends Fragment {

	private ViewPager viewPager;
	private FragmentPagerAdapter viewPagerAdapter;
	/**
	 * number of sort modes in PreparkSortMode
	 */
	private final int SORT_MODE_COUNT = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.prepark_list_view_pager, container,
		      false);

		viewPager = (ViewPager)view.findViewById(R.id.pager);

		// Positions 0 and 1 stand for sort modes by their number, so getCount, getItem and
		// getPageTitle must all use the same numbering through getByInt.
		class PreparkPagerAdapter extends FragmentPagerAdapter implements
		      IconPagerAdapter {

			public PreparkPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public int getColor(int position) {
				return R.color.menu_tab_1;
			}

			@Override
			public int getCount() {
				return SORT_MODE_COUNT;
			}

			@Override
			public int getIconResId(int index) {
				return 0;
			}

			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls this only for a page the child fragment manager does
				// not already hold. The sort mode is passed in through the constructor.
				return new PreparkListFragment(PreparkSortMode.getByInt(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// getActivity() is used for the context, so titles can only be built while this
				// fragment is attached.
				return PreparkSortMode.getString(PreparkSortMode.getByInt(position),
				      getActivity().getApplicationContext());
			}

			@Override
			public int getStyle() {
				// The MySpin tab style applies only while a MySpin connection is reported.
				// Otherwise -1 is returned for every position.
				if (MySpinHelper.Instance().isConnectedStatic()) {
					return R.style.MenuTabsMySpin;
				} else {
					return -1;
				}
			}

		}

		// The child fragment manager nests the page fragments inside this fragment rather than in
		// the activity.
		viewPagerAdapter = new PreparkPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(viewPagerAdapter);

		TabPageIndicator indicator = (TabPageIndicator)view
		      .findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);

		if (ApiHelper.Instance() == null) {
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
