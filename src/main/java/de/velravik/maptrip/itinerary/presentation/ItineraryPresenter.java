/*
 * Drives an itinerary screen. On attach it reads the show mode, the optional itinerary file and
 * any pending waypoint from the view's view model, loads the waypoint list once, wires each view
 * click stream to a handler, and observes the waypoint list to toggle the navigation and
 * simulation buttons. The show mode (new, change or show) and the file's type decide which menu
 * buttons appear and whether drag mode is on. They also decide whether navigation hands the file
 * straight to the map screen or builds an itinerary from the list. The view model is the shared
 * state: handlers read and write its waypoint list, show mode and name.
 */
package de.velravik.maptrip.itinerary.presentation;

import android.support.annotation.NonNull;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.Itinerary;
import de.velravik.android.api.IwMapView;
import de.velravik.android.api.IwMapViewManager;
import de.velravik.android.api.Waypoint;
import de.velravik.android.api.enums.WptOption;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.ItineraryHelper;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.itinerary.ItineraryManagerListMode;
import de.velravik.maptrip.itinerary.ItineraryMode;
import de.velravik.maptrip.itinerary.data.ItineraryFile;
import de.velravik.maptrip.itinerary.data.ItineraryFileRepository;
import de.velravik.maptrip.itinerary.data.ItineraryType;
import de.velravik.maptrip.itinerary.domain.LoadCurrentNavigationWaypoints;
import de.velravik.maptrip.itinerary.domain.LoadCurrentSpecialNavigationWaypoints;
import de.velravik.maptrip.itinerary.domain.LoadItineraryFileWaypoints;
import de.velravik.maptrip.itinerary.domain.LoadItineraryWaypoints;
import de.velravik.maptrip.itinerary.domain.RemoveStoredItineraryWaypoints;
import de.velravik.maptrip.itinerary.domain.SaveItinerary;
import de.velravik.maptrip.itinerary.domain.StoreItineraryWaypoints;
import de.velravik.maptrip.itinerary.view.ItineraryFragment;
import de.velravik.maptrip.itinerary.view.ItineraryView;
import de.velravik.maptrip.itinerary.viewmodel.ItineraryViewModel;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.settings.AppSettingsManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

/**
 * Presenter whose lifecycle is tied to ItineraryView, so it can also act as the lifecycle owner
 * for the view model's observers.
 */
public class ItineraryPresenter extends TiLifecyclePresenter<ItineraryView> {

    /**
     * Radius given to a waypoint when its icon is toggled on; toggling it off sets 0.
     */
    private static final double VIA_POINT_RADIUS = 500;

    /**
     * Subscriptions passed to manageViewDisposable are disposed when the view detaches, so no
     * handler outlives mViewModel.
     */
    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);
    /**
     * The injected fields below are filled by ItineraryPresenter_MembersInjector before the view
     * attaches.
     */
    @Inject
    @NonNull
    protected ItineraryFileRepository mRepository;
    @Inject
    @NonNull
    protected ApiHelper mApiHelper;
    @Inject
    @NonNull
    protected NavigationController mNavigationController;
    @Inject
    @NonNull
    protected AppSettingsManager mSettingsManager;
    @Inject
    @NonNull
    protected SpecialNavigationController mSpecialNavigationController;
    @Inject
    RuntimeConfig mRuntimeConfig;
    @Inject
    @NonNull
    protected PresenterConfig mPresenterConfig;
    /**
     * Set in onAttachView and cleared in onDetachView; handlers read it without null checks and
     * run only while the view is attached.
     */
    private ItineraryViewModel mViewModel;
    /**
     * File the screen was opened with, or null for the current route; its type steers menus, drag
     * mode and how navigation starts.
     */
    private ItineraryFile mItineraryFile;
    /**
     * Sentinel from startNavigationComposer meaning the map screen was already started with the
     * file; subscribers compare against it with equals and skip their own start logic.
     */
    private Itinerary INVALID = new Itinerary();
    private boolean mEditModeEnabled = false;

    /**
     * One of the ItineraryMode constants; copied from the view model on attach and written back
     * when edit or deletion changes it.
     */
    private int mShowMode = ItineraryMode.MODE_CHANGE;

    @Override
    protected void onAttachView(@NonNull final ItineraryView view) {
        super.onAttachView(view);

        mViewModel = view.getViewModel();
        mShowMode = mViewModel.getShowMode().getValue();
        // A stored value of -1 means no mode was set, so the screen falls back to change mode.
        if (mShowMode == -1) {
            mShowMode = ItineraryMode.MODE_CHANGE;
        }
        mItineraryFile = mViewModel.getItineraryFile().getValue();
        // Streams and the waypoint observer are wired before initialize starts the load, so the
        // list the load publishes reaches handleButtonVisibility.
        subscribeToView(view);
        subscribeToViewModel();

        initialize(view);
    }

    @Override
    protected void onDetachView() {
        // Only the reference is dropped here; the view-scoped subscriptions are disposed through
        // mHandler.
        mViewModel = null;
        super.onDetachView();
    }

    /**
     * Last step of the load: a waypoint handed in through the view model is appended once and then
     * cleared so a later load does not add it again. Publishing the list triggers
     * handleButtonVisibility through the observer.
     */
    private void addWaypointFromIntent(@NonNull List<Waypoint> list) {
        Waypoint waypointToAdd = mViewModel.getWaypointToAdd().getValue();
        if (waypointToAdd != null) {
            list.add(waypointToAdd);
            mViewModel.setWaypointToAdd(null);
        }
        mViewModel.setWaypoints(list);
    }

    /**
     * If the itinerary's next destination differs from the controller's current one, the
     * controller takes the itinerary and every map view's destination arrows are redrawn for the
     * controller's waypoints. Navigation then restarts at the first of those waypoints. Otherwise
     * the controller only takes the itinerary and navigation continues.
     */
    private void continueSpecialNavigation(ItineraryView view, Itinerary itinerary) {
        if (!ItineraryHelper.getNextDestination(itinerary).getPosition().equals(mSpecialNavigationController.currentDestination.getPosition())) {
            mSpecialNavigationController.setItineraryAndWaypoints(itinerary);

            for (IwMapView iwMapView : IwMapViewManager.Instance().getAllIwMapViews()) {
                MapviewerHelper.hideAllDestinationArrows(iwMapView.getMapviewer());
            }
            MapviewerHelper.reset();

            for (Waypoint waypoint : mSpecialNavigationController.waypoints) {
                // The view is cast to ItineraryFragment to obtain a Context, so this path needs
                // the view to be that fragment.
                MapviewerHelper.addWptDestinationArrow(((ItineraryFragment) view).getContext(), waypoint);
            }

            view.continueNavigationWithAnotherFirstWpt(mSpecialNavigationController.waypoints.get(0));
        } else {
            mSpecialNavigationController.setItineraryAndWaypoints(itinerary);

            view.continueSpecialNavigation(itinerary);
        }
    }


    /**
     * Appends the waypoints in list order to a new Itinerary. For a simulation the first waypoint
     * is changed in place, so the view model's list keeps the change. Example: [A, B, C] with
     * simulation gives A radius 0 plus GPS_POSITION, and an itinerary A, B, C.
     */
    private Itinerary getItineraryFromWaypoints(@NonNull List<Waypoint> list, boolean isSimulation) {
        Itinerary itinerary = new Itinerary();
        if (list.size() > 0 && isSimulation) {
            list.get(0).setViaPointRadius(0);
            list.get(0).setOption(WptOption.GPS_POSITION, true);
        }

        for (Waypoint wp : list) {
            itinerary.appendWaypoint(wp);
        }
        return itinerary;
    }

    /**
     * Runs on every waypoint list change. Example: one waypoint, no file, simulation enabled in
     * settings gives navigation shown and simulation hidden (size > 1 fails). With a file present
     * it is shown. The settings check runs last, so it hides simulation in every case.
     */
    private void handleButtonVisibility(@NonNull List<Waypoint> list) {
        int size = list.size();
        final ItineraryView view = getView();
        if (size == 0 || mShowMode == ItineraryMode.MODE_SHOW) {
            view.showNavigationButton(false);
            view.showSimulationButton(false);
        } else {
            view.showNavigationButton(true);
            view.showSimulationButton(size > 1);
            if (mItineraryFile != null) {
                view.showSimulationButton(true);
                // A file also pushes its name into the view model, which pre-fills the save
                // dialog.
                mViewModel.setItineraryName(mItineraryFile.getItineraryName());
            }
            if (!mSettingsManager.isSimulationEnabled()) {
                view.showSimulationButton(false);
            }
        }
    }

    /**
     * Drag mode is enabled outside show mode, and only for no file or an ITINERARY file. In show
     * mode statistics are shown only while special navigation is inactive.
     */
    private void initialize(@NonNull ItineraryView view) {
        loadWaypointData();
        if (mShowMode != ItineraryMode.MODE_SHOW) {
            if (mItineraryFile == null || (mItineraryFile != null && mItineraryFile.getType() == ItineraryType.ITINERARY)) {
                view.enableDragMode();
            }
        } else {
            if (mSpecialNavigationController.isActive()) {
                view.setShowStatistics(false);
            } else {
                view.setShowStatistics(true);
            }
        }
        showMenuButtons(view);
    }

    /**
     * An existing list means the view was attached before, so the early return keeps the user's
     * edits instead of reloading.
     */
    private void loadWaypointData() {
        if (mViewModel.getWaypoints().getValue() != null) {
            return;
        }
        Single<List<Waypoint>> single = null;
        if (mShowMode != ItineraryMode.MODE_NEW) {
            if (mShowMode != ItineraryMode.MODE_SHOW) {
                // Change mode zips three loads. File waypoints win when not empty. Otherwise
                // navigation waypoints are used only when no itinerary waypoints are stored and no
                // current itinerary exists; else the stored itinerary waypoints are used. Example:
                // file empty, stored empty, current itinerary null gives the navigation waypoints.
                single = Single.zip(mSpecialNavigationController.isActive()
                                ? new LoadCurrentSpecialNavigationWaypoints(mSpecialNavigationController).execute(null)
                                : new LoadCurrentNavigationWaypoints(mNavigationController, mSpecialNavigationController).execute(new Object()),
                        new LoadItineraryWaypoints(mNavigationController).execute(new Object()),
                        new LoadItineraryFileWaypoints().execute(mViewModel.getItineraryFile().getValue()), (navWaypoints, itineraryWaypoints, fileWaypoints) -> {
                            if (!fileWaypoints.isEmpty()) {
                                return fileWaypoints;
                            }
                            if (itineraryWaypoints.isEmpty() && mNavigationController.getCurrentItinerary() == null) {
                                return navWaypoints;
                            }
                            return itineraryWaypoints;
                        });
            } else if (mSpecialNavigationController.isActive()) {
                // Show mode displays only the waypoints of the running route, special or normal.
                single = new LoadCurrentSpecialNavigationWaypoints(mSpecialNavigationController).execute(null);
            } else {
                single = new LoadCurrentNavigationWaypoints(mNavigationController, mSpecialNavigationController).execute(new Object());
            }
        } else {
            // New mode starts from an empty list; the StoreItineraryWaypoints step runs in
            // doOnSuccess before the list reaches addWaypointFromIntent.
            single = Single.<List<Waypoint>>just(new ArrayList<Waypoint>()).doOnSuccess(list -> new StoreItineraryWaypoints(mNavigationController).execute(list));
        }
        if (single != null) {
            // Loading runs on the io scheduler; the result is handled on the main thread, where
            // the view model and view are touched.
            mHandler.manageViewDisposable(single
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> addWaypointFromIntent(list)));
        }
    }

    /**
     * Three cases: show mode offers only save; FOLLOWME, REF_ROUTE and GPX files offer only
     * delete; everything else offers all but save.
     */
    private void showMenuButtons(@NonNull ItineraryView view) {
        boolean newItinerary, openItinerary, editItinerary, deleteItinerary, saveItinerary;
        if (mShowMode == ItineraryMode.MODE_SHOW) {
            newItinerary = false;
            openItinerary = false;
            editItinerary = false;
            deleteItinerary = false;
            saveItinerary = true;
        } else if ((mItineraryFile != null && (mItineraryFile.getType() == ItineraryType.FOLLOWME
                || mItineraryFile.getType() == ItineraryType.REF_ROUTE
                || mItineraryFile.getType() == ItineraryType.GPX))) {
            newItinerary = false;
            openItinerary = false;
            editItinerary = false;
            deleteItinerary = true;
            saveItinerary = false;
        } else {
            newItinerary = true;
            openItinerary = true;
            editItinerary = true;
            deleteItinerary = true;
            saveItinerary = false;
        }
        view.showMenuButtons(newItinerary, openItinerary, editItinerary, deleteItinerary, saveItinerary);
    }

    /**
     * Shared by the navigation and simulation clicks. Each click first runs
     * RemoveStoredItineraryWaypoints, then yields either INVALID or an itinerary built from the
     * view model's list.
     */
    private ObservableSource<Itinerary> startNavigationComposer(Observable<Object> x, @NonNull final ItineraryView view, boolean simulation) {
        return x.flatMapSingle(o -> new RemoveStoredItineraryWaypoints(mNavigationController).execute(new Object()))
                .map(o -> {
                    if (mItineraryFile != null) {
                        // FOLLOWME, REF_ROUTE and GPX files bypass the list. Special navigation is
                        // turned off, arrows are hidden on all map views, and the map screen
                        // starts with the file itself.
                        switch (mItineraryFile.getType()) {
                            case ItineraryType.FOLLOWME:
                            case ItineraryType.REF_ROUTE:
                            case ItineraryType.GPX:
                                mSpecialNavigationController.setActive(false);
                                MapviewerHelper.setIsSpecialNavigationActive(false);

                                for (IwMapView iwMapView : IwMapViewManager.Instance().getAllIwMapViews()) {
                                    MapviewerHelper.hideAllDestinationArrows(iwMapView.getMapviewer());
                                }

                                view.startMapActivity(simulation, mItineraryFile);
                                return INVALID;
                        }
                    }
                    // Any other file type, or no file, builds the itinerary from the current
                    // waypoint list.
                    return getItineraryFromWaypoints(mViewModel.getWaypoints().getValue(), simulation);
                }).map(itinerary -> {

                    // Real navigation prepends the current GPS position; simulation starts from
                    // its own first waypoint instead. Example: [A, B] gives GPS, A, B for
                    // navigation and A, B for simulation.
                    if (!simulation) {
                        itinerary.insertWaypoint(Waypoint.createCurrentGPSPosWaypoint(), 0);
                    }

                    return itinerary;
                });
    }

    /**
     * Every stream is debounced by 150 ms, so a burst of taps acts only on the last one.
     */
    private void subscribeToView(ItineraryView view) {
        // The current list is stored before the search screen opens.
        mHandler.manageViewDisposable(view.onMenuNewClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .flatMapSingle(o -> new StoreItineraryWaypoints(mNavigationController).execute(mViewModel.getWaypoints().getValue()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> view.startMenuSearchActivity()));

        // The current list is stored, then the manager list filter is chosen from the file type;
        // GPX, ITINERARY and no file all fall through to SHOW_NORMAL.
        mHandler.manageViewDisposable(view.onMenuManagerClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .flatMapSingle(o -> new StoreItineraryWaypoints(mNavigationController).execute(mViewModel.getWaypoints().getValue()))
                .observeOn(AndroidSchedulers.mainThread())
                .map(o -> {
                    int showMode = ItineraryManagerListMode.SHOW_NORMAL;
                    if (mItineraryFile != null) {
                        switch (mItineraryFile.getType()) {
                            case ItineraryType.FOLLOWME:
                                showMode = ItineraryManagerListMode.SHOW_ONLY_FOLLOWME;
                                break;
                            case ItineraryType.REF_ROUTE:
                                showMode = ItineraryManagerListMode.SHOW_ONLY_REFROUTE;
                                break;
                        }
                    }
                    return showMode;
                })
                .subscribe(integer -> view.startItineraryManagerActivity(integer)));

        // Tapping a waypoint icon toggles its radius, ignored in show mode. The list is set again
        // on the view model so its observers fire.
        mHandler.manageViewDisposable(view.onItemIconClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(integer -> mShowMode != ItineraryMode.MODE_SHOW)
                .map(integer -> {
                    Waypoint wp = mViewModel.getWaypoints().getValue().get(integer);
                    // Example: 0 becomes 500; 500, or any other positive radius, becomes 0.
                    wp.setViaPointRadius(wp.getViaPointRadius() > 0 ? 0 : VIA_POINT_RADIUS);
                    return integer;
                })
                .subscribe(integer -> {
                    view.notfiyAdapterDataChanged(integer);
                    mViewModel.setWaypoints(mViewModel.getWaypoints().getValue());
                }));

        // Edit switches to change mode, saves it on the view model, refreshes the menu and list,
        // and enables dragging.
        mHandler.manageViewDisposable(view.onMenuEditClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    mShowMode = ItineraryMode.MODE_CHANGE;
                    mViewModel.setShowMode(mShowMode);
                    showMenuButtons(view);
                    view.notfiyAdapterDataChanged(-1);
                    view.enableDragMode();
                }));

        // Delete only toggles edit mode; removal happens when a list item is clicked while edit
        // mode is on.
        mHandler.manageViewDisposable(view.onMenuDeleteClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .subscribe(o -> mViewModel.toggleEditModeEnabled()));

        // The dialog is pre-filled with the current name, or an empty string when none is set.
        mHandler.manageViewDisposable(view.onMenuSaveClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    String name = mViewModel.getItineraryName().getValue();
                    view.openSaveItineraryDialog(name == null ? "" : name);
                }));

        // Saves under the entered name and shows the result. On failure the view model's name
        // becomes an empty string rather than the attempted name.
        mHandler.manageViewDisposable(view.onSaveDialogOkClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .flatMapSingle(s -> new SaveItinerary().execute(new SaveItinerary.Param(s, mViewModel.getWaypoints().getValue()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(b -> {
                            view.showToastItinerarySave(b);
                            return b ? s : "";
                        }))
                .subscribe(s -> mViewModel.setItineraryName(s))
        );

        // INVALID means the composer already started the map screen. Otherwise a VNavi
        // configuration goes straight to the map screen, and any other configuration stops a
        // running simulation and picks single-waypoint navigation, the overview dialog or
        // continuing special navigation.
        mHandler.manageViewDisposable(view.onNavigationButtonClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(source -> startNavigationComposer(source, view, false))
                .subscribe(itinerary -> {
                    if (!itinerary.equals(INVALID)) {
                        if (mRuntimeConfig.isVNavi()) {
                            view.startMapActivity(false, itinerary);
                        } else {
                            if (mNavigationController.isNavigating() && mNavigationController.isSimulation()) {
                                mNavigationController.stopRouteGuidance();
                            }

                            if (mSpecialNavigationController.isActive()) {
                                // Special navigation is ended before a single-waypoint route
                                // starts.
                                if (ItineraryHelper.getItineraryWaypointCount(itinerary) == 1) {
                                    mSpecialNavigationController.setActive(false);
                                    MapviewerHelper.setIsSpecialNavigationActive(false);
                                    view.startSingleWaypointNavigation(itinerary);
                                } else if (mSettingsManager.isMultiNavShowOverviewOnChange()) {
                                    view.showSpecialNavigationDialogFromMapActivity(itinerary);
                                } else {
                                    // Special navigation continues directly only when the
                                    // itinerary has a next destination and the settings do not ask
                                    // for the overview.
                                    if (ItineraryHelper.getNextDestination(itinerary) != null) {
                                        continueSpecialNavigation(view, itinerary);
                                    }
                                }
                            } else {
                                if (ItineraryHelper.getItineraryWaypointCount(itinerary) == 1) {
                                    view.startSingleWaypointNavigation(itinerary);
                                } else {
                                    view.showSpecialNavigationDialogFromMapActivity(itinerary);
                                }
                            }
                        }
                    } else {
                        // Special navigation is switched off again after the file was handed to
                        // the map screen.
                        mSpecialNavigationController.setActive(false);
                    }
                }));

        // Simulation stops any running guidance, flags special navigation as active for the map
        // views, and starts the map screen in simulation mode.
        mHandler.manageViewDisposable(view.onSimulationButtonClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(source -> startNavigationComposer(source, view, true))
                .subscribe(itinerary -> {
                    if (!itinerary.equals(INVALID)) {
                        if (mNavigationController.isNavigating()) {
                            mNavigationController.stopRouteGuidance();
                        }
                        MapviewerHelper.setIsSpecialNavigationActive(true);
                        view.startMapActivity(true, itinerary);
                    }
                }));

        // Clicks remove items only in edit mode; a null edit flag counts as off.
        mHandler.manageViewDisposable(view.onListItemClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(waypoint -> {
                    final Boolean mEditModeEnabled = mViewModel.isEditModeEnabled().getValue();
                    if (mEditModeEnabled != null && mEditModeEnabled) {
                        List<Waypoint> waypoints = mViewModel.getWaypoints().getValue();
                        waypoints.remove(waypoint);

                        // Removing the last waypoint switches the screen to new mode, both here
                        // and in the view model.
                        if (waypoints.isEmpty()) {
                            mShowMode = ItineraryMode.MODE_NEW;
                            mViewModel.setShowMode(mShowMode);
                        }
                        mViewModel.setWaypoints(waypoints);
                    }
                }));
    }

    /**
     * Old observers are removed first, so repeated attaches do not stack observers on the same
     * list.
     */
    private void subscribeToViewModel() {
        mViewModel.getWaypoints().removeObservers(this);
        mViewModel.getWaypoints().observe(this, list -> handleButtonVisibility(list));
    }
}
