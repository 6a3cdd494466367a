/*
 * Shows a dialog with a map, asks the navigation controller for an evacuation route once the map
 * viewer is ready, and draws the result when it arrives through the routeCalculationResult
 * listener callback. The route, its catchment polygon and a destination marker are drawn. After
 * showUpdatedRoute a one-minute timeout starts routing by itself unless the user acts first. The
 * route button also starts routing, while the exit buttons and the back key stop guidance and
 * dismiss. Everything drawn is tracked in navList and mDestinationLabelWpt, so onDestroyView can
 * hide it and unregister the listener. Injection in onCreate must happen before onCreateView uses
 * the controller.
 */
package de.velravik.maptrip;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwOnMapviewerReadyListener;
import de.velravik.android.api.Mapviewer;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.ApiError;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationHelper;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.RouteGuidanceManager;
import de.velravik.maptrip.apihelper.WaypointHelper;
import de.velravik.maptrip.enums.IconAlignmentEnum;
import de.velravik.maptrip.evacuate.injection.DaggerEvacuateComponent;
import de.velravik.maptrip.evacuate.injection.EvacuateComponent;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;
import de.velravik.util.Constants;
import de.velravik.util.Statistics;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class EvacuateRouteFragment extends AppDialogFragment
        implements NavigationStateListener,
                   IwOnMapviewerReadyListener {
    //region Members
    private static final int TIMEOUT_BEFORE_DEFAULT_ACTION = 60 * 1000;

    private Activity mActivity;
    /**
     * Created in onViewCreated, started in showUpdatedRoute, and reset when the view is destroyed;
     * exitDialog also sets it to null, so the later null checks skip it.
     */
    private TimeoutHandler delayBeforeDefaultActionTimeout = null;

    private IwMapView mapView;
    /**
     * Each navigation whose route and catchment polygon were drawn; onDestroyView hides every
     * entry and empties the list, and onCreateView replaces it for each new view.
     */
    private ArrayList<Navigation> navList;
    /**
     * Marker placed at the route's last waypoint; it is non-null only while it is shown on the
     * map.
     */
    private Waypoint mDestinationLabelWpt = null;
    private EvacuateComponent mComponent;

    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected NavigationController mNavigationController;
    @Inject
    protected RouteGuidanceManager mRouteGuidanceManager;
    @Inject
    protected SystemManager mSystemManager;
    //endregion Members

    //region Super
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The component has to be built before inject, which fills the four @Inject fields that
        // the later lifecycle callbacks rely on.
        initializeInjector();
        mComponent.inject(this);

        setStyle(STYLE_NO_TITLE,
                R.style.AppTheme_NoTitleBar);
        // The fragment instance is kept across configuration changes, which is why onDestroyView
        // detaches the dialog's dismiss listener.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Timber.d("onCreateView");
        // Registers for routeCalculationResult; onDestroyView removes the registration again.
        mNavigationController.addListener (this);
        navList = new ArrayList<Navigation>();

        return inflater.inflate(R.layout.evacuate_route_view, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, the dialog's dismiss callback is cleared before the view goes
        // away, so a later dismissal does not call back into this fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        mNavigationController.removeListener (this);
        // Stops a pending default action so it cannot start routing after the view is gone.
        if (delayBeforeDefaultActionTimeout != null) {
            delayBeforeDefaultActionTimeout.reset();
        }
        Mapviewer mapviewer = getMapviewer();

        if (mDestinationLabelWpt != null) {
            if (mapviewer != null) {
                mapviewer.showWaypoint(mDestinationLabelWpt, false);
            }
            mDestinationLabelWpt = null;
        }

        // Hides the polygon and route of each drawn navigation; colours are passed as 0 because
        // nothing is shown.
        for (final Navigation nav : navList) {
            if (mapviewer != null) {
                getMapviewer ().showCatchmentPolygon (nav, false, 0, 0);
                getMapviewer ().showRoute (nav, false, 0, 0);
            }
        }
        navList.clear();
        super.onDestroyView();
    }

    @Override
    public void onMapviewerReady() {
        // The setting is in minutes and is converted to seconds, e.g. 5 minutes gives 300; the
        // result comes back later through routeCalculationResult.
        mNavigationController.calcEvacuateRoute(mAppSettingsManager.getEvacuationDurationMins() * 60);
        // Runs right after the request, so the default-action timeout counts from here and not
        // from when the route is drawn.
        showUpdatedRoute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        mapView = (IwMapView) findViewById(de.mapandroute.android.vnavi.R.id.map);
        // onMapviewerReady fires once the viewer exists, and that is what starts the route
        // calculation.
        mapView.setOnMapviewerReadyListener (this);

        // The activity's evacuation dialog is closed once this one is shown.
        if ((mActivity != null) && (mActivity instanceof CompanionActivity)) {
            CompanionActivity companionActivity = (CompanionActivity) mActivity;
            companionActivity.closeEvacuationDialog();
        }

        // Any running guidance is stopped before the evacuation route is offered.
        mNavigationController.stopRouteGuidance();

        // When the timeout fires without user input, routing starts just as if the route button
        // had been pressed.
        delayBeforeDefaultActionTimeout = new TimeoutHandler(new TimeoutHandlerListener() {
            @Override
            public void timeout () {
                startEvacuateRouting (mAppSettingsManager.getEvacuationDurationMins() * 60);
            }
        });

        View button1 = findViewById(de.mapandroute.android.vnavi.R.id.button_route1);
        if (button1 != null) {
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startEvacuateRouting(mAppSettingsManager.getEvacuationDurationMins() * 60);
                }
            });
        }

        View button2 = findViewById(R.id.button_exit);
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mNavigationController.stopRouteGuidance();
                    exitDialog();
                }
            });
        }
        View button3 = findViewById(R.id.button_exit_full);
        if (button3 != null) {
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mNavigationController.stopRouteGuidance();
                    exitDialog();
                }
            });
        }

        // Without a dialog there is nothing to attach the back-key listener to.
        if (getDialog() == null) {
            return;
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode,
                                 KeyEvent event) {
                // Back dismisses only on events other than ACTION_DOWN, so the dialog closes when
                // the key is released; the press itself returns false and is not consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        exitDialog();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getDialogId() {
        return Constants.DIALOG_FRAGMENT_EVACUATION;
    }

    @Override
    public void routeCalculationResult(boolean multipleRoutes,
                                       ApiError routeError,
                                       List<ApiError> packageErrors) {
        // Only a successful calculation draws anything; on an error the dialog stays unchanged.
        if (NavigationHelper.isRouteOK(routeError)) {
            Navigation nav = mNavigationController.getNavigation();
            Itinerary iti = nav.getItinerary ();
            Waypoint lastWpt = null;
            // Walks all waypoints only to keep the last one, which is used as the destination
            // position.
            for (Waypoint wpt : iti.getWaypointIterator ()) {
                lastWpt = wpt;
            }

            mDestinationLabelWpt = new Waypoint();
            mDestinationLabelWpt.setPosition(lastWpt.getPosition());

            mSystemManager.getDisplayDensityFactor();
            WaypointHelper.setPoiIconAlignment(mDestinationLabelWpt,
                    IconAlignmentEnum.BOTTOM_CENTER);
            mDestinationLabelWpt.setUserAttribute("iconAlignment", "BottomCenter");

            // Clamped to 2..10 to pick a destination icon, e.g. 15 minutes gives
            // "ic_poi_evac_10.png" and 1 minute gives "ic_poi_evac_2.png".
            int mins = mAppSettingsManager.getEvacuationDurationMins();
            if (mins < 2) mins = 2;
            if (mins > 10) mins = 10;
            String evacDestIcon = "ic_poi_evac_" + Integer.toString(mins) + ".png";
            mDestinationLabelWpt.setPoiIcon(evacDestIcon);
            getMapviewer().showWaypoint (mDestinationLabelWpt, true);

            getMapviewer().showCatchmentPolygon(nav,
                    true, 0x4ecdc466, 0x21a29966);
            getMapviewer().showRoute(nav, true, 0xeb5636ff, 0xeb5636ff);
            MapviewerHelper.showRouteOverview (getMapviewer(), nav);
            // Recorded so onDestroyView can hide this route and polygon again.
            navList.add(nav);
        }
    }

    public void showUpdatedRoute () {
        Timber.d ("showUpdatedRoute");
        // If the view is already gone, the dialog is dismissed instead of being updated.
        if (getView() == null) {
            exitDialog();
            return;
        }

        Timber.d ("showUpdatedRoute has updatedRoute");

        Statistics.Instance().trackActivity("EvacuateRoute");

        if (delayBeforeDefaultActionTimeout != null) {
            delayBeforeDefaultActionTimeout.start(TIMEOUT_BEFORE_DEFAULT_ACTION);
        }

        Timber.d("TrafficReroutFragment showUpdatedRoute");

        // Applies the "evac" car icon to this dialog's own map viewer.
        MapviewerHelper.setCarIcon(mapView.getMapviewer (),
                mRouteGuidanceManager,
                getActivity().getApplicationContext(),
                "evac");
    }
    //endregion Super

    //region Private
    private  void  exitDialog() {
        // Resets and drops the timeout so it cannot fire after dismissal; any exception thrown by
        // dismiss is swallowed, so exiting never throws.
        Timber.d ("exitDialog");
        if (delayBeforeDefaultActionTimeout != null) {
            delayBeforeDefaultActionTimeout.reset();
            delayBeforeDefaultActionTimeout = null;
        }
        try {
            dismiss();
        } catch (Exception e) {}
    }

    private void initializeInjector() {
        // Builds the component from the application component and an activity module for the
        // current activity; onCreate injects through it.
        mComponent = DaggerEvacuateComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    /**
     * Sets a TextView's text by resource id; a missing view is ignored.
     */
    private void setText(int viewResId,
                         String text) {
        TextView view = (TextView) findViewById(viewResId);
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    /**
     * Starts navigation on the controller's current route, then closes the dialog.
     */
    private void startEvacuateRouting (int duration) {
        mNavigationController.startNavigation(false);
        exitDialog();
    }
    //endregion Private
}
