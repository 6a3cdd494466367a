/*
 * Shows traffic events found as POIs in six traffic categories, either along the active route or
 * around the current GPS position, and a small map for the tapped row. reloadList shows a progress
 * dialog, registers this activity as task listener and starts the search. taskFinished receives
 * the result, moves to the UI thread, fills the adapter and dismisses the dialog. The tapped row
 * index is kept in a static field and cleared by the back key. onStart turns off touch on the last
 * shown map; onStop turns it back on and queues hiding that map's traffic layer through ApiHelper.
 */
package de.velravik.maptrip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.PoiCategory;
import de.velravik.android.api.PoiSearch;
import de.velravik.android.api.Position;
import de.velravik.android.api.Task;
import de.velravik.android.api.TaskListener;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.TrafficLayer;
import de.velravik.gui.AlertDialogBuilderFactory;
import de.velravik.maptrip.adapter.TrafficPoiItemAdapter;
import de.velravik.maptrip.apihelper.IteratorHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.PoiCategoryHelper;
import de.velravik.maptrip.apihelper.PoiSearchMultipleTaskListener;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.enums.AppVersion;
import de.velravik.maptrip.enums.PoiType;
import de.velravik.util.Log;
import de.velravik.util.Statistics;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrafficPoiActivity extends AppActivity implements TaskListener {

	private RecyclerView trafficList;
	private IwMapView mapView;
	private TrafficPoiItemAdapter adapter;

	private static int selectedIndex = -1;
	private ProgressDialog progressDialog = null;
	/**
	 * Compared in taskFinished against the finished task, so results of other tasks reported to
	 * this listener are ignored.
	 */
	private Task<Iterable<Waypoint>> searchPoisTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the ApiHelper singleton is checked; without it, control goes to the start activity
		// and this one finishes.
		if(ApiHelper.Instance() == null){
			Intent newIntent = new Intent(this, MaptripApplication.getStartActivity());
			startActivity(newIntent);
			finish();
		}else{
			setContentView(R.layout.traffic_poi_view);
			setLogo(ActivityName.TRAFFIC);
			setTitle(R.string.traffic_title);
			
			trafficList = (RecyclerView) findViewById(R.id.traffic_items);
			// The position is passed only while no route guidance is active, which matches
			// reloadList searching around the current position in that case.
			Position curPos = null;
			if(!NavigationController.Instance().isRouteGuidanceActive())
			{
				curPos = PositionHelper.getCurrentGpsPositionWgsProj();
			}
			adapter = new TrafficPoiItemAdapter(null, null, curPos, this);
			if (MaptripApplication.getAppVersion() == AppVersion.VNAVI){
				adapter.setBackgroundId(4);
			}
			trafficList.setAdapter(adapter);
			trafficList.setLayoutManager(new LinearLayoutManager(this));

			adapter.setOnItemClickListener(new TrafficPoiItemAdapter.OnItemClickListener() {
				
				@Override
				public void onItemClick(View view, final int pos) {
					// A null waypoint ends the click with nothing changed.
					final Waypoint ev = adapter.getWaypointItem(pos);
					if (ev != null) {
						TrafficPoiActivity.selectedIndex = pos;
						final IwMapView newMapView = (IwMapView) view.findViewById(R.id.map);
						if (newMapView != null) {
							if (mapView != null) {
								mapView.setVisibility(View.GONE);
							}
							mapView = newMapView;
							mapView.setVisibility(View.VISIBLE);

							// The waypoint's position is shown only once the map viewer reports
							// ready.
							newMapView.setOnMapviewerReadyListener(new IwOnMapviewerReadyListener() {

								@Override
								public void onMapviewerReady() {
									MapviewerHelper.showPosInMap(newMapView.getMapviewer(), ev.getPosition());
								}
							});

							// Scrolls so the tapped row, now holding the visible map, is in view.
							trafficList.scrollToPosition(pos);
							Log.i("SWITCH_MAP", "TrafficActivity onItemClick");
						}
					}
				}
			});

			reloadList();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("SWITCH_MAP", "TrafficActivity onKeyDown");
			// Back resets the stored row to -1, meaning none.
			TrafficPoiActivity.selectedIndex = -1;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Log.i("SWITCH_MAP", "TrafficActivity onOptionsItemSelected");
				startActivity(new Intent(TrafficPoiActivity.this, MaptripApplication.getMapActivity())
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		Statistics.Instance().trackActivity("Traffic");
		super.onResume();
	}

	@Override
	public void taskFinished(BaseTask task) {
		// Adapter and dialog changes are posted through runOnUiThread, so they run on the UI
		// thread whichever thread reports the finished task.
		if (task.equals(searchPoisTask)) {
			final Iterable<Waypoint> it = searchPoisTask.getResult();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.setNewList(IteratorHelper.getList(it));
					if (progressDialog != null) {
						try {
							progressDialog.dismiss();
						} catch (final Exception e) {}
						// Nulling the field lets reloadList and later finishes skip a dialog that
						// is already dismissed.
						progressDialog = null;
					}
				}
			});
		}
	}

	@Override
	public void taskProgress(BaseTask task) {
	}

	@Override
	protected void onStart() {
		// mapView is set only after a row tap, so on a first start there is nothing to change.
		if (mapView != null) {
			mapView.setTouchEnabled(false);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		Statistics.Instance().onStop();
		// Touch is turned back on and the traffic layer hidden on the last shown map; the hide
		// call is queued through ApiHelper, not made here.
		if (mapView != null) {
			mapView.setTouchEnabled(true);
			ApiHelper.Instance().queueApiCall(new Runnable() {
				
				@Override
				public void run() {
					mapView.getMapviewer().showTrafficInfo(TrafficLayer.NONE);
					
				}
			});
		}
		super.onStop();
	}

	private void reloadList() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		// Registered before the search task is created, so that task's completion can reach
		// taskFinished.
		PoiSearchMultipleTaskListener.registerTaskListener(this);

		List<PoiCategory> searchList = new ArrayList<PoiCategory>();
		searchList.add(PoiCategoryHelper.getPoiCategory( PoiType.TRAFFIC_CLOSED));
		searchList.add(PoiCategoryHelper.getPoiCategory( PoiType.TRAFFIC_OTHER));
		searchList.add(PoiCategoryHelper.getPoiCategory( PoiType.TRAFFIC_DANGEROUS));
		searchList.add(PoiCategoryHelper.getPoiCategory( PoiType.TRAFFIC_JAM));
		searchList.add(PoiCategoryHelper.getPoiCategory( PoiType.TRAFFIC_ROADWORK));
		searchList.add(PoiCategoryHelper.getPoiCategory( PoiType.TRAFFIC_ACCIDENT));
		// Categories that PoiCategoryHelper returns as null are dropped, so the search receives
		// only the ones it found.
		searchList.removeAll(Collections.singleton(null));

		// With guidance active the search runs along the route; otherwise it runs around the
		// current position in the internal projection, while the adapter was given a WGS position.
		if(NavigationController.Instance().isRouteGuidanceActive())
		{
			searchPoisTask =  PoiSearch.searchPoisAlongRoute(50, searchList, "", (double) (1000*1000));
		}else
		{						
			searchPoisTask = PoiSearch.searchPoisAroundPoint(
					PositionHelper.getCurrentGpsPositionInternalProj(), 
					50*1000,
					searchList, "");
		}
	}

	/**
	 * Builds an info dialog saying there are no events; its OK button dismisses it and opens the
	 * map activity, and any exception from dismiss or show is ignored.
	 */
	private void showD(){
		final AlertDialog.Builder builder = AlertDialogBuilderFactory.createAlertDialog(TrafficPoiActivity.this);
		builder.setTitle(R.string.info);
		builder.setMessage(R.string.traffic_no_events);
		builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				try {
					dialog.dismiss();
				} catch (final Exception e) {
				}
				startActivity(new Intent(TrafficPoiActivity.this, MaptripApplication.getMapActivity()));
			}
		});
		try {
			builder.show();
		} catch (final Exception e) {
		}
	}

}
