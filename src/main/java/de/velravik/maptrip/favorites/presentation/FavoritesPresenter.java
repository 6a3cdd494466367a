/*
 * Presents the favorites list. On attach it takes the view's view model, wires the view's click
 * streams and the favorites LiveData, then loads favorites from the repository into the view
 * model. Toolbar taps on new, edit and delete share one transformer that toggles the list mode
 * kept in the view model. Result taps are then routed by that mode to delete, edit, or opening the
 * itinerary or map.
 */
package de.velravik.maptrip.favorites.presentation;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.favorites.data.FavoritesRepository;
import de.velravik.maptrip.favorites.domain.DeleteFavorite;
import de.velravik.maptrip.favorites.domain.LoadFavorites;
import de.velravik.maptrip.favorites.view.FavoritesView;
import de.velravik.maptrip.favorites.viewmodel.FavoritesViewModel;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.rxjava.RxSchedulers;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.util.Globals;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

/**
 * Favorites presenter
 */
public class FavoritesPresenter extends TiLifecyclePresenter<FavoritesView> {

    @Inject @NonNull protected PresenterConfig mPresenterConfig;
    @Inject @NonNull protected FavoritesRepository mRepository;
    @Inject @NonNull protected RxSchedulers mRxSchedulers;
    @Inject SpecialNavigationController mSpecialNavigationController;

    /**
     * Subscriptions added with manageViewDisposable end when the view detaches; those added with
     * manageDisposable end when the presenter is destroyed.
     */
    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

    /**
     * Set in onAttachView and cleared in onDetachView; the helpers below dereference it, so they
     * may run only while a view is attached.
     */
    private FavoritesViewModel mViewModel;

    /**
     * Subscribes to View events and to the ViewModel and loads the favorites
     * @param favoritesView the just attached view
     */
    @Override
    protected void onAttachView(@NonNull final FavoritesView favoritesView) {
        super.onAttachView(favoritesView);
        // Taken before subscribing because subscribeToViewModel reads it at once and the click
        // handlers read it per event.
        mViewModel = favoritesView.getViewModel();

        subscribeToView(favoritesView);
        subscribeToViewModel(favoritesView);

        loadFavorites();
    }

    @Override
    protected void onDetachView() {
        mViewModel = null;
        super.onDetachView();
    }

    /**
     * Apply changes in the edit mode to the view model
     * @return the transformer applying the mode changes
     */
    private ObservableTransformer<Integer, Integer> applyEditModeChanges() {
        // Modes: -1 off, 0 new, 1 edit, 2 delete. Tapping the active edit or delete mode again
        // turns it off. Only mode 0 passes the filter and opens the create screen, on every tap.
        // Edit and delete remain active as list modes.
        return observable -> observable
                .compose(mRxSchedulers.applyObservableAsync())
                .map(this::toggleOrNewMode)
                // If the new mode is -1, then the edit mode will be disabled
                .map(this::applyNewMode)
                // Filter events to create new favorite on new mode (0)
                .filter(newMode -> newMode == FavoritesView.MODE_NEW)
                .subscribeOn(AndroidSchedulers.mainThread())
                // Start the activity in the main thread
                .map(newMode -> {
                    sendToView(FavoritesView::startCreateFavoriteActivity);
                    return newMode;
                });
    }

    /**
     * Edit mode is on only for EDIT and DELETE, while NONE and NEW both switch it off. The list
     * mode is stored either way, so NEW becomes the current mode.
     */
    private int applyNewMode(final int newMode) {
        mViewModel.setEditModeEnabled(newMode != FavoritesView.MODE_NONE && newMode != FavoritesView.MODE_NEW);
        mViewModel.setListEditMode(newMode);
        return newMode;
    }

    /**
     * An unset list mode counts as MODE_NONE, so the first tap on edit or delete never toggles
     * anything off.
     */
    private int getCurrentViewMode() {
        return mViewModel.getListEditMode().getValue() != null ? mViewModel.getListEditMode().getValue() : FavoritesView.MODE_NONE;
    }

    /**
     * Load all favorites
     */
    private void loadFavorites() {
        // The bound reference mViewModel::setFavorites captures the view model present when this
        // runs. A load failure is logged and replaced by an empty list, so setFavorites is still
        // called.
        mHandler.manageDisposable(new LoadFavorites(mRepository)
                .execute(null)
                .onErrorReturn(e -> {
                    Timber.e(e, "Could not load favorites");
                    return new ArrayList<>();
                })
                .subscribe(mViewModel::setFavorites));
    }

    /**
     * Example: with EDIT current, an edit tap gives NONE, while a delete tap gives DELETE. NEW is
     * never toggled, so every new tap yields NEW.
     */
    private int toggleOrNewMode(int newMode) {
        return newMode != FavoritesView.MODE_NEW && newMode == getCurrentViewMode() ? FavoritesView.MODE_NONE : newMode;
    }


    /**
     * After the repository delete succeeds, it removes the waypoint from the view model at once,
     * reloads the whole list and emits the input waypoint. A delete error ends the stream before
     * the view model is touched.
     */
    private Observable<Waypoint> removeFavoriteFromList(@NonNull Waypoint waypoint) {
        return Observable.just(waypoint)
                .flatMapSingle(waypoint1 -> new DeleteFavorite(mRepository).execute(waypoint1))
                .map(deletedWaypoint -> {
                    mViewModel.removeFavorite(deletedWaypoint);
                    loadFavorites();
                    return waypoint;
                });
    }

    /**
     * subscribes to view events
     * @param view the just attached view
     */
    private void subscribeToView(@NonNull final FavoritesView view) {
        // Modes: 0 = new, 1 = edit, 2 = delete
        mHandler.manageViewDisposable(view.onResultClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .flatMap(waypoint -> {
                    boolean isEditModeEnabled = mViewModel.isEditModeEnabled().getValue() != null
                            ? mViewModel.isEditModeEnabled().getValue() : false;

                    // In delete mode a tap only deletes. filter(wp -> false) keeps the subscriber
                    // below from navigating, and a failed delete is logged and turned into an
                    // empty stream so the click stream keeps running.
                    if (isEditModeEnabled && getCurrentViewMode() == 2) {
                        return removeFavoriteFromList(waypoint).filter(wp -> false)
                                .doOnError(e -> Timber.e(e, "Could not delete favorite"))
                                .onErrorResumeNext(Observable.<Waypoint>empty());
                    }

                    return Observable.just(waypoint);
                })
                .subscribe(waypoint -> {
                    boolean isEditModeEnabled = mViewModel.isEditModeEnabled().getValue() != null ? mViewModel.isEditModeEnabled().getValue() : false;

                    // indexOf yields -1 if the waypoint is not in the current list.
                    if (isEditModeEnabled && getCurrentViewMode() == 1) {
                        view.startFavoritesSaveActivity(waypoint, mViewModel.getFavorites().getValue().indexOf(waypoint));
                    } else {
                        // Outside edit mode a tap either opens the itinerary or switches special
                        // navigation off in both controller and helper before opening the map.
                        if (Globals.ADD_NEW_STOPOVER) {
                            view.startItineraryActivity(waypoint);
                        } else {
                            mSpecialNavigationController.setActive(false);
                            MapviewerHelper.setIsSpecialNavigationActive(false);
                            view.startMapActivity(waypoint);
                        }
                    }
                }));
        mHandler.manageViewDisposable(view.onBackClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Back only resets these six global flags to false; this subscriber performs
                    // no navigation.
                    Globals.ADD_NEW_FAVORITE = false;
                    Globals.SET_HOME_ADDRESS = false;
                    Globals.SET_WORK_ADDRESS = false;
                    Globals.SET_EXPRESSFAV1_ADDRESS = false;
                    Globals.SET_EXPRESSFAV2_ADDRESS = false;
                    Globals.NAVIGATE_TO_NEW_FAVORITE = false;
                }));

        // Each toolbar button maps to a fixed mode and runs through applyEditModeChanges. Debounce
        // passes only the last of several taps less than 150 ms apart.
        mHandler.manageViewDisposable(view.onNewClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .map(o -> FavoritesView.MODE_NEW)
                .compose(applyEditModeChanges())
                .subscribe());

        mHandler.manageViewDisposable(view.onEditClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .map(o -> FavoritesView.MODE_EDIT)
                .compose(applyEditModeChanges())
                .subscribe());

        mHandler.manageViewDisposable(view.onDeleteClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .map(o -> FavoritesView.MODE_DELETE)
                .compose(applyEditModeChanges())
                .subscribe());
    }

    /**
     * Subscription to view model
     * @param view the just attached view
     */
    private void subscribeToViewModel(@NonNull final FavoritesView view) {
        // Removing this presenter's observers first keeps repeated attaches from stacking
        // observers on the same LiveData. The edit and delete buttons show only while the list is
        // non-empty.
        mViewModel.getFavorites().removeObservers(this);
        mViewModel.getFavorites().observe(this, favorites -> view.setShowEditAndDeleteMenuButton(favorites.size() > 0));
    }
}
