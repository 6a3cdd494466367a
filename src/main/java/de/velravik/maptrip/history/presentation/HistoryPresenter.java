/*
 * Loads the stored recent destinations, filters them and publishes them to the view model, then
 * turns taps on list rows into either a deletion (in edit mode) or a jump to the favorites,
 * itinerary or map screen. onAttachView sets the order: it first takes the view model from the
 * view, then subscribes to the view's click streams, then runs the first load. Both the loader and
 * the click handlers read that shared view model. Subscriptions are held by a disposable handler
 * bound to this presenter. The repository and navigation controller arrive by field injection and
 * must be set before the view attaches.
 */
package de.velravik.maptrip.history.presentation;

import android.support.annotation.NonNull;

import de.velravik.android.api.History;
import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.MapviewerHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.history.data.HistoryRepository;
import de.velravik.maptrip.history.domain.DeleteHistory;
import de.velravik.maptrip.history.domain.LoadHistory;
import de.velravik.maptrip.history.view.HistoryView;
import de.velravik.maptrip.history.viewmodel.HistoryViewModel;
import de.velravik.maptrip.special.navigation.controller.SpecialNavigationController;
import de.velravik.util.Globals;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

public class HistoryPresenter extends TiPresenter<HistoryView> {

    @Inject
    @NonNull
    protected PresenterConfig mPresenterConfig;

    @Inject
    @NonNull
    protected HistoryRepository mRepository;

    @NonNull
    private HistoryViewModel mViewModel;

    @Inject
    SpecialNavigationController mSpecialNavigationController;

//////// private

    @NonNull
    private final RxTiPresenterDisposableHandler mHandler;


//////// ctor

    public HistoryPresenter() {
        // The handler disposes subscriptions passed to manageDisposable when the presenter is
        // destroyed, and those passed to manageViewDisposable when the view detaches.
        mHandler = new RxTiPresenterDisposableHandler(this);
    }


//////// interface TiPresenter

    @Override
    protected void onAttachView(@NonNull HistoryView view) {
        super.onAttachView(view);
        // This must come before the subscriptions and the load below, because both dereference
        // mViewModel.
        mViewModel = view.getViewModel();
        subscribeToView(view);
        loadHistory();
    }


//////// private

    @NonNull
    private Single<List<Waypoint>> filterHistory(@NonNull final List<Waypoint> unprocessedHistory) {
        // Builds the visible list from the raw history. Entries flagged NO_HISTORY are dropped,
        // and while ADD_NEW_FAVORITE is set, entries that already carry a favorite tag are dropped
        // as well. The index of the last flagged entry is kept, and that entry is removed from the
        // stored History as a side effect. Example with ADD_NEW_FAVORITE off: flags at positions 1
        // and 3 of a five-item list give items 0, 2 and 4, and only position 3 is removed from
        // History.
        return Single.fromCallable(ArrayList<Waypoint>::new)
                .map(filteredHistoryList -> {
                    int index = -1;
                    // A value of -1 means no flagged entry was seen; a later flagged entry
                    // overwrites an earlier one.
                    int noExtraToRemove = -1;
                    for (Waypoint historyItem : unprocessedHistory) {
                        index++;
                        if (UserAttributeHelper.getBoolean(historyItem, "NO_HISTORY")) {
                            noExtraToRemove = index;
                        } else if (!(Globals.ADD_NEW_FAVORITE && historyItem.getFavoriteTag().length() > 0) && !UserAttributeHelper.getBoolean(historyItem, "NO_HISTORY")) {
                            filteredHistoryList.add(historyItem);
                        }
                    }
                    if (noExtraToRemove >= 0) {
                        History.removeAt(noExtraToRemove);
                    }
                    return filteredHistoryList;
                });
    }

    /**
     * Runs LoadHistory, filters the result and hands it to the view model. A failure in loading or
     * filtering is logged and replaced by an empty list, so the subscriber never receives an
     * error. It is called on attach and again after every deletion, and each call adds another
     * managed subscription.
     */
    private void loadHistory() {
        final HistoryPresenter injectedPresenter = this;
        mHandler.manageDisposable(
                new LoadHistory(mRepository)
                        .execute(null)
                        .flatMap(historyList -> injectedPresenter.filterHistory(historyList))
                        .onErrorReturn(error -> {
                            Timber.e(error, "Could not load recent destinations");
                            return new ArrayList<>();
                        })
                        .subscribe(mViewModel::setRecentDestinations)
        );
    }

    /**
     * Deletes one entry through DeleteHistory, removes it from the view model, then reloads so the
     * filter runs again on fresh data. It emits the waypoint that was passed in, not the one
     * returned by the delete.
     */
    private Observable<Waypoint> removeHistoryFromList(@NonNull final Waypoint waypoint) {
        return Observable.just(waypoint)
                .flatMapSingle(historyItem -> new DeleteHistory(mRepository).execute(historyItem))
                .map(deletedItem -> {
                    mViewModel.removeHistory(deletedItem);
                    loadHistory();
                    return waypoint;
                });
    }

    private void subscribeToView(@NonNull HistoryView view) {
        // Taps arriving within 150 ms of each other collapse into the last one, so a quick double
        // tap opens only one screen.
        mHandler.manageViewDisposable(
                view.onResultClick()
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .flatMap(waypoint -> {
                            // The LiveData value can be null before edit mode is first toggled;
                            // null counts as off.
                            final Boolean editModeEnabled = mViewModel.isEditModeEnabled().getValue();
                            if (editModeEnabled != null && editModeEnabled) {
                                // In edit mode a tap deletes the entry. Errors are logged and
                                // swallowed, and filter(wp -> false) drops every emission, so no
                                // navigation follows a deletion.
                                return removeHistoryFromList(waypoint)
                                    .doOnError(throwable -> Timber.w("onResultClick error %s", throwable))
                                    .onErrorResumeNext(Observable.just(new Waypoint()))
                                    .filter(wp -> false);
                            } else {
                                return Observable.just(waypoint);
                            }
                        })
                        .subscribe(waypoint -> {
                            // Branch order decides the target: ADD_NEW_FAVORITE wins over
                            // ADD_NEW_STOPOVER. Only when neither flag is set does the tap turn
                            // off special navigation and open the map.
                            if (Globals.ADD_NEW_FAVORITE) {
                                view.startFavoritesSaveActivity(waypoint);
                            } else if (Globals.ADD_NEW_STOPOVER) {
                                view.startItineraryActivity(waypoint);
                            } else {
                                mSpecialNavigationController.setActive(false);
                                MapviewerHelper.setIsSpecialNavigationActive(false);
                                view.startMapActivity(waypoint);
                            }
                        })
        );

        // Toggles edit mode. The change reaches the fragment through the view model's LiveData and
        // is read by the tap handler above on the next tap.
        mHandler.manageViewDisposable(
                view.onMenuEditClicked()
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .subscribe(o -> mViewModel.toggleEditModeEnabled())
        );
    }
}
