/*
 * Drives the fuel station list screen. It sorts the stations held by the shared view model, writes
 * the sorted list and the current selection into the list view model, and runs a manual search
 * around the current position on request. Sort modes from the view and station lists from the
 * shared view model each go into their own replaying subject, and combineLatest joins the two.
 * onCreate must run before onAttachView, because the subjects it creates are subscribed to on
 * attach. Each stream depending on the view is disposed by the handler when the view detaches.
 */
package de.velravik.maptrip.fuel.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.fuel.data.FuelRepository;
import de.velravik.maptrip.fuel.domain.StartFuelSearchAroundPosSingle;
import de.velravik.maptrip.fuel.view.FuelListView;
import de.velravik.maptrip.fuel.viewmodel.FuelListViewModel;
import de.velravik.maptrip.fuel.viewmodel.FuelViewModel;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.waypoint.comparator.CompareWaypointByDistance;
import de.velravik.maptrip.waypoint.comparator.CompareWaypointByName;
import de.velravik.maptrip.waypoint.comparator.CompareWaypointByPreferredPrice;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

public class FuelListPresenter extends TiLifecyclePresenter<FuelListView> {
    private static final String TAG = "FuelListPresenter";
    /**
     * BehaviorSubjects replay their latest value, so after a view reattaches, combineLatest gets
     * the last sort mode and station list again without new input.
     */
    private Subject<Integer> mSortStationsSubject;
    private Subject<List<Waypoint>> mStationsLoadedSubject;

    @NonNull
    private FuelViewModel mSharedViewModel;

    @NonNull
    private FuelListViewModel mViewModel;

    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

    /**
     * Holds the station the user clicked until the next sorted list is published, so it can be
     * reselected there; it is reset to null after that or when the new list lacks it.
     */
    @Nullable
    private Waypoint mSelectedFuelStation;

    @Inject
    FuelRepository mFuelRepository;

    @Inject
    @NonNull
    PresenterConfig mPresenterConfig;

    @Override
    protected void onAttachView(@NonNull final FuelListView view) {
        super.onAttachView(view);
        mViewModel = view.getViewModel();
        mSharedViewModel = view.getSharedViewModel();
        // Both view models must be set before subscribing, since every stream below writes into
        // them.
        Preconditions.checkNotNull(mViewModel, "The PreparkListViewModel cannot be null");
        Preconditions.checkNotNull(mSharedViewModel, "The PreparkViewModel cannot be null");

        subscribeToView(view);
        subscribeToViewModel();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Created once per presenter rather than per attach, so values survive view detach and
        // reattach.
        mSortStationsSubject = BehaviorSubject.create();
        mStationsLoadedSubject = BehaviorSubject.create();
    }

    private void subscribeToView(@NonNull final FuelListView view) {
        // Range check runs on a computation thread; a value outside SORT_NAME..SORT_DISTANCE ends
        // this stream with an error, so later sort changes are no longer forwarded.
        mHandler.manageViewDisposable(view.onSortModeChange()
                .subscribeOn(Schedulers.computation())
                .map((Integer sortMode) -> {
                    // Valid sort modes: 0 = by name, 1 = by preferred price, 2 = by distance
                    if (sortMode < FuelListView.SORT_NAME || sortMode > FuelListView.SORT_DISTANCE) {
                        throw new RuntimeException("Invalid sort mode received: " + sortMode);
                    }
                    return sortMode;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map((sortMode) -> {
                    // The view model is updated on the main thread before the mode reaches the
                    // sorting stream.
                    mViewModel.setSortMode(sortMode);
                    return sortMode;
                })
                .subscribe(mSortStationsSubject::onNext));

        // Emits only after both subjects hold a value, then re-sorts on every new list or mode;
        // e.g. a list arriving while mode is SORT_PRICE is sorted with
        // CompareWaypointByPreferredPrice.
        mHandler.manageViewDisposable(
                Observable.combineLatest(
                        mStationsLoadedSubject,
                        mSortStationsSubject,
                        (List<Waypoint> stations, Integer sortMode) -> {
                            // Sorting a copy leaves the list held by the shared view model in its
                            // original order.
                            List<Waypoint> sortedStations = new ArrayList<>();
                            // An empty input yields an empty list and skips the selection check,
                            // so any stored selection is kept.
                            if (stations.isEmpty()) {
                                return sortedStations;
                            }
                            sortedStations.addAll(stations);
                            if (sortMode == FuelListView.SORT_DISTANCE) {
                                // The GPS position is read once per sort, so moving does not
                                // reorder the list until a new list or mode arrives.
                                Collections.sort(sortedStations, new CompareWaypointByDistance(
                                        PositionHelper.getCurrentGpsPositionWgsProj()));
                            } else if (sortMode == FuelListView.SORT_PRICE) {
                                Collections.sort(sortedStations, new CompareWaypointByPreferredPrice());
                            } else if (sortMode == FuelListView.SORT_NAME) {
                                Collections.sort(sortedStations, new CompareWaypointByName());
                            }
                            // With no selection the field is null, and contains(null) on a list of
                            // stations is false, so it stays null.
                            if (!sortedStations.contains(mSelectedFuelStation)) {
                                // Fuel station is no longer visible
                                mSelectedFuelStation = null;
                            }
                            return sortedStations;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map((sortedStations) -> {

                            // The list is published before the selection is reapplied, so the view
                            // already holds the station being selected.
                            mViewModel.setFuelStations(sortedStations);
                            return sortedStations;
                        })
                        .filter(sortedStations -> mSelectedFuelStation != null)
                        .map(ps -> mSelectedFuelStation)
                        .map((fuelStation) -> {
                            // Runs only when a selection survived the re-sort; the subscriber then
                            // clears it, so it is reapplied once per click.
                            mViewModel.setSelectedFuelStation(fuelStation);
                            return fuelStation;
                        })
                        .subscribe(fuelStation -> {
                            // Reset selected fuel station after 'mViewModel.setSelectedFuelStation'
                            mSelectedFuelStation = null;
                        }));

        // debounce emits on the computation scheduler, so the stream is moved to the main thread
        // before the map below.
        mHandler.manageViewDisposable(view.mOnFuelStationClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(fuelStation -> {
                    // Stored as well as applied, so the next sorted list can reselect it.
                    mSelectedFuelStation = fuelStation;
                    mViewModel.setSelectedFuelStation(fuelStation);
                    return fuelStation;
                })
                .subscribe(fuelStation -> {
                    view.showFuelStationDetails(fuelStation);
                }));

        // Clicks within 150 ms collapse to one; loading is shown, then the search runs. On
        // failure, loading is cleared and onErrorComplete drops the error, so this stream stays
        // subscribed for later clicks.
        mHandler.manageViewDisposable(view.getStartManualSearchClickObservable()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .map(click -> {
                    mSharedViewModel.setLoading(true);
                    return 0;
                })
                .flatMapMaybe(trigger -> new StartFuelSearchAroundPosSingle(mFuelRepository).execute(null)
                        .doOnError(error -> mSharedViewModel.setLoading(false))
                        .toMaybe()
                        .onErrorComplete())
                .map((List<Waypoint> result) -> {
                    // Writing to the shared view model feeds mStationsLoadedSubject through
                    // subscribeToViewModel, which triggers a re-sort of the list.
                    mSharedViewModel.setFuelStations(result);
                    return result;
                })
                .map((List<Waypoint> result) -> {
                    mSharedViewModel.setLoading(false);
                    return result;
                })
                .subscribe());
    }

    private void subscribeToViewModel() {
        // Clearing earlier observers first keeps repeated attaches from forwarding each list more
        // than once.
        mSharedViewModel.getFuelStations().removeObservers(this);
        // LiveData delivers its current value once this observer becomes active, so an existing
        // list reaches the subject without a new search.
        mSharedViewModel.getFuelStations().observe(this, mStationsLoadedSubject::onNext);
    }
}
