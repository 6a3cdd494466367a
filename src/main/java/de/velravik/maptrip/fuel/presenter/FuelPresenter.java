/*
 * Drives the main fuel screen by loading fuel stations and writing them, with the loading flag,
 * search mode and current position, into the screen's view model. loadFuelStations is the single
 * pipeline shared by every trigger: a 30 s timer, the update menu entry, fuel type changes from
 * the view, and fuel type change events from the view model. The caller picks the pipeline's mode:
 * start a new search, or load preferred stations with prices. On attach it also runs an upgrade
 * check, and back key presses restart the repository's periodic search.
 */
package de.velravik.maptrip.fuel.presenter;

import android.support.annotation.NonNull;

import de.velravik.android.api.Position;
import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.config.ConfigType;
import de.velravik.maptrip.config.RuntimeConfig;
import de.velravik.maptrip.enums.SearchPoiEnum;
import de.velravik.maptrip.fuel.data.FuelRepository;
import de.velravik.maptrip.fuel.domain.LoadPreferredFuelStationsWithPrices;
import de.velravik.maptrip.fuel.domain.StartFuelSearchSingle;
import de.velravik.maptrip.fuel.view.FuelView;
import de.velravik.maptrip.fuel.viewmodel.FuelTypeChangedData;
import de.velravik.maptrip.fuel.viewmodel.FuelViewModel;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.position.data.PositionRepository;
import de.velravik.maptrip.position.domain.GetCurrentPosition;
import de.velravik.maptrip.upgrade.data.UpgradeInfo;
import de.velravik.maptrip.upgrade.data.UpgradeRepository;
import de.velravik.maptrip.upgrade.domain.CheckFuelUpgrade;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import timber.log.Timber;

public class FuelPresenter extends TiLifecyclePresenter<FuelView> {
    private static final String TAG = "FuelPresenter";

    @Inject
    @NonNull
    FuelRepository mFuelRepository;

    @Inject
    @NonNull
    PositionRepository mPositionRepository;

    @Inject
    @NonNull
    PresenterConfig mPresenterConfig;

    @Inject
    @NonNull
    RuntimeConfig mRuntimeConfig;

    @Inject
    @NonNull
    UpgradeRepository mUpgradeRepository;

    /**
     * manageViewDisposable ties a subscription to the attached view and disposes it on detach;
     * manageDisposable keeps it for the presenter's lifetime.
     */
    private final RxTiPresenterDisposableHandler mHandler = new RxTiPresenterDisposableHandler(this);

    @NonNull
    private FuelViewModel mViewModel;

    @Override
    protected void onAttachView(@NonNull final FuelView view) {
        super.onAttachView(view);
        mViewModel = view.getViewModel();
        subscribeToView(view);
        subscribeToViewModel();

        initializeView(view);
    }

    private Observable<Long> createIntervalFuelStationObservable() {
        // Emits 0, 1, 2 and so on, the first at once and then every 30000 ms, so a load starts as
        // soon as the view attaches.
        return Observable.interval(0, 30000, TimeUnit.MILLISECONDS)
                .doOnNext(s -> Timber.d("Tick createIntervalFuelStationObservable " + s + "ms"));
    }

    private void initializeView(@NonNull final FuelView view) {
        // retryWhen resubscribes without limit. Each resubscription restarts the interval, so a
        // failed load is tried again after 30 s.
        mHandler.manageViewDisposable(createIntervalFuelStationObservable()
                .compose(fuelStationObservable -> loadFuelStations(fuelStationObservable, true))
                .retryWhen(errors -> errors.delay(30000, TimeUnit.MILLISECONDS))
                .subscribe(
                        result -> {},
                        error -> Timber.e("error loading fuel stations")));

        // Started on every attach but kept until the presenter is destroyed; the dialog is shown
        // only when an upgrade is required, with the remaining days.
        mHandler.manageDisposable(new CheckFuelUpgrade(mUpgradeRepository).execute(null)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(UpgradeInfo::isUpgradeRequired)
                .map(UpgradeInfo::getRemainingDays)
                .subscribe(view::showUpgradeDialog));

        // Each back key press tells the repository to resume its periodic search.
        mHandler.manageViewDisposable(view.onBackKeyPressed()
                .subscribe((Object o) -> mFuelRepository.executeCommand(FuelRepository.COMMAND_START_PERIODIC_SEARCH, null)));
    }

    private ObservableSource<List<Waypoint>> loadFuelStations(
            Observable<?> fuelStationObservable,
            boolean startSearch) {
        // Turns any trigger into a load; the trigger value itself is ignored.
        return fuelStationObservable
                .map(trigger -> {
                    mViewModel.setLoading(true);
                    return 0;
                })
                .flatMapSingle(trigger -> {
                    // Both config types are refreshed before every load, so the isInNavigation and
                    // manual search flags read below are current.
                    mRuntimeConfig.updateType(ConfigType.FUEL);
                    mRuntimeConfig.updateType(ConfigType.NAVIGATION);
                    // Only the view model's fuel type change path passes false and just loads
                    // preferred stations with prices; every other trigger starts a new search.
                    if (startSearch) {
                        return new StartFuelSearchSingle(mFuelRepository).execute(null);
                    } else {
                        return new LoadPreferredFuelStationsWithPrices(mFuelRepository).execute(null);
                    }
                })
                .map((List<Waypoint> fuelStations) -> {
                    // Navigation switches to ALONG_ROUTE, but an active manual search overrides
                    // it; e.g. navigating with a manual search flag set still yields
                    // AROUND_OWN_POSITION.
                    SearchPoiEnum searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
                    if (mRuntimeConfig.isInNavigation()) {
                        searchMode = SearchPoiEnum.ALONG_ROUTE;
                    }
                    if (mRuntimeConfig.getWasManualFuelSearchActive()) {
                        searchMode = SearchPoiEnum.AROUND_OWN_POSITION;
                    }
                    mViewModel.setSearchMode(searchMode);
                    return fuelStations;
                })
                .flatMapSingle(fuelStations -> new GetCurrentPosition(mPositionRepository).execute(null)
                        .map((Position position) -> {
                            // The position is fetched after the stations and stored alongside
                            // them; the list passes through unchanged.
                            mViewModel.setCurrentPosition(position);
                            return fuelStations;
                        }))
                .map((List<Waypoint> fuelStations) -> {
                    mViewModel.setFuelStations(fuelStations);
                    return fuelStations;
                })
                .map((List<Waypoint> fuelStations) -> {
                    // Loading is cleared only after the stations are set; on error, doOnError
                    // clears it and the error still reaches the caller's retry operator.
                    mViewModel.setLoading(false);
                    return fuelStations;
                })
                .doOnError(error -> mViewModel.setLoading(false));
    }

    private void subscribeToView(@NonNull final FuelView view) {
        // retry() resubscribes at once and without limit, so after a failed load the next click
        // loads again.
        mHandler.manageViewDisposable(view.onMenuUpdateClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .compose(fuelStationObservable -> loadFuelStations(fuelStationObservable, true))
                .retry()
                .subscribe(
                        result -> {},
                        error -> Timber.e("error loading fuel stations")));

        mHandler.manageViewDisposable(view.onMenuSettingsClick()
                .debounce(150L, TimeUnit.MILLISECONDS)
                .subscribe((Object menu) -> view.showFuelSettingsDialog()));

        // Not debounced, so each fuel type change starts its own load.
        mHandler.manageViewDisposable(view.onFuelTypeChange()
                .compose(fuelStationObservable -> loadFuelStations(fuelStationObservable, true))
                .retry()
                .subscribe(
                        result -> {},
                        error -> Timber.e("error loading fuel stations")));
    }

    private void subscribeToViewModel() {
        // Earlier observers are removed so repeated attaches do not start a load several times per
        // event.
        mViewModel.onFuelTypeChanged().removeObservers(this);
        mViewModel.onFuelTypeChanged().observe(this, (FuelTypeChangedData data) -> {
            // A null event value starts no load.
            if (data == null) {
                return;
            }
            // Each event starts a one-time load of preferred stations, retried every 30 s until it
            // succeeds or the view detaches.
            mHandler.manageViewDisposable(Observable.just(FuelView.EMPTY)
                    .compose(fuelStationObservable -> loadFuelStations(fuelStationObservable, false))
                    .retryWhen(errors -> errors.delay(30000, TimeUnit.MILLISECONDS))
                    .subscribe(
                            result -> {},
                            error -> Timber.e("error loading fuel stations")));
        });
    }
}
