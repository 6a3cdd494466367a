package de.velravik.maptrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Position;
import de.velravik.android.api.RouteComparison;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.Constants;
import de.velravik.util.Log;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;
import de.velravik.util.Util;
import de.mapandroute.android.vnavi.R;

import java.util.ArrayList;
import java.util.List;

public class TrafficRerouteFragment extends AppDialogFragment implements IwOnMapviewerReadyListener {
	private final int TIMEOUT_BEFORE_DEFAULT_ACTION = 60000;
	private final int colorNewRoute = 0xea8101ff;
	private final int colorNewRouteBorder = 0xea8101ff;
	private final int colorOldRoute = 0xcf00ffff; 
	private final int colorOldRouteBorder = 0xcf00ffff;

	private Activity mActivity = null;
	private IwMapView mapView;
	private TimeoutHandler delayBeforeDefaultActionTimeout = null;
	private List<Polygon> polygonList;
	private int nextPolygonCnt = 0;
	
	private RouteComparison updatedRoute = null;

	public TrafficRerouteFragment() {
	}

	public TrafficRerouteFragment(RouteComparison _updatedRoute) {
		updatedRoute = _updatedRoute;
	}

	@Override
	public int getDialogId() {
		return Constants.DIALOG_FRAGMENT_TRAFFIC_REROUTE;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created through the empty constructor there is no route to offer, so the dialog closes
		// at once.
		if(updatedRoute==null){
			dismiss();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoTitleBar);
		// Retaining the instance keeps updatedRoute across configuration changes.
		setRetainInstance(true);
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 Log.i("TrafficRerouteFragment", "onCreateView");
		 View v = inflater.inflate(R.layout.traffic_reroute_view, container, false);
	     return v;
	 }
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("TrafficRerouteFragment", "onDestroy");
		if(updatedRoute!=null){
			updatedRoute = null;
		}
	}
	
	@Override
    public void onDestroyView()
    {
		// With a retained instance, the dismiss listener is cleared so that destroying the view on
		// a configuration change does not dismiss the dialog.
		if ((getDialog() != null) && getRetainInstance())
			getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }
	
	@Override
	public void onMapviewerReady() {
		// The map callback may not run on the UI thread, and showUpdatedRoute touches views.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showUpdatedRoute();
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("TrafficRerouteFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		// Without the API nothing is wired up, so no buttons and no timeout work.
		if (ApiHelper.Instance()==null) {
			return;
		}

		mapView = (IwMapView) findViewById(R.id.map);
		mapView.setOnMapviewerReadyListener(this);
		delayBeforeDefaultActionTimeout = new TimeoutHandler(new TimeoutHandlerListener() {
			@Override
			public void timeout() {
				// The timeout counts as choosing the old route, but only if no choice has been
				// made yet.
				if(updatedRoute!=null){ // no button pressed till the timeout -> handle like decision to take old route
					exitDialog(false);
				}
			}
		});

		findViewById( R.id.button_route1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onButtonClicked(R.id.button_route1);
			}
		});

		findViewById( R.id.button_route2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onButtonClicked(R.id.button_route2);
			}
		});

		View btn = findViewById( R.id.button_next);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() 			{
				@Override
				public void onClick(View v) {
					// Each press of "next" restarts the full 60 s countdown.
					delayBeforeDefaultActionTimeout.start(TIMEOUT_BEFORE_DEFAULT_ACTION);

					// polygonList is filled only when dev options are on, so otherwise nothing
					// cycles. With 3 sections the presses show 0, 1, 2, 0, ...
					if(polygonList.size()>1) {
						// cycle through the differing route sections
						if(nextPolygonCnt >= polygonList.size()) {
							nextPolygonCnt = 0;
						}
						Polygon p = polygonList.get(nextPolygonCnt++);
						Rect rect = MapviewerHelper.getRectFromPointsIterable(p.getPoints());
						if (rect != null) {
							final Mapviewer mapviewer = mapView.getMapviewer();
							MapviewerHelper.centerMapToRegion(mapviewer, rect);
						}
					}
				}

			});
		}

		if(updatedRoute!=null){
			int oldRouteTime = updatedRoute.getDrivingTimeOfOldRoute();
			if (AppSettingsManager.Instance().isDevTestFakeJam()) {
				// Dev fake jam: the old time shown is the new time plus 321, so with a new time of
				// 600 the old route shows 921 and always looks slower.
				oldRouteTime = updatedRoute.getDrivingTimeOfUpdatedRoute() + 321;
			}
			setText(R.id.route_length, Util.formatLength(updatedRoute.getLengthOfOldRoute()));
			setText(R.id.route_time, Util.formatTime(oldRouteTime));
			setText(R.id.route_new_length, Util.formatLength(updatedRoute.getLengthOfUpdatedRoute()));
			setText(R.id.route_new_time, Util.formatTime(updatedRoute.getDrivingTimeOfUpdatedRoute()));
		}

		if (getDialog() != null) {
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					// Back acts on the non-down event, so one press exits once and keeps the old
					// route.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getAction() != KeyEvent.ACTION_DOWN)) {
						exitDialog(false);
						handled = true;
					}
					return handled;
				}
			});
		}
	}

	public void setRouteComparison (final RouteComparison _updatedRoute) {
		Log.i("TrafficRerouteFragment", "setRouteComparison");
		if(updatedRoute!=null){
			// The previous comparison is hidden before it is replaced and redrawn.
			mapView.getMapviewer().showRouteComparison(updatedRoute, false, 0, 0, 0, 0);
		}
		updatedRoute = _updatedRoute;
		showUpdatedRoute();
	}
	
	public void showUpdatedRoute() {
		Log.i("TrafficRerouteFragment", "showUpdatedRoute");
		// With no view or no route there is nothing to show, so the dialog closes as if the old
		// route were kept.
		if(getView()==null){
			exitDialog(false);
		}else if(updatedRoute==null){
			exitDialog(false);
		}else {Log.i("TrafficRerouteFragment", "showUpdatedRoute has updatedRoute");
		
			Statistics.Instance().trackActivity("TrafficReroute");
	
			polygonList = new ArrayList<Polygon>();
			
			if (AppSettingsManager.Instance().isDevOptionsEnabled()) {
				for(Polygon p : updatedRoute.getDifferences()) {
					polygonList.add(p);
				}
				
				View btn = findViewById( R.id.button_next );
				if (btn != null) {
					// "next" is shown only when there is more than one differing section to step
					// through.
					btn.setVisibility( (polygonList.size() <= 1) ? View.GONE : View.VISIBLE);
				}
			}
			
			if(delayBeforeDefaultActionTimeout!=null){
				delayBeforeDefaultActionTimeout.start(TIMEOUT_BEFORE_DEFAULT_ACTION);
			}
			
			Log.i("SWITCH_MAP", "TrafficReroutFragment showUpdatedRoute");
			double extraEncRangeInPercent = 0d;
			Rect rectExtent = MapviewerHelper.getExtentOfPolygonIterable(updatedRoute.getDifferences(), extraEncRangeInPercent);
			final Mapviewer mapviewer = mapView.getMapviewer();
			if (mapviewer != null) {
				double enlargementRatio = 0.5;
				// The map is centred on the extent of the differing sections, enlarged by a ratio
				// of 0.5.
				Position pos = MapviewerHelper.centerMapToRegion(mapviewer, MapviewerHelper.enlargeExtent(rectExtent, enlargementRatio));
				if (AppSettingsManager.Instance().isDevOptionsEnabled()) {
					MapviewerHelper.showExtendsAndCenterOfPolygons(mapviewer, updatedRoute.getDifferences(), pos);
		}
		
				mapviewer.showRouteComparison(updatedRoute, true, colorOldRouteBorder, colorOldRoute, colorNewRouteBorder, colorNewRoute);
			}
		}	
	}
	
	protected void onButtonClicked(int button_id) {
		Log.i("TrafficRerouteFragment", "onButtonClicked");
		// button_route1 takes the new route and button_route2 keeps the old one.
		if (button_id == R.id.button_route2) {
			Statistics.Instance().trackActivity("TrafficReroute Old");
			Log.i("TrafficRerouteFragment", "TrafficReroute Old");
			exitDialog(false);
		} else if (button_id == R.id.button_route1) {
			Statistics.Instance().trackActivity("TrafficReroute New");
			Log.i("TrafficRerouteFragment", "TrafficReroute New");
			exitDialog(true);
		}
	}
	
	/**
	 * Ends the dialog exactly once. Stopping and dropping the timeout keeps it from firing later,
	 * and clearing updatedRoute makes later calls (timeout, back key, a second button) skip the
	 * route handling. Errors from dismiss() are only printed, so exiting never throws.
	 */
	private void exitDialog(boolean useUpdatedRoute) {
		Log.d("TrafficRerouteFragment", "exitDialog");
		Log.i("TrafficRerouteFragment", "exitDialog");
		if (delayBeforeDefaultActionTimeout != null) {
			delayBeforeDefaultActionTimeout.reset();
			delayBeforeDefaultActionTimeout = null;
		}
		if(updatedRoute!=null){
			if (useUpdatedRoute) {
				updatedRoute.useUpdatedRoute();
			}
			updatedRoute = null;
			// The controller is notified whether the new or the old route is kept.
			NavigationController.Instance().notifyRouteUpdateNewRoute();
		}
		try{
			dismiss();
		}catch(Exception exc){
			exc.printStackTrace();
		}
	}
	
	private void setText( int id, String text)
	{
		TextView t = (TextView)findViewById(id);
		if (t != null) {
			t.setText(text);
		}
	}
}
