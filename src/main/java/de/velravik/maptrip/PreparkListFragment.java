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
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.apihelper.poi.PoiSearcherManagerListener;
import de.velravik.maptrip.apihelper.poi.PreparkSearchManager;
import de.velravik.maptrip.enums.PreparkSortMode;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the prepark parkings held by PreparkSearchManager, sorted by distance to the current GPS
 * position and refreshed every DISTANCE_UPDATE_INTERVAL_MS while the fragment is resumed.
 */
public class PreparkListFragment extends Fragment implements PoiSearcherManagerListener {
	
	// The interval in which to update the distance values (e.g. for sorting)
	private final int 							DISTANCE_UPDATE_INTERVAL_MS			= 5000;
	
	// Keys for restoring the instance
	private final String						SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM = "CURRENT_LIST_TOP_ITEM";
	private final String						SAVED_STATE_ID_SORT_MODE = "SORT_MODE";
	
	private PoiDetailsItemAdapter				adapter						= null;
	/**
	 * Item to scroll to after the list is refilled. It is set on restore and on item click, and
	 * cleared once it is found in the list.
	 */
	private Waypoint							currentListTopItem			= null;
	private PreparkSortMode						currentSortMode				= PreparkSortMode.FREE_ONLY;
	/**
	 * True when the manager reported any parking. It is counted before the free-space filter.
	 */
	private boolean 							hasItems					= false;
	private PoiDetailsItemAdapter.PoiItemAdapterFormaterListener 		poiFormatListener			= null;
	private TimeoutHandler						updateDistancesTimer		= null;
	
	/**
	 * The container activity must implement this interface so the fragment can notify it
	 */
	public interface OnPreparkItemClicked {
		public void onPreparkItemClicked(Waypoint poi);
	}
	
	/**
	 * Default constructor. Android requires this one to be present for the automatic
	 * re-instantiation of fragments
	 */
	public PreparkListFragment() {
		super();
	}
	
	/**
	 * Convenience constructor setting the initial sortmode
	 */
	public PreparkListFragment( PreparkSortMode sortmode ) {
		super();
		// A sort mode passed here survives recreation only through onSaveInstanceState, because
		// Android recreates fragments with the default constructor.
		currentSortMode = sortmode;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if( savedInstanceState != null ) {
			// Restore the currently selected sortmode
			currentSortMode = PreparkSortMode.getByInt(savedInstanceState.getInt(SAVED_STATE_ID_SORT_MODE));
			
			// Restore the currently visible top item in the list
			if( savedInstanceState.containsKey(SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM) ) {
				currentListTopItem = (Waypoint) savedInstanceState.getParcelable(SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM);
			}
		}
		
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.prepark_list_view, container, false);
						
    	// Without an initialized API no adapter or click listeners are set up, and the layout is
    	// returned as inflated.
    	if( ApiHelper.Instance() != null )
        {
	    	adapter = new PoiDetailsItemAdapter(getActivity(), PositionHelper.getCurrentGpsPositionWgsProj(), new ArrayList<Waypoint>());
	    	adapter.setBackgroundId(6);
	    	
	    	// This is only the initial mode. updateSearchMode sets it again on every list refresh.
	    	SearchPoiEnum searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
	    	if( RouteGuidanceManager.Instance().isRouteGuidanceActive() )
	    		searchMode = SearchPoiEnum.ALONG_ROUTE;
	    	
	        poiFormatListener = new PoiItemAdapterFormatListenerBasic( 
	        		getActivity(), 
	        		PositionHelper.getCurrentGpsPositionWgsProj(), 
	        		searchMode
	    	);
	    	adapter.setFormatListener(poiFormatListener);
	    	
	    	final ListView preparklistview = (ListView) view.findViewById(R.id.list_items);
	    	if( null != preparklistview ) {
	    		preparklistview.setAdapter(adapter);
	    		final ListView finallistview = preparklistview;
	    		preparklistview.setOnItemClickListener( new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Remembered so the list returns to this entry when it is refilled.
						currentListTopItem = (Waypoint) finallistview.getItemAtPosition(position);
						try {
				            ((OnPreparkItemClicked) getActivity()).onPreparkItemClicked((Waypoint) finallistview.getItemAtPosition(position));
				        } catch (ClassCastException e) {
				            throw new ClassCastException(getActivity().toString() + " must implement OnPreparkItemClicked");
				        }
					}
					
				});
	    	}
	    	

	    	Button startSearchAroundPos = (Button) view.findViewById(R.id.button_start_search);
	        if( null != startSearchAroundPos ) {
	        	startSearchAroundPos.setOnClickListener(new View.OnClickListener() {
	        		@Override
					public void onClick(View v) {
	        			// Hides the no-results hint while the manual search around the current
	        			// position runs.
	        			getView().findViewById(R.id.no_results_view).setVisibility(View.GONE);
	        			PreparkSearchManager.Instance().triggerManualSearchAroundPos();
	        		}
	        	});
	        }
        }
        
        return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with addListener in onViewCreated, so manager updates stop together with the view.
		PreparkSearchManager.Instance().removeListener(this);
	}


	@Override
	public void onNewPois(boolean alongRoute, PoiCategory cat) {
		// Called by the manager and by the timer. The whole list is filtered and sorted again each
		// time, so the order follows the current position.
		updatePoiList(PreparkSearchManager.Instance().getAllWaypoints());
		
		// The no-results hint is shown only during route guidance. It depends on the unfiltered
		// count, so it stays hidden when every parking was filtered out.
		if( null != getView() && RouteGuidanceManager.Instance().isRouteGuidanceActive()) {
			getView().post(new Runnable() {
				@Override
				public void run() {
					View v = getView().findViewById(R.id.no_results_view);
					if (null != v) {
						v.setVisibility(hasItems ? View.GONE : View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onPassedPois(List<Waypoint> passedWaypoints) {
		/* Not implemented here */
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The timer runs only between onResume and onPause. It is created in onViewCreated, which
		// runs before onResume.
		updateDistancesTimer.stop();
	}
	
	@Override
	public void onPoiSearchError(ApiError retVal) {
		/* Not implemented here */
	}

	@Override
	public void onPoiSearchStarted() {
		/* Not implemented here */
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		updateDistancesTimer.start(DISTANCE_UPDATE_INTERVAL_MS);
		
		// Update view on start
		List<Waypoint> list = PreparkSearchManager.Instance().getAllWaypoints();
		updatePoiList(list);
		
		if( RouteGuidanceManager.Instance().isRouteGuidanceActive() && list.size() == 0 ) {
			getView().findViewById(R.id.no_results_view).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Stores the sort mode and the top list item so they can be restored when android re-instantiates
	 * this fragment, for example after a configuration change (also user initiated orientation)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Store the current sort mode for restoring later
		outState.putInt(SAVED_STATE_ID_SORT_MODE, currentSortMode.getIntVal());
		
		// Store the element that is displayed at the top of the list
		ListView preparklistview = (ListView) findViewInFragmentById(R.id.list_items);
    	if( null != preparklistview ) {
    		int pos = preparklistview.getFirstVisiblePosition();
    		if( pos >= 0 ) {
    			Waypoint wpt = (Waypoint)preparklistview.getItemAtPosition(pos);
    			if( null != wpt ) {
    				outState.putParcelable(SAVED_STATE_ID_CURRENT_LIST_TOP_ITEM, wpt);
    			}
    		}
    	}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The handler fires once per start, so the listener re-arms it after each refresh.
		updateDistancesTimer = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				// Update distances and item order in list
				onNewPois(NavigationController.Instance().isRouteGuidanceActive(), null);
				updateDistancesTimer.start(DISTANCE_UPDATE_INTERVAL_MS);
			}
		});
		
		PreparkSearchManager.Instance().addListener(this);
	}
	
	private View findViewInFragmentById(int id) {
		View thewholefragment = getView();
		return thewholefragment == null ? null : thewholefragment.findViewById(id);
	}
	
	/**
	 * The given list can still contain parkings that are occupied, full or closed; these are
	 * left out unless all parkings are to be shown
	 */
	private void updatePoiList(List<Waypoint> newList) {
		hasItems = newList.size() > 0;
        
        final ArrayList<Waypoint> parkingsWithFreeSpace = new ArrayList<Waypoint> ();
        
    	for (Waypoint wpt : newList) {
    		
    		String situation = UserAttributeHelper.getString(wpt, "PREPARK_SITUATION");
    		// Unless all parkings are to be shown, occupied, full and closed ones are dropped.
    		if( currentSortMode != PreparkSortMode.ALL &&
    				( situation.equals("OFFICIAL_PLACES_OCCUPIED") || (situation.equals("FULL")) || situation.equals("CLOSED") )) {
    			continue;
    		}
    		else {
    			parkingsWithFreeSpace.add( wpt );
    		}
    	}
    	
		// Sort the parkings by the distance to us
	    Collections.sort( parkingsWithFreeSpace, new CompareWaypointByDistance(PositionHelper.getCurrentGpsPositionWgsProj()) );
    	
    	final ListView preparklistview = (ListView) this.findViewInFragmentById(R.id.list_items);
    	if( null != getView() && null != adapter ) {
    		final ListView finallistview = preparklistview;
    		final PoiDetailsItemAdapter finaladapter = adapter;
    		// The adapter and the list position are changed on the view's thread.
    		getView().post(new Runnable() {
    		    @Override
    		    public void run() {
    		    	
    		    	updateSearchMode();
					finaladapter.setNewList(parkingsWithFreeSpace);
					
					// Since onNewPois occurs repeatedly, we only use the remembered top item
                    // one time, otherwise every update will make the list jump to it.
                    if( currentListTopItem != null ) {
                    	// Found by Waypoint equality. If the item is not in this list, it is kept
                    	// and tried again on the next update.
                    	int index = parkingsWithFreeSpace.indexOf(currentListTopItem);
                        if( index >= 0 ) {
                            finallistview.setSelectionFromTop(index, 0);
                            currentListTopItem = null;
                        }
                    }
    		    }
    		});
    	}
	}
	
	private void updateSearchMode() {
		// Set the current search mode: either around our own position or along the route
		SearchPoiEnum searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
    	if( RouteGuidanceManager.Instance().isRouteGuidanceActive() )
    		searchMode = SearchPoiEnum.ALONG_ROUTE;
    	// A manual search around the position overrides route mode, even during route guidance.
    	if( PreparkSearchManager.Instance().wasManualSearchActive() )
    		searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
    	
    	if( poiFormatListener != null) {
    		poiFormatListener.setSearchMode(searchMode);
    	}
	}
}
