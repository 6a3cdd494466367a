/*
 * Lists traffic events in two groups, those on the current route and all others, and shows a small
 * map that does not take touch input for the tapped row. onCreate sets up the list and click
 * handling, then reloadList starts a SearchTask. The task reads both event sets off the UI thread,
 * removes route events from the general set, and hands both lists to the adapter in onPostExecute.
 * A progress dialog covers each load, and each new load or onDestroy aborts the previous task
 * through its flag. The tapped row index is kept in a static field so a later load can scroll back
 * to it, and the back key clears it.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.Position;
import de.velravik.android.api.Traffic;
import de.velravik.android.api.enums.TrafficLayer;
import de.velravik.android.api.enums.TrafficSortMode;
import de.velravik.gui.AlertDialogBuilderFactory;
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

public class TrafficActivity extends AppActivity{

	/**
	 * Menu item ids, also used as switch cases in onOptionsItemSelected, so they must differ from
	 * each other and from android.R.id.home.
	 */
	private final int OPT_SORT_ALPHA = 0;
	private final int OPT_SORT_DISTANCE = 1; 

	private ListView trafficList;
	private IwMapView mapView;
	private TrafficEventItemAdapter adapter;

	/**
	 * Static, so the last tapped row outlives this activity instance; -1 means none, and
	 * onPostExecute restores the selection only when it is 0 or higher.
	 */
	private static int selectedIndex = -1;
	private ProgressDialog progressDialog = null;
	private TrafficSortMode trafficSortMode = TrafficSortMode.DISTANCE;
	private SearchTask searchTask;

	/**
	 * Written by SearchTask on its background thread; the first holds every event, the second only
	 * those on the route.
	 */
	private Iterable<Traffic> trafficIterator, trafficIteratorOnRoute;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without both singletons the activity cannot work, so control goes to the start activity
		// and this one finishes without building any view.
		if(ApiHelper.Instance() == null || ResourceManager.Instance() == null){
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
		}else{
			setContentView(R.layout.traffic_view);
			setLogo(ActivityName.TRAFFIC);
			setTitle(getString(R.string.traffic_title));
			trafficList = (ListView) findViewById(R.id.traffic_items);
			adapter = new TrafficEventItemAdapter(this, null,null);
			if (MaptripApplication.getAppVersion() == AppVersion.VNAVI){
				adapter.setBackgroundId(4);
			}

			trafficList.setAdapter(adapter);

			trafficList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
					// A null item ends the click with nothing changed.
					final Traffic ev = adapter.getItem(pos);
					if (ev != null) {
						TrafficActivity.selectedIndex = pos;
						// Each row carries its own map view; the one shown before is hidden before
						// the new one is made visible.
						final IwMapView newMapView = (IwMapView) view.findViewById(R.id.map);
						if (newMapView != null) {
							if (mapView != null) {
								mapView.setVisibility(View.GONE);
							}
							mapView = newMapView;
							mapView.setVisibility(View.VISIBLE);
							mapView.setTouchEnabled(false);

							trafficList.setSelection(pos);

							// Both corners start at 0 and are filled by TrafficHelper.getExtend;
							// if it returns false or any coordinate stays 0, the map is centred on
							// the corners unchanged.
							final Position upperLeft = new Position(0, 0);
							final Position lowerRight = new Position(0, 0);
							if (TrafficHelper.getExtend(ev, upperLeft, lowerRight)
									&& upperLeft.getXCoord() != 0
									&& upperLeft.getYCoord() != 0
									&& lowerRight.getXCoord() != 0
									&& lowerRight.getYCoord() != 0) {
								// enlarge the extent by half its size on every side
								double diffX = lowerRight.getXCoord() - upperLeft.getXCoord();
								// Y is taken as upper minus lower, so it is positive when
								// upperLeft has the larger Y. Example: upperLeft (10, 20) and
								// lowerRight (14, 16) give diffX 4 and diffY 4, and the corners
								// become (8, 22) and (16, 14), twice the width and height.
								double diffY = upperLeft.getYCoord() - lowerRight.getYCoord();

								upperLeft.setXCoord(upperLeft.getXCoord() - 0.5f
										* diffX);
								lowerRight.setYCoord(lowerRight.getYCoord() - 0.5f
										* diffY);
								lowerRight.setXCoord(lowerRight.getXCoord() + 0.5f
										* diffX);
								upperLeft.setYCoord(upperLeft.getYCoord() + 0.5f
										* diffY);
							}

							// The listener captures the corners and uses them only once the map
							// viewer reports ready, so centring and the traffic layer wait until
							// then.
							newMapView.setOnMapviewerReadyListener(new IwOnMapviewerReadyListener() {
								@Override
								public void onMapviewerReady() {
									MapviewerHelper.centerMapToRegion(
											newMapView.getMapviewer(), upperLeft,
											lowerRight);
									newMapView.getMapviewer().showTrafficInfo(
											TrafficLayer.POINTS_AND_LINES);
								}
							});
						}
					}
				}
			});

			reloadList();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The base menu is built first, then the two sort entries are appended with ids 0 and 1.
		final boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, OPT_SORT_ALPHA, Menu.NONE, R.string.traffic_menu_sort_alpha);
		menu.add(Menu.NONE, OPT_SORT_DISTANCE, Menu.NONE, R.string.traffic_menu_sort_distance);
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("SWITCH_MAP", "TrafficActivity onKeyDown");
			// Leaving with back forgets the row, so the next load reselects nothing.
			TrafficActivity.selectedIndex = -1;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case OPT_SORT_ALPHA:
				trafficSortMode = TrafficSortMode.ALPHA;
				break;
			case OPT_SORT_DISTANCE:
				trafficSortMode = TrafficSortMode.DISTANCE;
				break;
			case android.R.id.home:
				Log.i("SWITCH_MAP", "TrafficActivity onOptionsItemSelected");
				// CLEAR_TOP returns to a map activity already in the back stack and closes the
				// activities above it, instead of stacking a new one.
				startActivity(new Intent(TrafficActivity.this, MaptripApplication.getMapActivity())
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				break;
			default:
				break;
		}

		// Every item other than home, including ids the switch does not handle, starts a reload
		// with the current sort mode.
		if (item.getItemId() != android.R.id.home) {
			reloadList();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("Traffic");
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		Statistics.Instance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Aborting only sets the task's flag; the background work may still run, but onPostExecute
		// then leaves the views alone.
		if (searchTask != null) {
			searchTask.abort();
		}
		// Dismiss can throw if the window is already gone, and any exception here is ignored.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private void reloadList() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// A fresh dialog is made for each load, and the old one is dismissed first so only one
		// stays on screen.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		// Any running task is flagged before the new one starts, so a slower, older result cannot
		// overwrite the newer list.
		if (searchTask != null) {
			searchTask.abort();
		}
		searchTask = new SearchTask(trafficSortMode);
		searchTask.execute(new Void[0]);
	}


	/**
	 * Loads traffic events for one sort mode, fixed at construction; list and listOnRoute stay
	 * null if the task is aborted before they are built.
	 */
	private class SearchTask extends AsyncTask<Void, Void, Void> {
		private TrafficSortMode sortMode;
		private boolean abort = false;
		private List<Traffic> list;
		private List<Traffic> listOnRoute;

		public SearchTask(TrafficSortMode mode){
			sortMode = mode;
		}

		public void abort() {
			abort = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i("PoiListActivity", "SearchTask doInBackground");

			// abort is checked after each iterator fetch, so an aborted task stops at the next
			// check instead of building the lists.
			trafficIterator = Traffic.getEventsIterator(sortMode, false);
			if (!abort) {
				trafficIteratorOnRoute = Traffic.getEventsIterator(sortMode, true);

				if (!abort) {
					// While this stays false, every event from both iterators is kept.
					boolean filterOutSpeedEvents = false;

					listOnRoute = new ArrayList<Traffic>();
					// A null iterator gives an empty list, not a null one, which the size checks
					// in onPostExecute rely on.
					if (trafficIteratorOnRoute != null) {
						for (Traffic ev : trafficIteratorOnRoute) {
							if (filterOutSpeedEvents && TrafficHelper.isReducedSpeedEvent(ev)) {
								continue;
							}
							listOnRoute.add(ev);
						}
					}
					list = new ArrayList<Traffic>();
					if (trafficIterator != null) {
						for (Traffic ev : trafficIterator) {
							if (filterOutSpeedEvents && TrafficHelper.isReducedSpeedEvent(ev)) {
								continue;
							}
							list.add(ev);
						}
					}

					// events on the route are not listed a second time
					for (Traffic trfRoute : listOnRoute){
						// Each route event removes at most the first event in list with the same
						// traffic id. Example: route ids {3, 7} and all ids {1, 3, 5, 7} leave
						// list holding {1, 5}.
						Traffic itemToRemove = null;
						for (Traffic trf : list){
							if (trfRoute.getTrafficId() == trf.getTrafficId()){
								itemToRemove = trf;
								break;
							}
						}
						if (itemToRemove != null){
							list.remove(itemToRemove);
						}
					}

				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			Log.i("PoiListActivity", "SearchTask onPostExecute");
			// An aborted task does no UI work, not even dismissing the dialog, because the newer
			// load has already replaced that dialog.
			if (!abort) {
				try {
					// Only IllegalArgumentException is caught here, unlike the other dismiss
					// calls.
					progressDialog.dismiss();
				} catch (final IllegalArgumentException e) {
				}
				adapter.Clear();
				adapter.setNewList(listOnRoute, list);
				// When both lists are empty, an info dialog appears, and its OK button opens the
				// map activity.
				if (listOnRoute.size() == 0 && list.size() == 0) {
					final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(TrafficActivity.this);
					builder.setTitle(R.string.info);
					builder.setMessage(R.string.traffic_no_events);
					builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							try {
								dialog.dismiss();
							} catch (final Exception e) {
							}
							startActivity(new Intent(TrafficActivity.this, MaptripApplication.getMapActivity()));
						}
					});
					try {
						builder.show();
					} catch (final Exception e) {
					}
				}
				// Restores the row tapped earlier, which the static field keeps across instances.
				if (TrafficActivity.selectedIndex >= 0) {
					trafficList.setSelection(TrafficActivity.selectedIndex);
				}
			}

		}
	}

}
