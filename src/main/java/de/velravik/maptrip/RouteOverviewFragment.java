/*
 * Shows the current route on an embedded map view and keeps that overview refreshed while guidance
 * runs. Navigation and follow-me callbacks, resume and visibility changes restart a
 * TimeoutHandler. Its timeout queues showCurrentRouteOverview on ApiHelper and then rearms itself,
 * so redraws repeat until onPause, hiding or onDestroy stops it. The overview length comes from an
 * integer resource array indexed by zoomIndex, which starts at the stored setting and moves
 * through the length dialog or widget events 301 and 302. Dependencies come from a component built
 * in onCreate, so injection finishes before onViewCreated uses the controllers and settings.
 */
package de.velravik.maptrip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.BaseTask;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapviewerConfig;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.enums.ApiError;
import de.velravik.android.api.enums.FmrActionType;
import de.velravik.android.api.enums.FollowMeState;
import de.velravik.external.eventbus.WidgetMessageEvent;
import de.velravik.gui.IconContextMenu;
import de.velravik.maptrip.apihelper.FollowMeController;
import de.velravik.maptrip.apihelper.FollowMeStateListener;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationData;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.companion.injection.DaggerCompanionComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class RouteOverviewFragment extends AppFragment
        implements IwOnMapviewerReadyListener, NavigationStateListener, FollowMeStateListener {
    /**
     * Delay given to the refresh timer when a touch on the map ends, so the next automatic redraw
     * is pushed back and does not undo the user's pan or zoom at once.
     */
    private static final int ROUTEOVERVIEWUPDATE_INTERVAL = 30000;

    @Inject
    protected NavigationController mNavigationController;
    @Inject
    protected FollowMeController mFollowMeController;
    @Inject
    protected RouteGuidanceManager mRouteGuidanceManager;
    @Inject
    protected AppSettingsManager mAppSettingsManager;

    /**
     * Remaining distance from the last destinationInfoReceived, and -1 until the first call. While
     * it is -1, every positive length exceeds it, so event 302 steps back again after its
     * increment.
     */
    private double currentDestinationDistance = -1;
    private TimeoutHandler updateRouteOverviewHandler;
    private TimeoutHandler guiElementHandler = null;
    /**
     * Index into route_overview_length_array_values. onViewCreated clamps it to the array, the
     * widget handler clamps each step, and the dialog sets it to the chosen item position.
     */
    private int zoomIndex = 0;
    private int[] route_overview_length_array_values;
    @Nullable
    @BindView(de.mapandroute.android.vnavi.R.id.map_view)
    IwMapView mapView;

    @Nullable
    private CompanionComponent mComponent;
    private Unbinder unbinder = null;

    @Override
    public void OnFollowMeContinued() {
        // Unlike the other follow-me callbacks, this one checks visibility and restarts the timer
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFragmentVisible()) {
                    // start(1) restarts the timer with a delay of 1, the shortest used here, so
                    // the overview is redrawn soon after the state change.
                    updateRouteOverviewHandler.start(1);
                }
            }
        });
    }

    @Override
    public void OnFollowMeNewState(FollowMeState followMeState) {
    }

    @Override
    public void OnFollowMePaused() {
        if (isFragmentVisible()) {
            updateRouteOverviewHandler.start(1);
        }
    }

    @Override
    public void OnFollowMeStarted() {
        if (isFragmentVisible()) {
            updateRouteOverviewHandler.start(1);
        }
    }

    @Override
    public void OnFollowMeStopped() {
        if (isFragmentVisible()) {
            updateRouteOverviewHandler.start(1);
        }
    }

    @Override
    public void OnFollowMeTerminated() {
        if (isFragmentVisible()) {
            updateRouteOverviewHandler.start(1);
        }
    }

    @Override
    public void OnStartFollowMeError(ApiError apiError) {
    }

    @Override
    public void destinationInfoReceived(double eta, double distance, double duration) {
        // Only the distance is kept; it limits how far event 302 may lengthen the overview.
        currentDestinationDistance = distance;
    }

    @Override
    public void followMeAction(FmrActionType fmrActionType, String s) {
    }

    @Override
    public void followMeEvent(int i, String s) {
    }

    @Override
    public void followMeRouteProgress(double v) {
    }

    public IwMapView getMapView() {
        // Looks the view up again instead of using the bound mapView field, and the callers below
        // treat a null result as no map.
        return (IwMapView) findViewById(de.mapandroute.android.vnavi.R.id.map_view);
    }

    public Mapviewer getMapviewer() {
        IwMapView mapView = getMapView();
        return (mapView == null) ? null : mapView.getMapviewer();
    }

    public IwMapviewerConfig getMapviewerConfig() {
        IwMapView mapView = getMapView();
        return (mapView == null) ? null : mapView.getMapviewerConfig();
    }

    @Override
    public void navigationStarted() {
        if (isFragmentVisible()) {
            updateRouteOverviewHandler.start(1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("onCreate " + savedInstanceState);

        // Only logs the condition; execution continues without any recovery.
        if (mAppSettingsManager == null) {
            Timber.e("restart Activity");
        }
    }

    @OnClick(R.id.btn_overview)
    public void onBtnOverviewClick(View v) {
        showRouteOverviewLengthDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds mComponent first, because inject on the next line dereferences it.
        initializeInjector();

        mComponent.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The timer is created along with the view, so resume and visibility callbacks find it
        // present.
        initHandler();

        View rootView = inflater.inflate(R.layout.route_overview_view, container, false);
        // Bind Views
        unbinder = ButterKnife.bind(this, rootView);

        // mapView is nullable by annotation but is dereferenced here, so the inflated layout has
        // to contain map_view.
        mapView.setManualRenderingControl(true);
        mapView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                onMapTouchEvent(event);
                // Returning false leaves the event unconsumed, so the map still handles it and the
                // listener only delays the next refresh.
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets and drops both timers, so no pending timeout triggers a redraw after destruction.
        if (updateRouteOverviewHandler != null) {
            updateRouteOverviewHandler.reset();
            updateRouteOverviewHandler = null;
        }

        if (guiElementHandler != null) {
            guiElementHandler.reset();
            guiElementHandler = null;
        }

        // Undoes the registrations made in onViewCreated.
        mNavigationController.removeListener(this);
        mFollowMeController.removeListener(this);
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView before the view is torn down.
        unbinder.unbind();
        super.onDestroyView();
    }

    public void onMapTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Recreates the timer if onDestroy has already cleared it.
        if (updateRouteOverviewHandler == null) {
            initHandler();
        }
        // Only the end of a touch rearms the timer, and it uses the long interval.
        if (action == MotionEvent.ACTION_UP) {
            if (updateRouteOverviewHandler != null) {
                updateRouteOverviewHandler.start(ROUTEOVERVIEWUPDATE_INTERVAL);
            }
        }
    }

    @Override
    public void onMapviewerReady() {
        // Runs once the map viewer exists, so the car icon, the traffic POI setting and the first
        // overview can be applied to it.
        MapviewerHelper.updateCarIcon(getMapviewer(), mRouteGuidanceManager, getApplicationContext(), getScaleVal());
        MapviewerHelper.showTrafficPois(getMapviewer(), mAppSettingsManager.isCompanionTrafficTrafficPOIsEnabled());

        showCurrentRouteOverview();
    }

    @Override
    public void onNavigationStopped() {
        if (isFragmentVisible()) {
            updateRouteOverviewHandler.start(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (updateRouteOverviewHandler != null) {
            // Stops the timer without discarding it, so onResume or becoming visible can start it
            // again.
            updateRouteOverviewHandler.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentVisible()) {
            updateRouteOverviewHandler.start(1);
        }

        // Traffic POI visibility is reapplied on every resume, so a setting changed elsewhere
        // takes effect.
        MapviewerHelper.showTrafficPois(getMapviewer(), mAppSettingsManager.isCompanionTrafficTrafficPOIsEnabled());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // getMapView must be non-null here; this listener is what later triggers onMapviewerReady.
        getMapView().setOnMapviewerReadyListener(this);

        mNavigationController.addListener(this);
        mFollowMeController.addListener(this);

        // Loaded after the view exists, because zoomIndex and getCurrentRouteOverviewLength index
        // into it. A stored index of 7 with a 5-entry array gives a starting index of 4.
        route_overview_length_array_values = this.getResources().getIntArray(R.array.route_overview_widget_length_array_values);
        // Starts at the stored overview length, at most the last entry of the length array.
        zoomIndex = Math.min(mAppSettingsManager.getRouteOverviewMaxLengthIndex(), route_overview_length_array_values.length - 1);
    }

    @Subscribe
    public void onWidgetMessageEvent(WidgetMessageEvent event) {
        // Ignores events whose value is not this fragment's hashCode, so a message reaches only
        // the instance it names.
        if (event.getValue() != this.hashCode()) {
            return;
        }

        // 301 steps to a shorter overview length, 302 to a longer one
        switch (event.getEvent()) {
            case 301:
                zoomIndex--;
                // Clamps at the shortest length: index 0 minus one goes back to 0.
                if (zoomIndex < 0) {
                    zoomIndex = 0;
                }
                break;
            case 302:
                zoomIndex++;
                // Clamps so the index never passes the last entry.
                if (zoomIndex >= route_overview_length_array_values.length) {
                    zoomIndex = route_overview_length_array_values.length - 1;
                }

                // Reads the entry just below the new index and steps back one if that length is
                // positive and longer than the remaining distance. For lengths 5000, 10000 and
                // 20000, index 0 becomes 1 and entry 0 is 5000; with 3000 left, the index returns
                // to 0.
                int routeOverviewLength = route_overview_length_array_values[zoomIndex - 1];
                if ((routeOverviewLength > currentDestinationDistance) && (routeOverviewLength > 0)) {
                    zoomIndex--;
                }
                break;
            default:
                break;
        }
        // Redraws after every event addressed to this fragment, including unknown codes.
        showCurrentRouteOverview();
    }

    @Override
    public void referenceRouteStarted(ApiError error) {
        // Only a reference route that started without an error triggers a refresh.
        if (error == ApiError.OK) {
            if (isFragmentVisible()) {
                updateRouteOverviewHandler.start(1);
            }
        }
    }

    @Override
    public void reroutingFinished(BaseTask baseTask) {
        if (isFragmentVisible()) {
            updateRouteOverviewHandler.start(1);
        }
    }

    @Override
    public void routeUpdateNewRoute() {
        if (isFragmentVisible()) {
            updateRouteOverviewHandler.start(1);
        }
    }

    @Override
    public void setFragmentVisible(boolean visible) {
        super.setFragmentVisible(visible);

        // Rendering and the timer follow visibility, so a hidden fragment neither draws nor
        // refreshes.
        if (visible) {
            if (getMapView() != null) {
                getMapView().resumeRendering();
            }

            if (updateRouteOverviewHandler != null) {
                updateRouteOverviewHandler.start(1);
            }
        } else {
            if (getMapView() != null) {
                getMapView().pauseRendering();
            }
            if (updateRouteOverviewHandler != null) {
                updateRouteOverviewHandler.stop();
            }
        }
    }

    public void showRouteOverviewLengthDialog() {
        // Checks the thread, since a menu is built and shown here.
        de.velravik.config.BuildConfig.checkUIThread();
        IconContextMenu iconContextMenu = new IconContextMenu(getActivity(), R.layout.cm_radio_list_item_view, 20);
        int lengthIndex = mAppSettingsManager.getRouteOverviewMaxLengthIndex();

        String[] array_values = getResources().getStringArray(R.array.route_overview_length_array);
        for (int i = 0; i < array_values.length; i++) {
            // Each item's menu id is its position in the string array, and the stored index is
            // marked selected.
            iconContextMenu.addItem(array_values[i], -1, i, lengthIndex == i);
        }

        iconContextMenu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onClick(int menuId) {
                // Stores the choice and reuses the same position as zoomIndex into the integer
                // array, so both arrays are read with one index.
                mAppSettingsManager.setRouteOverviewMaxLengthIndex(menuId);
                zoomIndex = menuId;
                // The choice is saved even when the fragment is not visible; only the redraw is
                // skipped.
                if (!RouteOverviewFragment.this.isVisible()) {
                    return;
                }

                showCurrentRouteOverview();
            }
        });

        iconContextMenu.createMenu(getString(R.string.settings_route_overview_length)).show();
    }

    private int getCurrentRouteOverviewLength() {
        // Has no bounds check and relies on every writer of zoomIndex keeping it in range.
        return route_overview_length_array_values[zoomIndex];
    }

    private void initHandler() {
        updateRouteOverviewHandler = new TimeoutHandler(new TimeoutHandlerListener() {
            // Each timeout queues the redraw on ApiHelper instead of running it here, then rearms
            // the timer, which makes the refresh periodic.
            public void timeout() {
                ApiHelper.Instance().queueApiCall(new Runnable() {
                    @Override
                    public void run() {
                        showCurrentRouteOverview();
                    }
                });

                // Refreshes twice as often near the destination: 8000 left gives 15000, while
                // 12000 left gives 30000.
                int routeOverviewTimeOut = (NavigationData.getDistanceToDestination() < 10000.0) ? 15000 : 30000;
                updateRouteOverviewHandler.start(routeOverviewTimeOut);
            }
        });
    }

    /**
     * Uses getActivity, and onCreate calls this before injecting.
     */
    private void initializeInjector() {
        mComponent = DaggerCompanionComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    private void showCurrentRouteOverview() {
        IwMapviewerConfig mapviewerConfig = getMapviewerConfig();
        // With route guidance active, the button is shown, location tracking is turned off and the
        // route is drawn. Otherwise the button is hidden, tracking is turned back on and the map
        // returns to a fixed viewing distance.
        if (mRouteGuidanceManager.isRouteGuidanceActive()) {
            // This method also runs from the ApiHelper queue, so the view change is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibilityById(R.id.btn_overview, View.VISIBLE);
                }
            });

            if (mapviewerConfig != null) {
                mapviewerConfig.setIsLocationTrackingEnabled(false);
                getMapView().setMapviewerConfig(mapviewerConfig);
            }

            // A follow-me route takes precedence over a navigation route.
            if (mFollowMeController.isRouteGuidanceActive()) {
                mFollowMeController.showOnMapFollowMeRoute(getMapviewer());
            } else {
                Navigation navigation = mNavigationController.getNavigation();
                // Draws only when a navigation exists and the API is initialised, using the
                // current overview length.
                if (navigation != null && ApiHelper.Instance().isApiInitialized()) {
                    MapviewerHelper.showRouteOverview(getMapviewer(), navigation, getCurrentRouteOverviewLength());
                }
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibilityById(R.id.btn_overview, View.GONE);
                }
            });

            if (mapviewerConfig != null) {
                mapviewerConfig.setIsLocationTrackingEnabled(true);
                getMapView().setMapviewerConfig(mapviewerConfig);
            }

            if (ApiHelper.Instance().isApiInitialized() && getMapviewer() != null) {
                // The viewing distance comes from an integer resource.
                int viewingDistance = getResources().getInteger(R.integer.comp_traffic_viewing_distance);
                getMapviewer().setViewingDistance(viewingDistance, false);
            }
        }
    }
}
