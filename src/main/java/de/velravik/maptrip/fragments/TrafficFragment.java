/*
 * Lists traffic events in two groups, those on the current route and the rest, and shows a small
 * map for a tapped row. reloadList() shows a progress dialog, aborts any running SearchTask and
 * starts a new one with the current sort mode. The task fetches both event sets in the background
 * and fills the adapter in onPostExecute unless it was aborted. Menu items switch between
 * alphabetic and distance sorting and trigger a reload. onStop aborts an unfinished search and
 * marks a reload for onResume, and the static selected index outlives a single fragment instance.
 */
package de.velravik.maptrip.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.Position;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.enums.TrafficLayer;
import de.velravik.android.api.enums.TrafficSortMode;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.AppFragment;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.adapter.TrafficEventItemAdapter;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.TrafficHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.resource.ResourceManager;
import de.velravik.util.Log;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class TrafficFragment extends AppFragment implements
		FragmentContainerCallback {

	private IwMapView mapView;
	private ListView trafficList;
	private TrafficEventItemAdapter adapter;
	/**
	 * Both iterators are assigned on the background thread in doInBackground.
	 */
	private Iterable<Traffic> trafficIterator;
	private Iterable<Traffic> trafficIteratorOnRoute;
	/**
	 * Latest search; reloadList aborts it before replacing it.
	 */
	private SearchTask searchTask;
	/**
	 * Index of the tapped row, -1 for none; it is shared by all instances, reset by the back key
	 * and reapplied after each reload.
	 */
	private static int selectedIndex = -1;

	/**
	 * Used as menu item ids in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private final int OPT_SORT_ALPHA = 0;
	private final int OPT_SORT_DISTANCE = 1;

	private ProgressDialog progressDialog = null;
	/**
	 * Set by onStop when a search was cut short, and consumed once by onResume.
	 */
	private boolean reloadOnResume = false;

	/**
	 * Copied into each new SearchTask, so a change affects only searches started afterwards.
	 */
	private TrafficSortMode trafficSortMode = TrafficSortMode.DISTANCE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, OPT_SORT_ALPHA, 0, R.string.traffic_menu_sort_alpha);
        menu.add(0, OPT_SORT_DISTANCE, 0, R.string.traffic_menu_sort_distance);
        return true;
    }
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// No view is created while ResourceManager has no instance.
    	return ResourceManager.Instance() == null ? null : 
    			inflater.inflate(R.layout.traffic_view, container, false);    
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Log.i("SWITCH_MAP", "TrafficActivity onKeyDown");
        	selectedIndex = -1;
        }
        // Returning false leaves the back key unconsumed; only the selection is cleared here.
        return false;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    	
        switch (item.getItemId()) {
	        case OPT_SORT_ALPHA:            	
				this.trafficSortMode = TrafficSortMode.ALPHA;
	            break;
	        case OPT_SORT_DISTANCE:          	
				this.trafficSortMode = TrafficSortMode.DISTANCE;
	            break;
	            
        	// Back button
	        case android.R.id.home:
	        	Log.i("SWITCH_MAP", "TrafficActivity onOptionsItemSelected");
	        	// Returns to the map activity with CLEAR_TOP, which removes the activities stacked
	        	// above it.
	        	startActivity(new Intent(getActivity(), MaptripApplication.getMapActivity()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	            break;
        }

        // Any item other than home, including ids not handled above, starts a reload with the
        // current sort mode.
        if (item.getItemId() != android.R.id.home)
        	reloadList();
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
    	Statistics.Instance().trackActivity("Traffic");
        super.onResume();
        if (reloadOnResume) {
        	reloadOnResume = false;
        	reloadList();
        }
    }
    
    @Override
    public void onStop() {
    	if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
    		// abort() only sets a flag: the background work runs on to its next check, and
    		// onPostExecute then skips the result.
    		searchTask.abort();
    		reloadOnResume = true;
    	}
    	try {
    		if (progressDialog != null)
    			progressDialog.dismiss();
    	} catch (Exception e) {}
    	Statistics.Instance().onStop();
        super.onStop();
    }  
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLogo(ActivityName.TRAFFIC);
		setTitle(getString(R.string.traffic_title));

		trafficList = (ListView)findViewById(R.id.traffic_items);
 				
		adapter = new TrafficEventItemAdapter(getActivity(), null, null);
		if(MaptripApplication.getAppVersion() == AppVersion.VNAVI)
			adapter.setBackgroundId(4);
		trafficList.setAdapter(adapter);
		
		trafficList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
	
				Traffic ev = adapter.getItem(pos);
				if (ev != null) {
					selectedIndex = pos;
					// Each row carries its own map view; the one used before is hidden before the
					// new one is shown.
					final IwMapView newMapView = (IwMapView) view.findViewById(R.id.map);
					if (newMapView != null) {
						if(mapView != null)
							mapView.setVisibility(View.GONE);
						mapView = newMapView;
						
						newMapView.setVisibility(View.VISIBLE);
						trafficList.setSelection(pos);
						// Both corners start at zero; the widening below runs only when getExtend
						// returns true and no corner coordinate is still zero.
						final Position upperLeft = new Position(0.0, 0.0);
						final Position lowerRight = new Position(0.0, 0.0);
						if(TrafficHelper.getExtend(ev, upperLeft, lowerRight)) {
							if(upperLeft.getXCoord() != 0.0 && upperLeft.getYCoord() != 0.0
									&& lowerRight.getXCoord() != 0.0 && lowerRight.getYCoord() != 0.0) {
								// The box grows by half its size on each side, which doubles its
								// width and height: x from 10 to 12 becomes 9 to 13, and y from 50
								// over 48 becomes 51 over 47.
								double diffX = (lowerRight.getXCoord()-upperLeft.getXCoord());
								double diffY = (upperLeft.getYCoord()-lowerRight.getYCoord());
								upperLeft.setXCoord(upperLeft.getXCoord()-diffX*0.5);
								lowerRight.setYCoord(lowerRight.getYCoord()-diffY*0.5);
								lowerRight.setXCoord(lowerRight.getXCoord()+diffX*0.5);							
								upperLeft.setYCoord(upperLeft.getYCoord()+diffY*0.5);								
							}
						}
						// Centering waits until the map viewer is ready, and the listener captures
						// the corner objects as they are now.
						newMapView.setOnMapviewerReadyListener(new IwOnMapviewerReadyListener() {
						@Override
							public void onMapviewerReady() {
								MapviewerHelper.centerMapToRegion(newMapView.getMapviewer(), upperLeft, lowerRight);
								newMapView.getMapviewer().showTrafficInfo(TrafficLayer.POINTS_AND_LINES);
							}
						});
					
					}
				}				
			}
		});

		reloadList();
	}

	private void reloadList() {
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {}
		progressDialog = new ProgressDialog(this.getActivity());
		progressDialog.setMessage(this.getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		if (searchTask != null) {
			searchTask.abort();
		}
		searchTask = new SearchTask(trafficSortMode);
				
		searchTask.execute();
	}
	
	/**
	 * Fetches the two event lists in the background; the abort flag is checked after each fetch
	 * and again in onPostExecute.
	 */
	private class SearchTask extends AsyncTask<Void, Void, Void> {

		private List<Traffic> listOnRoute;
		private List<Traffic> list;
		private boolean abort = false;
		private TrafficSortMode sortMode;

		public SearchTask(TrafficSortMode mode) {
			sortMode = mode;
		}
		
		public void abort() {
			abort = true;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Log.i("PoiListActivity", "SearchTask doInBackground");
			trafficIterator = Traffic.getEventsIterator(sortMode, false);
			// After an abort here the lists stay null, which does no harm because onPostExecute
			// reads them only when the flag is still false.
			if(!abort) {
				trafficIteratorOnRoute = Traffic.getEventsIterator(sortMode, true);
				if(!abort) {
					boolean filterOutSpeedEvents = false;
					listOnRoute = new ArrayList<Traffic>();
					if(trafficIteratorOnRoute != null)
					for (Traffic ev : trafficIteratorOnRoute) {
						if (filterOutSpeedEvents && TrafficHelper.isReducedSpeedEvent(ev))
							continue;
						listOnRoute.add(ev);
					}
					list = new ArrayList<Traffic>();
					if(trafficIterator != null)
					for (Traffic ev : trafficIterator) {
						if (filterOutSpeedEvents && TrafficHelper.isReducedSpeedEvent(ev))
							continue;
						list.add(ev);
					}
					// drop events from the general list that are already listed as on the route
					for(Traffic trfRoute:listOnRoute) {
						Traffic itemToRemove = null;
						for(Traffic trf:list)
							if(trfRoute.getTrafficId() == trf.getTrafficId()) {
								itemToRemove = trf;
								break;
							}
						// Example: route ids {5} and general ids {3, 5, 7} leave general ids {3,
						// 7}; only the first match for each route event is removed.
						if(itemToRemove != null)
							list.remove(itemToRemove);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.i("PoiListActivity", "SearchTask onPostExecute");
			// The flag only ever goes from false to true, so seeing false here means both lists
			// were built.
			if (!abort) {
				try {
					progressDialog.dismiss();
				} catch (IllegalArgumentException e) {}

				adapter.Clear();
				adapter.setNewList(listOnRoute, list);
				
				// When there are no events at all, an info dialog offers OK, which opens the map
				// activity if the activity still exists.
				if (listOnRoute.size() == 0 && list.size() == 0 && TrafficFragment.this.getActivity() != null) {
					AlertDialog.Builder builder = 
						AlertDialogBuilderFactory.createAlertDialog(TrafficFragment.this.getActivity());
					builder.setTitle(R.string.info);
					builder.setMessage(R.string.traffic_no_events);
					builder.setNeutralButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										dialog.dismiss();
									} catch (Exception e) {}
									if (TrafficFragment.this.getActivity() != null)
										startActivity(new Intent(TrafficFragment.this.getActivity(), MaptripApplication.getMapActivity()));
								}
							});
					try {
						builder.show();
					} catch (Exception e) {}
				} 
				// Restores the selection remembered from an earlier tap, even across fragment
				// instances.
				if (selectedIndex >= 0) {
					trafficList.setSelection(selectedIndex);
				}
			}
		}

	}
}
