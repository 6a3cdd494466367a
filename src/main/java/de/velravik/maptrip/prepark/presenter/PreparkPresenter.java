/*
 * Keeps the prepark view model filled with station data once a view attaches. Stored prepark spots
 * are loaded at once and then every 30 seconds, while a menu update click starts a fresh search
 * instead. Each load flags loading, fetches the stations and sets the search mode from whether
 * navigation is active. It then stores the current position and the stations and clears loading. A
 * back key press starts the repository's periodic spot search.
 */
package de.velravik.maptrip.prepark.presenter;

import android.support.annotation.NonNull;

import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.position.data.PositionRepository;
import de.velravik.maptrip.position.domain.GetCurrentPosition;
import de.velravik.maptrip.prepark.data.PreparkRepository;
import de.velravik.maptrip.prepark.domain.LoadPreparkSpots;
import de.velravik.maptrip.prepark.domain.StartPreparkSearchSingle;
import de.velravik.maptrip.prepark.domain.StartPreparkSpotSearchPeriodically;
import de.velravik.maptrip.prepark.view.PreparkView;
import de.velravik.maptrip.prepark.viewmodel.PreparkViewModel;
import de.velravik.maptrip.upgrade.data.UpgradeRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

public class PreparkPresenter extends TiLifecyclePresenter<PreparkView> {
    private static final String TAG = "PreparkPresenter";

    @Inject
    @NonNull
    PositionRepository mPositionRepository;
    @Inject
    @NonNull
    PreparkRepository mPreparkRepository;
    @Inject
    @NonNull
    PresenterConfig mPresenterConfig;
    @Inject
    @NonNull
    RuntimeConfig mRuntimeConfig;
    @Inject
    @NonNull
    UpgradeRepository mUpgradeRepository;

    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);
    @NonNull
    private PreparkViewModel mViewModel;

    @Override
    protected void onAttachView(@NonNull final PreparkView view) {
        super.onAttachView(view);

        mViewModel = view.getViewModel();

        subscribeToView(view);
        initializeView(view);
    }

    /**
     * interval(0, 30000 ms) emits right away and then every 30 seconds; the value logged is the
     * tick index 0, 1, 2 and so on.
     */
    private Observable<Long> createIntervalPreparkStationObservable() {
        return Observable
                .interval(0, 30000, TimeUnit.MILLISECONDS)
                .doOnNext(e -> Timber.d("Tick createIntervalPreparkStationObservable " + e + "ms"));
    }

    private void initializeView(@NonNull final PreparkView ignored) {
        // The stations are already written to the view model inside the chain, so the success
        // handler has nothing left to do.
        mHandler.manageViewDisposable(
                createIntervalPreparkStationObservable()
                        .compose(intervalObservable -> loadPreparkStations(intervalObservable, false))
                        .subscribe(stations -> { }, this::handleLoadError)
        );
    }

    /**
     * Shared by the timer and the update click: startSearch true runs StartPreparkSearchSingle,
     * false runs LoadPreparkSpots. flatMapSingle merges the results, so a tick or click arriving
     * before the previous load finishes starts another load alongside it.
     */
    private ObservableSource<List<Waypoint>> loadPreparkStations(Observable<?> clickObservable, boolean startSearch) {
        return clickObservable
                .map(ignore -> {
                    mViewModel.setLoading(true);
                    return 0;
                })
                .flatMapSingle(ignore -> {
                    if (startSearch) {
                        return new StartPreparkSearchSingle(mPreparkRepository).execute(null);
                    }
                    return new LoadPreparkSpots(mPreparkRepository).execute(null);
                })
                .map(result -> {
                    SearchPoiEnum searchMode;
                    // Example: outside navigation the mode is AROUND_OWN_POSITION; during
                    // navigation it is ALONG_ROUTE.
                    if (!mRuntimeConfig.isInNavigation()) {
                        searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
                    } else {
                        searchMode = SearchPoiEnum.ALONG_ROUTE;
                    }

                    mViewModel.setSearchMode(searchMode);
                    return result;
                })
                .flatMapSingle(preparkLots -> new GetCurrentPosition(mPositionRepository).execute(null).map(distanceInfo -> {
                    mViewModel.setCurrentPosition(distanceInfo);
                    return preparkLots;
                }))
                .map(preparkStations -> {
                    mViewModel.setPreparkStations(preparkStations);
                    return preparkStations;
                })
                .map(preparkStations -> {
                    mViewModel.setLoading(false);
                    return preparkStations;
                });
    }

    /**
     * An error ends the stream that raised it, so after a failure that timer or click stream stops
     * until the view attaches again; clearing loading here stops the spinner.
     */
    private void handleLoadError(Throwable throwable) {
        Timber.e(throwable, "Loading prepark stations failed");
        mViewModel.setLoading(false);
    }

    private void subscribeToView(@NonNull final PreparkView view) {
        mHandler.manageViewDisposable(
                view.onMenuUpdateClick()
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .compose(observable -> loadPreparkStations(observable, true))
                        .subscribe(stations -> { }, this::handleLoadError)
        );

        mHandler.manageViewDisposable(
                view.onBackKeyPress()
                        .subscribe(ignored ->
                                new StartPreparkSpotSearchPeriodically(mPreparkRepository).execute(null)
                        )
        );
    }
}
