/*
 * Shows the fuel stations held by the shared FuelStationSearchManager in a list, keeping only
 * stations with a positive preferred fuel price and sorting them by the chosen sort mode. The
 * fragment registers as a search listener in onViewCreated and unregisters in onDestroyView. New
 * results, fuel setting changes, each resume and a self-restarting 5 second timer all go through
 * updateFuelstationList. That method filters and sorts on the calling thread and posts the adapter
 * update to the view's message queue. The sort mode and the top visible station survive
 * re-creation, and a tapped station is handed to the host activity.
 */
package de.velravik.maptrip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.adapter.PoiDetailsItemAdapter;
import de.velravik.maptrip.adapter.PoiItemAdapterFormatListenerBasic;
import de.velravik.maptrip.apihelper.CompareWaypointByDistance;
import de.velravik.maptrip.apihelper.CompareWaypointByName;
import de.velravik.maptrip.apihelper.CompareWaypointByPreferredPrice;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.apihelper.poi.FuelStationSearchManager;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.enums.FuelSortMode;
import de.velravik.maptrip.enums.Fueltype;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class FuelStationListFragment extends Fragment implements PoiSearcherManagerListener, IOnFuelSettingsChanged
{
	/**
	 * Contract the hosting activity has to fulfil; the item click listener casts getActivity() to
	 * this type to deliver the tapped station.
	 */
	public interface OnFuelstationItemClicked
	{
		public void onFuelstationItemClicked(Waypoint item);
	}

	/**
	 * Period of the timer-driven refresh that recomputes the list while the fragment is resumed,
	 * so displayed distances follow the current position (5000 ms = 5 s).
	 */
	private final int DISTANCE_UPDATE_INTERVAL_MS = 5000;
	private final String SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM = "CURRENT_LIST_TOP_ITEM";
	private final String SAVED_STATE_ID_SORT_MODE = "SORT_MODE";
	private PoiDetailsItemAdapter adapter = null;
	private Waypoint currentListTopItem = null; // is used to restore the current view when the fragment is re-created
	private FuelSortMode currentSortMode = FuelSortMode.DISTANCE;
	/**
	 * Set from the unfiltered list size, so the no-results view stays hidden when stations exist
	 * even if none has the preferred fuel type.
	 */
	private boolean hasItems = false;
	private PoiDetailsItemAdapter.PoiItemAdapterFormaterListener poiFormatListener = null;
	/**
	 * Created in onViewCreated, started in onResume, stopped in onPause; its timeout re-arms it,
	 * which makes it repeat.
	 */
	private TimeoutHandler updateDistancesTimer = null;

	public FuelStationListFragment()
	{
		super();
	}

	/**
	 * When a saved state bundle exists, onCreateView replaces this sort mode with the saved one.
	 */
	public FuelStationListFragment(FuelSortMode sortmode)
	{
		super();
		this.currentSortMode = sortmode;
	}

	/**
	 * The parameters are not read: the list is rebuilt from the search manager, and
	 * updateFuelstationList re-filters it by whatever price is now preferred. Exceptions from the
	 * price presort are discarded so the list update still runs.
	 */
	@Override
	public void OnPreferredFuelTypeChanged(Fueltype newType, HashSet<String> newPayments)
	{
		List<Waypoint> list = FuelStationSearchManager.Instance().getAllWaypoints();
		if (this.currentSortMode == FuelSortMode.PRICE)
			try
			{
				Collections.sort(list, new CompareWaypointByPreferredPrice());
			}
			catch (Exception e)
			{
			}
		updateFuelstationList(list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			this.currentSortMode = FuelSortMode.getByInt(savedInstanceState.getInt(SAVED_STATE_ID_SORT_MODE));
			if (savedInstanceState.containsKey(SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM))
			{
				currentListTopItem = savedInstanceState.getParcelable(SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM);
			}
		}

		View view = inflater.inflate(R.layout.fuelstation_list_view, container, false);

		// Adapter and listeners are only set up when the API instance exists; otherwise adapter
		// stays null and updateFuelstationList posts nothing.
		if (ApiHelper.Instance() != null)
		{
			adapter = new PoiDetailsItemAdapter(getActivity(), PositionHelper.getCurrentGpsPositionWgsProj(), new ArrayList<Waypoint>());
			adapter.setBackgroundId(6);
			// Starting value only; updateSearchMode recomputes it before every list update and
			// also considers a manual search.
			SearchPoiEnum searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
			if (RouteGuidanceManager.Instance().isRouteGuidanceActive())
				searchMode = SearchPoiEnum.ALONG_ROUTE;
			poiFormatListener = new PoiItemAdapterFormatListenerBasic(getActivity(), PositionHelper.getCurrentGpsPositionWgsProj(), searchMode);
			adapter.setFormatListener(poiFormatListener);

			// Connect Listview with adapter
			ListView gasStationListView = (ListView) view.findViewById(R.id.gasstation_items);
			if (gasStationListView != null)
			{
				gasStationListView.setAdapter(adapter);
				final ListView finallistview = gasStationListView;
				gasStationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() // What happens when items are clicked
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								// Stored so the next list update scrolls the tapped station to the
								// top and then clears it.
								currentListTopItem = ((Waypoint) finallistview.getItemAtPosition(position));
								try
								{
									((OnFuelstationItemClicked) getActivity()).onFuelstationItemClicked((Waypoint) finallistview.getItemAtPosition(position));
								}
								catch (ClassCastException e)
								{
									throw new ClassCastException(getActivity().toString() + " must implement OnFuelstationItemClicked");
								}

							}
						});
			}

			Button startSearchAroundPos = (Button) view.findViewById(R.id.button_start_search);
			if (startSearchAroundPos != null)
			{
				startSearchAroundPos.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The no-results view is hidden before the manual search, and results come
						// back through onNewPois.
						getView().findViewById(R.id.no_results_view).setVisibility(View.GONE);
						FuelStationSearchManager.Instance().triggerManualSearchAroundPos();
					}
				});

			}
		}
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pairs with addListener in onViewCreated so the manager stops calling into a fragment
		// whose view is gone.
		FuelStationSearchManager.Instance().removeListener(this);
	}

	@Override
	public void onNewPois(boolean alongRoute, PoiCategory cat)
	{
		// Also called by the distance timer with a null category; neither parameter is read here.
		updateFuelstationList(FuelStationSearchManager.Instance().getAllWaypoints());
		// The no-results view is only toggled during route guidance. It is posted after the list
		// update posted by updateFuelstationList, so it runs after it in queue order and reads
		// hasItems then.
		if (getView() != null && RouteGuidanceManager.Instance().isRouteGuidanceActive())
			getView().post(new Runnable()
			{
				@Override
				public void run()
				{
					if (getView() != null)
					{
						View v = getView().findViewById(R.id.no_results_view);
						if (v != null)
							v.setVisibility(hasItems ? View.GONE : View.VISIBLE);
					}
				}
			});
	}

	@Override
	public void onPassedPois(List<Waypoint> passedWaypoints)
	{
		// ignore
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops the repeating refresh while the fragment is not in the foreground.
		updateDistancesTimer.stop();
	}

	@Override
	public void onPoiSearchError(ApiError retVal)
	{
		// Ignore
	}

	@Override
	public void onPoiSearchStarted()
	{
		// Ignore
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateDistancesTimer.start(DISTANCE_UPDATE_INTERVAL_MS);

		// Populate list on every resume
		List<Waypoint> list = FuelStationSearchManager.Instance().getAllWaypoints();
		updateFuelstationList(list);

		// During route guidance an empty result shows the no-results view at once instead of
		// waiting for onNewPois.
		if (RouteGuidanceManager.Instance().isRouteGuidanceActive() && list.size() == 0)
			getView().findViewById(R.id.no_results_view).setVisibility(View.VISIBLE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Stored as an int and turned back into the enum by FuelSortMode.getByInt in onCreateView.
		outState.putInt(SAVED_STATE_ID_SORT_MODE, currentSortMode.getIntVal());

		ListView gasStationListView = (ListView) findViewInFragmentById(R.id.gasstation_items);
		if (gasStationListView != null)
		{
			int pos = gasStationListView.getFirstVisiblePosition();
			if (pos >= 0)
			{
				// The first visible station is saved so onCreateView can put it into
				// currentListTopItem and the next update can scroll back to it.
				Waypoint wpt = (Waypoint) gasStationListView.getItemAtPosition(pos);
				if (wpt != null)
					outState.putParcelable(SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM, wpt);
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		updateDistancesTimer = new TimeoutHandler(new TimeoutHandlerListener()
		{
			@Override
			public void timeout()
			{
				// Reuses the new-results path to rebuild and resort the list with the current
				// position.
				onNewPois(NavigationController.Instance().isRouteGuidanceActive(), null);
				updateDistancesTimer.start(DISTANCE_UPDATE_INTERVAL_MS); // reuse of TimeoutHandler
			}
		});

		FuelStationSearchManager.Instance().addListener(this);
	}

	/**
	 * Returns null before the view exists or after it has been destroyed.
	 */
	private View findViewInFragmentById(int id)
	{
		View thewholefragment = getView();
		if (thewholefragment == null)
			return null;
		else
			return thewholefragment.findViewById(id);
	}

	/**
	 * Example: three stations where one has preferred price 0.0 leaves two rows, while hasItems is
	 * true because the input had three.
	 */
	private void updateFuelstationList(final List<Waypoint> newList)
	{
		hasItems = newList.size() > 0;

		// Just add the stations that have the preferred fueltype
		final List<Waypoint> stationsWithPreferedFuelType = new ArrayList<Waypoint>();
		for (Waypoint wpt : newList)
		{
			if (WaypointHelper.getPreferredFuelPrice(wpt) > 0.0)
				stationsWithPreferedFuelType.add(wpt);
		}

		if (currentSortMode == FuelSortMode.DISTANCE) // Currently the sorting is done allways whenever the Listview becomes
														// visible
		{
			// NAME and PRICE use their own comparators; any other mode keeps the manager's order.
			Collections.sort(stationsWithPreferedFuelType, new CompareWaypointByDistance(PositionHelper.getCurrentGpsPositionWgsProj()));
		}
		else if (currentSortMode == FuelSortMode.PRICE)
		{
			Collections.sort(stationsWithPreferedFuelType, new CompareWaypointByPreferredPrice());
		}
		else if (currentSortMode == FuelSortMode.NAME)
		{
			Collections.sort(stationsWithPreferedFuelType, new CompareWaypointByName());
		}

		ListView gasStationListView = (ListView) findViewInFragmentById(R.id.gasstation_items);

		// Without a view or adapter nothing is posted and the displayed list stays unchanged.
		if (getView() != null && adapter != null)
		{
			final ListView finallistview = gasStationListView;
			final PoiDetailsItemAdapter finaladapter = adapter;
			getView().post(new Runnable()
			{
				@Override
				public void run()
				{
					// The search mode is set before the new list is given to the adapter, so the
					// formatter uses the current mode for the new rows.
					updateSearchMode();
					finaladapter.setNewList(stationsWithPreferedFuelType);
					if (currentListTopItem != null)
					{
						// Found by indexOf, that is by Waypoint equality; if the station is
						// missing, currentListTopItem is kept and tried again on the next update.
						int index = stationsWithPreferedFuelType.indexOf(currentListTopItem);
						if (index >= 0)
						{
							finallistview.setSelectionFromTop(index, 0);
							currentListTopItem = null;
						}
					}
				}
			});
		}
	}

	/**
	 * A manual search overrides route guidance: guidance active plus a manual search gives
	 * AROUND_OWN_POSITION, guidance alone gives ALONG_ROUTE.
	 */
	private void updateSearchMode()
	{
		SearchPoiEnum searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
		if (RouteGuidanceManager.Instance().isRouteGuidanceActive())
			searchMode = SearchPoiEnum.ALONG_ROUTE;
		if (FuelStationSearchManager.Instance().wasManualSearchActive())
			searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
		if (poiFormatListener != null)
			poiFormatListener.setSearchMode(searchMode);
	}
}
