/*
 * Lists the obstacles of the current route in a vertical RecyclerView. When a row is tapped, it
 * opens a non-interactive map inside that row, centred on the obstacle, and hides the map opened
 * before, so at most one map shows. Dependencies come from a per-fragment Dagger component built
 * in onCreate. A timer set up in onViewCreated rearms itself on every timeout to call reloadList
 * and is reset in onDestroyView.
 */
package de.velravik.maptrip.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.gui.iwLinearLayoutManager;
import de.velravik.maptrip.AppFragment;
import de.velravik.maptrip.R;
import de.velravik.maptrip.adapter.ObstacleDataItemAdapter;
import de.velravik.maptrip.apihelper.route.ObstacleData;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.apihelper.route.RouteDataManager;
import de.velravik.maptrip.enums.ActivityName;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.obstacle.injection.DaggerObstacleComponent;
import de.velravik.maptrip.obstacle.injection.ObstacleComponent;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.List;

import javax.inject.Inject;

public class ObstacleFragment extends AppFragment implements FragmentContainerCallback {
    /**
     * 60 * 1000 = 60000, the delay passed to the update timer each time it is armed.
     */
    private static final int             UPDATE_INTERVAL = 60 * 1000;
    @Inject
    protected RouteDataManager           mRouteDataManager;

    private ObstacleDataItemAdapter      adapter;
    private RecyclerView                 obstacleList;
    private TimeoutHandler               updateHandler;
    private IwMapView                    mapView;

    /**
     * Assigned by initializeInjector in onCreate, which then injects mRouteDataManager.
     */
    @Nullable private ObstacleComponent mComponent;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        initializeInjector();
        mComponent.inject(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.obstacle_view, container, false);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the self-rearming update timer along with the view, so it no longer fires.
        if (updateHandler != null)
            updateHandler.reset();
    }

    @Override
    public void onViewCreated(View view, Bundle instance) {
        super.onViewCreated(view, instance);
        setLogo(ActivityName.OBSTACLE);
        setTitle(getString(R.string.obstacle_title));
        obstacleList = (RecyclerView)findViewById(de.mapandroute.android.vnavi.R.id.list);
        RouteData routeData = mRouteDataManager.getRouteData();
        // With no route yet, the adapter gets a null list.
        List<ObstacleData> obstacleData = routeData != null ? routeData.obstacleData : null;
        adapter = new ObstacleDataItemAdapter(obstacleData, getApplicationContext());
        adapter.setWidgetMode(isWidgetMode(), getScaleVal());

        obstacleList.setAdapter(adapter);
        obstacleList.setLayoutManager(new iwLinearLayoutManager(getApplicationContext(),
                                        OrientationHelper.VERTICAL, false));
        adapter.setOnItemClickListener(new ObstacleDataItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored unless the item exists, has a coordinate and its row contains a
                // map view.
                final ObstacleData data = adapter.getItem(position);
                if (data == null) return;
                if (data.coordinate == null) return;
                final IwMapView m = (IwMapView) view.findViewById(de.mapandroute.android.vnavi.R.id.map);
                if (m == null) return;
                // Hides the map opened by the previous tap so only the newest row shows one.
                if (mapView != null)
                    mapView.setVisibility(View.GONE);

                mapView = m;
                // The row's map is made non-interactive and visible; its camera is set only once
                // the viewer reports ready.
                mapView.setTouchEnabled(false);
                m.setVisibility(View.VISIBLE);
                m.setOnMapviewerReadyListener(new IwOnMapviewerReadyListener() {
                    @Override
                    public void onMapviewerReady() {
                        Mapviewer mapviewer = m.getMapviewer();
                        mapviewer.showExtendedVehicleAttributes(true);
                        // Centres on the obstacle at a viewing distance of 1000, with extended
                        // vehicle attributes shown.
                        mapviewer.setCenterPoint(data.coordinate);
                        mapviewer.setViewingDistance(1000., false);
                    }
                });
                // Scrolls to the tapped row, which now has its map showing.
                obstacleList.scrollToPosition(position);
            }
        });

        updateHandler = new TimeoutHandler(new TimeoutHandlerListener() {
            @Override
            public void timeout() {
                reloadList();
                // Rearms after each reload, so the list is reloaded every interval until
                // onDestroyView resets the handler.
                updateHandler.start(UPDATE_INTERVAL);
            }
        });
        updateHandler.start(UPDATE_INTERVAL);
        // reloadList also runs once right away instead of waiting a full interval.
        reloadList();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Reports the menu as handled without adding any items.
        return true;
    }

    @Override
    public void onResume() {
       // Tracked under the name Traffic before the superclass resumes.
       Statistics.Instance().trackActivity("Traffic");
       super.onResume();
    }

    @Override
    public void onStop() {
        // Notifies the statistics tracker of the stop before the superclass stops.
        Statistics.Instance().onStop();
        super.onStop();
    }

    private void initializeInjector() {
        mComponent = DaggerObstacleComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
				.build();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Key presses are never consumed here.
        return false;
    }

    private void reloadList() {
    }
}
