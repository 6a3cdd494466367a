/*
 * Drives a sub menu screen. onCreate builds the click handler provider; each view attach takes the
 * view's view model, subscribes to the view's request streams and observes the group id. A group
 * id change loads that menu group on a computation thread and stores it in the view model. Clicks
 * are first resolved against the current group: items with a sub group render it in place, and the
 * rest go to the handler picked by group id. Other requests each map to a use case or a view call,
 * and mHandler ties them to the view's lifetime.
 */
package de.velravik.maptrip.menu.presentation.sub;

import android.support.annotation.NonNull;

import com.jakewharton.rxbinding2.widget.AdapterViewItemClickEvent;

import de.velravik.android.api.ApiHelper;
import de.velravik.android.api.PoiCategory;
import de.velravik.config.PresenterConfig;
import de.velravik.facebook.FacebookHelper;
import de.velravik.maptrip.apihelper.FavoriteHelper;
import de.velravik.maptrip.apihelper.NavigationController;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.favorites.data.FavoritesRepository;
import de.velravik.maptrip.favorites.domain.AddFavorite;
import de.velravik.maptrip.gps.RxGps;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.menu.adapter.IwMenuItem;
import de.velravik.maptrip.menu.adapter.QuickMenuItem;
import de.velravik.maptrip.menu.data.MenuRepository;
import de.velravik.maptrip.menu.data.db.QuickMenuGroup;
import de.velravik.maptrip.menu.domain.LoadMenuUseCase;
import de.velravik.maptrip.menu.domain.MenuUseCaseProvider;
import de.velravik.maptrip.menu.presentation.clickhandler.ClickListenerParameters;
import de.velravik.maptrip.menu.presentation.clickhandler.MenuItemClickHandlerProvider;
import de.velravik.maptrip.menu.view.sub.SubMenuView;
import de.velravik.maptrip.menu.viewmodel.SubMenuViewModel;
import de.velravik.maptrip.navigation.data.NavigationRepository;
import de.velravik.maptrip.navigation.domain.BlockRouteAhead;
import de.velravik.maptrip.navigation.domain.LoadNextDestination;
import de.velravik.maptrip.navigation.domain.RemoveBlockedRouteAhead;
import de.velravik.maptrip.waypoint.data.WaypointRepository;
import de.velravik.maptrip.waypoint.domain.GetClosestWaypoints;
import de.velravik.maptrip.waypoint.domain.GetCurrentGpsWaypoints;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

public class SubMenuPresenter extends TiLifecyclePresenter<SubMenuView> {

    private static final String TAG = SubMenuPresenter.class.getSimpleName();
    /**
     * A sentinel compared by reference in handleSubMenu. The filter steps drop it, so it never
     * reaches a click handler.
     */
    private static final QuickMenuItem MENU_ITEM_INVALID = new QuickMenuItem(null, null, -1, -1, -1);

    @Inject
    @NonNull
    protected NavigationRepository mNavigationRepository;
    @Inject
    @NonNull
    protected NavigationController mNavigationController;
    @Inject
    @NonNull
    protected RxGps mRxGps;
    @Inject
    @NonNull
    protected MenuUseCaseProvider mMenuUseCaseProvider;
    @Inject
    @NonNull
    protected MenuRepository mMenuRepository;

    @Inject
    @NonNull
    protected PresenterConfig mPresenterConfig;

    @Inject
    @NonNull
    protected RuntimeConfig mRuntimeConfig;
    @Inject
    @NonNull
    protected FavoritesRepository mFavoritesRepository;
    @Inject
    @NonNull
    protected WaypointRepository mWaypointRepository;
    @Inject
    @NonNull
    protected ApiHelper mApiHelper;

    /**
     * manageViewDisposable subscriptions end when the view detaches; manageDisposable ones last
     * for the presenter's lifetime.
     */
    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

    /**
     * Set in onAttachView; any read before the first attach sees null.
     */
    @NonNull
    private SubMenuViewModel mViewModel;

    /**
     * Created in onCreate, so click handling relies on onCreate having run before the first click.
     */
    @NonNull
    private MenuItemClickHandlerProvider mHandlerProvider;

    public boolean canHandleBackPress() {
        final QuickMenuGroup group = mViewModel.getMenuGroup().getValue();
        // True only when a group is loaded and has a parent. That matches the back press stream,
        // which renders the parent instead of hiding the menu.
        return group != null && group.getParent() != null;
    }

    @NonNull
    public PoiCategory getPoiCategory() {
        return PoiCategory.getToplevelCategory();
    }

    public String getPoiCategoryWrapperStructure() {
        // Appends the file name to the API resource path; for example, a path of /res gives
        // /res/catalogue.json.
        return mApiHelper.getResourcePath() + "/catalogue.json";
    }

    @Override
    protected void onAttachView(@NonNull SubMenuView view) {
        super.onAttachView(view);
        // The view model is taken again on every attach, so both subscribe calls below must run
        // after this assignment.
        mViewModel = view.getViewModel();

        subscribeToView(view);
        subscribeToViewModel();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        final ClickListenerParameters parameters = new ClickListenerParameters(mNavigationController,
                FacebookHelper.Instance());
        mHandlerProvider = new MenuItemClickHandlerProvider(parameters);
    }

    /**
     * Each clicked row carries its IwMenuItem as the view tag. A tag of another type fails the
     * cast and reaches doOnError.
     */
    private ObservableSource<IwMenuItem> getMenuItemFromClickEvent(Observable<AdapterViewItemClickEvent> clickEventItem) {
        return clickEventItem
                .map(event -> event.clickedView().getTag())
                .cast(IwMenuItem.class);
    }

    @NonNull
    private LoadMenuUseCase getUseCase(int menuId) {
        // A new use case is requested for each load, with menuId choosing the group read from the
        // repository.
        return mMenuUseCaseProvider.getLoadMenuUseCase(mMenuRepository, menuId);
    }

    private ObservableSource<Boolean> handleMenuItemClick(Observable<IwMenuItem> menuItem) {
        // For each item, reads the current group id, asks the provider for that group's handler
        // and forwards the click only if the handler accepts the item id. Otherwise the inner
        // stream completes empty, so nothing is emitted for that click. If the group id has no
        // value, fromCallable gets null and signals an error.
        return menuItem
                .flatMap(item -> Observable.fromCallable(() -> mViewModel.getGroupdId().getValue())
                        .map(mHandlerProvider::getHandlerByGroupId)
                        .filter(handler -> handler.canHandleMenuClick(item.getItemId()))
                        .flatMap(handler -> handler.handleMenuClick(getView(), item, mRuntimeConfig))
                );
    }

    /**
     *  Looks up the clicked item in the current menu group. Items that open a sub group
     *  render that group and are consumed here; all other items are passed on.
     */
    private ObservableSource<IwMenuItem> handleSubMenu(Observable<IwMenuItem> menuItemObservable) {
        // Each click gets its own inner stream. fromCallable errors while no group is loaded. Both
        // map steps run on the main thread because they render through the view model, and the
        // last map passes on the original IwMenuItem, not the group's QuickMenuItem.
        return menuItemObservable.flatMap(menuItem ->
                Observable.fromCallable(() -> mViewModel.getMenuGroup().getValue())
                .observeOn(AndroidSchedulers.mainThread())
                .map(group -> {
                    // When the id is missing from the stored group, the group is re-rendered and
                    // this click is dropped through the sentinel.
                    QuickMenuItem subItem = group.getItem(menuItem.getItemId());
                    if (subItem == null) {
                        // It might be that the ui was not updated
                        updateAndRenderMenu();
                        subItem = MENU_ITEM_INVALID;
                    }
                    return subItem;
                })
                .filter(item -> item != MENU_ITEM_INVALID)
                .observeOn(AndroidSchedulers.mainThread())
                .map(item -> {
                    if (item.hasSubGroup()) {
                        // Rendering the sub group also sets its group id, which fires
                        // onGroupIdChanged and loads that group through the use case.
                        updateAndRenderMenu(item.getSubGroup());
                        // There was a sub group, no further processing necessary
                        item = MENU_ITEM_INVALID;
                    }
                    return item;
                })
                .filter(item -> item != MENU_ITEM_INVALID)
                .map(item -> menuItem));
    }

    private Single<QuickMenuGroup> loadQuickMenuGroupSingle(int menuId) {
        // The use case is built and run on a computation thread, and execute receives null as its
        // argument.
        return Single.fromCallable(() -> getUseCase(menuId))
                .subscribeOn(Schedulers.computation())
                .flatMap(useCase -> useCase.execute(null));
    }

    private void subscribeToView(@NonNull SubMenuView view) {
        // Debounce lets a click through only after 150 ms without another click, so taps within
        // that window collapse to the last one. Debounce emits on a computation thread, which is
        // why handleSubMenu switches to the main thread. retry resubscribes after every error, so
        // one failing click does not end click handling.
        mHandler.manageViewDisposable(
                view.onMenuItemClick()
                        .debounce(150, TimeUnit.MILLISECONDS)
                        .compose(this::getMenuItemFromClickEvent)
                        .compose(this::handleSubMenu)
                        .compose(this::handleMenuItemClick)
                        // retry subscribes the click events again, which RxBinding allows only on
                        // the main thread.
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(err -> Timber.e(err, "Could not handle click event"))
                        .retry()
                        .subscribe(isHandled -> {
                            // Handlers emit true. Errors are logged and the click stream is
                            // subscribed again.
                            if (!isHandled)
                                Timber.e("Did not handle click event");
                        })
        );

        // Does nothing when no home favourite is set; otherwise it opens the map with the home
        // favourite. The work request below follows the same pattern.
        mHandler.manageViewDisposable(
                view.onStartHomeActivityRequest()
                        .filter(ignore -> mRuntimeConfig.getHasFavoriteHome())
                        .map(ignore -> FavoriteHelper.getHome())
                        .subscribe(view::startMapActivity)
        );

        mHandler.manageViewDisposable(
                view.onStartWorkActivityRequest()
                        .filter(ignore -> mRuntimeConfig.getHasFavoriteWork())
                        .map(ignore -> FavoriteHelper.getWork())
                        .subscribe(view::startMapActivity)
        );

        // Takes the closest waypoint, names it with the view's position text and adds it as a
        // favourite. An empty lookup skips the request. The saved message is shown before
        // AddFavorite runs. Any error completes this subscription without a message.
        mHandler.manageViewDisposable(
                view.onStoreCurrentPositionInFavoritesRequest()
                    .flatMapMaybe(ignore -> new GetClosestWaypoints(mWaypointRepository).execute(null))
                    .map(wp -> {
                        wp.setName(view.getPositionFromMapString());
                        return wp;
                    })
                    .flatMapCompletable(wp -> {
                        view.showFavoriteSavedMessage();
                        return new AddFavorite(mFavoritesRepository).execute(wp);
                    })
                    .onErrorComplete(t -> true)
                    .subscribe()
        );

        // The current GPS waypoint takes the closest waypoint's position and the view's position
        // text. If either Maybe is empty, no screen opens.
        mHandler.manageViewDisposable(
                view.onShowCurrentPositionRequest()
                    .flatMapMaybe(ignore -> new GetCurrentGpsWaypoints(mWaypointRepository).execute(null))
                    .flatMapMaybe(gpsWaypoint ->
                            new GetClosestWaypoints(mWaypointRepository).execute(null)
                                .map(closestWaypoint -> {
                                    gpsWaypoint.setPosition(closestWaypoint.getPosition());
                                    gpsWaypoint.setName(view.getPositionFromMapString());
                                    return gpsWaypoint;
                                }))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(view::startFavoritesActivity)
        );

        // Empty file names are dropped. A negative result from startGpsRecording shows the file
        // exists error and stops there; for example, -1 is shown and filtered, while 0 opens the
        // map with gpx_recording_started and closes the dialog and the menu.
        mHandler.manageViewDisposable(
                view.onGpsRecordStart()
                    .debounce(150, TimeUnit.MILLISECONDS)
                    .filter(fileName -> !fileName.isEmpty())
                    .flatMapSingle(mRxGps::startGpsRecording)
                    .map(result -> {
                        if (result < 0) {
                            view.showGpsFileAlreadyExistsError();
                        }
                        return result;
                    })
                    .filter(result -> result >= 0)
                    .map(ignore -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("gpx_recording_started", true);
                        return map;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(map -> {
                        view.startMapActivity(map);
                        view.dismissDialog();
                        view.hideMenu();
                    })
        );

        // Opens the map centred on the next destination, with show_map_companion set.
        mHandler.manageViewDisposable(
                view.onShowDestinationRequest()
                    .flatMapSingle(ignore ->new LoadNextDestination(mNavigationRepository).execute(null))
                    .map(wp -> {
                        Map<String, Object> map = new HashMap<>();
                        map.put("show_position", wp);
                        map.put("show_map_companion", true);
                        return map;
                    })
                    .subscribe(view::startMapActivity)
        );

        mHandler.manageViewDisposable(
                view.onRemoveBlockedRouteAheadRequest()
                        .flatMapCompletable(ignore -> new RemoveBlockedRouteAhead(mNavigationRepository).execute(null))
                        .subscribe()
        );

        // The emitted meters value is passed unchanged as the use case argument.
        mHandler.manageViewDisposable(
                view.onBlockRouteAheadRequest()
                        .flatMapCompletable(meters -> new BlockRouteAhead(mNavigationRepository).execute(meters))
                        .subscribe()
        );

        // Needs a loaded group: getValue returning null fails the stream. With a parent, the
        // parent is rendered and the press counts as handled. At top level the menu is hidden.
        mHandler.manageViewDisposable(
                view.onBackPress()
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(ignore -> {
                            final QuickMenuGroup parent = mViewModel.getMenuGroup().getValue().getParent();
                            if (parent != null) {
                                updateAndRenderMenu(parent);

                                // notify the view that we have handled the back press
                                return true;
                            } else {
                                // notify the view that we did not handle the back press
                                return false;
                            }
                        })
                        .filter(handled -> !handled)
                        .subscribe(ignore -> view.hideMenu())
        );
    }

    private void subscribeToViewModel() {
        // Removing this owner's observers first keeps repeated attaches from registering
        // onGroupIdChanged twice. observe then delivers the current id, if one is set, which
        // triggers a load.
        mViewModel.getGroupdId().removeObservers(this);
        mViewModel.getGroupdId().observe(this, this::onGroupIdChanged);
    }

    private void onGroupIdChanged(int groupId) {
        // Errors are logged and then absorbed by the empty error consumer, so setMenuGroup is not
        // called and the previous group stays in the view model.
        mHandler.manageDisposable(
                loadQuickMenuGroupSingle(groupId)
                        .doOnError(t -> Timber.e(t, "Could not load menu for group"))
                        .subscribe(group ->  mViewModel.setMenuGroup(group), t -> { })
        );
    }

    private void updateAndRenderMenu(@NonNull final QuickMenuGroup menuGroup) {
        // Order is update, then store, then set the id. The id change fires onGroupIdChanged,
        // which loads the group again through the use case and stores that result.
        menuGroup.update();
        mViewModel.setMenuGroup(menuGroup);
        mViewModel.setGroupdId(menuGroup.getMenuId().getId());
    }

    private void updateAndRenderMenu() {
        final QuickMenuGroup menuGroup = mViewModel.getMenuGroup().getValue();
        // Returns early when no group is loaded yet, so the missing item path in handleSubMenu
        // does nothing in that case.
        if (menuGroup == null) {
            return;
        }

        menuGroup.update();
        mViewModel.setMenuGroup(menuGroup);
        mViewModel.setGroupdId(menuGroup.getMenuId().getId());
    }

}
