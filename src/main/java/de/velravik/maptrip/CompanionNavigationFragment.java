/*
 * Hosts a multi-view navigation screen with three slots (main, sub 1, sub 2), each showing one
 * child fragment picked from a small list of widget descriptors, and passes navigation, GPS, key
 * and lifecycle callbacks down to those children. onCreate injects dependencies, onCreateView
 * inflates the layout and the three slot headers, and onViewCreated builds the widgets at once if
 * the API is initialized and also whenever the API-initialized observable emits. setWidget creates
 * the child for a slot, records it in fragmentMap by container id, saves the choice in the app
 * settings and wires the header's chooser, zoom and mute buttons. Event-bus widget messages swap a
 * slot's widget or change the flow bar limit, and route data updates drive the flow bar.
 */
package de.velravik.maptrip;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Navigation;
import de.velravik.android.api.PoiSource;
import de.velravik.android.api.enums.CrosswayStreetType;
import de.velravik.android.api.enums.Orientation;
import de.velravik.external.eventbus.CompanionMessageEvent;
import de.velravik.external.eventbus.EventBusHelper;
import de.velravik.external.eventbus.WidgetMessageEvent;
import de.velravik.gui.FlowBarView;
import de.velravik.gui.FontTextView;
import de.velravik.gui.iwImageView;
import de.velravik.maptrip.api.RxApiHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.apihelper.NavigationStateListener;
import de.velravik.maptrip.apihelper.PoiSourceHelper;
import de.velravik.maptrip.apihelper.horizont.HorizontWaypoint;
import de.velravik.maptrip.apihelper.route.FlowData;
import de.velravik.maptrip.apihelper.route.RouteData;
import de.velravik.maptrip.companion.injection.CompanionComponent;
import de.velravik.maptrip.companion.injection.DaggerCompanionComponent;
import de.velravik.maptrip.enums.BlitzerType;
import de.velravik.maptrip.enums.FragmentType;
import de.velravik.maptrip.enums.PoiSourceContentType;
import de.velravik.maptrip.fragments.ReplaceFragmentListener;
import de.velravik.maptrip.fragments.widget.Widget;
import de.velravik.maptrip.fragments.widget.WidgetSelectorFragment;
import de.velravik.maptrip.injection.modules.ActivityModule;
import de.velravik.maptrip.itinerary.view.ItineraryFragment;
import de.velravik.maptrip.trafficfragment.view.TrafficFragment;
import de.velravik.maptrip.trafficfragment.view.poi.TrafficPoiFragment;
import de.velravik.settings.AppSettingsManager;
import de.velravik.settings.SystemManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Registers itself as the ReplaceFragmentListener of every child it creates, so a child's request
 * to show another screen replaces only that child's own container.
 */
public class CompanionNavigationFragment extends CompanionFragment implements ReplaceFragmentListener, NavigationStateListener {
    @Inject
    protected AppSettingsManager mAppSettingsManager;
    @Inject
    protected NavigationController mNavigationController;
    @Inject
    protected RxApiHelper mRxApiHelper;
    @Inject
    protected SystemManager mSystemManager;
    @Nullable
    private CompanionComponent mComponent;
    /**
     * Limit passed to the flow bar, starting at 25 * 1000 = 25000; a widget message of type 303
     * replaces it with the event's value.
     */
    private int flowBarLimit = 25 * 1000;
    /**
     * Maps a slot's container view id (R.id.fragment_main, fragment_sub_1, fragment_sub_2) to the
     * child shown there; setWidget overwrites the entry, so each slot has at most one. HashMap
     * order is unspecified, which matters where only the first matching child is used.
     */
    private HashMap<Integer, CompanionNavigationInterface> fragmentMap = new HashMap();
    /**
     * The three headers come from ViewStubs in onCreateView and stay null if the layout lacks the
     * stub; every header helper returns early on null.
     */
    private View headerMain;
    private View headerSub1;
    private View headerSub2;
    @Nullable
    @BindView(R.id.navi_flow_bar)
    FlowBarView flowBarView;
    private Orientation orientation;
    private float startXTouch;
    private float startYTouch;
    @Nullable
    @BindView(R.id.street_text)
    FontTextView streetText;
    private Unbinder mUnbinder = null;
    private float mainFragmentWeight = -1;
    /**
     * Widget descriptors built by initWidgets; each call creates a new list.
     */
    private ArrayList<Widget> widgets;

    public CompanionNavigationFragment() {
    }

    /**
     * Only children that are CompanionFragment receive the callback; other children in fragmentMap
     * are skipped, as in the other forwarding methods below.
     */
    public void apiGPSFix(boolean isFix) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) ((CompanionFragment) compFrag).apiGPSFix(isFix);
        }

    }

    public void apiGPSLocation(Location location) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) ((CompanionFragment) compFrag).apiGPSLocation(location);
        }

    }

    @Override
    public void apiNavigationDestinationInfoReceived(double distance, double time, double totalTime) {
        // Dropped entirely while GUI updates are not allowed, so children see no destination info
        // then.
        if (!isGuiUpdateAllowed()) return;

        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).apiNavigationDestinationInfoReceived(distance, time, totalTime);
            }
        }
    }

    @Override
    public void apiPositionUpdate(double latitude, double longitude, double accuracy, double altitude, double speed, double bearing, Date timestamp) {
        if (!isGuiUpdateAllowed()) return;

        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).apiPositionUpdate(latitude, longitude, accuracy, altitude, speed, bearing, timestamp);
            }
        }
    }

    /**
     * Shows only the current street name in the bound street text; the other crossing details are
     * not used here.
     */
    public void crossingInfoReceived(String streetName, String nextStreet, String intersectionName, CrosswayStreetType crosswayStreetType, double distance, double time) {
        if (!isGuiUpdateAllowed()) return;

        setText(streetText, streetName);
    }

    /**
     * A back key release first pops the activity's back stack, which holds the widget selector
     * dialog and any fragments swapped in by replaceFragment. Only when that stack is empty does
     * the event go to a child. For any other key the event goes straight to a child.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!isFragmentActive()) return false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }

        // Returns on the first CompanionFragment found, so only one child, chosen by the map's
        // iteration order, ever sees the event.
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                return ((CompanionFragment) compFrag).dispatchKeyEvent(event);
            }
        }

        return false;
    }

    /**
     * Opens the widget selector as a dialog for one slot and passes that slot's container id under
     * "widget_container_id". The 300 handler in onWidgetMessageEvent reads the target slot from
     * the event's value.
     */
    public void fragmentConfigure(int fragmentId) {

        Bundle bundle = new Bundle();
        bundle.putInt("widget_container_id", fragmentId);

        WidgetSelectorFragment widgetSelectorFragment = new WidgetSelectorFragment();
        widgetSelectorFragment.setArguments(bundle);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Putting the dialog on the back stack lets dispatchKeyEvent close it on back by popping
        // the stack.
        transaction.addToBackStack(null);

        // DialogFragment.show with a transaction adds the dialog and commits that transaction
        // itself.
        widgetSelectorFragment.show(transaction, "selectordialog");
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.NAVIGATIONFRAGMENT;
    }

    public void handleIntent() {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).handleIntent();
            }
        }

    }

    public void nextHorizontWaypoint(HorizontWaypoint waypoint) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).nextHorizontWaypoint(waypoint);
            }
        }

    }

    public void onBeforeNavigationIsStarted(boolean calculateRoute) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onBeforeNavigationIsStarted(calculateRoute);
            }
        }

    }

    public void onBlitzerCategoryAvailable() {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onBlitzerCategoryAvailable();
            }
        }

    }

    public void onBlitzerPassed(String title, String description, BlitzerType blitzerType) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onBlitzerPassed(title, description, blitzerType);
            }
        }

    }

    @Optional
    @OnClick(R.id.quick_menu_button)
    public void onClickOpenMenu() {
        EventBusHelper.post(new CompanionMessageEvent(108));
    }

    @OnClick(R.id.full_settings_button)
    @Optional
    public void onClickOpenSettings() {
        EventBusHelper.post(new CompanionMessageEvent(114));
    }

    /**
     * Injection must run here before anything reads the injected managers; the component is built
     * from the activity, which is attached by onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeInjector();
        mComponent.inject(this);

        subscribeToNavigationListener();
    }

    /**
     * ButterKnife binds the optional views first; each header stub is then inflated once, and
     * inflate swaps the stub for its layout, so the stub is gone on later lookups.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        View fragmentRootView = layoutInflater.inflate(R.layout.companionnavigation_fragment, viewGroup, false);
        // Kept so onDestroyView can release the bindings; flowBarView and streetText are nullable
        // because the layout may not contain them.
        mUnbinder = ButterKnife.bind(this, fragmentRootView);

        ViewStub stubSubMain = fragmentRootView.findViewById(R.id.stub_sub_main);
        if (stubSubMain != null) headerMain = stubSubMain.inflate();

        ViewStub stubSub1 = fragmentRootView.findViewById(R.id.stub_sub_1);
        if (stubSub1 != null) headerSub1 = stubSub1.inflate();

        ViewStub stubSub2 = fragmentRootView.findViewById(R.id.stub_sub_2);
        if (stubSub2 != null) headerSub2 = stubSub2.inflate();

        return fragmentRootView;
    }

    public void onCurrentSpeed(double speed) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onCurrentSpeed(speed);
            }
        }

    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDestroyView() {
        // Unbinding clears the ButterKnife-bound views, so later callbacks find flowBarView null
        // and skip the flow bar.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    public void onDismissDialogFragment(int fragmentId) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onDismissDialogFragment(fragmentId);
            }
        }

    }

    /**
     * Unlike the other forwarders, it stops after the first CompanionFragment child, so at most
     * one child handles application exit.
     */
    public void onExitApplication() {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onExitApplication();
                break;
            }
        }

    }

    public void onNewIntent(Intent intent) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onNewIntent(intent);
            }
        }

    }

    public void onNewPoiSource(PoiSource poiSource) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onNewPoiSource(poiSource);
            }
        }

    }

    public void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Forwards the update to the children, then redraws the flow bar. Its data comes from
     * routeData, or is null when routeData is null. Its length is routeData.flowDataLength, or
     * without routeData the current destination length while guidance is active, otherwise 0.
     * Example: routeData null and guidance active, so flowData is null, setFlowData is skipped and
     * the bar is only made visible with whatever it showed before.
     */
    public void onRouteDataUpdate(final RouteData routeData, double v, boolean b) {
        Timber.d("onRouteDataUpdate: %s %s %s", routeData, v, b);
        // Unlike the gated GPS callbacks, this checks whether the fragment is active, so neither
        // children nor the flow bar get route data while this companion is not shown.
        if (!isFragmentActive()) return;

        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onRouteDataUpdate(routeData, v, b);
            }
        }

        double routeGuidanceLength = 0;
        if (mNavigationController.isRouteGuidanceActive()) {
            routeGuidanceLength = mNavigationController.getCurrentDestinationLength();
        }

        List<FlowData> flowData = routeData != null ? routeData.flowData : null;
        double flowDataLength = routeData != null ? routeData.flowDataLength : routeGuidanceLength;
        Timber.d("onRouteDataUpdate: flow data list %s", flowData);
        Timber.d("onRouteDataUpdate: flow data len %s", flowDataLength);

        // View changes are posted to the UI thread; the captured flowData and flowDataLength are
        // computed before posting, while guidance state is read again inside.
        runOnUiThread(() -> {
            Timber.d("onRouteDataUpdate: run");

            if (flowBarView == null) {
                Timber.d("onRouteDataUpdate: flowbarview is null");
                return;
            }

            // Guidance state is checked again at run time, so a bar queued while guidance was
            // active is still hidden if guidance has ended by then.
            if (mNavigationController.isRouteGuidanceActive()) {
                Timber.d("onRouteDataUpdate: active route guidance");

                // New flow data is applied only with a positive length; with length 0 the bar is
                // still shown but keeps its earlier content.
                if (flowData != null && flowData.size() >= 0 && flowDataLength > 0) {
                    Timber.d("onRouteDataUpdate: flowBarView.setFlowData");
                    flowBarView.setFlowData(flowData, flowDataLength, flowBarLimit);
                }

                flowBarView.setVisibility(View.VISIBLE);
            } else {
                Timber.d("onRouteDataUpdate: hide flow bar");
                flowBarView.setVisibility(View.GONE);
            }
        });
    }

    public void onRouteDataUpdateStarted() {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onRouteDataUpdateStarted();
            }
        }

    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Every child is marked visible, and CompanionFragment children also get onSelected. The cast
     * assumes every child in fragmentMap is a TiAppFragment. The settings then record this screen
     * as the active companion.
     */
    @Override
    public void onSelected() {
        super.onSelected();

        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            ((TiAppFragment) compFrag).setFragmentVisible(true);

            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onSelected();
            } else {
                ((TiAppFragment) compFrag).setFragmentVisible(true);
            }
        }

        mAppSettingsManager.setActiveCompanion(FragmentType.NAVIGATIONFRAGMENT);
    }

    public void onSpeedWarning(boolean blinkerRegion, boolean report, double eta, double duration) {
        if (!isGuiUpdateAllowed()) return;

        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onSpeedWarning(blinkerRegion, report, eta, duration);
            }
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();

    }

    /**
     * Mirrors onSelected by hiding every child, but leaves the active-companion setting unchanged.
     */
    @Override
    public void onUnselected() {
        super.onUnselected();

        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            ((TiAppFragment) compFrag).setFragmentVisible(false);

            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).onUnselected();
            } else {
                ((TiAppFragment) compFrag).setFragmentVisible(false);
            }
        }
    }

    /**
     * Restores saved state before building widgets. If the API is already initialized the slots
     * are filled at once. The subscription calls initWidgets on each emission, so an emission
     * after that rebuilds all three slots in the same containers.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        if (ApiHelper.Instance().isApiInitialized()) {
            initWidgets();
        }
        subscribeToApiListener();
    }

    /**
     * Handles widget messages from the event bus: type 300 puts a widget into a slot, and type 303
     * sets the flow bar limit.
     */
    @Subscribe
    public void onWidgetMessageEvent(WidgetMessageEvent event) {
        int eventType = event.getEvent();

        // 300: replace widget, 303: route overview length
        if (eventType == 300) {
            // For type 300 the event id carries the widget type and the value carries the target
            // container id.
            int type = event.getId();

            Widget widget = null;
            for (Widget wg : widgets) {
                if (wg.getType() == type) {
                    widget = wg;
                    break;
                }
            }

            // An unknown widget type is ignored and the slot keeps its current child.
            if (widget == null) return;

            int fragmentId = event.getValue();
            setWidget(widget, fragmentId);
        } else if (eventType == 303) {
            // The new limit is stored only while the flow bar is bound; otherwise the message is
            // dropped and the old limit stays.
            if (flowBarView != null) {
                Timber.d("EVENT_WIDGET_ROUTE_OVERVIEW_LENGTH %s", event.getValue());
                flowBarLimit = event.getValue();
                flowBarView.setLimit(flowBarLimit);
            }
        }
    }

    /**
     * Called by a child to swap itself for another fragment class in the same container, for
     * example a detail screen inside a widget. The transaction goes on the back stack so the back
     * key in dispatchKeyEvent restores the previous child.
     */
    public void replaceFragment(TiAppFragment activeFragment, Class fragmentToBeReplaced, Bundle arguments) {
        int widgetFragmentId = activeFragment.getWidgetFragmentId();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        CompanionNavigationInterface fragment = null;
        try {
            // Creating the class by reflection needs a public no-argument constructor; on any
            // failure the trace is printed and nothing is replaced.
            fragment = ((CompanionNavigationInterface) fragmentToBeReplaced.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ((TiAppFragment) fragment).setArguments(arguments);

        ((TiAppFragment) fragment).setWidgetMode(widgetFragmentId, true, ((TiAppFragment) fragment).getScaleVal());
        ((TiAppFragment) fragment).setReplaceFragmentListener(this);

        transaction.replace(widgetFragmentId, (TiAppFragment) fragment);
        transaction.addToBackStack(null);
        // Uses plain commit, which throws if the activity state is already saved, unlike
        // setWidget's commitAllowingStateLoss.
        transaction.commit();
    }

    public void setAllGuiElementsVisible(boolean isVisible) {

        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).setAllGuiElementsVisible(isVisible);
            }
        }
    }

    /**
     * Puts a widget into the slot given by a container id and saves the choice in the settings
     * under that slot. The switch also picks the slot's header and margin view. For an unknown id
     * there is no header, nothing is saved and marginId stays -1.
     */
    public void setWidget(final Widget widget, int fragmentId) {

        View settingsView = null;
        boolean isMainFragment = false;
        int marginId = -1;
        switch (fragmentId) {
            case R.id.fragment_sub_1:
                settingsView = headerSub1;
                marginId = R.id.fragment_sub_1_margin;
                mAppSettingsManager.setMultiViewSub1Widget(widget.getType());
                break;
            case R.id.fragment_sub_2:
                settingsView = headerSub2;
                marginId = R.id.fragment_sub_2_margin;
                mAppSettingsManager.setMultiViewSub2Widget(widget.getType());
                break;
            case R.id.fragment_main:
                settingsView = headerMain;

                isMainFragment = true;
                marginId = R.id.fragment_main_margin;
                mAppSettingsManager.setMultiViewMainWidget(widget.getType());
                break;
            default:
                break;
        }

        // Chooses the main-slot or sub-slot variant of the widget's layout, orientation and scale;
        // only fragment_main counts as the main screen.
        final boolean isMainScreen = isMainFragment;
        boolean muteVisible = widget.isMuteVisible();
        boolean zoomVisible = widget.isZoomVisible();

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle arguments = new Bundle();

        CompanionNavigationInterface fragment = null;
        try {
            // The widget class is created by reflection, so it needs a public no-argument
            // constructor.
            fragment = (CompanionNavigationInterface) widget.getWidgetClass().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TiAppFragment tiAppFragment = ((TiAppFragment) fragment);
        tiAppFragment.setWidgetMode(fragmentId, true, widget.getScaleFactor(isMainScreen));
        tiAppFragment.setReplaceFragmentListener(this);

        // A new child is visible only if this companion screen is currently active.
        tiAppFragment.setFragmentVisible(isFragmentActive());

        // Recording the child here is what routes every forwarded callback to it; the previous
        // child of the slot drops out of the map.
        fragmentMap.put(fragmentId, fragment);
        CompanionMapFragment mapFragment = null;
        // type 1: map widget
        if (widget.getType() == Widget.WIDGET_TYPE_COMPANION_MAP) {
            mapFragment = (CompanionMapFragment) fragment;
            if (isFragmentActive()) {
                mapFragment.onSelected();
            }
        }

        // A layout id of -1 means the widget has no layout override for this slot size.
        int layoutId = widget.getLayout(isMainScreen);
        if (layoutId != -1) {
            arguments.putInt("layout", layoutId);
        }

        Orientation orientation = widget.getOrientation(isMainScreen);
        if (orientation != null) {
            arguments.putInt("orientation", orientation.getIntVal());
        }

        // Flags for the child's widget mode. The widget's own arguments are merged last, so any
        // key they share with these values replaces it.
        arguments.putBoolean("no_toolbar", true);
        arguments.putBoolean("multi_view_fragment_visible", isFragmentActive());
        arguments.putBoolean("fragment_widget_mode", true);

        Bundle bundleFrom = widget.getArguments();
        if (bundleFrom != null) {
            arguments.putAll(bundleFrom);
        }

        tiAppFragment.setArguments(arguments);

        transaction.replace(fragmentId, tiAppFragment);
        // commitAllowingStateLoss lets this run after state is saved, for example from the API
        // observable, without throwing; the slot choice is also kept in the settings, so
        // initWidgets can rebuild it.
        transaction.commitAllowingStateLoss();

        addSettingsListener(fragmentId, settingsView);

        // Effectively final copies for the click listeners below.
        final CompanionNavigationInterface zoomFragment = fragment;
        final CompanionMapFragment muteFragment = mapFragment;
        final View headerView = settingsView;
        // 301: zoom in, 302: zoom out
        showZoomButton(settingsView, zoomVisible,
                v -> EventBusHelper.post(new WidgetMessageEvent(301, zoomFragment.hashCode())),
                v -> EventBusHelper.post(new WidgetMessageEvent(302, zoomFragment.hashCode()))
        );

        // The mute listener flips the map child's mute state and redraws the icon by calling
        // showMuteButton again with itself as the listener. The initial icon state is false for
        // non-map widgets.
        showMuteButton(settingsView, muteVisible, mapFragment != null ? mapFragment.isMute() : false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteFragment.setMute(!muteFragment.isMute());
                showMuteButton(headerView, muteVisible, muteFragment.isMute(), this);
            }
        });

        setWidgetTitle(settingsView, widget);

        // Only widgets flagged as needing a margin show the slot's margin view; in initWidgets
        // these are the traffic and tour widgets.
        int visibility = widget.isNeedsMargin() ? View.VISIBLE : View.GONE;
        setVisibilityById(marginId, visibility);
    }

    public void setBanner(Uri banner, Intent bannerClickedIntent) {

    }

    public void showRouteSelection(boolean routeSelectionStartet, Navigation navController) {

    }

    public void trackActiveFragment() {

    }

    public void useAlternativeTheme(boolean useAlternativeTheme) {
        for (CompanionNavigationInterface compFrag : fragmentMap.values()) {
            if (compFrag instanceof CompanionFragment) {
                ((CompanionFragment) compFrag).useAlternativeTheme(useAlternativeTheme);
            }
        }
    }

    @Override
    public void devTestNewMapviewer() {
    }

    /**
     * This container has no mute button of its own; mute is handled per slot through the header
     * buttons.
     */
    @Override
    public iwImageView getMuteButton() {
        return null;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    /**
     * Without a header the slot has no chooser; otherwise its chooser button opens the selector
     * for this slot's container id.
     */
    private void addSettingsListener(final int fragmentId, View settingsView) {
        if (settingsView == null) return;

        settingsView.findViewById(R.id.widget_button_chooser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentConfigure(fragmentId);
            }
        });
    }

    /**
     * Resolves the resource through references and reads it as a float, so the resource must be a
     * float-typed dimension value.
     */
    private float getScaleFactorFromDimension(int resourceId) {
        TypedValue value = new TypedValue();
        getResources().getValue(resourceId, value, true);
        return value.getFloat();
    }

    /**
     * Only a view inside a LinearLayout has a weight to read; for any other parent 0 is returned.
     */
    private float getWeightOfView(int id) {
        View view = findViewById(id);

        if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            return params.weight;
        }
        return 0;
    }

    /**
     * Linear search returning the first descriptor with this type, or null if none matches.
     */
    private Widget getWidgetFromList(int type) {
        for (Widget widget : widgets) {
            if (widget.getType() == type) {
                return widget;
            }
        }

        return null;
    }

    /**
     * Reads the device orientation, rebuilds the four widget descriptors (map, route overview,
     * traffic, tour), then fills the three slots from the widget types saved in the settings. Each
     * scale factor has a main-slot and a sub-slot value read from dimension resources.
     */
    private void initWidgets() {
        orientation = mSystemManager.getOrientation(true);

        widgets = new ArrayList<>();

        // widget types: 1 map, 4 overview, 2 traffic, 3 tour
        Widget mapWidget = new Widget(CompanionMapFragment.class, Widget.WIDGET_TYPE_COMPANION_MAP);
        // The map widget uses the portrait layout and portrait orientation for both main and sub
        // slots.
        mapWidget.setLayout(R.layout.companionmap_fragment_port, R.layout.companionmap_fragment_port);
        mapWidget.setOrientation(Orientation.PORTRAIT, Orientation.PORTRAIT);
        mapWidget.setScaleFactor(getScaleFactorFromDimension(R.dimen.widget_compmap_scale_main),
                getScaleFactorFromDimension(R.dimen.widget_compmap_scale_sub));
        mapWidget.setMuteVisible(false);
        widgets.add(mapWidget);

        Widget overviewWidget = new Widget(RouteOverviewFragment.class, Widget.WIDGET_TYPE_ROUTE_OVERVIEW);
        overviewWidget.setZoomVisible(false);
        overviewWidget.setScaleFactor(getScaleFactorFromDimension(R.dimen.widget_overview_scale_main),
                getScaleFactorFromDimension(R.dimen.widget_overview_scale_sub));
        widgets.add(overviewWidget);

        Class trafficFragment;
        // The traffic widget's class is fixed when the list is built: the POI-based fragment when
        // a traffic POI source is available, else the plain traffic fragment.
        if (PoiSourceHelper.isAvailable(PoiSourceContentType.TRAFFIC_POI)) {
            trafficFragment = TrafficPoiFragment.class;
        } else {
            trafficFragment = TrafficFragment.class;
        }

        Widget trafficWidget = new Widget(trafficFragment, Widget.WIDGET_TYPE_TRAFFIC);
        trafficWidget.setScaleFactor(getScaleFactorFromDimension(R.dimen.widget_traffic_scale_main),
                getScaleFactorFromDimension(R.dimen.widget_traffic_scale_sub));
        trafficWidget.setNeedsMargin(true);
        widgets.add(trafficWidget);

        Widget itineraryWidget = new Widget(ItineraryFragment.class, Widget.WIDGET_TYPE_TOUR);
        itineraryWidget.setScaleFactor(getScaleFactorFromDimension(R.dimen.widget_tour_scale_main),
                getScaleFactorFromDimension(R.dimen.widget_tour_scale_sub));
        // setWidget merges this bundle into the tour child's arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("itinerary_show", true);
        itineraryWidget.setArguments(bundle);
        itineraryWidget.setNeedsMargin(true);
        widgets.add(itineraryWidget);

        // Fills the main slot first, then sub 1 and sub 2; each setWidget call writes the same
        // type back to the settings.
        setWidget(getWidgetFromList(mAppSettingsManager.getMultiViewMainWidget()), R.id.fragment_main);
        setWidget(getWidgetFromList(mAppSettingsManager.getMultiViewSub1Widget()), R.id.fragment_sub_1);
        setWidget(getWidgetFromList(mAppSettingsManager.getMultiViewSub2Widget()), R.id.fragment_sub_2);
    }

    /**
     * Builds the injection component from the application component and an activity module;
     * onCreate calls this right before inject.
     */
    private void initializeInjector() {
        mComponent = DaggerCompanionComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(getActivity()))
                .build();
    }

    /**
     * Changes the weight only for a view inside a LinearLayout; requestLayout makes the new weight
     * take effect.
     */
    private void setWeightOfView(int id, float weight) {
        View view = findViewById(id);

        if (view.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = weight;
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

    private void setWidgetTitle(View settingsView, Widget widget) {
        if (settingsView == null) return;

        ((TextView) settingsView.findViewById(R.id.widget_title)).setText(widget.getTitle());
    }

    /**
     * Sets visibility and listener every call and picks the muted or unmuted icon from isMuted;
     * the mute listener calls this again to refresh the icon.
     */
    private void showMuteButton(View settingsView, boolean visible, boolean isMuted, View.OnClickListener onClickListener) {
        if (settingsView == null) return;

        int visibility = visible ? View.VISIBLE : View.GONE;

        View muteButton = settingsView.findViewById(R.id.widget_button_mute);
        muteButton.setVisibility(visibility);
        muteButton.setOnClickListener(onClickListener);

        ((ImageView) settingsView.findViewById(R.id.widget_button_mute_image)).setImageResource(
                isMuted ? R.drawable.ic_widget_mute_on : R.drawable.ic_widget_mute);
    }

    /**
     * Both zoom buttons share one visibility flag, so they are always shown or hidden together.
     */
    private void showZoomButton(View settingsView, boolean visible, View.OnClickListener onClickListenerZoomIn,
                                View.OnClickListener onClickListenerZoomOut) {
        if (settingsView == null) return;

        int visibility = visible ? View.VISIBLE : View.GONE;

        View zoomInButton = settingsView.findViewById(R.id.widget_button_zoom_in);
        zoomInButton.setOnClickListener(onClickListenerZoomIn);
        zoomInButton.setVisibility(visibility);
        View zoomOutButton = settingsView.findViewById(R.id.widget_button_zoom_out);
        zoomOutButton.setOnClickListener(onClickListenerZoomOut);
        zoomOutButton.setVisibility(visibility);
    }

    /**
     * Emissions are moved to the main thread because initWidgets changes views and commits
     * fragment transactions; the disposable is handed to manageViewDisposable.
     */
    private void subscribeToApiListener() {

        Disposable disposable = mRxApiHelper.getApiInitializedObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> initWidgets());
        manageViewDisposable(disposable);
    }

    private void subscribeToNavigationListener() {
    }
}
