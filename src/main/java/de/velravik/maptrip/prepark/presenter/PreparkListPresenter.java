/*
 * Drives the prepark station list: it combines the station list held in the shared view model with
 * the sort mode chosen in the view. It drops unavailable stations unless all are shown, sorts the
 * rest by distance from the current GPS position, and pushes the result plus any pending selection
 * to the list view model. Station clicks store the selection and open the details. A manual search
 * button runs a search around the position and writes results and loading state to the shared view
 * model, whose LiveData feeds the list again. onCreate must have run before onAttachView, since
 * the subscriptions set up there use the subjects it creates.
 */
package de.velravik.maptrip.prepark.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.Preconditions;
import de.velravik.maptrip.apihelper.PositionHelper;
import de.velravik.maptrip.apihelper.UserAttributeHelper;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.prepark.data.PreparkRepository;
import de.velravik.maptrip.prepark.domain.StartPreparkSearchAroundPosSingle;
import de.velravik.maptrip.prepark.view.PreparkListView;
import de.velravik.maptrip.prepark.viewmodel.PreparkListViewModel;
import de.velravik.maptrip.prepark.viewmodel.PreparkViewModel;
import de.velravik.maptrip.waypoint.comparator.CompareWaypointByDistance;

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

public class PreparkListPresenter extends TiLifecyclePresenter<PreparkListView> {
    private static final String TAG = "PreparkListPresenter";

    @Inject
    PreparkRepository mPreparkRepository;

    @Inject
    PresenterConfig mPresenterConfig;

    @NonNull
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);
    @NonNull
    private PreparkViewModel mSharedViewModel;
    @NonNull
    private PreparkListViewModel mViewModel;
    /**
     * Selection kept across list refreshes; it is cleared when a refreshed list no longer contains
     * it, or right after it has been reapplied to the view model.
     */
    @Nullable
    private Waypoint mSelectedPreparkStation;
    /**
     * Holds the last validated sort mode, 0 or 1. As a BehaviorSubject it replays that value to a
     * combineLatest subscribed on a later attach.
     */
    private Subject<Integer> mSortStationsSubject;
    /**
     * Receives every list posted by the shared view model. combineLatest emits nothing until both
     * this subject and the sort subject hold a value, so the list stays empty until the view
     * reports a sort mode.
     */
    private Subject<List<Waypoint>> mStationsLoadedSubject;

    @Override
    protected void onAttachView(@NonNull PreparkListView view) {
        super.onAttachView(view);

        mViewModel = view.getViewModel();
        mSharedViewModel = view.getSharedViewModel();

        Preconditions.checkNotNull(mViewModel, "The PreparkListViewModel cannot be null");
        Preconditions.checkNotNull(mSharedViewModel, "The PreparkViewModel cannot be null");

        subscribeToView(view);
        subscribeToViewModel();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Created in onCreate rather than onAttachView, so a reattached view reuses the same
        // subjects and their last values.
        mSortStationsSubject = BehaviorSubject.create();
        mStationsLoadedSubject = BehaviorSubject.create();
    }

    private void subscribeToView(@NonNull PreparkListView view) {
        mHandler.manageViewDisposable(
                view.onSortModeChange()
                        .subscribeOn(Schedulers.computation())
                        .map(integer -> {
                            // Only 0 and 1 pass; any other value throws inside the map and ends
                            // this sort stream with an error.
                            if (integer < 0 || integer > 1)
                                throw new RuntimeException("Invalid sort mode received: " + integer);
                            return integer;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(integer -> {
                            // The view model is updated on the main thread before the mode is
                            // forwarded to the subject that feeds the filter.
                            mViewModel.setSortMode(integer);
                            return integer;
                        })
                        .subscribe(mSortStationsSubject::onNext)
        );

        mHandler.manageViewDisposable(
                Observable.combineLatest(mStationsLoadedSubject, mSortStationsSubject, (list, integer) -> {
                    // Example: with a mode other than SHOW_ALL and three stations whose situations
                    // are FULL, CLOSED and anything else, only the third is kept; with SHOW_ALL
                    // all three are kept.
                    List<Waypoint> filteredList = new ArrayList<>();
                    if (list.isEmpty()) {
                        return filteredList;
                    }

                    for (Waypoint station : list) {
                        String situation = UserAttributeHelper.getString(station, "PREPARK_SITUATION");
                        if (integer != PreparkListView.SHOW_ALL) {
                            if (situation.equals("OFFICIAL_PLACES_OCCUPIED")
                                    || situation.equals("FULL")
                                    || situation.equals("CLOSED")) {
                                continue;
                            }
                        }
                        filteredList.add(station);
                    }

                    // The GPS position is read on each recombination, so the order reflects where
                    // the device is when the list or sort mode changes.
                    Collections.sort(filteredList, new CompareWaypointByDistance(PositionHelper.getCurrentGpsPositionWgsProj()));

                    // Reset the selection if the selected station is no longer part of the list.
                    if (!filteredList.contains(mSelectedPreparkStation)) {
                        mSelectedPreparkStation = null;
                    }

                    return filteredList;
                })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(s -> {
                            // The filtered list is always set first; the steps after the filter
                            // run only when a selection is pending.
                            mViewModel.setPreparkStations(s);
                            return s;
                        })
                        .filter(s -> mSelectedPreparkStation != null)
                        .map(s -> mSelectedPreparkStation)
                        .map(s -> {
                            // The pending selection is applied after the new list and then
                            // cleared, so later refreshes no longer reapply it.
                            mViewModel.setSelectedPreparkStation(s);
                            return s;
                        })
                        .subscribe(preparkStation -> mSelectedPreparkStation = null)
        );

        mHandler.manageViewDisposable(
                view.mOnPreparkStationClick()
                        .map(preparkStation -> {
                            // The clicked station is shown as selected at once and also
                            // remembered, so the next list refresh can restore it.
                            mSelectedPreparkStation = preparkStation;
                            mViewModel.setSelectedPreparkStation(preparkStation);
                            return preparkStation;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(view::showPreparkStationDetails)
        );

        // Taps within 150 ms collapse into one search.
        mHandler.manageViewDisposable(
                view.getStartManualSearchClickObservable()
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .map(ignored -> {
                            // Loading is switched on before the search starts. If the search
                            // fails, its doOnError clears loading and onErrorComplete drops the
                            // error, so the button stream stays alive for later taps.
                            mSharedViewModel.setLoading(true);
                            return 0;
                        })
                        .flatMapMaybe(ignored -> new StartPreparkSearchAroundPosSingle(mPreparkRepository).execute(null)
                                .doOnError(error -> mSharedViewModel.setLoading(false))
                                .toMaybe()
                                .onErrorComplete())
                        .doOnError(ignored -> mSharedViewModel.setLoading(false))
                        .map(stations -> {
                            // Writing to the shared view model triggers its LiveData observer,
                            // which feeds mStationsLoadedSubject and so refilters the list.
                            mSharedViewModel.setPreparkStations(stations);
                            return stations;
                        })
                        .map(stations -> {
                            // Loading is cleared only after the stations have been stored.
                            mSharedViewModel.setLoading(false);
                            return stations;
                        })
                        .subscribe()
        );
    }

    private void subscribeToViewModel() {
        // Removing this presenter's earlier observers first keeps repeated attaches from stacking
        // LiveData observers that would deliver each list more than once.
        mSharedViewModel.getPreparkStations().removeObservers(this);
        mSharedViewModel.getPreparkStations().observe(this, mStationsLoadedSubject::onNext);
    }
}
