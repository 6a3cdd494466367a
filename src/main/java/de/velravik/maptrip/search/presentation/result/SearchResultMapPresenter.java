/*
 * Keeps the result map in step with the search. A map tap selects the first waypoint under it.
 * Each new result list from the view model's LiveData sets the map bounds and focuses one randomly
 * chosen waypoint. A null or empty list clears the bounds and leaves the focus as it was. The
 * bounds are computed on the computation scheduler, off the main thread.
 */
package de.velravik.maptrip.search.presentation.result;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.velravik.android.api.Point;
import de.velravik.android.api.Polygon;
import de.velravik.android.api.Waypoint;
import de.velravik.config.PresenterConfig;
import de.velravik.maptrip.apihelper.PolygonHelper;
import de.velravik.maptrip.lifecycle.TiLifecyclePresenter;
import de.velravik.maptrip.search.view.results.SearchResultMapView;
import de.velravik.maptrip.search.viewmodel.SearchViewModel;
import de.velravik.settings.SystemManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

public class SearchResultMapPresenter extends TiLifecyclePresenter<SearchResultMapView> {

    @NonNull
    private final RxTiPresenterDisposableHandler mHandler;

    @Inject
    @NonNull
    protected PresenterConfig mPresenterConfig;
    @Inject
    @NonNull
    protected SystemManager mSystemManager;

    @NonNull
    private SearchViewModel mViewModel;

    public SearchResultMapPresenter() {
        mHandler = new RxTiPresenterDisposableHandler(this);
    }

    @Override
    protected void onAttachView(@NonNull SearchResultMapView view) {
        super.onAttachView(view);
        // Must be set before subscribing, because the method reference below captures the view
        // model current at that moment.
        mViewModel = view.getViewModel();
        subscribeToView(view);
        subscribeToViewModel();
    }

    private void subscribeToView(@NonNull SearchResultMapView view) {
        mHandler.manageViewDisposable(
                view.onMapPositionClick()
                        .debounce(150L, TimeUnit.MILLISECONDS)
                        .filter(waypoints -> !waypoints.isEmpty())
                        .map(waypoints -> waypoints.get(0))
                        .subscribe(mViewModel::setSelectedSearchResult));
    }

    private void subscribeToViewModel() {
        // Removing the old observers first keeps a single observer per presenter across detach and
        // re-attach, so each list is handled only once.
        mViewModel.getSearchResults().removeObservers(this);
        mViewModel.getSearchResults().observe(this, waypoints -> {
            if (waypoints == null || waypoints.isEmpty()) {
                this.mViewModel.setViewBounds(null);
                return;
            }
            // These disposables belong to the presenter rather than the view, and every new list
            // starts a fresh pair.
            mHandler.manageDisposable(calculateZoomBounds(waypoints)
                    .subscribe(searchResult -> mViewModel.setViewBounds(searchResult)));
            mHandler.manageDisposable(randomWaypoint(waypoints)
                    .subscribe(waypoint -> mViewModel.setFocusedWaypoint(waypoint)));
        });
    }

    private Single<Polygon> calculateZoomBounds(@NonNull List<Waypoint> results) {
        return Observable.fromIterable(results)
                .subscribeOn(Schedulers.computation())
                .map(Waypoint::getPosition)
                .map(position -> new Point((int)position.getXCoord(), (int)position.getYCoord()))
                .toList()
                .map(points -> {
                    // More than 10 results switch the factor: 10 points keep 1.0, while 11 points
                    // get 0.5.
                    double factor = points.size() > 10
                            ? 0.5d
                            : 1.0d;
                    return PolygonHelper.Companion.getExtentOfPoints(
                            points,
                            0.25d,
                            factor,
                            mSystemManager.getOrientation(true));
                });
    }

    private Single<Waypoint> randomWaypoint(@Nullable List<Waypoint> searchResults) {
        if (searchResults == null || searchResults.isEmpty()) {
            // An empty list gives a Single that never emits, so the focus stays unchanged.
            return Single.never();
        }
        // The Object from fromCallable is ignored. It only defers the pick, so each subscription
        // draws its own index from 0 to size-1, for example 0, 1 or 2 for three results.
        return Single.fromCallable(Object::new).map(waypoints -> {
            int index = new Random().nextInt(searchResults.size());
            return searchResults.get(index);
        });
    }
}
